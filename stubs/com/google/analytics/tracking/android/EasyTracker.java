// Stand-in for the Google Analytics SDK v3 for Android (not served by Maven Central): the
// EasyTracker members GoogleAnalytics calls. Every call is only logged; nothing is sent or kept.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {

	static final String TAG = "GAStandIn";

	private static final EasyTracker INSTANCE = new EasyTracker();

	public static EasyTracker getInstance(Context context) {
		return INSTANCE;
	}

	public void set(String key, String value) {
		Log.i(TAG, "set " + key + "=" + value);
	}

	public void send(Map<String, String> params) {
		Log.i(TAG, "send " + params);
	}

	public void activityStart(Activity activity) {
		Log.i(TAG, "activityStart " + activity.getClass().getName());
	}

	public void activityStop(Activity activity) {
		Log.i(TAG, "activityStop " + activity.getClass().getName());
	}
}
