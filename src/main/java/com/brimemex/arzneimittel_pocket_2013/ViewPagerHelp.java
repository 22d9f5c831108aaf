/*
 * Pager adapter that shows a fixed eight help pages, each a WebView loading a local HTML asset
 * named by the matching entry of htmlNames. Each page is inflated fresh in instantiateItem and
 * removed in destroyItem. The same array also supplies the page titles.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class ViewPagerHelp extends PagerAdapter {

	/**
	 * Asset folder URL; the page name and ".html" are appended to it.
	 */
	static final String HELPURL = "file:///android_asset/help/";
	
	public Integer[] layouts = { R.layout.webviewhelp };
	public Context context;
	String[] htmlnames;

	/**
	 * Holds only the most recently created page's WebView.
	 */
	private WebView webviewHelp;

	public ViewPagerHelp(Context ctx, String[] htmlNames) {
		context = ctx;
		this.htmlnames = htmlNames;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		LinearLayout view = new LinearLayout(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Replaces the LinearLayout created above with the inflated layout.
		view = (LinearLayout) inflater.inflate(layouts[0], null, false);
		webviewHelp = (WebView) view.findViewById(R.id.webviewHelp);

		webviewHelp.getSettings().setJavaScriptEnabled(true);
		webviewHelp.getSettings().setUseWideViewPort(true);
		webviewHelp.getSettings().setLoadWithOverviewMode(true);
		webviewHelp.getSettings().setSupportZoom(true);
		webviewHelp.setWebViewClient(new WebViewClient() {
		});

		webviewHelp.loadUrl(HELPURL + htmlnames[position] + ".html");

		((ViewPager) container).addView(view, 0);
		return view;
	}

	@Override
	public int getCount() {
		// Fixed at 8, so htmlNames needs at least eight entries or instantiateItem and
		// getPageTitle go out of bounds.
		return 8;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	

	@Override
	public CharSequence getPageTitle(int position) {
		// returning the current tab's name
		return htmlnames[position];
	}
	@Override
	public void startUpdate(ViewGroup container) {

	}

	@Override
	public void finishUpdate(ViewGroup container) {

	}

}
