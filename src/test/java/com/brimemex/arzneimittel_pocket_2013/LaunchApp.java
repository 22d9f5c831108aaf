package com.brimemex.arzneimittel_pocket_2013;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command: runs the app's launcher activity under Robolectric (LaunchScreen) and
 * exits 0 when the run went through. Arguments: the taps, joined by "|" (see LaunchScreen).
 */
public class LaunchApp {

	public static void main(String[] args) {
		System.setProperty("taps", args.length > 0 ? args[0] : "");
		Result result = new JUnitCore().run(LaunchScreen.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
