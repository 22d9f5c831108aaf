/*
 * Shows an HTML document in a WebView, loading the URL passed as the "fach_html_link" extra and
 * using "active_agent_name" as the header text. After each page finishes loading, a numeric
 * "hash_id" extra is passed to the page's check_fi_value script function, and scripting is then
 * turned off. A back button closes the screen, and a second button opens a dialog built from the
 * cave_dialog layout.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

public class FachInfo extends Activity implements View.OnClickListener {
	
	WebView webviewFach;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_fachinfo);
		
		webviewFach = (WebView) findViewById(R.id.webviewFach);
		String htmlfile = getIntent().getStringExtra("fach_html_link");
		// Declared final because the WebViewClient below reads it after onCreate has returned.
		final String hashid = getIntent().getStringExtra("hash_id");
		
		String lastlevelheader = getIntent().getStringExtra("active_agent_name");
		
		TextView txtFHeader = (TextView) findViewById(R.id.txtFDrug);
		txtFHeader.setText(Html.fromHtml(lastlevelheader));
		
		Button imgFachBack = (Button) findViewById(R.id.imgFachBack);
		Button imgFachCave = (Button) findViewById(R.id.imgFachCave);
		imgFachBack.setOnClickListener(this);
		imgFachCave.setOnClickListener(this);
		
		
		webviewFach = (WebView) findViewById(R.id.webviewFach);
		// Scripting must be on while the page loads so that the javascript: call in onPageFinished
		// can run.
		webviewFach.getSettings().setJavaScriptEnabled(true);
		webviewFach.setWebViewClient(new WebViewClient(){
			 public void onPageFinished(WebView view, String url) {
		            super.onPageFinished(view, url);
		            
		            // Let the page jump to the requested entry, then switch scripting off again
		            if (isNumericId(hashid)) {
		            	view.loadUrl("javascript:check_fi_value("+ hashid+ ")");
		            }
		            // Runs after every finished load whether or not the call was made, so
		            // scripting stays off afterwards.
		            view.getSettings().setJavaScriptEnabled(false);
		         
		         }
		});
		webviewFach.loadUrl(htmlfile);
	}

	/**
	 * Accepts an optional leading minus followed by one or more digits, and rejects null.
	 */
	private static boolean isNumericId(String value) {
		return value != null && value.matches("-?\\d+");
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.imgFachBack:
			finish();
			break;
		
		case R.id.imgFachCave:
			fachCaveDialog(this);
			break;

		default:
			break;
		}
		
	}
	
	public void fachCaveDialog(Context mCtx)
	    {   
	        // 1. Instantiate an AlertDialog.Builder with its constructor
		
		ContextThemeWrapper themedContext = DialogWrapper.getThemeForDefaultDialog(FachInfo.this);
		AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);

	        // Get the layout inflater
		LayoutInflater inflater = (LayoutInflater)mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	        // 2. Chain together various setter methods to set the dialog characteristics
	        View layout = inflater.inflate(R.layout.cave_dialog,(ViewGroup)findViewById(R.id.layout_root));

	        builder.setView(layout);
	        builder.setPositiveButton(getString(R.string.
	                history_ok), new DialogInterface.OnClickListener() 
	                {
	                   public void onClick(DialogInterface dialog, int id) 
	                   {

	                       dialog.cancel();
	                   }
	               });

	        // 3. Get the AlertDialog from create()
	       AlertDialog alertDialog = builder.create();
	       alertDialog.show();

	    }

}
