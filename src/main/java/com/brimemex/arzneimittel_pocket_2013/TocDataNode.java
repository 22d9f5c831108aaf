/*
 * Plain data holder for one guideline entry, with public fields for its content lines and their
 * targets, its names, number, drawable, colour settings and selection and download flags, and
 * accessors only for the name and the number.
 */
package com.brimemex.arzneimittel_pocket_2013;

import java.util.ArrayList;

public class TocDataNode {

	public  ArrayList<String> gsContent;
	public  ArrayList<String> gsContentTargets;
	public  String guidelineName;
	public  int guidelineStaticNo;
	public  int glDrawable;
	public  String[] colorConfig;
	public  boolean isloggedGLDownload;
	public  String abbguidelineName;
	public  String guidelineLogName;
	public  boolean isselected;
	public  boolean isdownloaded;
	
	
	public String getGuidelineName() {
		return guidelineName;
	}
	public void setGuidelineName(String guidelineName) {
		this.guidelineName = guidelineName;
	}
	public int getGuidelineStaticNo() {
		return guidelineStaticNo;
	}
	public void setGuidelineStaticNo(int guidelineStaticNo) {
		this.guidelineStaticNo = guidelineStaticNo;
	}
	
	
}
