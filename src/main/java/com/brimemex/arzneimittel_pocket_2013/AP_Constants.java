package com.brimemex.arzneimittel_pocket_2013;

public class AP_Constants { 
	public static final String AMAZON_BUCKET_CHAPTER_DATA_FOLDER_URL			= "http://files.example/2014/android/arzneimittel_pocket/2014/v1.0/data_fachinformation/";
	
	/**
	 * 0, 4 and 8 equal android.view.View.VISIBLE, INVISIBLE and GONE, so these values can be
	 * passed straight to setVisibility.
	 */
	public static final int VISIBLE=0; //Constant value for setting visible the view
	public static final int INVISIBLE=4; //Constant value for setting invisible the view
	public static final int GONE=8; //Constant value for setting gone the view
	
	
	/******************************************  Gesture detection coding constants *********************************************************/
	public static final int SWIPE_MIN_DISTANCE = 120;
	public static final int SWIPE_MAX_OFF_PATH = 250;
	public static final int SWIPE_THRESHOLD_VELOCITY = 200;
	
}
