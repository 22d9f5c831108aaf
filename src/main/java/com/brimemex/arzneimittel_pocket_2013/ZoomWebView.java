/*
 * Shows an HTML page in a zoomable WebView, loading the URL passed in the "html_page" intent
 * extra. A close image ends the activity. The WebView's client swallows every navigation request,
 * so links tapped on the page do nothing.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

public class ZoomWebView extends Activity {
	private ImageView btnCloseZoom;
	private String htmlfileName;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zoom);

		Intent i = getIntent();
		htmlfileName = i.getStringExtra("html_page");
		final WebView webviewTocZoom = (WebView) findViewById(R.id.webviewTocZoom);
		WebSettings webSettings = webviewTocZoom.getSettings();
		// Zoom has to be supported for the built-in pinch and button zoom controls enabled next to
		// have any effect.
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webviewTocZoom.loadUrl(htmlfileName);

		btnCloseZoom = (ImageView) findViewById(R.id.btnClosePopup);
		btnCloseZoom.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				finish();
			}
		});
		WebViewClient linkBlockingClient = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// Returning true tells the WebView the host has handled the URL, so the view never
				// leaves the page loadUrl opened.
				return true;
			}

		};
		webviewTocZoom.setWebViewClient(linkBlockingClient);

	}
}
