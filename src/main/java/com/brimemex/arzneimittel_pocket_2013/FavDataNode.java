/*
 * Plain data holder with two String fields and three int fields, without methods.
 */
package com.brimemex.arzneimittel_pocket_2013;

public class FavDataNode {
	
	String bookmarkChapter,boookmarkID;
	int deleteStatus,type,background;

}
