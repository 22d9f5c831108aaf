/*
 * Starts the hub through AppDriver and checks the paged home grid. Thirteen icons are split nine
 * and four over two pages, and the data files are copied on start. The drag tests long-press an
 * icon, drop it on another icon, the page edge or the trash, and then read the adapter. After a
 * restart they also read buildHomeLayout, whose string ends each icon with # and puts %% between
 * pages.
 */
package com.brimemex.arzneimittel_pocket_2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Each test builds its own app through driver.start, and tearDown stops it even when an assertion
 * fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class HomeScreenTest {

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.stop();
	}

	@Test
	public void startShowsThirteenLabelledIconsOnTwoPagesAndCopiesTheDataFiles() {
		MainActivity hub = driver.start();
		assertEquals(2, hub.homeAdapter.pageCount());
		assertEquals(9, hub.homeAdapter.itemCountInPage(0));
		assertEquals(4, hub.homeAdapter.itemCountInPage(1));
		// getItem takes page then position: Notfall is first on page 0 and News is fourth on page
		// 1.
		assertEquals("Notfall", hub.homeAdapter.getItem(0, 0).getName());
		assertEquals("News", hub.homeAdapter.getItem(1, 3).getName());
		assertTrue(driver.screenText().contains("Einstellungen"));
		assertTrue(new File(hub.getFilesDir(), "gts.db").exists());
		assertTrue(new File(hub.getFilesDir(), "BehavioralFile.json").exists());
	}

	@Test
	public void dragOntoAnotherIconSwapsThemAndTheOrderSurvivesARestart() {
		MainActivity hub = driver.start();
		driver.longPress("Notfall");
		// Dropping Notfall on Arzneimittel swaps the two icons, so the saved layout begins with
		// 1;2 and then 1;1.
		driver.drag("Notfall", "Arzneimittel");
		assertEquals("Arzneimittel", hub.homeAdapter.getItem(0, 0).getName());
		assertEquals("Notfall", hub.homeAdapter.getItem(0, 1).getName());
		driver.stop();
		hub = driver.start();
		assertEquals("1;2#1;1#1;3#1;4#1;5#1;6#1;7#1;8#1;9#%%1;10#1;11#1;12#1;13#", hub.buildHomeLayout());
	}

	@Test
	public void dragToThePageEdgeMovesTheIconToTheNextPageAndThePagerFollows() {
		MainActivity hub = driver.start();
		driver.longPress("Notfall");
		// Dragging to the > edge moves Notfall to the end of page 1, position 4 after its four
		// icons. The pager follows there, which the active indicator on btnGLPage_2 shows.
		driver.drag("Notfall", ">");
		assertEquals(8, hub.homeAdapter.itemCountInPage(0));
		assertEquals("Notfall", hub.homeAdapter.getItem(1, 4).getName());
		assertEquals(1, hub.gridGL.mActivePage);
		View page2 = hub.findViewById(R.id.btnGLPage_2);
		assertEquals(R.drawable.pager_indicator_active,
				org.robolectric.Shadows.shadowOf(page2.getBackground()).getCreatedFromResId());
	}

	@Test
	public void dropOnTheTrashDeletesTheIconAndTheLayoutKeepsIt() {
		MainActivity hub = driver.start();
		driver.longPress("Empfehlen");
		driver.drag("Empfehlen", "trash");
		assertEquals(8, hub.homeAdapter.itemCountInPage(0));
		driver.stop();
		// The dropped Empfehlen icon, 1;8, is missing from the layout saved across the restart.
		assertEquals("1;1#1;2#1;3#1;4#1;5#1;6#1;7#1;9#%%1;10#1;11#1;12#1;13#", driver.start().buildHomeLayout());
	}
}
