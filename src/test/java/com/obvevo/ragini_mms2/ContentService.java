/*
 * Test helper shared by the screen tests. Any test may call start, and every later caller reuses
 * the running servers. await polls a condition while pumping the Robolectric main looper.
 */
package com.obvevo.ragini_mms2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import contentservice.ContentServer;

import java.net.BindException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * Starts the content stand-in on ports 80 and 443 (stubs/hosts points the app's hosts at it) and
 * waits for what AQuery's callbacks set.
 */
final class ContentService {

	static void start() throws Exception {
		try {
			// A BindException means the port is already held, so it is ignored. If port 80 throws,
			// the 443 start is skipped too.
			ContentServer.start(Paths.get("stubs/server"), 80, false);
			ContentServer.start(Paths.get("stubs/server"), 443, true);
		} catch (BindException alreadyServing) {
		}
	}

	/** Runs the main looper until done holds, for ten seconds at most. */
	static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the content service");
			}
			// Idling runs the callbacks queued on the main thread. Without it, AQuery results
			// posted there would never arrive and the wait would time out.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
