/*
 * Plain holder for one selectable home icon's number, images, label and selection flags.
 */
package com.brimemex.arzneimittel_pocket_2013;

public class HomeIconNode {
	int grid_position;
	int icon_drawable;
	int icon_background;
	int icon_checked_background;
	String icon_text;
	String year_text;
	boolean isItemToSell;
	boolean isPurchased;
	boolean isselected;
}
