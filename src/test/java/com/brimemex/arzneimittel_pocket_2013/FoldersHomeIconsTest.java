/*
 * Checks the two folders opened from home icons and the HomeIcons picker that puts removed icons
 * back. The folder tests tap labels in the shown dialog and then read the intents recorded in
 * outsideIntents and the GAStandIn info lines collected by gaLog. The picker tests write a home
 * layout through keepHomeLayout before start, so the app loads it, and compare buildHomeLayout
 * after OK or Abbrechen and again after a restart. The last test checks that toGridIcon and
 * toHomeIcon map the six twin icons onto each other and give -1 for the rest.
 */
package com.brimemex.arzneimittel_pocket_2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

/** The guideline folder (icon 12), the home folder and adding home icons, both from the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class FoldersHomeIconsTest {

	/** The default home without Notfall (1) and Abkürzungen (9). */
	static final String HOME_WITHOUT_TWO = "1;2#1;3#1;4#1;5#1;6#1;7#1;8#1;10#%%1;11#1;12#1;13#";

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.stop();
	}

	@Test
	public void guidelineFolderShowsTenAppsAndATapOpensTheStorePageWithAGaEventWhileAnalyticsIsOn() {
		MainActivity hub = driver.start();
		// The Leitlinien icon sits on the second home page, so the pager moves there first.
		hub.gridGL.scrollToPage(1);
		driver.tap("Leitlinien");
		String folder = driver.screenText();
		for (String app : new String[] { "DGIM", "DHL", "DGVS", "DDG", "ESC", "DGK", "MS", "ALZ", "EHRA", "ACC" }) {
			assertTrue(app, folder.contains(app + "\n"));
		}
		driver.tap("ESC");
		// With analytics off, the ESC tap logs no event but still opens its store page. That is
		// why two intents are counted below.
		assertFalse(gaLog().contains("BBFolder_ESC_GooglePlay"));
		hub.googleAnalytics.On();
		driver.tap("DGK");
		assertTrue(gaLog().contains("BBFolder_DGK_GooglePlay"));
		assertEquals(2, driver.outsideIntents.size());
		Intent store = driver.outsideIntents.get(0);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The first recorded intent comes from the ESC tap made while analytics was off.
		assertEquals("market://details?id=com.esccardio.escpocketguidelines", store.getDataString());
	}

	@Test
	public void theGuidelineFolderOutlivesARotationAndItsAppsStillOpen() {
		MainActivity hub = driver.start();
		hub.gridGL.scrollToPage(1);
		driver.tap("Leitlinien");
		// +land adds landscape to the qualifiers, and recreate rebuilds the first activity as a
		// rotation would. The folder must come back and still open its apps.
		RuntimeEnvironment.setQualifiers("+land");
		driver.stack.get(0).recreate();
		driver.idle();
		driver.tap("ESC");
		assertEquals("market://details?id=com.esccardio.escpocketguidelines", driver.outsideIntents.get(0).getDataString());
	}

	@Test
	public void homeFolderShowsItsGridAndItsIconsDoNothing() {
		driver.start();
		driver.tap("Ordner");
		String folder = driver.screenText();
		assertTrue(folder.contains("Ordner\nNotfall\nArzneimittel\nDANI\n"));
		assertTrue(folder.contains("Abkürzungen"));
		// Tapping an icon inside the home folder must do nothing: the dialog stays showing, the
		// hub stays on top and no intent is sent.
		driver.tap("Benutzung");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(driver.top() instanceof MainActivity);
		assertTrue(driver.outsideIntents.isEmpty());
	}

	@Test
	public void bothFoldersShowInTheNoFrameAppTheme() {
		MainActivity hub = driver.start();
		driver.tap("Ordner");
		// A window that is not floating means the folder fills the screen instead of appearing as
		// a floating box.
		assertFalse(ShadowDialog.getLatestDialog().getWindow().isFloating());
		driver.back();
		hub.gridGL.scrollToPage(1);
		driver.tap("Leitlinien");
		assertFalse(ShadowDialog.getLatestDialog().getWindow().isFloating());
	}

	@Test
	public void chosenIconsAreAddedToTheHomeAndKept() {
		keepHomeLayout(HOME_WITHOUT_TWO);
		MainActivity hub = driver.start();
		driver.longPress("Arzneimittel");
		driver.tap("Symbole hinzufügen");
		HomeIcons picker = (HomeIcons) driver.top();
		// The picker receives the current home icons in this order. The two icons missing from the
		// home screen, Notfall and Abkürzungen, become its only offered nodes.
		assertEquals(Arrays.asList("1;0", "1;1", "1;2", "1;3", "1;10", "1;6", "1;8", "1;7", "1;5"),
				picker.getIntent().getStringArrayListExtra("home_screen_icons"));
		assertEquals(2, picker.homeiconNodes.size());
		String offered = driver.screenText();
		assertTrue(offered.contains("Notfall") && offered.contains("Abkürzungen"));
		driver.tap("Abkürzungen");
		driver.tap("Notfall");
		driver.tap("OK");
		assertTrue(driver.top() instanceof MainActivity);
		// Chosen icons are appended at the end of the last page in the order tapped, 9 and then 1.
		String kept = "1;2#1;3#1;4#1;5#1;6#1;7#1;8#1;10#%%1;11#1;12#1;13#1;9#1;1#";
		assertEquals(kept, hub.buildHomeLayout());
		assertFalse(driver.screenText().contains("Symbole hinzufügen"));
		driver.stop();
		// After a restart the layout is unchanged. With no icon missing, the picker offers none.
		assertEquals(kept, driver.start().buildHomeLayout());
		driver.longPress("DANI");
		driver.tap("Symbole hinzufügen");
		assertEquals(0, ((HomeIcons) driver.top()).homeiconNodes.size());
	}

	@Test
	public void cancellingTheIconChoiceChangesNothing() {
		keepHomeLayout(HOME_WITHOUT_TWO);
		MainActivity hub = driver.start();
		driver.longPress("Arzneimittel");
		driver.tap("Symbole hinzufügen");
		driver.tap("Notfall");
		// Abbrechen leaves the layout exactly as it was stored before start.
		driver.tap("Abbrechen");
		assertTrue(driver.top() instanceof MainActivity);
		assertEquals(HOME_WITHOUT_TWO, hub.buildHomeLayout());
	}

	@Test
	public void twinsShareTheirLabelAndTranslateBothWaysOthersHaveNoTwin() {
		MainActivity hub = driver.start();
		HomeIcons homeIcons = new HomeIcons();
		int twins = 0;
		// Tries home icons 0 to 10. Each one with a grid twin must map back to itself and carry
		// the same label.
		for (int homeIcon = 0; homeIcon <= 10; homeIcon++) {
			int gridIcon = MainActivity.toGridIcon(homeIcon);
			if (gridIcon > 0) {
				twins++;
				assertEquals(homeIcon, MainActivity.toHomeIcon(gridIcon));
				assertEquals(homeIcons.getDrawableText(homeIcon), hub.homeAdapter.getDrawableText(gridIcon));
			}
		}
		assertEquals(6, twins);
		// Grid icons without a home twin and home icons without a grid twin both map to -1.
		for (int gridIcon : new int[] { 5, 6, 7, 8, 11, 12, 13 }) {
			assertEquals(-1, MainActivity.toHomeIcon(gridIcon));
		}
		for (int homeIcon : new int[] { 0, 1, 2, 3, 10 }) {
			assertEquals(-1, MainActivity.toGridIcon(homeIcon));
		}
	}

	/**
	 * Writes the layout straight into the store under MainActivity.HOME_LAYOUT, opening and
	 * closing the store around the write, so it is in place before driver.start.
	 */
	static void keepHomeLayout(String layout) {
		TemporaryDataManager store = new TemporaryDataManager(RuntimeEnvironment.getApplication());
		store.connectDB();
		store.setString(MainActivity.HOME_LAYOUT, layout);
		store.closeDB();
	}

	/**
	 * Joins the INFO-level GAStandIn messages, one per line, so a test can search them for an
	 * event name.
	 */
	static String gaLog() {
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAStandIn")) {
			if (item.type == Log.INFO) {
				log.append(item.msg).append('\n');
			}
		}
		return log.toString();
	}
}
