/*
 * Drives MainActivity under Robolectric. With a network, each button must open its screen, and a
 * stop request for PlayerService is expected after the video button. Without a network, the dialog
 * appears. No closes it and leaves the buttons working. Yes must call System.exit(0), which is
 * caught through a temporary security manager. The last test checks that Settings keeps one string
 * per key and returns an empty string for a key never stored.
 */
package com.obvevo.ragini_mms2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Clicks the button and returns the class of the activity it started. getNextStartedActivity
	 * removes that intent from the recorded queue, so consecutive calls never see the same start
	 * twice.
	 */
	private String next(MainActivity activity, int button) {
		activity.findViewById(button).performClick();
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void buttonsOpenTheirScreens() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		assertEquals(PhotosGrid.class.getName(), next(activity, R.id.btnImage));
		assertEquals(VideoList.class.getName(), next(activity, R.id.btnVideo));
		assertEquals(PlayerService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(Film.class.getName(), next(activity, R.id.btnFilm1));
	}

	@Test
	public void withoutNetworkTheDialogOffersToExit() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing both the Wi-Fi and the mobile entries leaves the activity with no connection,
		// which is expected to bring up the dialog at creation.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);

		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(Film.class.getName(), next(activity, R.id.btnFilm1));

		// A second activity raises a fresh dialog, so Yes is tried on a dialog that is still
		// showing.
		Robolectric.setupActivity(MainActivity.class);
		SecurityManager before = System.getSecurityManager();
		// checkExit throws instead of letting the JVM end, which turns System.exit into a
		// SecurityException carrying the status. The empty checkPermission keeps every other
		// operation allowed.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission permission) {
			}
		});
		try {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// This line is reached only if the click did not exit.
			throw new AssertionError("Yes did not exit");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// Puts back the previous manager so later tests in the same JVM are not blocked from
			// exiting.
			System.setSecurityManager(before);
		}
	}

	@Test
	public void settingsKeepAStringPerKey() {
		Settings.setFilePath(app, "song", "/sdcard/RaginiMMS2/tone.mp3");
		assertEquals("/sdcard/RaginiMMS2/tone.mp3", Settings.getFilePath(app, "song"));
		assertEquals("", Settings.getFilePath(app, "never stored"));
	}
}
