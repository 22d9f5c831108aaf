/*
 * Asks the system connectivity service for the active network on every call, so the answer
 * reflects the moment of the call.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection.
 */
public class WebManager {

	private final Context ctx;

	public WebManager(Context ctx) {
		this.ctx = ctx;
	}

	public boolean isConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// When there is no active network, the result is null.
		return networkInfo != null && networkInfo.isConnected();
	}
}
