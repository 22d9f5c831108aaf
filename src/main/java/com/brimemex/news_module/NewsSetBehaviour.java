/*
 * Styles a TextView from string settings: HTML-rendered text, a float font size parsed from
 * FontSize, a parsed colour, and a typeface in FontFamily; any style other than bold or italic,
 * compared ignoring case, gives normal.
 */
package com.brimemex.news_module;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.widget.TextView;

public class NewsSetBehaviour {
	 public static void setTextViewBehaviour(TextView tv,String heading, String FontStyle,String FontFamily, String FontSize, String FontColor) {
		 tv.setText(Html.fromHtml(heading));
		 tv.setTextSize(Float.parseFloat(FontSize));
		 tv.setTextColor(Color.parseColor(FontColor));
		 if(FontStyle.equalsIgnoreCase("bold"))
			 tv.setTypeface(Typeface.create(FontFamily, Typeface.BOLD));
		 else if(FontStyle.equalsIgnoreCase("italic"))
			 tv.setTypeface(Typeface.create(FontFamily,Typeface.ITALIC));
		 else
			 tv.setTypeface(Typeface.create(FontFamily,Typeface.NORMAL));
		}
}
