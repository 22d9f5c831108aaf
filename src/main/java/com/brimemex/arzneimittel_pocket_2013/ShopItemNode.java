/*
 * Plain holder for one shop entry: name, price text, purchase state, description, screenshots, and
 * resource ids for its icon and row background.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ShopItemNode{
	int shopitemID;
	String shopitemName;
	String shopitemPrice;
	String shopitemPurchaseID;
	boolean isfree;
	boolean ispurchased;
	String description;
	
	ArrayList<Bitmap> screenshots;
	
	int shopitemDrawable;
	int shopitemlistBkground;
	
	boolean isempty = true;
}
