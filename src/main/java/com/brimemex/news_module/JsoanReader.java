/*
 * Loads "BehavioralFile.json" from the app's internal files directory and keeps selected top-level
 * sections as JSONObjects for the app's views to style themselves from. The constructor does all
 * the reading in a fixed order, and the getters only return what it stored. If the file is missing
 * or unreadable, or a key is absent, the shared catch stops the sequence there: fields read
 * earlier keep their values, later ones stay null and appType stays 0. NewsContentBehaviour reads
 * its settings through getAppInfoObject and getNewsToolContentObject.
 */
package com.brimemex.news_module;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONObject;

public class JsoanReader {
	JSONObject jObject;
	JSONObject bottomTabBarObject;
	JSONObject appCommonUI;
	JSONObject backButtonObject;
	JSONObject homeButtonObject;
	int appType;
	Context ctx;
	JSONObject loginViewObject;
	JSONObject tocViewObject;
	JSONObject bookmarksViewObject;
	JSONObject notesViewObject;
	JSONObject navigationBackButtonObject;
	JSONObject searchViewObject;
	JSONObject homeViewObject;
	JSONObject infoViewObject;
	JSONObject settingViewObject;
	JSONObject imprintViewObject;
	JSONObject supportViewObject;
	JSONObject newsToolViewObject;
	JSONObject userGuideObject;
	JSONObject glossarViewObject;
	JSONObject helpViewObject;
	JSONObject supportInfoViewObject;
	JSONObject whyToBecomeMemberInfoViewObject;
	JSONObject sponsorInfoViewObject;
	JSONObject calenderViewObject;
	JSONObject bbiToolsViewObject;
	JSONObject fontFeatureViewObject;
	JSONObject howtoUseObject;
	JSONObject newsToolListObject;
	JSONObject newsToolContentObject;

	/**
	 * All reading happens here, so a file written later is only seen by a new JsoanReader.
	 */
	public JsoanReader(Context ctx) {
		this.ctx = ctx;
		String jsonFileNameInternalMemory = ctx.getFilesDir() + File.separator
				+ "BehavioralFile.json";
		try {
			// A missing file makes getJsonString return "", which JSONObject rejects with a
			// JSONException; the catch then leaves every field null.
			jObject = new JSONObject(getJsonString(jsonFileNameInternalMemory));
			appCommonUI = jObject.getJSONObject("appCommonUI");
			// AppType is stored as a string and parsed here, so "2" gives 2. A non-numeric value
			// throws NumberFormatException, which the same catch takes, so none of the view
			// objects below get set.
			appType = Integer.parseInt(appCommonUI.getString("AppType"));

			tocViewObject = jObject.getJSONObject("TocViewController");
			searchViewObject = jObject.getJSONObject("Search");
			notesViewObject = jObject.getJSONObject("NotesView");
			bookmarksViewObject = jObject
					.getJSONObject("BookmarkViewController");
			homeViewObject = jObject.getJSONObject("HomeViewController");
			infoViewObject = jObject.getJSONObject("InfoViewController");
			// The settings section is held under the key "iCloudViewController", and
			// fontFeatureView is nested inside it rather than at the top level.
			settingViewObject = jObject.getJSONObject("iCloudViewController");
			fontFeatureViewObject = settingViewObject
					.getJSONObject("fontFeatureView");
			imprintViewObject = jObject.getJSONObject("Imprint");
			supportInfoViewObject = jObject
					.getJSONObject("SupportViewController");
			howtoUseObject = jObject.getJSONObject("HowToUseView");
			newsToolListObject = jObject
					.getJSONObject("NewsTocViewController");
			newsToolContentObject = jObject.getJSONObject("DetailNewsViewController");
			calenderViewObject = jObject.getJSONObject("CalendarViewController");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public JSONObject getHowtoUseObject() {
		return howtoUseObject;
	}

	public JSONObject getHomeViewObject() {
		return homeViewObject;
	}

	/**
	 * Reads the file line by line and adds "\n" after each line, so the result always ends in a
	 * newline when the file has content. On an IOException it returns whatever text was read
	 * before the failure, which may be empty.
	 */
	public String getJsonString(String path) {
		StringBuilder result = new StringBuilder();
		File file = new File(path);
		try {
			BufferedReader stream = new BufferedReader(new FileReader(file));
			String line = null;
			while ((line = stream.readLine()) != null) {
				result.append(line + "\n");
			}
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("Buffer Error", "Error converting result " + e.toString());
		}
		return result.toString();

	}

	/**
	 * Returns the "appCommonUI" section; NewsContentBehaviour reads AppType and
	 * navigationBackButton from it.
	 */
	public JSONObject getAppInfoObject() {

		return appCommonUI;
	}

	public JSONObject getSearchViewObject() {
		return searchViewObject;
	}

	public JSONObject getNavigationbackButtonObject() {
		return navigationBackButtonObject;
	}

	public JSONObject getHomeButtonObject() {
		return homeButtonObject;
	}

	public JSONObject getBackButtonObject() {
		return backButtonObject;
	}

	public JSONObject getInfoViewObject() {
		return infoViewObject;
	}

	public JSONObject getImprintViewObject() {
		return imprintViewObject;
	}

	public JSONObject getSettingViewObject() {
		return settingViewObject;
	}

	public JSONObject getFontFeatureViewObject() {
		return fontFeatureViewObject;
	}

	public JSONObject getNewsToolListObject() {
		return newsToolListObject;
	}

	public JSONObject getNewsToolContentObject() {
		return newsToolContentObject;
	}

	public JSONObject getHelpViewObject() {
		return helpViewObject;
	}

	public JSONObject getUserGuideObject() {
		return userGuideObject;
	}

	public JSONObject getGlossarViewObject() {
		return glossarViewObject;
	}

	public JSONObject getSupportInfoViewObject() {
		return supportInfoViewObject;

	}

	public JSONObject getWhyToBecomeMemberInfoViewObject() {
		return whyToBecomeMemberInfoViewObject;
	}

	public JSONObject getSponsorInfoViewObject() {
		return sponsorInfoViewObject;
	}

	public JSONObject getCalenderViewObject() {
		return calenderViewObject;
	}

	public JSONObject getBbiToolsViewObject() {
		return bbiToolsViewObject;
	}

	public JSONObject getNotesViewObject() {
		return notesViewObject;
	}

	public JSONObject getBookmarksViewObject() {
		return bookmarksViewObject;
	}

	public JSONObject getTocViewObject() {
		return tocViewObject;
	}

	public JSONObject getLoginViewObject() {
		return loginViewObject;
	}

	public JSONObject getBottomTabBarObject() {
		return bottomTabBarObject;
	}

	public JSONObject setNotesViewObject() {
		return notesViewObject;
	}

	public JSONObject setBookmarksViewObject() {
		return bookmarksViewObject;
	}

	/**
	 * Returns 0 when the constructor failed before AppType was parsed.
	 */
	public int getAppType() {
		return appType;
	}

}
