/*
 * Checks the stores behind the drug screens directly on the application context, without the UI.
 * The one exception is the mail import, which starts the hub with a share. The two constants are
 * page ids of neighbouring drugs, so each assertion can state the exact stored string or list.
 * Together the tests fix what the toggles return, the order kept for notes and search history, and
 * how history moves back and forward.
 */
package com.brimemex.arzneimittel_pocket_2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The rules the drug content rests on: list toggles, aligned notes, mail import, history and search history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class DrugRulesTest {

	private static final String BENAZEPRIL = "0_0_0_d1e2608_1";
	private static final String CAPTOPRIL = "0_0_1_d1e2794_1";

	private final Context context = RuntimeEnvironment.getApplication();
	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.stop();
	}

	@Test
	public void aBookmarkTogglesOnAndOffAndOthersStay() {
		// setBookMark returns true when it adds an id and false when it removes one. Removing the
		// first id keeps the second one with its // ending.
		BookMarksManager bookmarks = new BookMarksManager(context);
		assertTrue(bookmarks.setBookMark(BENAZEPRIL));
		assertTrue(bookmarks.setBookMark(CAPTOPRIL));
		assertFalse(bookmarks.setBookMark(BENAZEPRIL));
		assertEquals(CAPTOPRIL + "//", bookmarks.getBookmarks());
	}

	@Test
	public void notesAreSavedChangedAndDeletedWithTheirTextsAligned() {
		NotesManager notes = new NotesManager(context);
		assertTrue(notes.setNote(BENAZEPRIL, "eins", true));
		assertTrue(notes.setNote(CAPTOPRIL, "zwei", true));
		// Saving over an existing note returns false and replaces its text in place, so notetext
		// stays parallel to the ids from listNotes.
		assertFalse(notes.setNote(BENAZEPRIL, "eins neu", true));
		assertEquals(Arrays.asList(BENAZEPRIL, CAPTOPRIL), notes.listNotes(0));
		assertEquals(Arrays.asList("eins neu", "zwei"), notes.notetext);
		// Deleting an id also drops its text, and the remaining note still finds its own text.
		notes.deleteNote(BENAZEPRIL);
		assertEquals(Arrays.asList(CAPTOPRIL), notes.listNotes(0));
		assertEquals("zwei", notes.getNote(CAPTOPRIL));
		// An empty text still counts as a new note (true), and its "" keeps a slot in notetext.
		assertTrue(notes.setNote(BENAZEPRIL, "", true));
		notes.deleteNote(CAPTOPRIL);
		assertEquals(Arrays.asList(BENAZEPRIL), notes.listNotes(0));
		assertEquals(Arrays.asList(""), notes.notetext);
	}

	@Test
	public void aMailedListReplacesTheStoredOneAndUnknownFileNamesOpenAndImportNothing() {
		// A stored list that the mailed list has to replace rather than extend.
		new ApothekeManager(context).setApotheke("0_0_5_d1e3562_1");
		// The middle record names a file the table of contents does not know. It is skipped, and
		// the two known drugs arrive in mail order.
		MainActivity hub = driver.start(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
				"Benazepril\nCaptopril\n\nA_html/AA_d1e2608.html_aa_Benazepril_aaaa_A_html/AA_unbekannt.html_aa_X"
						+ "_aaaa_A_html/AA_d1e2794.html_aa_Captopril"));
		assertEquals(BENAZEPRIL + "//" + CAPTOPRIL + "//", hub.apothekeManager.getApotheks());
		driver.back();
		// No page id exists for that file. openDrugFile returns false and the home screen stays
		// shown.
		assertNull(hub.tocData.getHashValue("AA_unbekannt"));
		assertFalse(hub.openDrugFile("AA_unbekannt"));
		assertTrue(driver.screenText().contains("Einstellungen"));
		ApothekeManager mailed = new ApothekeManager(context);
		// Each setMailApotheks call replaces the list from the previous call, so only Captopril is
		// left.
		mailed.setMailApotheks(new StringBuilder("A_html/AA_d1e2608.html_aa_Benazepril"));
		mailed.setMailApotheks(new StringBuilder("A_html/AA_d1e2794.html_aa_Captopril"));
		assertEquals(CAPTOPRIL + "//", mailed.getApotheks());
	}

	@Test
	public void backAndNextWalkAHistoryOfSeveralPagesOnePageAtATime() {
		HistoryManager history = new HistoryManager(context);
		for (int page = 0; page < 4; page++) {
			// Adds pieces F0 to F3. The repeated F3 below is the current page again and must not
			// add an extra step, since the first step back already yields F2.
			history.setHistoryPattern("1%0%" + page + "%F" + page + "%1");
		}
		history.setHistoryPattern("1%0%3%F3%1");
		StringBuilder walk = new StringBuilder();
		// Back stops after F0. Next then climbs from F1 up to F3, which gives the walk F2 F1 F0 F1
		// F2 F3.
		while (!history.isBackHistoryOver()) {
			walk.append(history.getBackHistoryPieceFromPattern().split("%")[3]).append(" ");
		}
		while (!history.isNextHistoryOver()) {
			walk.append(history.getNextHistoryPieceFromPattern().split("%")[3]).append(" ");
		}
		assertEquals("F2 F1 F0 F1 F2 F3 ", walk.toString());
		// Walking back and forth leaves the newest piece as the last viewed one.
		assertEquals("1%0%3%F3%1", history.getLastViewedPiece());
	}

	@Test
	public void theSearchHistoryListsTheLatestHitFirstAndOnce() {
		HistoryManager history = new HistoryManager(context);
		history.setSHPiece("Benazepril#%#AA_d1e2608#%#1");
		history.setSHPiece("Captopril#%#AA_d1e2794#%#1");
		// Adding Benazepril a second time moves it to the front without creating a second entry.
		history.setSHPiece("Benazepril#%#AA_d1e2608#%#1");
		// giveSearchHistory returns two parallel lists: names at index 0 and file keys at index 1.
		assertEquals(Arrays.asList("Benazepril", "Captopril"), history.giveSearchHistory().get(0));
		assertEquals(Arrays.asList("AA_d1e2608", "AA_d1e2794"), history.giveSearchHistory().get(1));
	}
}
