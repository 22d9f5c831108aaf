/*
 * Declares the contract a paged drag-and-drop grid uses to ask its data source for grid size, page
 * and item counts and item views, and to report deletes, cross-page moves, in-page swaps and mode
 * changes.
 */
package com.brimemex.ap_paged_drag_drop;

import android.view.View;

public interface PagedDragDropGridAdapter {
	public static final int AUTOMATIC = -1;

	public int columnCount();
	public int rowCount();
	public int pageCount();
	public int itemCountInPage(int page_index);
	
	public View view(int page_index, int item_index);
	
	public void deleteItem(int page_index, int item_index);
	public void moveItemToNextPage(int page_index, int item_index);
	public void moveItemToPreviousPage(int page_index, int item_index);
	public void swapItems(int page_index, int item_index_from, int item_index_to);
	
	public void setPagerIndex(int page_index);
	public void printLayout();
	public void setGridinEditMode(boolean mode);
}
