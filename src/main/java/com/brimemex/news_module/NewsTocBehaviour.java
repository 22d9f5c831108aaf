/*
 * Loads the news tool's display and web-service settings once, in the constructor, from the news
 * tool list object and the app info object supplied by a JsoanReader. Each value is copied into a
 * field, colour arrays are converted to colour ints, and the getters return these fields. All
 * reads sit in one try block that catches any exception. So the first missing or malformed key
 * stops loading: each field read after it stays null, and the fields read before it keep their
 * values. NewsManager uses the namespace, URL, method and action getters to build SOAP calls, and
 * the encryptedData flag to choose decoding.
 */
package com.brimemex.news_module;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsTocBehaviour {

	/**
	 * Used only by the constructor.
	 */
	JsoanReader jsoanReader;
	/**
	 * Public, so other code can read or replace these raw objects; the copied fields are not
	 * refreshed if the objects change.
	 */
	public JSONObject newsToolView;
	public JSONObject jsonAppCommonUIObject;
	String xmlFile, jsonFile;
	String title,Namespace,WebserviceUrl,soapAction;
	String SoapActionGetBBNewsStatus,GetBBNewsMethodName,BBNewsToolServerJsonUrl;
	String SoapActionGetAPNewsStatus,GetAPNewsMethodName,APNewsToolServerJsonUrl;
	String NewsToolServerXmlUrl,titleBarFontFamily,titleBarFontSize,titleBarTextColor_hex;
	/**
	 * One colour int per JSON entry, in the same order, from Color.parseColor.
	 */
	int[] titleBarBgColor_hex;
	String showNewsCount,appType;
	JSONObject navigationLeftButtonTypelist;
	String homelist,backlist,nonelist;
	String subTitle,subTitleFontFamily,subTitleFontSize,subTitleFontColor_hex,subTitleFontStyle;
	int[] subTitleBgColor_hex;
	String tocListBgColor_hex,tocListItemDateFontFamily,tocListItemDateFontSize,tocListItemDateFontColor_hex,tocListItemDateFontStyle;
	String tocListItemTitleFontFamily,tocListItemTitleFontSize,tocListItemTitleFontColor_hex,tocListItemTitleFontStyle,newsNextArrowImg,newsNewImage;
	String loadMoreNewTitle,loadMoreNewBgColor_hex,loadMoreFontFamily,loadMoreFontSize,loadMoreFontColor_hex,loadMoreFontStyle;
	JSONObject navigationLeftButtonTypeContent,navigationBackButton,homeButton,backButton;
	String homeImgName,homeImagewidth,homeImageheight,backImgName,backImagewidth,backImageheight;
	/**
	 * Kept as the raw string; NewsManager treats it as on only when it equals "true", ignoring
	 * case.
	 */
	String encryptedData;
	
	/**
	 * Declares JSONException, but every exception inside is caught and printed, so missing keys do
	 * not make construction fail.
	 */
	public NewsTocBehaviour (JsoanReader jsoanReader) throws JSONException {
		this.jsoanReader = jsoanReader;
		try {
			// The order of these reads decides which fields are set before a failure: app info and
			// button settings come first, then the news tool keys.
			newsToolView = jsoanReader.getNewsToolListObject();
			jsonAppCommonUIObject = jsoanReader.getAppInfoObject();
			appType = jsonAppCommonUIObject.getString("AppType");
			navigationBackButton = jsonAppCommonUIObject.getJSONObject("navigationBackButton");
			// homeButton and backButton sit inside navigationBackButton of the app info object;
			// their width and height stay strings.
			homeButton = navigationBackButton.getJSONObject("homeButton");
			
			homeImgName = homeButton.getString("imgName");
			homeImagewidth = homeButton.getString("width");
			
			homeImageheight = homeButton.getString("height");
			backButton = navigationBackButton.getJSONObject("backButton");
			
			backImgName = backButton.getString("imgName");
			backImagewidth = backButton.getString("width");
			
			backImageheight = backButton.getString("height");
			
			// These feed NewsManager.getNewsCounter: one namespace and URL shared by both
			// sections, with separate action and method names for section 0 (BB) and section 1
			// (AP).
			Namespace = newsToolView.getString("Namespace");
			WebserviceUrl = newsToolView.getString("WebserviceUrl");
			SoapActionGetBBNewsStatus = newsToolView.getString("SoapActionGetBBNewsStatus");
			GetBBNewsMethodName=newsToolView.getString("GetBBNewsMethodName");
			BBNewsToolServerJsonUrl=newsToolView.getString("BBNewsToolServerJsonUrl");	
			
			SoapActionGetAPNewsStatus = newsToolView.getString("SoapActionGetAPNewsStatus");
			GetAPNewsMethodName=newsToolView.getString("GetAPNewsMethodName");
			APNewsToolServerJsonUrl=newsToolView.getString("APNewsToolServerJsonUrl");
			
			NewsToolServerXmlUrl=newsToolView.getString("NewsToolServerXmlUrl");
			title = newsToolView.getString("title");
			titleBarFontFamily = newsToolView.getString("titleBarFontFamily");
			titleBarFontSize = newsToolView.getString("titleBarFontSize");
			titleBarTextColor_hex = newsToolView.getString("titleBarTextColor_hex");
			// A bad colour string makes Color.parseColor throw IllegalArgumentException; it is
			// caught below and stops loading here.
			JSONArray tiBrColHex = newsToolView.getJSONArray("titleBarBgColor_hex");
			titleBarBgColor_hex = new int[tiBrColHex.length()];
			for(int i=0;i<tiBrColHex.length();i++) {
				titleBarBgColor_hex[i] = Color.parseColor(tiBrColHex.getString(i));
			}
			// Sizes stay strings here; NewsSetBehaviour parses such a size with Float.parseFloat.
			showNewsCount = newsToolView.getString("showNewsCount");
			soapAction = newsToolView.getString("soapAction");
			xmlFile = newsToolView.getString("xmlFile");
			jsonFile = newsToolView.getString("jsonFile");
			// navigationLeftButtonType holds string values under the keys home, back and none.
			navigationLeftButtonTypelist=newsToolView.getJSONObject("navigationLeftButtonType");
			homelist=navigationLeftButtonTypelist.getString("home");
			backlist=navigationLeftButtonTypelist.getString("back");
			nonelist=navigationLeftButtonTypelist.getString("none");
			subTitle = newsToolView.getString("subTitle");
			JSONArray subTiBrColHexArray = newsToolView.getJSONArray("subTitleBgColor_hex");
			subTitleBgColor_hex = new int[subTiBrColHexArray.length()];
			for(int i = 0; i< subTiBrColHexArray.length(); i++)
				subTitleBgColor_hex[i] = Color.parseColor(subTiBrColHexArray.getString(i));
			
			subTitleFontFamily = newsToolView.getString("subTitleFontFamily");
			subTitleFontSize = newsToolView.getString("subTitleFontSize");
			subTitleFontColor_hex = newsToolView.getString("subTitleFontColor_hex");
			subTitleFontStyle = newsToolView.getString("subTitleFontStyle");
			
			tocListBgColor_hex = newsToolView.getString("tocListBgColor_hex");
			tocListItemDateFontFamily = newsToolView.getString("tocListItemDateFontFamily");
			tocListItemDateFontSize = newsToolView.getString("tocListItemDateFontSize");
			tocListItemDateFontColor_hex = newsToolView.getString("tocListItemDateFontColor_hex");
			tocListItemDateFontStyle = newsToolView.getString("tocListItemDateFontStyle");
			
			tocListItemTitleFontFamily = newsToolView.getString("tocListItemTitleFontFamily");
			tocListItemTitleFontSize = newsToolView.getString("tocListItemTitleFontSize");
			tocListItemTitleFontColor_hex = newsToolView.getString("tocListItemTitleFontColor_hex");
			tocListItemTitleFontStyle = newsToolView.getString("tocListItemTitleFontStyle");
			
			newsNextArrowImg = newsToolView.getString("newsNextArrowImg");
			newsNewImage = newsToolView.getString("newsNewImage");
			
			loadMoreNewTitle = newsToolView.getString("loadMoreNewTitle");
			loadMoreNewBgColor_hex = newsToolView.getString("loadMoreNewBgColor_hex");
			loadMoreFontFamily = newsToolView.getString("loadMoreFontFamily");
			loadMoreFontSize = newsToolView.getString("loadMoreFontSize");
			loadMoreFontColor_hex = newsToolView.getString("loadMoreFontColor_hex");
			loadMoreFontStyle = newsToolView.getString("loadMoreFontStyle");
			// Read last, so it is set only if every earlier key was present and valid.
			encryptedData = newsToolView.getString("encryptedData");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	public String gettitle(){
		return title;
	}
	
	public String gettitleBarFontFamily(){
		return titleBarFontFamily;
	}
	public String gettitleBarFontSize(){
		return titleBarFontSize;
	}
	public String gettitleBarTextColor_hex(){
		return titleBarTextColor_hex;
	}
	public JSONObject getnavigationLeftButtonTypelist(){
		return navigationLeftButtonTypelist;
	}
	public String getHomeList(){
		return homelist;
	}
	public String getBackList(){
		return backlist;
	}
	public String getNoneList(){
		return nonelist;
	}
	
	public String getshowNewsCount(){
		return showNewsCount;
	}
	
	public String getsoapAction(){
		return soapAction;
	}
	public String getxmlFile() {
		return xmlFile;
	}
	public String getjsonFile() {
		return jsonFile;
	}
	public String getsubTitle() {
		return subTitle;
	}
	public String getsubTitleFontFamily() {
		return subTitleFontFamily;
	}
	public String getsubTitleFontSize() {
		return subTitleFontSize;
	}
	public String getsubTitleFontColor_hex() {
		return subTitleFontColor_hex;
	}
	public String getsubTitleFontStyle() {
		return subTitleFontStyle;
	}
	
	public String gettocListBgColor_hex() {
		return tocListBgColor_hex;
	}
	public String gettocListItemDateFontFamily() {
		return tocListItemDateFontFamily;
	}
	public String gettocListItemDateFontSize() {
		return tocListItemDateFontSize;
	}
	public String gettocListItemDateFontColor_hex() {
		return tocListItemDateFontColor_hex;
	}
	public String gettocListItemDateFontStyle() {
		return tocListItemDateFontStyle;
	}
	 
	public String gettocListItemTitleFontFamily() {
		return tocListItemTitleFontFamily;
	}
	public String gettocListItemTitleFontSize() {
		return tocListItemTitleFontSize;
	}
	public String gettocListItemTitleFontColor_hex() {
		return tocListItemTitleFontColor_hex;
	}
	public String gettocListItemTitleFontStyle() {
		return tocListItemTitleFontStyle;
	}
	public String getnewsNextArrowImg() {
			return newsNextArrowImg;
	}
	public String getnewsNewImage() {
		return newsNewImage;
	}
	public String getAppType() {
		return appType;
	}
	
	/**
	 * Returns the field array itself, so a caller's changes show up in later calls.
	 */
	public int[] gettitleBarBgColor_hex() {
		return titleBarBgColor_hex;
	}
	
	public int[] getsubTitleBgColor_hex() {
		
		return subTitleBgColor_hex;
	}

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

	/**
	 * Raw JSON objects whose values were already copied into homeImgName and the other image
	 * fields.
	 */
	public JSONObject getNavigationBackButton() {
		return navigationBackButton;
	}

	public JSONObject getHomeButton() {
		return homeButton;
	}

	public JSONObject getBackButton() {
		return backButton;
	}
	public String getloadMoreNewTitle(){
		return  loadMoreNewTitle;
		
	}
	public String getloadMoreNewBgColor_hex(){
		return loadMoreNewBgColor_hex ;
		
	}
	public String getloadMoreFontFamily(){
		return loadMoreFontFamily ;
		
	}
	public String getloadMoreFontSize(){
		return loadMoreFontSize ;
		
	}
	public String getloadMoreFontColor_hex(){
		return loadMoreFontColor_hex ;
	}
	public String getloadMoreFontStyle(){
		return loadMoreFontStyle;
		 
	}
	public String getSoapActionGetBBNewsStatus() {
		return SoapActionGetBBNewsStatus;
	}
	public String getSoapActionGetAPNewsStatus() {
		return SoapActionGetAPNewsStatus;
	}
	/**
	 * Namespace of every SOAP request object that getNewsCounter builds, for both sections.
	 */
	public String getNamespace() {
		return Namespace;
	}	
	public String getGetBBNewsMethodName() {
		return GetBBNewsMethodName;
	}
	public String getGetAPNewsMethodName() {
		return GetAPNewsMethodName;
	}
	public String getWebserviceUrl() {
		return WebserviceUrl;
	}
	/**
	 * Section 0 maps to the BB URL and 1 to the AP URL; any other value falls back to the BB URL,
	 * which is toReturn's starting value.
	 */
	public String getNewsToolServerJsonUrl(int from) {
		String toReturn = BBNewsToolServerJsonUrl;
		switch (from) {
			case 0:
				toReturn = BBNewsToolServerJsonUrl;
				break;
			case 1:	
				toReturn = APNewsToolServerJsonUrl;
				break;
			default:
		}	
		return toReturn;
	}
	public String getAPNewsToolServerJsonUrl() {
		return APNewsToolServerJsonUrl;
	}	
	public String getNewsToolServerXmlUrl() {
		return NewsToolServerXmlUrl;

	}
	public String getencryptedData(){
		return encryptedData;
		
	}
}
