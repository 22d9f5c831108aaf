/*
 * Runs the news feature end to end against the local stub server. Before each test the server is
 * bound to a free port, the device is put on Wi-Fi, the hub is started, and the server address in
 * the hub's copied settings file is rewritten to that port. Tests open the news list through the
 * hub, drive it by visible text, and check the adapter, the screen text and a news database handle
 * opened on the hub. Teardown stops the app and the server, and clears the port property so that
 * each test picks its own port.
 */
package com.brimemex.arzneimittel_pocket_2013;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.VideoView;

import com.brimemex.news_module.JsoanReader;
import com.brimemex.news_module.NewsAdpater;
import com.brimemex.news_module.NewsDataBaseHandler;
import com.brimemex.news_module.NewsManager;
import com.brimemex.news_module.NewsProfile;
import com.brimemex.news_module.NewsTocBehaviour;
import com.brimemex.news_module.VideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.LocalServer;

/** News list, news page and video, fed by the local server (stubs/server) on a free port, over Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsTest {

	private final AppDriver driver = new AppDriver();
	/**
	 * Hub returned by start; its newsFragment and tempDataManager are read directly.
	 */
	private MainActivity hub;
	/**
	 * Used to seed items and to check read status and stored video paths.
	 */
	private NewsDataBaseHandler db;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port. The socket is closed before the server binds
		// that port, which is handed over through localserver.port.
		try (ServerSocket free = new ServerSocket(0)) {
			System.setProperty("localserver.port", String.valueOf(free.getLocalPort()));
		}
		LocalServer.start();
		AppDriver.network(ConnectivityManager.TYPE_WIFI);
		hub = driver.start();
		db = new NewsDataBaseHandler(hub);
		// The copied settings carry a fixed server address, and settings fails if that text is
		// absent.
		settings("127.0.0.1:8642/", "127.0.0.1:" + LocalServer.port() + "/");
	}

	@After
	public void tearDown() {
		driver.stop();
		LocalServer.stop();
		System.clearProperty("localserver.port");
	}

	void openNews() {
		// The News entry is on the hub's next page, reached by swiping the first page to the left
		// edge.
		driver.swipe("Abkürzungen", "<");
		driver.tap("News");
	}

	/** Gives raw threads (mark all read) their time. */
	void settle() throws InterruptedException {
		// A fixed wait for threads the driver does not track, followed by draining the pending
		// main-thread work.
		Thread.sleep(300);
		driver.idle();
	}

	/** Edits the settings that the hub copied to its files, pairs of old and new text. */
	void settings(String... edits) throws Exception {
		// BehavioralFile.json in the hub's files directory is the settings copy the app reads.
		File file = new File(hub.getFilesDir(), "BehavioralFile.json");
		String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// Edits must come in old/new pairs. Each old text must be present, otherwise the assert
		// fails with that text as its message; replace changes every occurrence.
		for (int i = 0; i < edits.length; i += 2) {
			assertTrue(edits[i], json.contains(edits[i]));
			json = json.replace(edits[i], edits[i + 1]);
		}
		Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Ids of the items in the current adapter, in list order.
	 */
	List<String> shownIds() {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < hub.newsFragment.newsAdapter.getCount(); i++) {
			ids.add(((NewsProfile) hub.newsFragment.newsAdapter.getItem(i)).getId());
		}
		return ids;
	}

	@Test
	public void newsListShowsBothSectionsRefreshesLoadsMoreAndMarkAllReadEmptiesTheBadge() throws Exception {
		openNews();
		assertTrue(driver.screenText().contains("Video: Insulin richtig spritzen"));
		// Ten items are shown on the first load of the main section.
		assertEquals(10, hub.newsFragment.newsAdapter.getCount());
		NewsAdpater loaded = hub.newsFragment.newsAdapter;
		// Swiping from the top item down to a lower one refreshes the list, which shows up as a
		// new adapter, compared by identity.
		driver.swipe("Video: Insulin richtig spritzen", "Grippeimpfung 2013/14");
		assertNotSame(loaded, hub.newsFragment.newsAdapter);
		loaded = hub.newsFragment.newsAdapter;
		driver.tap("Neu laden");
		assertNotSame(loaded, hub.newsFragment.newsAdapter);
		driver.tap("AP News");
		// The AP section holds four items, newest id first.
		assertEquals(Arrays.asList("2004", "2003", "2002", "2001"), shownIds());
		driver.tap("BB News");
		driver.swipe("Grippeimpfung 2013/14", "BB News");
		// After Weitere News laden, the main section lists all twelve ids once in descending
		// order, and the load-more row is gone.
		driver.tap("Weitere News laden");
		// every item once, in order, and nothing more to load
		assertEquals(Arrays.asList("1012", "1011", "1010", "1009", "1008", "1007", "1006", "1005", "1004", "1003", "1002", "1001"),
				shownIds());
		assertFalse(driver.screenText().contains("Weitere News laden"));
		driver.tap("Zurück");
		// The hub's News badge shows 16 unread items: twelve from the main section plus four from
		// AP.
		assertTrue(driver.screenText().contains("News\n16\n"));
		driver.tap("News");
		// Marking all read runs off the main thread, which is why settle follows each section.
		driver.tap("Alle gelesen");
		settle();
		driver.tap("AP News");
		driver.tap("Alle gelesen");
		settle();
		assertFalse(driver.screenText().contains("Neu\n"));
		driver.tap("Zurück");
		assertEquals(0, db.getAllNewsUnReadCount());
		// With nothing unread the badge text disappears, so the screen text ends with News.
		assertTrue(driver.screenText().endsWith("News\n"));
	}

	@Test
	public void loadMoreChangesTheListOnlyOnTheMainThread() {
		openNews();
		driver.swipe("Grippeimpfung 2013/14", "BB News");
		// the load runs once the list has been laid out, as on a busy device
		AppDriver.BACKGROUND.execute(() -> { try { Thread.sleep(300); } catch (InterruptedException e) { } });
		driver.tap("Weitere News laden");
		// Twelve ids after the delayed load show that its result reached the adapter.
		assertEquals(12, shownIds().size());
		assertFalse(driver.screenText().contains("Weitere News laden"));
	}

	@Test
	public void aRotationWithTheNewsListAndANewsPageOpenRecreatesTheApp() {
		openNews();
		driver.tap("Neue Dosierung für Metamizol");
		// the system re-creates the hub and both news fragments
		driver.stack.get(0).recreate();
		driver.idle();
		// Passes only if recreation completes and the hub page is shown again.
		assertTrue(driver.screenText().contains("Abkürzungen"));
	}

	@Test
	public void newsPageShowsEachItemMarksItReadAndALinkOpensItsUrl() {
		openNews();
		driver.tap("Neue Dosierung für Metamizol");
		assertTrue(driver.screenText().contains("BB News\nNeue Dosierung für Metamizol\n10.12.2013\n[page Die Tageshöchstdosis wurde angepasst. Mehr dazu]"));
		// Opening item 1011 and swiping to 1010 marks both as read, while 1012, never shown, stays
		// unread.
		driver.swipe("Neue Dosierung für Metamizol", "<");
		assertTrue(driver.screenText().contains("Lieferengpass bei Amoxicillin"));
		assertEquals(1, db.getNewsReadStatus("1011"));
		assertEquals(1, db.getNewsReadStatus("1010"));
		assertEquals(0, db.getNewsReadStatus("1012"));
		driver.swipe("Lieferengpass bei Amoxicillin", ">");
		// The link in the page body must leave the app as a VIEW intent for its URL.
		driver.tapLink("Mehr dazu");
		Intent view = driver.outsideIntents.get(0);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://www.example.org/metamizol", view.getDataString());
		driver.back();
		String list = driver.screenText();
		// In the list the read item has lost its Neu label, while the unread 1012 keeps it.
		assertTrue(list.contains("10.12.2013\nNeue Dosierung für Metamizol"));
		assertTrue(list.contains("12.12.2013\nNeu\nVideo: Insulin richtig spritzen"));
	}

	@Test
	public void videoPlaysFromTheServerIsStoredInTheBackgroundAndPlaysStoredNextTime() throws Exception {
		openNews();
		driver.tap("Video: Insulin richtig spritzen");
		driver.tapLink("Video ansehen");
		VideoView video = (VideoView) driver.top().findViewById(R.id.myVideo);
		assertTrue(driver.top() instanceof VideoPlayer);
		// The first play streams from the local server.
		assertEquals("http://127.0.0.1:" + LocalServer.port() + "/media/video.mp4", shadowOf(video).getVideoURIString());
		String stored = db.getNewsVideoDownloadedPath("1012");
		// Meanwhile the download has stored the video, and its bytes must equal the server's file.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server-data/media/video.mp4").toPath()), Files.readAllBytes(new File(stored).toPath()));
		driver.tap("Fertig");
		driver.tapLink("Video ansehen");
		video = (VideoView) driver.top().findViewById(R.id.myVideo);
		// The second play uses the stored path instead of the server URL.
		assertEquals(stored, shadowOf(video).getVideoURIString());
	}

	@Test
	public void videoDownloadResumesItsPartWithRangeAndKeepsAtMostFiveVideos() throws Exception {
		openNews();
		List<File> videos = new ArrayList<File>();
		// Seeds five stored one-byte videos for older items.
		for (String id : new String[] { "1001", "1002", "1003", "1004", "1005" }) {
			File file = new File(hub.getExternalFilesDir(""), id + ".mp4");
			Files.write(file.toPath(), new byte[] { 1 });
			db.updateNewsVideoDownloadedPath(id, file.getPath());
			videos.add(file);
		}
		byte[] whole = Files.readAllBytes(new File("stubs/server-data/media/video.mp4").toPath());
		// A 1000-byte partial file named 1012.obb, which the download must resume with a Range
		// request and complete to the whole file.
		try (FileOutputStream part = new FileOutputStream(new File(hub.getExternalFilesDir(""), "1012.obb"))) {
			part.write(whole, 0, 1000);
		}
		driver.tap("Video: Insulin richtig spritzen");
		driver.tapLink("Video ansehen");
		assertArrayEquals(whole, Files.readAllBytes(new File(db.getNewsVideoDownloadedPath("1012")).toPath()));
		// Storing a sixth video drops 1001: its path is cleared, its file is deleted, and five
		// videos remain.
		assertNull(db.getNewsVideoDownloadedPath("1001"));
		assertFalse(videos.get(0).exists());
		assertEquals(5, db.getAllVideoList().size());
	}

	@Test
	public void aVideoDownloadThatFailsOfflineIsNotStartedAgainAndAgain() {
		openNews();
		driver.tap("Video: Insulin richtig spritzen");
		// Network type -1 is set after the page is open and before the video link is tapped.
		AppDriver.network(-1);
		driver.tapLink("Video ansehen");
		// Counts the tasks started so far. Draining the pending work must start none, so a failed
		// download is not retried in a loop.
		int started = AppDriver.startedTasks.get();
		driver.idle();
		assertEquals(started, AppDriver.startedTasks.get());
	}

	@Test
	public void aServerThatIgnoresTheRangeSendsTheWholeVideoWhichReplacesThePart() throws Exception {
		byte[] whole = Files.readAllBytes(new File("stubs/server-data/media/video.mp4").toPath());
		try (FileOutputStream part = new FileOutputStream(new File(hub.getExternalFilesDir(""), "1012.obb"))) {
			part.write(whole, 0, 1000);
		}
		// Makes the server ignore Range and send the whole file. The result must equal that file,
		// not the 1000-byte part with the whole file appended. The property is cleared in finally
		// so that other tests keep range support.
		System.setProperty("localserver.norange", "true");
		try {
			openNews();
			driver.tap("Video: Insulin richtig spritzen");
			driver.tapLink("Video ansehen");
			assertArrayEquals(whole, Files.readAllBytes(new File(db.getNewsVideoDownloadedPath("1012")).toPath()));
		} finally {
			System.clearProperty("localserver.norange");
		}
	}

	@Test
	public void counterSaysNewOrNothingNewAndTellsARefusedOrTimedOutServer() throws Exception {
		NewsTocBehaviour behaviour = new NewsTocBehaviour(new JsoanReader(hub));
		// Results read as flag_id. With last id 0 in section 0 the result is 1_1012; knowing 1012
		// it is 0_1012; in section 1, 2004 is newer than 1012, so the result is 1_2004.
		assertEquals("1_1012", NewsManager.getNewsCounter(0, behaviour, 0));
		assertEquals("1_2004", NewsManager.getNewsCounter(1012, behaviour, 1));
		assertEquals("0_1012", NewsManager.getNewsCounter(1012, behaviour, 0));
		// The socket is bound but never accepts, so the request hangs until the 500 ms timeout,
		// which is reported as -1_0.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			settings(LocalServer.port() + "/news/service", silent.getLocalPort() + "/news/service");
			System.setProperty("ksoap2.timeout", "500");
			assertEquals("-1_0", NewsManager.getNewsCounter(0, new NewsTocBehaviour(new JsoanReader(hub)), 0));
		} finally {
			System.clearProperty("ksoap2.timeout");
		}
		LocalServer.stop();
		// With the server stopped the connection is refused, which is reported as -3_0.
		assertEquals("-3_0", NewsManager.getNewsCounter(0, behaviour, 0));
	}

	@Test
	public void offlineMobileDataNotAllowedOrServerDownShowTheStoredItemsWithAMessage() {
		openNews();
		driver.tap("Zurück");
		AppDriver.network(-1);
		driver.tap("News");
		// When offline, a message must be dismissed with Fertig before the stored items show.
		assertTrue(driver.screenText().contains("Keine Internetverbindung. Gespeicherte News werden angezeigt."));
		driver.tap("Fertig");
		assertTrue(driver.screenText().contains("Video: Insulin richtig spritzen"));
		driver.tap("Zurück");
		AppDriver.network(ConnectivityManager.TYPE_MOBILE);
		// Mobile data with the MOBILE_DATA setting at false gives the same message. The setting is
		// written between connectDB and closeDB, as every use of tempDataManager here does.
		hub.tempDataManager.connectDB();
		hub.tempDataManager.setString(MainActivity.MOBILE_DATA, "false");
		hub.tempDataManager.closeDB();
		driver.tap("News");
		assertTrue(driver.screenText().contains("Keine Internetverbindung. Gespeicherte News werden angezeigt."));
		driver.tap("Fertig");
		driver.tap("Zurück");
		hub.tempDataManager.connectDB();
		hub.tempDataManager.setString(MainActivity.MOBILE_DATA, "true");
		hub.tempDataManager.closeDB();
		driver.tap("News");
		// With mobile data allowed the fetch succeeds and no stored-items message appears.
		assertFalse(driver.screenText().contains("Gespeicherte News werden angezeigt."));
		driver.tap("Zurück");
		LocalServer.stop();
		driver.tap("News");
		// A stopped server gets its own message, but the stored items are still shown.
		assertTrue(driver.screenText().contains("Der Server ist nicht erreichbar. Gespeicherte News werden angezeigt."));
		driver.tap("Fertig");
		assertTrue(driver.screenText().contains("Video: Insulin richtig spritzen"));
	}

	@Test
	public void aFetchDeletesTheStoredItemsOfItsSectionThatTheServerNoLongerHas() {
		// Seeds one old item in section 0 and one in section 1, neither of which the server has.
		db.addNewsToolNewsItem("0999", "0", "01.09.2013", "Alte Meldung", "<p>alt</p>", "2", null, null, 0);
		db.addNewsToolNewsItem("0998", "1", "01.09.2013", "Alte AP-Meldung", "<p>alt</p>", "2", null, null, 0);
		openNews();
		List<String> stored = new ArrayList<String>();
		for (NewsProfile item : db.getAllNewsItems(0)) {
			stored.add(item.getId());
		}
		// The main section's stale item is deleted, leaving the server's twelve, while the AP item
		// remains because the fetch touches only its own section.
		assertEquals(12, stored.size());
		assertFalse(stored.contains("0999"));
		assertEquals("0998", db.getAllNewsItems(1).get(0).getId());
	}

	@Test
	public void base64FieldsAreDecodedOnTheJsonAndOnTheXmlPath() throws Exception {
		// Turns on base64 decoding and points the feed at the server's base64 path; the title must
		// decode to the same text as in the plain feed.
		settings("\"encryptedData\": \"false\"", "\"encryptedData\": \"true\"", "/plain/", "/base64/");
		openNews();
		assertTrue(driver.screenText().contains("12.12.2013\nNeu\nVideo: Insulin richtig spritzen"));
		// a refetch keeps what was read
		db.updateNewsReadStatus("1012", 1);
		hub.tempDataManager.connectDB();
		// Zeroes section 0's change counter before reloading. The refetched 1012 must keep its
		// read state, so Neu is gone.
		hub.tempDataManager.setInt("0_news_tool_changes_op_counter", 0);
		hub.tempDataManager.closeDB();
		driver.tap("Neu laden");
		assertTrue(driver.screenText().contains("12.12.2013\nVideo: Insulin richtig spritzen"));
		driver.tap("Zurück");
		// Switches section 1 from JSON to XML and resets its counter. The AP list must come out
		// the same, and the XML is saved under Arzneimittel/1_news.xml on external storage.
		settings("\"xmlFile\": \"false\"", "\"xmlFile\": \"true\"", "\"jsonFile\": \"true\"", "\"jsonFile\": \"false\"");
		hub.tempDataManager.connectDB();
		hub.tempDataManager.setInt("1_news_tool_changes_op_counter", 0);
		hub.tempDataManager.closeDB();
		driver.tap("News");
		driver.tap("AP News");
		assertEquals(Arrays.asList("2004", "2003", "2002", "2001"), shownIds());
		assertTrue(driver.screenText().contains("Video: Die Suche in der App"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Arzneimittel/1_news.xml").exists());
	}
}
