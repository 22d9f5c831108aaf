/*
 * Picks a dialog theme by the device's Android API level, using an inclusive range check, and
 * wraps the given context in it.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.content.Context;
import android.view.ContextThemeWrapper;

public class DialogWrapper {
	public static int getAndroidSDKVersion() {
        return android.os.Build.VERSION.SDK_INT;
	}
	
	public static ContextThemeWrapper getThemeForDefaultDialog(Context context) {
		ContextThemeWrapper themeWrapper;
		
		int API_LEVEL = getAndroidSDKVersion();
		
		// The bounds are inclusive: level 10 gets Theme_Light and 12 gets Theme_Holo, while any
		// level below 8 or above 13 gets Theme_Holo_Light.
		if(isBetween(API_LEVEL, 8, 10)) {
			themeWrapper = new ContextThemeWrapper(context, android.R.style.Theme_Light);
		}else if(isBetween(API_LEVEL, 11, 13)) {
			themeWrapper = new ContextThemeWrapper(context, android.R.style.Theme_Holo);
		}else {
			themeWrapper = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light);
		}
		
		return themeWrapper;
	}

	public static boolean isBetween(int value, int lower, int upper) {
	    return lower <= value && value <= upper;
	}
}
