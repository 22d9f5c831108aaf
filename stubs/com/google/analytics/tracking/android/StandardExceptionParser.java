// Stand-in for the Google Analytics SDK v3 for Android (not served by Maven Central): describes an
// exception for an exception hit.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {

	public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
	}

	/** For example "IOException {main}". */
	public String getDescription(String threadName, Throwable t) {
		return t.getClass().getSimpleName() + " {" + threadName + "}";
	}
}
