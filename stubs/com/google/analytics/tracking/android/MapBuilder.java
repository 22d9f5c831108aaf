// Stand-in for the Google Analytics SDK v3 for Android (not served by Maven Central): builds the
// hit maps GoogleAnalytics sends, keyed like the SDK's hit parameters.
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> map = new LinkedHashMap<String, String>();

	private MapBuilder set(String key, Object value) {
		if (value != null)
			map.put(key, value.toString());
		return this;
	}

	public static MapBuilder createAppView() {
		return new MapBuilder().set("&t", "appview");
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action)
				.set("&el", label).set("&ev", value);
	}

	public static MapBuilder createException(String description, Boolean fatal) {
		return new MapBuilder().set("&t", "exception").set("&exd", description)
				.set("&exf", fatal ? "1" : "0");
	}

	public Map<String, String> build() {
		return map;
	}
}
