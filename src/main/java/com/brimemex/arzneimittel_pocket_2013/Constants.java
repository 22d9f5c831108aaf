/*
 * Collects shared constants. These include limits, timers and status codes for a download
 * component, labels for screens and events, and String.format templates whose %1$s and %2$s
 * placeholders callers fill in. It also holds intent action names and storage paths assembled with
 * File.separator. Every field is public or private static final, read directly by other classes.
 */
package com.brimemex.arzneimittel_pocket_2013;

import java.io.File;

public class Constants {

	public static final String FILENAME_SEQUENCE_SEPARATOR = "-";
	
	public static final String TAG = "LVLDL";

	private static final boolean LOCAL_LOGVV = true;
	public static final boolean LOGVV = true;
	public static final boolean LOGV = true;
	public static final boolean LOGX = true;

	public static final int MAX_DOWNLOADS = 1000;
	public static final int MAX_RETRIES = 5;
	public static final int MAX_REDIRECTS = 5;
	public static final int MIN_RETRY_AFTER = 30; // 30s
	/**
	 * 24 * 60 * 60 = 86400, the seconds in a day, in the same unit as MIN_RETRY_AFTER.
	 */
	public static final int MAX_RETRY_AFTER = 24 * 60 * 60; // 24h
	public static final int MIN_PROGRESS_STEP = 4096;
	public static final long MIN_PROGRESS_TIME = 1000;
	public static final String DEFAULT_USER_AGENT = "Android.LVLDM";

	public static final int BUFFER_SIZE = 4096;
	public static final int RETRY_FIRST_DELAY = 30;

	/**
	 * 60 * 1000 gives 60000, and 5 * 1000 below gives 5000; both are long values.
	 */
	public static final long WATCHDOG_WAKE_TIMER = (60 * 1000);
	public static final long ACTIVE_THREAD_WATCHDOG = (5 * 1000);

	/**
	 * The minimum number of status codes that are artificial, i.e. not initiated by
	 * the HTTP transport.
	 */
	public static final int MIN_ARTIFICIAL_ERROR_STATUS = 488;

	/**
	 * 200 is the HTTP OK code.
	 */
	public static final int STATUS_SUCCESS = 200;

	/**
	 * Several labels share a value: INFO_HELP_SCREEN and USER_GUIDE are both "UserGuide", so the
	 * two cannot be told apart by value.
	 */
	public static final String INFO_SCREEN="Information";
	public static final String TOC_LIST_SCREEN="TOC";
	public static final String ALLTOC_LIST_SCREEN="TableOfContents";
	public static final String TOC_CONTENT_SCREEN="Content";
	public static final String SEARCH_SCREEN="SearchScreen";
	public static final String INDEX_SEARCH_SCREEN="Search Index";
	public static final String FullText_SEARCH_SCREEN="Search Global";
	public static final String TOOL_LIST_SCREEN="Tools";
	public static final String INFO_GLOSSOR_SCREEN="GlossaryPage";
	public static final String INFO_IMPRINT_SCREEN="Imprint";
	public static final String INFO_HELP_SCREEN="UserGuide";
	public static final String BOOKMARK_SCREEN="Bookmarks";
	public static final String NOTE_SCREEN="Notes";
	public static final String APOTHEKE_SCREEN="Apotheke";
	public static final String INFO_MEMBER_SCREEN="MemberPage";
	public static final String USER_GUIDE = "UserGuide";
	public static final String RATE_APP = "RATE_APP";
	public static final String SEND_FEEDBACK = "FEEDBACK";
	public static final String RECOMMEND ="RECOMMEND";
	
	/**
	 * %1$s takes the first format argument, so String.format(BB_GUIDELINE_STORE, "X") yields
	 * "BBFolder_X_GooglePlay".
	 */
	public static final String BB_GUIDELINE_STORE = "BBFolder_%1$s_GooglePlay";
	public static final String BB_GUIDELINE_DEVICE = "BBFolder_%1$s_Device";
	
	public static final int LATEST_FACH_DATA_VERSION = 1;

	/**
	 * On Android the separator is "/", so this is "/Android/obb/".
	 */
	public static final String EXP_PATH = File.separator + "Android"
			+ File.separator + "obb" + File.separator;

	public static final String APP_NAME = File.separator+"AP_2014"
			+ File.separator;

	/**
	 * Builds on APP_NAME to give "/AP_2014/assets/", the same text that EXTERNAL_SAVE_PATH spells
	 * out separately.
	 */
	public static final String SAVE_PATH = APP_NAME + "assets"
			+ File.separator;

	public static final String EXTERNAL_SAVE_PATH = File.separator+"AP_2014"
			+ File.separator + "assets" + File.separator;
	
	/**
	 * Literal slashes are mixed with File.separator here, so with "/" the result is
	 * "/AP_2014/FachInfo//".
	 */
	public static final String BACKUP_FOLDER = File.separator+"AP_2014/FachInfo/" + File.separator;
	
	public static final String SPLASH_SCREEN="SplashScreen";
	public static final String HOME_SCREEN="Home";
	public static final String BB_SHOP_SCREEN="BB_APPS_STORE";
	public static final String BB_SHOP_DETAILS_SCREEN="BB_APPS_STORE_DETAILS_";
	public static final String INFO_SETTINGS_SCREEN="Settings";
	public static final String INFO_BBTOOL_SCREEN="BBApps";
	public static final String INFO_NEWSTOOL_SCREEN = "NewsList";	
	public static final String INFO_NEWSTOOL_CONTENT_SCREEN = "NewsContent";
	public static final String INFO_CALENDAR_SCREEN="Calendar";
	
	public static final String TOOL_CONTENT_SCREEN="Interactive";
	public static final String ALLTOOL_LIST_SCREEN="InteractiveToolsList";
	
	/**
	 * Each of these begins with FACHINFO_CONTENT_SCREEN's "Content_FI_" and ends in "_", so a
	 * startsWith test on that prefix matches all of them.
	 */
	public static final String FACHINFO_CONTENT_INDIKATION_SCREEN="Content_FI_Indikationen, Dosierungen_";
	public static final String FACHINFO_CONTENT_KONTRAINDIKATIONEN_SCREEN="Content_FI_Kontraindikationen_";
	public static final String FACHINFO_CONTENT_UNTERWUENSCHTE_SCREEN="Content_FI_Unerwünschte Wirkungen_";
	public static final String FACHINFO_CONTENT_WELSCHELWIKUNGUNGEN_SCREEN="Content_FI_Wechselwirkungen_";
	public static final String FACHINFO_CONTENT_WIRKSPECTRUM_SCREEN="Content_FI_Wirkspektrum, Resistenzen_";
	public static final String FACHINFO_CONTENT_SCREEN="Content_FI_";
	
	public static final String DANIINFO_CONTENT_SCREEN="Content_DANI_DATEN_";
	public static final String DANIRECHNER_SCREEN="DANI_RECHNER_";
	
	/**
	 * Two-argument templates: %1$s and %2$s take the first and second format arguments, giving for
	 * example "Bookmark_A_B".
	 */
	public static final String MAKE_BOOKMARK_EVENT="Bookmark_%1$s_%2$s";
	public static final String MAKE_NOTE_EVENT="Note_%1$s_%2$s";
	public static final String MAKE_APOTHEKE_EVENT="Apotheke_%1$s_%2$s";
	
	public static final String NEWS_LIST="NewsList_%1$s";
	public static final String NEWS_DETAILS_VIEW = "NewsContent_%1$s";
	
	public static final String UI_EVENT="UI EVENT";
	public static final String CLICK_EVENT="CLICK EVENT";
	public static final String SUB_CLICK_EVENT="SUB_CLICK EVENT";
	public static final String CONTENT_EVENT="CONTENT EVENT";
	public static final String DOWNLOAD_SCREEN="DOWNLOAD SCREEN";
	public static final String INFO_SPONSOR_SCREEN = "INFO SPONSOR SCREEN";
	public static final String INFO_SUPPORT_SCREEN = "Support";
	public static final String INFO_CROSSAPP_SCREEN = "INFO CROSSAPP SCREEN";
	
    /*
     * Internal Intents
     */
    public static final String ACTION_LIST = "android.intent.action.DOWNLOAD_LIST";
    /**
     * Plain action strings; an intent matches them only when it carries exactly the same text.
     */
    public static final String ACTION_OPEN = "android.intent.action.DOWNLOAD_OPEN";
    public static final String ACTION_HIDE = "android.intent.action.DOWNLOAD_HIDE";
    public static final String ACTION_RETRY = "android.intent.action.DOWNLOAD_WAKEUP";
    
 	 /**
 	  * STATUS_FILE_ALREADY_EXISTS_ERROR equals MIN_ARTIFICIAL_ERROR_STATUS (488). The codes 488 to
 	  * 499 lie at or above that bound, while 400, 406, 411 and 412 are standard HTTP client error
 	  * codes below it.
 	  */
 	 public static final int
     STATUS_FILE_ALREADY_EXISTS_ERROR = MIN_ARTIFICIAL_ERROR_STATUS,
     STATUS_CANCELED = 490,
     STATUS_UNKNOWN_ERROR = 491,
     STATUS_FILE_ERROR = 492,
     STATUS_UNHANDLED_REDIRECT = 493,
     STATUS_UNHANDLED_HTTP_CODE = 494,
     STATUS_HTTP_DATA_ERROR = 495,
     STATUS_HTTP_EXCEPTION = 496,
     STATUS_TOO_MANY_REDIRECTS = 497,
     STATUS_INSUFFICIENT_SPACE_ERROR = 498,
     STATUS_DEVICE_NOT_FOUND_ERROR = 499,
     STATUS_BAD_REQUEST = 400,
		STATUS_CANNOT_RESUME = 489,
		STATUS_NOT_ACCEPTABLE = 406,
		STATUS_LENGTH_REQUIRED = 411,
		STATUS_PRECONDITION_FAILED = 412;
}
