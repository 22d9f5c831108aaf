/*
 * Reads the news detail view's display settings from a JsoanReader once, at construction, and
 * hands them out through plain getters. AppType and the home and back button image names and sizes
 * come from the "appCommonUI" section. The title bar, level0 and level1 styles, and the bookmark,
 * note and delete settings come from "DetailNewsViewController". Color arrays are turned into int
 * colors as they are read. A missing key, a bad color or a null section is caught in the
 * constructor: values read before it stay set, and all later fields stay null.
 */
package com.brimemex.news_module;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsContentBehaviour {
	JsoanReader jsoanReader;
	public JSONObject jsonAppCommonUIObject;
	public JSONObject newsToolView;
	String appType;
	JSONObject navigationBackButton;
	JSONObject homeButton;
	JSONObject backButton;
	String homeImgName;
	String homeImagewidth;
	String homeImageheight;
	String backImgName;
	String backImagewidth;
	String backImageheight;

	String title;
	String showDateAndDeleteButtonBar;
	String showNewsNotesAndBookMarks;
	JSONObject navigationLeftButtonTypeContent;
	String homeContent;
	String backContent;
	String noneContent;
	String titleBarFontFamily;
	String titleBarFontSize;
	String titleBarTextColor_hex;
	/**
	 * Holds one parsed color int per string in the JSON array, in the same order.
	 */
	int[] titleBarBgColor_hex;
	String showNewsCount;
	int[] level0_BgColor_hex;
	String level0_FontStyle;
	String level0_FontFamily;
	String level0_FontSize;
	String level0_FontColor_hex;
	int[] level1_BgColor_hex;
	String level1_FontStyle;
	String level1_FontFamily;
	String level1_FontSize;
	String level1_FontColor_hex;
	String navigationbarNextImg;
	String navigationbarPreviousImg;
	String bookmarks;
	String bookmarkImg;
	String bookmarkedImg;

	String notes;
	String noteImg;
	String notedImg;

	String newsDelete;
	String newsDeleteImage;

	String plusImgName;
	String minusImgName;
	String nextArrowImg;
	String preArrowImg;

	/**
	 * The JsoanReader must already have loaded its file, since both sections are taken from it.
	 */
	public NewsContentBehaviour(JsoanReader jsoanReader) throws JSONException {
		this.jsoanReader = jsoanReader;
		try {
			// Both objects are null if JsoanReader failed. Then getString on the null appCommonUI
			// throws NullPointerException, the catch takes it, and every field is left unset.
			newsToolView = jsoanReader.getNewsToolContentObject();
			jsonAppCommonUIObject = jsoanReader.getAppInfoObject();
			appType = jsonAppCommonUIObject.getString("AppType");

			// navigationBackButton sits inside appCommonUI. Its home and back entries each give
			// imgName, width and height as strings, and no number is parsed here.
			navigationBackButton = jsonAppCommonUIObject.getJSONObject("navigationBackButton");
			homeButton = navigationBackButton.getJSONObject("homeButton");
			homeImgName = homeButton.getString("imgName");
			homeImagewidth = homeButton.getString("width");
			homeImageheight = homeButton.getString("height");

			backButton = navigationBackButton.getJSONObject("backButton");
			backImgName = backButton.getString("imgName");
			backImagewidth = backButton.getString("width");
			backImageheight = backButton.getString("height");

			/** newsToolView object **/
			title = newsToolView.getString("title");
			showDateAndDeleteButtonBar = newsToolView.getString("showDateAndDeleteButtonBar");
			showNewsNotesAndBookMarks = newsToolView.getString("showNewsNotesAndBookMarks");
			// navigationLeftButtonType holds three string entries keyed "home", "back" and "none".
			navigationLeftButtonTypeContent = newsToolView.getJSONObject("navigationLeftButtonType");
			homeContent = navigationLeftButtonTypeContent.getString("home");
			backContent = navigationLeftButtonTypeContent.getString("back");
			noneContent = navigationLeftButtonTypeContent.getString("none");

			titleBarFontFamily = newsToolView.getString("titleBarFontFamily");
			titleBarFontSize = newsToolView.getString("titleBarFontSize");
			titleBarTextColor_hex = newsToolView.getString("titleBarTextColor_hex");
			// The array is allocated before parsing, so a bad entry leaves it partly filled. For
			// ["#FFFFFF", "oops"], the first slot holds white, the second stays 0, and every field
			// read after this point stays null.
			JSONArray arr = newsToolView.getJSONArray("titleBarBgColor_hex");
			titleBarBgColor_hex = new int[arr.length()];
			for (int j = 0; j < arr.length(); j++) {
				titleBarBgColor_hex[j] = Color.parseColor(arr.getString(j));
			}
			showNewsCount = newsToolView.getString("showNewsCount");
			// Parsed the same way as the title bar colors.
			arr = newsToolView.getJSONArray("level0_BgColor_hex");
			level0_BgColor_hex = new int[arr.length()];
			for (int j = 0; j < arr.length(); j++) {
				level0_BgColor_hex[j] = Color.parseColor(arr.getString(j));
			}
			level0_FontStyle = newsToolView.getString("level0_FontStyle");
			level0_FontFamily = newsToolView.getString("level0_FontFamily");
			level0_FontSize = newsToolView.getString("level0_FontSize");
			level0_FontColor_hex = newsToolView.getString("level0_FontColor_hex");
			// Parsed the same way as the title bar colors.
			arr = newsToolView.getJSONArray("level1_BgColor_hex");
			level1_BgColor_hex = new int[arr.length()];
			for (int j = 0; j < arr.length(); j++) {
				level1_BgColor_hex[j] = Color.parseColor(arr.getString(j));
			}
			level1_FontStyle = newsToolView.getString("level1_FontStyle");
			level1_FontFamily = newsToolView.getString("level1_FontFamily");
			level1_FontSize = newsToolView.getString("level1_FontSize");
			level1_FontColor_hex = newsToolView.getString("level1_FontColor_hex");
			navigationbarNextImg = newsToolView.getString("navigationbarNextImg");
			navigationbarPreviousImg = newsToolView.getString("navigationbarPreviousImg");
			bookmarks = newsToolView.getString("bookmarks");
			bookmarkImg = newsToolView.getString("bookmarkImg");
			bookmarkedImg = newsToolView.getString("bookmarkedImg");

			notes = newsToolView.getString("notes");
			noteImg = newsToolView.getString("noteImg");
			notedImg = newsToolView.getString("notedImg");

			newsDelete = newsToolView.getString("newsDelete");
			newsDeleteImage = newsToolView.getString("newsDeleteImage");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Detail page content behavior controler **/
	public String gettitle() {
		return title;
	}

	public String gettitleBarFontFamily() {
		return titleBarFontFamily;
	}

	public String gettitleBarFontSize() {
		return titleBarFontSize;
	}

	public String gettitleBarTextColor_hex() {
		return titleBarTextColor_hex;
	}

	public String getHomeContent() {
		return homeContent;
	}

	public String getBackContent() {
		return backContent;
	}

	public String getNoneContent() {
		return noneContent;
	}

	public String getshowNewsCount() {
		return showNewsCount;
	}

	public String getnotes() {
		return notes;
	}

	public String getnoteImg() {
		return noteImg;
	}

	public String getnotedImg() {
		return notedImg;
	}

	public String getnewsDeleteImage() {
		return newsDeleteImage;
	}

	public String getnewsDelete() {
		return newsDelete;
	}

	/**
	 * Returns the stored array itself, so a caller that changes an element changes it for every
	 * other caller.
	 */
	public int[] getlevel1_BgColor_hex() {
		return level1_BgColor_hex;
	}

	public String getlevel0_FontStyle() {
		return level0_FontStyle;
	}

	public String getlevel0_FontFamily() {
		return level0_FontFamily;
	}

	public String getlevel0_FontSize() {
		return level0_FontSize;
	}

	/**
	 * Returns the raw string, while JsoanReader.getAppType returns the same value parsed to an
	 * int.
	 */
	public String getAppType() {
		return appType;
	}

	public int[] gettitleBarBgColor_hex() {
		return titleBarBgColor_hex;
	}

	public String getlevel0_FontColor_hex() {
		return level0_FontColor_hex;
	}

	public String getlevel1_FontStyle() {
		return level1_FontStyle;
	}

	public String getlevel1_FontFamily() {
		return level1_FontFamily;
	}

	public String getlevel1_FontSize() {
		return level1_FontSize;
	}

	public String getlevel1_FontColor_hex() {
		return level1_FontColor_hex;
	}

	public String getnavigationbarNextImg() {
		return navigationbarNextImg;
	}

	public String getnavigationbarPreviousImg() {
		return navigationbarPreviousImg;
	}

	public String getbookmarks() {
		return bookmarks;
	}

	public String getbookmarkImg() {
		return bookmarkImg;
	}

	public int[] getlevel0_BgColor_hex() {
		return level0_BgColor_hex;
	}

	public String getbookmarkedImg() {
		return bookmarkedImg;
	}

	public String getPlusImgName() {
		return plusImgName;
	}

	public String getMinusImgName() {
		return minusImgName;
	}

	public String getNextArrowImg() {
		return nextArrowImg;
	}

	public String getPreArrowImg() {
		return preArrowImg;
	}

	/**
	 * The image names and sizes below are returned exactly as stored in the JSON, and the sizes
	 * are still strings.
	 */
	public String getHomeImgName() {
		return homeImgName;
	}

	public String getHomeImagewidth() {
		return homeImagewidth;
	}

	public String getHomeImageheight() {
		return homeImageheight;
	}

	public String getBackImgName() {
		return backImgName;
	}

	public String getBackImagewidth() {
		return backImagewidth;
	}

	public String getBackImageheight() {
		return backImageheight;
	}

	public JSONObject getNavigationBackButton() {
		return navigationBackButton;
	}

	public JSONObject getHomeButton() {
		return homeButton;
	}

	public JSONObject getBackButton() {
		return backButton;
	}

	/**
	 * The flag is the raw JSON string, and callers interpret it themselves.
	 */
	public String getShowNewsNotesAndBookMarks() {
		return showNewsNotesAndBookMarks;
	}

	/**
	 * The flag is the raw JSON string, and callers interpret it themselves.
	 */
	public String getShowDateAndDeleteButtonBar() {
		return showDateAndDeleteButtonBar;
	}

}
