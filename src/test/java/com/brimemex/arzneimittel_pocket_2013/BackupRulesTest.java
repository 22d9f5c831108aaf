/*
 * Checks restoring backups and the analytics switch by driving the app through AppDriver, which
 * each test starts itself and tearDown stops. The first test feeds restoreBackup a file in the
 * older record layout and reads the result back through the bookmark, note and pharmacy managers.
 * The second test expects an unparsable file to show an error and a missing file to return false,
 * with stored bookmarks untouched in both cases. The third test counts GAStandIn log lines before
 * and after analytics is switched on.
 */
package com.brimemex.arzneimittel_pocket_2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

/** Restore of both backup formats and of a broken or missing file; analytics off sends no screen log. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class BackupRulesTest {

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		// JUnit runs this after every test, failed ones included, so each test gets a fresh app
		// from its own driver.start call.
		driver.stop();
	}

	/**
	 * Creates the folder if needed, writes the text as UTF-8 and returns the new file, so tests
	 * can place a backup where the restore screen lists it.
	 */
	static File write(File folder, String name, String text) throws Exception {
		folder.mkdirs();
		File file = new File(folder, name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return file;
	}

	@Test
	public void aBackupWithoutTheCurrentVersionIsReadAsRecords() throws Exception {
		MainActivity hub = driver.start();
		// The file has the old tag layout but lacks the current-version marker, so restore has to
		// take the older record path. The assertions check that each old record comes back as a
		// current page id with the same file key, such as d1e2608.
		File old = write(hub.backupFolder(), "old.xml", "<aap><chapter_bookmarks>1_bb_1_bb_x_bb_AA_d1e2608_bb_y</chapter_bookmarks>"
				+ "<chapter_notes>1_nn_1_nn_x_nn_AA_d1e2794.html_nn_y_nn_Alte Notiz_nnn_3_nn_5_nn_T_nn_Zweite</chapter_notes>"
				+ "<chapter_notes_text></chapter_notes_text>"
				+ "<chapter_apotheks>1_aa_1_aa_x_aa_AA_d1e3013_aa_y</chapter_apotheks></aap>");
		assertTrue(hub.restoreBackup(old));
		assertEquals("0_0_0_d1e2608_1//", new BookMarksManager(hub).getBookmarks());
		assertEquals("Alte Notiz", new NotesManager(hub).getNote("0_0_1_d1e2794_1"));
		// The second note in the same field must be read too, with its own id and text, not just
		// the first.
		assertEquals("Zweite", new NotesManager(hub).getNote("0_2_4_T_2"));
		assertEquals("0_0_2_d1e3013_1//", new ApothekeManager(hub).getApotheks());
	}

	@Test
	public void aBrokenOrMissingBackupIsReportedAndChangesNothing() throws Exception {
		MainActivity hub = driver.start();
		new BookMarksManager(hub).setBookmarks(SettingsShopTest.PAGE + "//");
		// The closing tags are cut off, so the file cannot be parsed, and the bookmark set just
		// before must survive the failed restore.
		write(hub.backupFolder(), "broken.xml", "<aap><chapter_bookmarks>0_1_1_x_1//");
		driver.tap("Einstellungen");
		driver.tap("Datensicherung");
		driver.tap("Wiederherstellen");
		driver.tap("broken.xml");
		assertTrue(driver.screenText().contains("Die Sicherung fehlt oder ist beschädigt."));
		// A file that does not exist makes restoreBackup return false rather than throw.
		assertFalse(hub.restoreBackup(new File(hub.backupFolder(), "gone.xml")));
		assertEquals(SettingsShopTest.PAGE + "//", new BookMarksManager(hub).getBookmarks());
	}

	@Test
	public void screenLogsAreSentOnlyWhileAnalyticsIsOn() {
		MainActivity hub = driver.start();
		// Earlier log lines are dropped so that only hits caused by the taps below are counted.
		ShadowLog.clear();
		driver.tap("Abkürzungen");
		assertEquals(0, sentHits());
		driver.back();
		// Switching analytics on while the app is running must take effect for the very next
		// screen opened.
		hub.googleAnalytics.On(true);
		driver.tap("Abkürzungen");
		assertTrue(sentHits() > 0);
	}

	/**
	 * Counts only GAStandIn messages that start with send. Any other line under that tag adds
	 * nothing.
	 */
	static int sentHits() {
		int sent = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAStandIn")) {
			sent += item.msg.startsWith("send") ? 1 : 0;
		}
		return sent;
	}
}
