/*
 * Shows an HTML page named in the intent in a WebView with JavaScript on, and calls the page's
 * setQZero with the passed value after each load. Every link the page tries to open is
 * intercepted. A link carrying "?myqzero=" starts a fresh DANI on an enable or disable page,
 * passing the value and agent name along, while the current one stays underneath until its back
 * button finishes it.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

@SuppressLint("SetJavaScriptEnabled")
public class DANI extends Activity implements View.OnClickListener{

	private WebView webviebDaniDaten;
	private String[] spl = null;
	private String qzero = "";
	private boolean editq0;
	String qzeroValue;
	String lastlevelheader;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgDaniDatenBack:

			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_dani_daten);

		String htmlfile = getIntent().getStringExtra("dani_daten_link");
		boolean q0 = getIntent().getBooleanExtra("qzero", false);
		qzeroValue = getIntent().getStringExtra("qzero_value");

		int dani_data_type = getIntent().getIntExtra("dani_data_type", 0);
		if (q0) {
			((TextView) findViewById(R.id.txtDAHeader)).setText(Html
					.fromHtml(getString(R.string.dani_header)));
		} else
			((TextView) findViewById(R.id.txtDAHeader)).setText(Html
					.fromHtml(getString(R.string.dani_daten_header)));
		lastlevelheader = getIntent().getStringExtra("active_agent_name");
		((TextView) findViewById(R.id.txtDActiveAgent)).setText(Html
				.fromHtml(lastlevelheader));
		// loadDani sends dani_data_type -1 but no "qzero" extra, so a relaunch first shows
		// dani_daten_header and then this check replaces it with dani_header.
		if (dani_data_type == -1) {

			((TextView) findViewById(R.id.txtDAHeader)).setText(getString(R.string.dani_header));

		}

		webviebDaniDaten = (WebView) findViewById(R.id.webviewDaniDaten);
		webviebDaniDaten.getSettings().setJavaScriptEnabled(true);
		webviebDaniDaten.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The value is inserted as raw script text: "45" becomes setQZero(45), an empty
				// value becomes setQZero(), and a missing extra becomes setQZero(null).
				view.loadUrl("javascript:setQZero(" + qzeroValue + ")");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String urltoLoad = null;
				// "html?" is a regex in which the "?" makes the "l" optional, so the URL is cut at
				// every "htm" or "html". The query is expected in the last piece.
				String[] splitter = url.replace("///", "").split("html?");
				if (splitter[splitter.length - 1].startsWith("?myqzero")) {
					spl = splitter[splitter.length - 1].split("=");
					// Example: a URL ending "x.html?myqzero=45" leaves the last piece
					// "?myqzero=45", so spl[1] is "45" and the enable page opens. Exactly "0.0"
					// opens the disable page with an empty value.
					if (spl[1].equals("0.0")) {
						qzero = "";
						urltoLoad = "file:///android_asset/dani_rechner/DaniQ0Disable.html";
						editq0 = false;
					} else {
						qzero = spl[1];
						urltoLoad = "file:///android_asset/dani_rechner/DaniQ0Enable.html";
						editq0 = true;
					}
					loadDani(editq0, qzero, urltoLoad);
				}
				// Returning true stops the WebView from following any link itself, including links
				// without the myqzero query.
				return true;
			}
		});

		webviebDaniDaten.loadUrl(htmlfile);
		webviebDaniDaten.setFocusable(true);
		((ImageView) findViewById(R.id.imgDaniDatenBack)).setOnClickListener(this);

	}

	private void loadDani(boolean editq0, String qzero, String urltoLoad) {
		Intent refIntent = new Intent(DANI.this, DANI.class);
		refIntent.putExtra("dani_daten_link", urltoLoad);
		refIntent.putExtra("qzero_value", qzero);
		refIntent.putExtra("dani_data_type", -1);
		refIntent.putExtra("active_agent_name", lastlevelheader);
		startActivity(refIntent);
	}
}
