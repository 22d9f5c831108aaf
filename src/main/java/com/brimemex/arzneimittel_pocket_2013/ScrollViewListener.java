/*
 * Callback for scroll position changes, overloaded for ObservableScrollView and HScroll sources.
 */
package com.brimemex.arzneimittel_pocket_2013;

public interface ScrollViewListener {
	void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy);
    void onScrollChanged(HScroll scrollView, int x, int y,
			int oldx, int oldy);
}
