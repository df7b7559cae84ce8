/*
 * Compares the R that aapt writes under target/aapt with the committed R class. A regex finds each
 * nested class block and each int id inside it. Reflection reads the same field from the committed
 * nested class of that name, and the two values must match. Requiring more than 50 checks catches
 * a pattern that matches nothing.
 */
package com.obvevo.ragini_mms2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** aapt's own R, written by the build, gives every resource the id that the committed R holds. */
public class RTest {

	@Test
	public void aaptKeepsTheCommittedIds() throws Exception {
		String aapt = new String(Files.readAllBytes(Paths.get("target/aapt/com/obvevo/ragini_mms2/R.java")),
				StandardCharsets.UTF_8);
		Matcher type = Pattern.compile("class (\\w+) \\{([^}]*)\\}").matcher(aapt);
		int checked = 0;
		while (type.find()) {
			// Only single int fields written as name=0x… with no spaces are matched.
			Matcher id = Pattern.compile("int (\\w+)=(0x\\w+);").matcher(type.group(2));
			while (id.find()) {
				Class<?> committed = Class.forName(R.class.getName() + "$" + type.group(1));
				assertEquals(type.group(1) + "." + id.group(1), Integer.decode(id.group(2)).intValue(),
						committed.getField(id.group(1)).getInt(null));
				checked++;
			}
		}
		assertTrue(checked > 50);
	}
}
