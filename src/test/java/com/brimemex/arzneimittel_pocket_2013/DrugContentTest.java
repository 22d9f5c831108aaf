/*
 * Walks through the drug content by tapping labelled views through AppDriver, then reads back both
 * the screen text and state on MainActivity such as pageId, the history pattern and the bookmark,
 * note and pharmacy stores. Most tests reach the Captopril page through openCaptopril and go on
 * from there to its buttons, to the lists built from those stores, to search and to history. The
 * expected strings fix the stored formats: page ids ending in //, history pieces ending in ##, and
 * the mailed pharmacy text. The last test runs WiperService by hand, because Robolectric only
 * records a started service and does not run it.
 */
package com.brimemex.arzneimittel_pocket_2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The drug content jobs (table of contents, drug page, lists, search, history) driven through the hub. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class DrugContentTest {

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.stop();
	}

	/**
	 * Taps the four table-of-contents levels a user would follow. Every test that starts here
	 * begins on page id 0_0_1_d1e2794_1.
	 */
	private MainActivity openCaptopril() {
		MainActivity hub = driver.start();
		driver.tap("Arzneimittel");
		driver.tap("2 Kardiologie");
		driver.tap("Antihypertensiva");
		driver.tap("ACE-Hemmer");
		driver.tap("Captopril");
		return hub;
	}

	/**
	 * Returns the drawable resource the labelled view's background was created from. The toggle
	 * buttons show on or off only through that drawable.
	 */
	private int background(String text) {
		return shadowOf(driver.find(text).getBackground()).getCreatedFromResId();
	}

	@Test
	public void tocExpandsFourLevelsCollapsesAndAChapterWithoutDataExpandsToNothing() {
		driver.start();
		driver.tap("Arzneimittel");
		driver.tap("2 Kardiologie");
		driver.tap("Antihypertensiva");
		driver.tap("ACE-Hemmer");
		// The newline right after Captopril shows that the two drugs are neighbouring rows, in
		// this order.
		assertTrue(driver.screenText().contains("Benazepril\nCaptopril\n"));
		driver.tap("ACE-Hemmer");
		assertFalse(driver.screenText().contains("Benazepril"));
		// Tapping the open chapter closes it. The chapter without data then adds nothing below it
		// except the single A line before the next chapter.
		driver.tap("2 Kardiologie");
		driver.tap("4 Pneumologie");
		assertTrue(driver.screenText().contains("4 Pneumologie\nA\n5 Schmerz, Entzündung"));
	}

	@Test
	public void drugPageShowsTheDrugRecordsHistoryTogglesItsButtonsZoomsAndSteps() {
		MainActivity hub = openCaptopril();
		assertTrue(driver.screenText().contains("Captopril\n"));
		// A page view appears in screenText as a [page url] marker, which lets the test check the
		// asset path of the drug's HTML.
		assertTrue(driver.screenText().contains("[page file:///android_asset/A_html/AA_d1e2794.html]"));
		// Opening the page records exactly one history piece: fields separated by % and the piece
		// closed by ##.
		assertEquals("1%0%1%AA_d1e2794%1##", hub.historyManager.getHistoryPattern());
		assertEquals("0_0_1_d1e2794_1", hub.pageId);
		driver.tap("Favorit");
		// Each toggle switches its own background only. Notiz stays on note_notick because no note
		// exists yet.
		driver.tap("Apo-Liste");
		assertEquals(R.drawable.fav_tick, background("Favorit"));
		assertEquals(R.drawable.apo_tick, background("Apo-Liste"));
		assertEquals(R.drawable.note_notick, background("Notiz"));
		driver.tap("Apo-Liste");
		assertEquals(R.drawable.apo_notick, background("Apo-Liste"));
		driver.tap("Zoom");
		// Zoom starts another screen that carries the page URL in html_page. Schließen closes it
		// again, back onto the drug page.
		assertEquals("file:///android_asset/A_html/AA_d1e2794.html", driver.top().getIntent().getStringExtra("html_page"));
		driver.tap("Schließen");
		driver.tap("Nächste");
		assertTrue(driver.screenText().contains("Cilazapril"));
		// Two steps back from Cilazapril land on Benazepril, the first drug of the group, so the
		// previous arrow must be hidden there.
		driver.tap("Vorige");
		driver.tap("Vorige");
		assertTrue(driver.screenText().contains("Benazepril"));
		assertEquals(View.INVISIBLE, hub.drugPage.findViewById(R.id.imgFLTocPrev).getVisibility());
		driver.back();
		assertTrue(driver.screenText().contains("ACE-Hemmer"));
		// Opening by file key returns true for a known file. On this page the next arrow must be
		// hidden.
		assertTrue(hub.openDrugFile("AA_d1e28555"));
		assertEquals(View.INVISIBLE, hub.drugPage.findViewById(R.id.imgFLTocNext).getVisibility());
	}

	@Test
	public void bookmarksListOpensPagesAndDeletesInEditMode() {
		MainActivity hub = openCaptopril();
		driver.tap("Favorit");
		driver.tap("Nächste");
		driver.tap("Favorit");
		// Both bookmarked drugs are listed in this order.
		driver.tap("Favoriten");
		assertTrue(driver.screenText().contains("Captopril\nCilazapril\n"));
		driver.tap("Cilazapril");
		assertEquals("0_0_2_d1e3013_1", hub.pageId);
		// Removing the bookmark on the opened page must also remove the row from the list shown
		// after going back.
		driver.tap("Favorit");
		driver.back();
		assertFalse(driver.screenText().contains("Cilazapril"));
		driver.tap("Bearbeiten");
		// In edit mode, imgDelete followed by imgNavigator removes the remaining row. The store is
		// then the empty string, not a lone //.
		driver.tap("#imgDelete");
		driver.tap("#imgNavigator");
		assertEquals("", hub.bookMarksManager.getBookmarks());
		driver.tap("Fertig");
		assertTrue(driver.screenText().contains("Noch keine Favoriten."));
	}

	@Test
	public void notesAreWrittenOnThePageListedSearchedWithHighlightAndDeleted() {
		MainActivity hub = openCaptopril();
		driver.tap("Notiz");
		driver.type("Abends nehmen");
		driver.tap("Speichern");
		assertEquals(R.drawable.note_tick, background("Notiz"));
		driver.tap("Notizen");
		assertTrue(driver.screenText().contains("Captopril\nAbends nehmen\n"));
		// The list filter ignores case ("abends" finds "Abends") and marks the match with exactly
		// one colour span.
		driver.type("abends");
		TextView text = (TextView) driver.find("Abends nehmen");
		assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), ForegroundColorSpan.class).length);
		driver.type("morgens");
		assertFalse(driver.screenText().contains("Captopril"));
		// An empty query brings the full list back before a row is opened.
		driver.type("");
		driver.tap("Captopril");
		assertEquals("0_0_1_d1e2794_1", hub.pageId);
		driver.back();
		driver.tap("Bearbeiten");
		driver.tap("#imgDelete");
		driver.tap("#imgNavigator");
		driver.tap("Fertig");
		assertTrue(driver.screenText().contains("Noch keine Notizen."));
		// Deleting the only note clears the stored note texts too, not just the visible list.
		assertEquals("", hub.notesManager.getNotesText());
	}

	@Test
	public void pharmacyListIsSearchedMailedAndAMailedListIsImported() {
		MainActivity hub = openCaptopril();
		driver.tap("Apo-Liste");
		driver.tap("Nächste");
		driver.tap("Apo-Liste");
		driver.tap("Apotheke");
		driver.type("cila");
		assertFalse(driver.screenText().contains("Captopril"));
		driver.type("");
		driver.tap("Senden");
		Intent mail = driver.outsideIntents.get(0);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The mail body holds the drug names, a blank line, then the importable records. The test
		// sends this exact text back in below as an incoming share.
		assertEquals("Captopril\nCilazapril\n\nA_html/AA_d1e2794.html_aa_Captopril_aaaa_A_html/AA_d1e3013.html_aa_Cilazapril",
				mail.getStringExtra(Intent.EXTRA_TEXT));
		driver.tap("Bearbeiten");
		driver.tap("#imgDelete");
		driver.tap("#imgNavigator");
		// After the delete only Captopril is left in the store.
		assertEquals("0_0_1_d1e2794_1//", hub.apothekeManager.getApotheks());
		driver.stop();
		// Restarting with the mailed text as an ACTION_SEND share must open the pharmacy list
		// holding both drugs again, even though the store held only one.
		hub = driver.start(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
				mail.getStringExtra(Intent.EXTRA_TEXT)));
		assertTrue(driver.screenText().contains("Apothekenliste\nBearbeiten\nSenden\nCaptopril\nCilazapril\n"));
	}

	@Test
	public void indexAndFullTextSearchOpenHitsKeepASearchHistoryAndAnswerEmptyAndUnknown() {
		MainActivity hub = driver.start();
		driver.tap("Arzneimittel");
		driver.tap("Suche");
		driver.tap("Index");
		// An empty query gets a hint instead of a result list. Back closes the hint before a term
		// is typed.
		assertTrue(driver.screenText().contains("Bitte einen Suchbegriff eingeben."));
		driver.back();
		driver.type("capto");
		driver.tap("Index");
		assertTrue(driver.screenText().contains("Captopril\nCaptopril + Hydrochlorothiazid\n"));
		driver.tap("Captopril");
		assertEquals("0_0_1_d1e2794_1", hub.pageId);
		driver.tap("Suche");
		// The index hit just opened heads the recent-search list.
		assertTrue(driver.screenText().contains("Letzte Suchen\nCaptopril\n"));
		driver.type("ilazap");
		// Full-text search finds a piece taken from inside the name and lists both matching drugs.
		driver.tap("Volltext");
		assertTrue(driver.screenText().contains("Cilazapril\nCilazapril + Hydrochlorothiazid\n"));
		driver.tap("Cilazapril + Hydrochlorothiazid");
		assertTrue(driver.screenText().contains("[page file:///android_asset/A_html/AA_d1e13345.html]"));
		driver.tap("Suche");
		driver.type("Quarkspeise");
		driver.tap("Volltext");
		assertTrue(driver.screenText().contains("Keine Treffer gefunden."));
	}

	@Test
	public void historyStepsBackAndForthAndLastViewedReopensThePageAndTheDateChangeWipesIt() {
		MainActivity hub = openCaptopril();
		driver.tap("Nächste");
		driver.tap("Nächste");
		// The pages seen were Captopril, Cilazapril and the one after it. One step back gives
		// Cilazapril, the next gives Captopril, and a third finds no entry.
		driver.tap("Zurück");
		assertTrue(driver.screenText().contains("Cilazapril"));
		driver.tap("Zurück");
		driver.tap("Zurück");
		assertTrue(driver.screenText().contains("Kein weiterer Eintrag im Verlauf."));
		driver.back();
		assertTrue(driver.screenText().contains("Captopril"));
		// Vor moves forward to Cilazapril again. That makes it the last viewed page, which Zuletzt
		// reopens from the second home page.
		driver.tap("Vor");
		driver.back();
		driver.back();
		hub.gridGL.scrollToPage(1);
		driver.tap("Zuletzt");
		assertTrue(driver.screenText().contains("Cilazapril"));
		// The date-change broadcast only starts WiperService. The test fetches that start, runs
		// onHandleIntent itself, and then expects the history to be empty.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent wipe = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(WiperService.class.getName(), wipe.getComponent().getClassName());
		Robolectric.buildIntentService(WiperService.class, wipe).create().get().onHandleIntent(wipe);
		assertEquals("", hub.historyManager.getHistoryPattern());
	}
}
