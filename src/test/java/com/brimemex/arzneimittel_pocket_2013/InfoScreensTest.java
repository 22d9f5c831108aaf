/*
 * Drives the help, imprint and DANI screens by tapping visible texts through AppDriver, starting
 * the app in each test and stopping it afterwards. driver.top() gives the activity in front, and
 * the assertions read its fields and views. In the screen text a web view is expected to appear as
 * a bracketed page marker with its URL. Link handling is triggered by calling the web view client
 * that Robolectric's shadow captured, then idling so that started intents land in outsideIntents.
 */
package com.brimemex.arzneimittel_pocket_2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Help (icon 6), imprint (icon 7) and DANI (icon 3). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class InfoScreensTest {

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		// Runs after failed tests too, so no app is left running for the next test.
		driver.stop();
	}

	@Test
	public void helpShowsItsPagesTheDotsFollowAndAbbrechenCloses() {
		driver.start();
		driver.tap("Benutzung");
		HelpActivity help = (HelpActivity) driver.top();
		// Eight pages, and the loop in the next test depends on this count.
		assertEquals(8, help.viewpagerHelp.getAdapter().getCount());
		assertTrue(driver.screenText().contains("[page file:///android_asset/help/hilfe_1.html]"));
		driver.tap("Weiter");
		assertEquals(1, help.viewpagerHelp.getCurrentItem());
		// Dots are compared by drawable resource id: after one Weiter, dot 1 is passive and dot 2
		// is active.
		assertEquals(R.drawable.pager_indicator_passive, backgroundOf(help.txtHelp1));
		assertEquals(R.drawable.pager_indicator_active, backgroundOf(help.txtHelp2));
		driver.tap("Abbrechen");
		assertTrue(driver.top() instanceof MainActivity);
	}

	@Test
	public void weiterOnTheLastHelpPageCloses() {
		driver.start();
		driver.tap("Benutzung");
		ViewPager pager = ((HelpActivity) driver.top()).viewpagerHelp;
		// Seven taps move through pages 1 to 7, and 7 is the last index, so the eighth Weiter
		// below closes help.
		for (int page = 1; page < 8; page++) {
			driver.tap("Weiter");
			assertEquals(page, pager.getCurrentItem());
		}
		driver.tap("Weiter");
		assertTrue(driver.top() instanceof MainActivity);
	}

	@Test
	public void imprintShowsEachGroupsPageAndAContactLinkOpensTheUrl() {
		MainActivity hub = driver.start();
		driver.tap("Impressum");
		driver.tap("Herausgeber");
		driver.tap("Gekaufte Inhalte");
		driver.tap("Kontakt");
		String screen = driver.screenText();
		assertTrue(screen.contains("[page file:///android_asset/about/Impressum-1.html]"));
		assertTrue(screen.contains("[page file:///android_asset/about/BBA.html]"));
		// The contact page is searched for in the hub's own window, so the imprint pages must be
		// shown inside the hub.
		WebView contact = webViewShowing(hub.getWindow().getDecorView(), "file:///android_asset/about/Impressum-4.html");
		// A true result means the client handled the mail link itself instead of loading it.
		assertTrue(shadowOf(contact).getWebViewClient().shouldOverrideUrlLoading(contact, "mailto:info@example.com"));
		driver.idle();
		Intent mail = driver.outsideIntents.get(0);
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		assertEquals("mailto:info@example.com", mail.getDataString());
		driver.back();
		assertTrue(driver.screenText().contains("Abkürzungen"));
	}

	@Test
	public void daniOpensTheQ0DisablePageUnderTheCalculatorsHeader() {
		driver.start();
		driver.tap("DANI");
		assertTrue(driver.top() instanceof DANI);
		String screen = driver.screenText();
		assertTrue(screen.contains("DANI-Rechner"));
		assertTrue(screen.contains("[page file:///android_asset/dani_rechner/DaniQ0Disable.html]"));
	}

	@Test
	public void daniLinkWithAValueOpensTheEnablePageAndWithZeroTheDisablePage() {
		driver.start();
		driver.tap("DANI");
		followDaniLink("file:///android_asset/dani_rechner/DaniQ0Disable.html?myqzero=0.25");
		assertEquals("file:///android_asset/dani_rechner/DaniQ0Enable.html", driver.top().getIntent().getStringExtra("dani_daten_link"));
		WebView page = (WebView) driver.top().findViewById(R.id.webviewDaniDaten);
		// Once the Enable page finishes loading, the client passes the value into it as a
		// javascript: call.
		shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/dani_rechner/DaniQ0Enable.html");
		assertEquals("javascript:setQZero(0.25)", shadowOf(page).getLastLoadedUrl());
		assertTrue(driver.screenText().contains("DANI-Rechner"));

		// A zero value switches back to the Disable page, with an empty qzero_value extra.
		followDaniLink("file:///android_asset/dani_rechner/DaniQ0Enable.html?myqzero=0.0");
		assertEquals("file:///android_asset/dani_rechner/DaniQ0Disable.html", driver.top().getIntent().getStringExtra("dani_daten_link"));
		assertEquals("", driver.top().getIntent().getStringExtra("qzero_value"));
	}

	/**
	 * Requires the client of the DANI page on top to handle url, and then a DANI activity on top
	 * again, whose intent the caller reads.
	 */
	private void followDaniLink(String url) {
		WebView page = (WebView) driver.top().findViewById(R.id.webviewDaniDaten);
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));
		driver.idle();
		assertTrue(driver.top() instanceof DANI);
	}

	static int backgroundOf(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/**
	 * Depth-first search that returns the first WebView, in child order, whose last loaded URL
	 * equals url, checking each view before its children; returns null if none matches.
	 */
	static WebView webViewShowing(View view, String url) {
		if (view instanceof WebView && url.equals(shadowOf((WebView) view).getLastLoadedUrl())) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = webViewShowing(((ViewGroup) view).getChildAt(i), url);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
