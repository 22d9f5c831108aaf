package com.brimemex.news_module;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Sets view backgrounds from behaviour file colours or drawables. setBackgroundDrawable is used as
 * setBackground needs API 16 and the app starts at API 14.
 */
public class ResourceManager {

	/**
	 * The colours run top to bottom as a linear gradient. A single colour is doubled, as a
	 * gradient needs at least two.
	 */
	public static void setDrawable(View view, int[] colours) {
		view.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				colours.length == 1 ? new int[] { colours[0], colours[0] } : colours));
	}

	public static void setDrawable(View view, Drawable drawable) {
		view.setBackgroundDrawable(drawable);
	}
}
