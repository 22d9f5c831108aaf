/*
 * Builds the pages and icons of a paged drag-and-drop home grid from a configuration string and
 * serves them through the PagedDragDropGridAdapter callbacks. The constructor parses the string
 * into a list of Page objects holding Item entries. Each Item takes its label and image from the
 * two number-to-resource switches below. The grid reads counts and views through pageCount,
 * itemCountInPage and view, and reorders items through swapItems and the two move methods, which
 * change the shared pages list in place. Page moves and setPagerIndex also repaint the pager
 * indicator buttons.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimemex.ap_paged_drag_drop.PagedDragDropGridAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeFolderGridAdapter implements PagedDragDropGridAdapter{
	private final Context context;
	private final List<Page> pages;
	/**
	 * Indicator buttons, one per page position; setPager indexes them by page number.
	 */
	public Button[] pagerButtons;
	boolean isEdit;
	public interface MsgSender {
	    public void onItemDeleted(long position, int page);
	}
	MsgSender msgSender;
	int instance;
	String type;	
	private ListRowHolder listRowHolder;
	public HomeFolderGridAdapter(Activity context, Button[] pager, boolean isEdit, String gridConfig, int noiteminPage, MsgSender msgSender) {
        super();
        this.context = context;
        this.pagerButtons = pager;
        this.isEdit = isEdit;
        this.msgSender = msgSender;
        pages = new ArrayList<Page>();
        int item_no = 0;
        // pages are separated by "%%", items by "#"; the item number follows the last ";"
        String[] pagers = gridConfig.split("%%", 2);
        // With limit 2, at most two pages come from the string, and any further "%%" stays inside
        // the second page's text. For example "x;6#y;7%%z;10" gives page 0 with items 6 and 7, and
        // page 1 with item 10.
        for (int i = 0; i < pagers.length; i++) {
            String[] itemsinPage = pagers[i].split("#");
            Page page = new Page();
            List<Item> items = new ArrayList<Item>();
            for (int j = 0; j < itemsinPage.length; j++) {
            	// Empty segments, such as those from a leading, trailing or doubled "#", are
            	// skipped rather than parsed.
            	if(itemsinPage[j].equals(""))
            		continue;
                // Only the text after the last ";" is parsed, and a segment without ";" is parsed
                // whole. A non-numeric value throws NumberFormatException out of the constructor.
                item_no = Integer.parseInt(itemsinPage[j].substring(itemsinPage[j].lastIndexOf(";")+1, itemsinPage[j].length()));
                items.add(new Item(item_no, context.getString(getDrawableText(item_no)), getDrawable(item_no)));
            }
            page.setItems(items);
            pages.add(page);
        }
        // Pads with empty pages so that pages always holds at least two entries, even when the
        // string contains no "%%".
        if(pagers.length < 2) {
			for (int i = 0; i < (2-pagers.length); i++) {
				Page page = new Page();
				List<Item> items = new ArrayList<Item>();
				page.setItems(items);
				pages.add(page);
			}
        }
    }

	@Override
    public int pageCount() {
        return pages.size();
    }

    /**
     * An index past the last page gives an empty list, so itemCountInPage reports 0 there.
     */
    private List<Item> itemsInPage(int page) {
        return pages.size() > page ? pages.get(page).getItems() : Collections.<Item> emptyList();
    }

    @Override
    public int rowCount() {
        return -1;
    }

    @Override
    public int columnCount() {
        return -1;
    }

	@Override
	public View view(int page, int index) {
		// Inflates a new icon view on every call and fills its image and label from the Item. The
		// view is tagged with the item id.
		Item item = getItem(page, index);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View llIcon = mInflater.inflate(R.layout.home_icon_item, null);
        // The holder field is replaced on each call, so it only refers to the most recently built
        // view.
        listRowHolder = new ListRowHolder();
		listRowHolder.imgHomeIcon = (ImageView) llIcon.findViewById(R.id.imggrid_item_image);
		listRowHolder.txtIconName = (TextView) llIcon.findViewById(R.id.txtIconName);
		
		listRowHolder.imgHomeIcon.setImageResource(item.getDrawable());
		listRowHolder.txtIconName.setText(item.getName());
		llIcon.setTag(item.getId());
		llIcon.setPadding(5, 0, 5, -12);
		return llIcon;
	}

	public Item getItem(int page, int index) {
		return itemsInPage(page).get(index);
	}

	@Override
	public int itemCountInPage(int page) {
		return itemsInPage(page).size();
	}

	@Override
	public void printLayout() {
		int i =0;
		for (Page page : pages) {
			Log.d("Page", Integer.toString(i++));
			for (Item item : page.getItems()) {
				Log.d("Item", Long.toString(item.getId()));
			}
		}
		
	}

	private Page getPage(int pageIndex) {
        return pages.get(pageIndex);
    }
	@Override
	public void deleteItem(int pageIndex, int itemIndex) {
		
	}

	@Override
	public void swapItems(int pageIndex, int itemIndexA, int itemIndexB) {
		getPage(pageIndex).swapItems(itemIndexA, itemIndexB);
	}

	@Override
	public void moveItemToPreviousPage(int pageIndex, int itemIndex) {
		// Does nothing on the first page. Otherwise the item leaves its page, is appended at the
		// end of the left page, and the indicator moves to that page.
		final int leftPageIndex = pageIndex - 1;
        if (leftPageIndex >= 0) {
        	Page startpage = getPage(pageIndex);
        	Page landingPage = getPage(leftPageIndex);
            Item item = startpage.removeItem(itemIndex);
            landingPage.addItem(item);
            setPager(leftPageIndex);
        }
	}
	

	
	/**
	 * Highlights only the button at pageIndex and sets every other button to passive. An index
	 * outside the array leaves all buttons passive.
	 */
	public void setPager(int pageIndex) {
		for (int i = 0; i <pagerButtons.length; i++) {
			if(pageIndex == i)
				pagerButtons[i].setBackgroundResource(R.drawable.pager_indicator_active);
			else
				pagerButtons[i].setBackgroundResource(R.drawable.pager_indicator_passive);
		}
	}

	@Override
	public void moveItemToNextPage(int pageIndex, int itemIndex) {
		
		final int rightPageIndex = pageIndex + 1;
        // Bounded by pageCount, so an item on the last page stays where it is.
        if (rightPageIndex < pageCount()) {
        	Page startpage = getPage(pageIndex);
        	Page landingPage = getPage(rightPageIndex);
            Item item = startpage.removeItem(itemIndex);
            landingPage.addItem(item);
            setPager(rightPageIndex);
        }
		
	}
	
	@Override
	public void setPagerIndex(int pageIndex) {
		setPager(pageIndex);
	}

	/**
	 * Numbers 1 to 5 keep the settings image, 6 to 10 have their own image, and any other number
	 * yields -1.
	 */
	public int getDrawable(int gridItem) {
		int drawable = R.drawable.ap_home_settings;
		switch (gridItem) {
			case 1:  
				break;
			case 2:  
				break;
			case 3:  
				break;
			case 4:  
				break;
			case 5:  
				break;
			case 6: drawable = R.drawable.ap_home_user_tour;
				break;
			case 7: drawable = R.drawable.ap_home_impressum;
				break;
			case 8: drawable  = R.drawable.ap_home_social_media;
				break;
			case 9: drawable = R.drawable.ap_home_abkurzungen;
				break;
			case 10: drawable  = R.drawable.ap_home_lastviewed;	
				break;
			default: drawable  = -1;	
				break;
			}
		return drawable;
	}
	
	/**
	 * Numbers without a case, for example 0 or 12, fall back to the app name string, so this
	 * switch always returns a string resource id.
	 */
	public int getDrawableText(int gridItem) {
		int text;
		switch (gridItem) {
			case 1: text = R.string.h_notfall_text ;
				break;
			case 2: text = R.string.h_arzneimittel_text ;
				break;
			case 3: text = R.string.h_dani_text ;
				break;
			case 4: text = R.string.h_therapie_text ;
				break;
			case 5: text  = R.string.h_settings_text;	
				break;
			case 6: text = R.string.h_usertour_text ;	
				break;
			case 7: text  = R.string.h_impressum_text;	
				break;
			case 8: text  = R.string.h_social_media_text;	
				break;
			case 9: text  = R.string.h_abk_text;	
				break;
			case 10: text  = R.string.h_lastview_text;	
				break;
			case 11: 	text = R.string.bbt_header;
						break;
			default:  text  = R.string.fs_app_name;	
				break;
		}
		return text;
	}
	
	/**
	 * Returns VISIBLE only for items 6 and 7 and GONE for every other number.
	 */
	public int getVisibility(long gridItem) {
		int visibility = View.VISIBLE;
		int item_no = (int) gridItem;
		switch (item_no) {
			case 6:   
				break;
			case 7:  
				break ;
			default:  visibility = View.GONE ;
				break;
			}
		return visibility;
	}
	
	@Override
	public int hashCode() {
		return 0;
	}

	@Override
	public void setGridinEditMode(boolean editmode) {
		
	}
	
	static class ListRowHolder {
		ImageView imgHomeIcon;
		TextView txtIconName;
	}

}
