/*
 * Starts LocalServer on a port found free just before, points the app at it through the
 * fachinfo.url property, reports Wi-Fi, and opens the Fachinformationen settings screen before
 * each test. Tests tick chapter rows, tap Laden, let download wait until the GLDownloader screen
 * is gone, and then use assertTold to check and dismiss the resulting message. Failures come from
 * a second HttpServer that returns non-zip bytes, from ShadowStatFs reporting little space, and
 * from switching to mobile data. Installed chapters are checked both as files under fachFolder and
 * through isFachInstalled.
 */
package com.brimemex.arzneimittel_pocket_2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.CheckBox;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import server.LocalServer;

/** Fachinfo chapters: chosen in the settings, downloaded from the local server (on a free port), viewed from a drug page, deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class FachinfoTest {

	private final AppDriver driver = new AppDriver();
	private MainActivity hub;
	private String base;

	@Before
	public void setUp() throws Exception {
		// Binding port 0 gets a free port from the system. The socket is closed again before
		// LocalServer starts, so the server can bind that port.
		try (ServerSocket free = new ServerSocket(0)) {
			System.setProperty("localserver.port", String.valueOf(free.getLocalPort()));
		}
		LocalServer.start();
		// The zips are fetched below this path, for example base + 2.zip.
		base = "http://127.0.0.1:" + LocalServer.port() + "/fachinfo/";
		System.setProperty("fachinfo.url", base);
		// Wi-Fi allows downloads without the mobile-data setting, unlike TYPE_MOBILE further down.
		AppDriver.network(ConnectivityManager.TYPE_WIFI);
		hub = driver.start();
		driver.tap("Einstellungen");
		driver.tap("Fachinformationen");
	}

	@After
	public void tearDown() {
		driver.stop();
		LocalServer.stop();
		// Clearing both properties keeps this test's URL and port from reaching the next setUp.
		System.clearProperty("fachinfo.url");
		System.clearProperty("localserver.port");
	}

	/** Chooses the rows and downloads them; a failing download is retried a while before it is told. */
	void download(String... rows) {
		for (String row : rows) {
			driver.tap(row);
		}
		driver.tap("Laden");
		// Idles at most 20 times while GLDownloader is on top. If it is still there after that,
		// the loop gives up and the next assertion reports the screen.
		for (int i = 0; i < 20 && driver.top() instanceof GLDownloader; i++) {
			driver.idle();
		}
	}

	void assertTold(String message) {
		// The screen text is the failure message, so a wrong message can be read straight from the
		// report.
		assertTrue(driver.screenText(), driver.screenText().contains(message));
		driver.tap("OK");
	}

	@Test
	public void chooseTwoChaptersDownloadThemAndOpenADrugsFachinfo() {
		CheckBox selectAll = (CheckBox) hub.fachScreen.findViewWithTag("select_all");
		driver.tap("Alle Kapitel");
		// Alle Kapitel sets every entry of fachChosen. Unticking one row also unticks select_all,
		// and ticking the row again restores it.
		assertFalse(hub.fachChosen.contains(false));
		driver.tap("A 1 Notfall (nicht installiert)");
		assertFalse(selectAll.isChecked() || hub.fachChosen.get(1));
		driver.tap("A 1 Notfall (nicht installiert)");
		assertTrue(selectAll.isChecked());
		driver.tap("Alle Kapitel");
		assertFalse(hub.fachChosen.contains(true));
		download("A 0 Allgemeines (nicht installiert)", "A 2 Kardiologie (nicht installiert)");
		assertTold("Die Kapitel wurden geladen.");
		String list = driver.screenText();
		// Only the two loaded chapters now read installiert. Chapter 1 was not chosen.
		assertTrue(list, list.contains("A 0 Allgemeines (installiert)\nA 1 Notfall (nicht installiert)\nA 2 Kardiologie (installiert)\n"));
		File page = new File(hub.fachFolder(0), "AA_d1e2794.html");
		assertTrue(page.isFile() && new File(hub.fachFolder(2), "AA_d1e5982.html").isFile());

		driver.back();
		driver.back();
		driver.tap("Arzneimittel");
		driver.tap("2 Kardiologie");
		driver.tap("Antihypertensiva");
		driver.tap("ACE-Hemmer");
		driver.tap("Captopril");
		driver.tap("Fachinfo");
		Intent shown = driver.top().getIntent();
		assertEquals(FachInfo.class, driver.top().getClass());
		assertEquals(Uri.fromFile(page).toString(), shown.getStringExtra("fach_html_link"));
		assertEquals("0_0_1_d1e2794_1", shown.getStringExtra("hash_id"));
		assertEquals("Captopril", shown.getStringExtra("active_agent_name"));
		// FachInfo shows the drug name, a Cave button and the local file as a [page …] marker.
		assertTrue(driver.screenText().contains("Captopril\nCave\n[page " + Uri.fromFile(page) + "]"));
		driver.tap("Cave");
		assertTold("Cave: Die Fachinformation ersetzt nicht die aktuelle Angabe des Herstellers.");
		driver.tap("Zurück");
		assertEquals(MainActivity.class, driver.top().getClass());
	}

	@Test
	public void failedDownloadsAreToldAndLeaveTheChapterNotInstalled() throws Exception {
		// LocalServer does not deliver chapter 5, which gives the not-delivered message.
		download("A 5 Schmerz, Entzündung (nicht installiert)");
		assertTold("Der Server hat das Kapitel nicht geliefert.");

		// This server answers every path with status 200 and a body that is not a zip, so
		// unpacking fails.
		HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		broken.createContext("/", exchange -> {
			byte[] body = "kein zip".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		broken.start();
		System.setProperty("fachinfo.url", "http://127.0.0.1:" + broken.getAddress().getPort() + "/");
		download("A 2 Kardiologie (nicht installiert)");
		assertTold("Der Download ist fehlgeschlagen.");
		broken.stop(0);

		System.setProperty("fachinfo.url", base);
		// 100 blocks with 10 free is too little for the chapter. The second call restores enough
		// room for later steps.
		ShadowStatFs.registerStats("/", 100, 10, 10);
		download("A 2 Kardiologie (nicht installiert)");
		assertTold("Nicht genug freier Speicher.");
		ShadowStatFs.registerStats("/", 262144, 262144, 262144);

		// Only mobile data is reported now. With the mobile-data setting tapped, the download
		// still ends with the no-connection message.
		AppDriver.network(ConnectivityManager.TYPE_MOBILE);
		driver.back();
		driver.tap("Mobile Daten verwenden");
		driver.tap("Fachinformationen");
		download("A 2 Kardiologie (nicht installiert)");
		assertTold("Keine Internetverbindung.");

		// None of the failed attempts may leave an installed flag or a page file behind.
		assertFalse(hub.isFachInstalled(2) || hub.isFachInstalled(5));
		assertFalse(new File(hub.fachFolder(2), "AA_d1e5982.html").exists());
		assertTrue(driver.screenText().contains("A 2 Kardiologie (nicht installiert)"));
	}

	@Test
	public void aPartialDownloadIsResumedAndCompleted() throws Exception {
		byte[] zip;
		// The chapter zip is fetched straight from LocalServer, and its first half is written as
		// temp_data_2.obb, the partial file the download resumes from.
		try (InputStream in = new URL(base + "2.zip").openStream()) {
			zip = in.readAllBytes();
		}
		File part = new File(hub.getExternalFilesDir(""), "temp_data_2.obb");
		Files.write(part.toPath(), Arrays.copyOf(zip, zip.length / 2));
		download("A 2 Kardiologie (nicht installiert)");
		assertTold("Die Kapitel wurden geladen.");
		assertTrue(hub.isFachInstalled(2));
		// The unpacked page must equal the server's source file, both read as UTF-8 text.
		assertEquals(new String(Files.readAllBytes(new File("stubs/server-data/fachinfo/2/AA_d1e5982.html").toPath()), "UTF-8"),
				new String(Files.readAllBytes(new File(hub.fachFolder(2), "AA_d1e5982.html").toPath()), "UTF-8"));
		// Once the chapter is installed, neither the partial .obb nor a .zip of the chapter may
		// remain.
		assertFalse(part.exists() || new File(hub.getExternalFilesDir(""), "temp_data_2.zip").exists());
	}

	@Test
	public void deleteRemovesTheChosenChaptersPagesAndFlag() {
		driver.tap("Löschen");
		// With nothing chosen, both Löschen and Laden answer with the same prompt.
		assertTold("Bitte mindestens ein Kapitel wählen.");
		driver.tap("Laden");
		assertTold("Bitte mindestens ein Kapitel wählen.");
		download("A 0 Allgemeines (nicht installiert)", "A 2 Kardiologie (nicht installiert)");
		assertTold("Die Kapitel wurden geladen.");
		// Only chapter 0 is ticked this time, so delete removes its folder and flag and leaves
		// chapter 2 installed.
		driver.tap("A 0 Allgemeines (installiert)");
		driver.tap("Löschen");
		String list = driver.screenText();
		assertTrue(list, list.contains("A 0 Allgemeines (nicht installiert)\nA 1 Notfall (nicht installiert)\nA 2 Kardiologie (installiert)\n"));
		assertFalse(hub.fachFolder(0).exists() || hub.isFachInstalled(0));

		hub.openDrugPage(0, 1);
		driver.idle();
		// The Fachinfo button no longer opens FachInfo: the hub stays on top and says the chapter
		// is not installed.
		driver.tap("Fachinfo");
		assertEquals(MainActivity.class, driver.top().getClass());
		assertTold("Die Fachinformation zu diesem Wirkstoff ist nicht installiert.");
	}
}
