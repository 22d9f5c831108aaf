/*
 * Plain holder for one guideline download's state, paths and data version.
 */
package com.brimemex.arzneimittel_pocket_2013;

public class DownloadItemInfo {
	
 int downloaded_state;
 
 int guidelineNo;
 String unzipfolder, guidelineName, zippath;
 int data_version;
 
}
