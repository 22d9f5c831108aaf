/*
 * Exercises settings, backup and restore, the shop, sharing and the abbreviations page from the
 * hub, tapping by visible text or by #viewId. Each test starts the app through AppDriver. Teardown
 * stops the app and resets the Arzneimittel paid flag, which the shop test sets before start.
 */
package com.brimemex.arzneimittel_pocket_2013;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.vending.billing.InAppBilling;
import com.android.vending.billing.Purchases;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Settings, data backup, shop, social media and abbreviations, each through the hub. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SettingsShopTest {

	/**
	 * Page key shared by the bookmark, note and pharmacy entries in the backup test.
	 */
	static final String PAGE = "0_0_0_d1e2608_1";

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.stop();
		Purchases.setPaid(InAppBilling.ARZNEIMITTEL, false);
	}

	@Test
	public void settingsSwitchAnalyticsAndMobileData() {
		MainActivity hub = driver.start();
		driver.tap("Einstellungen");
		assertFalse(hub.googleAnalytics.isOn());
		// The leading # makes the driver tap the view with that id instead of a text.
		driver.tap("#togglebtnGAAnalytics");
		assertTrue(hub.googleAnalytics.isOn());
		driver.tap("#togglebtnGAAnalytics");
		assertFalse(hub.googleAnalytics.isOn());
		// Mobile data starts allowed, and one tap on its row turns it off.
		assertTrue(hub.isMobileDataAllowed());
		driver.tap("Mobile Daten verwenden");
		assertFalse(hub.isMobileDataAllowed());
	}

	@Test
	public void backupThenRestoreBringsBookmarksNotesAndPharmacyListBack() {
		MainActivity hub = driver.start();
		new BookMarksManager(hub).setBookMark(PAGE);
		// The note contains &, < and >, and must come back unchanged after restore.
		new NotesManager(hub).setNote(PAGE, "Dosis & <Hinweis>", true);
		new ApothekeManager(hub).setApotheke(PAGE);
		driver.tap("Einstellungen");
		driver.tap("Datensicherung");
		driver.tap("Sichern");
		assertTrue(driver.screenText().contains("Lesezeichen, Notizen und Apothekenliste wurden gesichert."));
		driver.tap("OK");
		// Empties all three stores, so only the restore can bring the data back.
		new BookMarksManager(hub).setBookmarks("");
		new NotesManager(hub).setNotes("", "");
		new ApothekeManager(hub).setApotheks("");
		driver.tap("Datensicherung");
		driver.tap("Wiederherstellen");
		// Taps the first name that File.list returns from the backup folder.
		driver.tap(hub.backupFolder().list()[0]);
		assertTrue(driver.screenText().contains("Die Daten wurden wiederhergestellt."));
		// Each stored entry ends with //, so one bookmark reads PAGE//.
		assertEquals(PAGE + "//", new BookMarksManager(hub).getBookmarks());
		assertEquals("Dosis & <Hinweis>", new NotesManager(hub).getNote(PAGE));
		assertEquals(PAGE + "//", new ApothekeManager(hub).getApotheks());
	}

	@Test
	public void shopShowsPricesOrPurchasedAndARefusedPurchaseStaysUnpaid() {
		// Paid is set before start so that the hub sees it when it loads its four purchase states.
		Purchases.setPaid(InAppBilling.ARZNEIMITTEL, true);
		MainActivity hub = driver.start();
		assertArrayEquals(new boolean[] { true, false, false, false }, hub.getPurchaseStates());
		driver.tap("Notfall");
		String shop = driver.screenText();
		assertTrue(shop, shop.contains("Notfall\n4,99 €\nArzneimittel\ngekauft\nDANI\n1,99 €\nTherapie\n9,99 €"));
		driver.tap("DANI");
		// Purchases are refused in this build, so DANI stays unpaid and its state, index 3, stays
		// false.
		assertTrue(driver.screenText().contains("Käufe sind in dieser Version nicht möglich."));
		assertFalse(new InAppBilling(hub).isPurchased(InAppBilling.DANI));
		assertFalse(hub.getPurchaseStates()[3]);
	}

	@Test
	public void socialMediaChoicesBecomeSendStorePageAndMailIntents() {
		driver.start();
		driver.tap("Empfehlen");
		driver.tap("Weiterempfehlen");
		driver.tap("Empfehlen");
		driver.tap("Bewerten");
		driver.tap("Empfehlen");
		driver.tap("Feedback senden");
		// Three menu choices give three intents in tap order: a share text containing the store
		// link, a view of the store page, and a mail.
		assertEquals(3, driver.outsideIntents.size());
		assertEquals(Intent.ACTION_SEND, driver.outsideIntents.get(0).getAction());
		assertTrue(driver.outsideIntents.get(0).getStringExtra(Intent.EXTRA_TEXT).contains("market://details?id="));
		assertEquals("market://details?id=com.brimemex.arzneimittel_pocket_2013", driver.outsideIntents.get(1).getDataString());
		assertEquals(Intent.ACTION_SENDTO, driver.outsideIntents.get(2).getAction());
		assertTrue(driver.outsideIntents.get(2).getDataString().startsWith("mailto:"));
	}

	@Test
	public void abbreviationsShowTheirAssetPage() throws Exception {
		MainActivity hub = driver.start();
		driver.tap("Abkürzungen");
		assertTrue(driver.screenText().contains("[page file:///android_asset/abkuerzungen.html]"));
		// Opening the asset fails if the file is missing; close releases the stream.
		hub.getAssets().open("abkuerzungen.html").close();
	}
}
