package com.brimemex.arzneimittel_pocket_2013;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Not a unit test (surefire does not pick up this name): the app's start under Robolectric, run
 * by LaunchApp. It prints the visible texts and saves a screenshot after the start and after each
 * step of the "taps" property, steps joined by "|": a visible text (or #viewId) is tapped;
 * "long:TEXT" long presses; "drag:A>B" drags A onto B, "drag:A>>" and "drag:A><" to the right or
 * left edge; "swipe:A>B", "swipe:A>>" and "swipe:A><" the same without the hold; "type:TEXT"
 * types into the first text field; "link:TEXT" taps a link of the page shown; "back"; "restart"
 * leaves the app and starts it again; "server:stop" and "server:start" stop and start the local
 * server (stubs/server), which runs from the start on, with the device on Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class LaunchScreen {

	@Test
	public void launch() throws Exception {
		AppDriver driver = new AppDriver();
		server.LocalServer.start();
		System.setProperty("fachinfo.url", "http://127.0.0.1:" + server.LocalServer.port() + "/fachinfo/");
		AppDriver.network(android.net.ConnectivityManager.TYPE_WIFI);
		driver.start();
		show(driver, 0, "start");
		String taps = System.getProperty("taps", "");
		int n = 0;
		for (String step : taps.isEmpty() ? new String[0] : taps.split("\\|")) {
			n++;
			if (step.equals("back")) {
				driver.back();
			} else if (step.equals("restart")) {
				driver.stop();
				driver.start();
			} else if (step.startsWith("long:")) {
				driver.longPress(step.substring(5));
			} else if (step.startsWith("drag:")) {
				String[] ends = step.substring(5).split(">", 2);
				driver.drag(ends[0], ends[1].isEmpty() ? ">" : ends[1]);
			} else if (step.startsWith("swipe:")) {
				String[] ends = step.substring(6).split(">", 2);
				driver.swipe(ends[0], ends[1].isEmpty() ? ">" : ends[1]);
			} else if (step.startsWith("type:")) {
				driver.type(step.substring(5));
			} else if (step.startsWith("link:")) {
				driver.tapLink(step.substring(5));
			} else if (step.equals("server:stop")) {
				server.LocalServer.stop();
			} else if (step.equals("server:start")) {
				server.LocalServer.start();
			} else {
				driver.tap(step);
			}
			Thread.sleep(300);
			driver.idle();
			show(driver, n, step);
		}
		driver.stop();
		server.LocalServer.stop();
	}

	static void show(AppDriver driver, int n, String step) throws Exception {
		File shot = new File("target/screens/step-" + n + ".png");
		driver.screenshot(shot);
		System.out.println("==== " + n + ": " + step + " -> " + driver.top().getClass().getSimpleName() + " (" + shot + ")");
		System.out.print(driver.screenText());
		while (!driver.outsideIntents.isEmpty()) {
			android.content.Intent intent = driver.outsideIntents.remove(0);
			System.out.println("[intent " + intent + " " + intent.getExtras() + "]");
		}
	}
}
