// Stand-in for the Google Analytics SDK v3 for Android (not served by Maven Central): the field
// keys GoogleAnalytics uses.
package com.google.analytics.tracking.android;

public class Fields {

	public static final String TRACKING_ID = "&tid";
	public static final String SCREEN_NAME = "&cd";
}
