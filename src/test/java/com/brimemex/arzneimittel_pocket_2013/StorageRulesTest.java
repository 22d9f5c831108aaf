package com.brimemex.arzneimittel_pocket_2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Checks two storage helpers on the Robolectric application context. For TemporaryDataManager it
 * checks the defaults for unset keys, that a later set overwrites a key, and that a value with a
 * quote and slashes survives into a new instance after closeDB. For NTocDataManager it checks that
 * a page file name, with or without .html, maps to its hash value, and that an unknown name gives
 * null.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageRulesTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void temporaryDataManagerDefaultsAndKeepsValuesAcrossInstances() {
		TemporaryDataManager first = new TemporaryDataManager(ctx);
		first.connectDB();
		assertEquals("", first.getString("unset"));
		assertEquals(0, first.getInt("unset"));
		assertFalse(first.getBoolean("unset"));
		first.setString("s", "a'b//c");
		first.setInt("i", 42);
		first.setBoolean("b", true);
		// Setting i again replaces 42 with 43.
		first.setInt("i", 43);
		first.closeDB();
		TemporaryDataManager second = new TemporaryDataManager(ctx);
		second.connectDB();
		assertEquals("a'b//c", second.getString("s"));
		assertEquals(43, second.getInt("i"));
		assertTrue(second.getBoolean("b"));
		second.closeDB();
	}

	@Test
	public void hashValueOfAPageFileAndOfAnUnknownFile() {
		NTocDataManager toc = new NTocDataManager(ctx);
		assertEquals("0_2_3_d1e6506_d1e6506", toc.getHashValue("AA_d1e6506"));
		assertEquals("0_2_3_d1e6506_d1e6506", toc.getHashValue("AA_d1e6506.html"));
		assertNull(toc.getHashValue("AA_unknown"));
	}
}
