/*
 * Supplies the pages and icons of a paged drag-and-drop home grid. The constructor parses a layout
 * string into Page objects holding Item entries. Each item's number picks its label through
 * getDrawableText and its icon through getDrawable, and for paid items the icon depends on the
 * purchase flags. The grid library then calls view, swapItems, the move methods and deleteItem
 * against that page list. Moves and setPagerIndex repaint pagerButtons so the button of the
 * landing page is active. The Context must implement MsgSender, which is told of each deletion.
 */
package com.brimemex.arzneimittel_pocket_2013;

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

public class GLGridAdapter  implements PagedDragDropGridAdapter {

    private final Context context;
    String type;

    /**
     * Drives the news badge in view: a value above 0 is shown as the number, -1 is shown as "!",
     * and 0 or any other negative hides the badge.
     */
    int unreadNewsCount;

    int instance;
    /**
     * Held by reference from the caller and read only by getPVisibility, which needs at least four
     * entries when items 1 to 4 are built.
     */
    private final boolean[] pstates;
    private final List<Page> pages;
    public Button[] pagerButtons;
    boolean isEdit;
    /**
     * Comes from the Context cast in the constructor; a Context that does not implement MsgSender
     * throws ClassCastException there.
     */
    MsgSender msgSender;
    public interface MsgSender{
        public void onItemDeleted(long id, int pageno);
    }
    @Override
    public int hashCode(){
        return 0;
    }
    public GLGridAdapter(Context ctx, Button pagers[], boolean editmode, String data, int itemno, final boolean[] purchased_states,int unReadNewsCount_) {
        this.context = ctx;

        pagerButtons = pagers;
        isEdit = editmode;
        pstates = purchased_states;
        msgSender = (MsgSender) this.context;
        this.pages = new ArrayList<Page>();

        unreadNewsCount = unReadNewsCount_;
        // Pages are separated by "%%", items by "#"; the item number follows the last ";"
        String axis[] = data.split("%%", 2);
        // The split limit of 2 yields at most two pages, and any further "%%" stays inside the
        // second page's text. Example: "a;1#b;5%%c;13" gives page 0 with items 1 and 5, and page 1
        // with item 13.
        for (int i = 0; i < axis.length; i++) {

            String axisdata[] = axis[i].split("#");
            Page page = new Page();
            List<Item> items = new ArrayList<Item>();
            for (int u = 0; u < axisdata.length; u++) {
                // Empty pieces, as from a leading or doubled "#", are skipped. The text after the
                // last ";" must parse as an int or NumberFormatException escapes the constructor.
                // A piece without ";" is parsed whole, since lastIndexOf returns -1 and the
                // substring starts at 0.
                if (!axisdata[u].equals("")) {

                    int data_item_no = Integer.parseInt(axisdata[u].substring(axisdata[u].lastIndexOf(";") + 1, axisdata[u].length()));
                    // For a number outside 1 to 13, the label falls back to fs_app_name and the
                    // icon id is -1.
                    items.add(new Item(data_item_no, context.getString(getDrawableText(data_item_no)), getDrawable(data_item_no)));
                }
            }
            page.setItems(items);
            pages.add(page);
        }
        // Always provide at least two pages
        if (axis.length < 2) {
            // split always returns at least one element, so this branch runs only for a single
            // page and adds exactly one empty page after it.
            for (int un = 0; un < 2 - axis.length; un++) {
                Page page = new Page();

                List<Item> items = new ArrayList<Item>();

                page.setItems(items);
                pages.add(page);
            }
        }
    }

    static class ListRowHolder {
        ImageView imgHomeIcon;
        TextView txtIconName;
        TextView txtUnReadNewsCount;
    }

    /**
     * One holder is shared by all calls to view; it only carries the lookups within one call and
     * is replaced on the next.
     */
    private ListRowHolder listRowHolder;

    @Override
    public int pageCount() {
        return pages.size();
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
    public int itemCountInPage(int page) {
        return itemsInPage(page).size();

    }

    private List<Item> itemsInPage(int page) {
        // A page index past the end gives an empty list instead of an exception, so
        // itemCountInPage returns 0 for it. A negative index still reaches pages.get and throws.
        return pages.size() > page ? pages.get(page).getItems() : Collections.<Item>emptyList();

    }

    @Override
    public View view(int page, int position) {
        // A fresh view is inflated on every call with no recycling. The view carries the item id
        // as its tag.
        final Item item = getItem(page, position);
        View llIcon;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        llIcon = layoutInflater.inflate(R.layout.home_icon_item,null);
        listRowHolder = new ListRowHolder();
        listRowHolder.imgHomeIcon = (ImageView) llIcon.findViewById(R.id.imggrid_item_image);
        listRowHolder.txtIconName = (TextView) llIcon.findViewById(R.id.txtIconName);
        listRowHolder.txtUnReadNewsCount = (TextView) llIcon.findViewById(R.id.txtUnreadNewsCount);

        listRowHolder.imgHomeIcon.setImageResource(item.getDrawable());

        // Unread news badge; a count of -1 shows "!"
        if (getVisibility(item.getId()) == View.VISIBLE) {
            if (unreadNewsCount != -1) {
                if (unreadNewsCount > 0) {
                    listRowHolder.txtUnReadNewsCount.setText(String.valueOf(unreadNewsCount));
                    listRowHolder.txtUnReadNewsCount.setVisibility(View.VISIBLE);
                } else {
                    listRowHolder.txtUnReadNewsCount.setVisibility(View.GONE);
                }
            } else {
                listRowHolder.txtUnReadNewsCount.setText("!");
                listRowHolder.txtUnReadNewsCount.setVisibility(View.VISIBLE);
            }
        } else {
            // Every item except id 13 ends up here, since getVisibility reports VISIBLE only for
            // that id.
            listRowHolder.txtUnReadNewsCount.setVisibility(View.GONE);
        }

        listRowHolder.txtIconName.setText(item.getName());
        llIcon.setTag(item.getId());

        // setPadding takes raw pixels, so this spacing, including the negative bottom value, does
        // not scale with screen density.
        llIcon.setPadding(5, 0, 5, -12);
        return llIcon;
    }

    public Item getItem(int page, int position) {
        List<Item> items = itemsInPage(page);
        // Throws IndexOutOfBoundsException for a position outside the page. For a page index past
        // the end, the empty list makes every position throw.
        return items.get(position);
    }

    @Override
    public void swapItems(int page, int positionOne, int positionTwo) {
        getPage(page).swapItems(positionOne, positionTwo);
    }

    @Override
    public void moveItemToPreviousPage(int page, int position) {
        // From page 0 nothing moves. Otherwise the item is removed from its page, added to the
        // previous one, and that page's pager button becomes active.
        int goToPageIndex = page - 1;

        if (goToPageIndex >= 0) {
            Page startpage = getPage(page);
            Page landingPage = getPage(goToPageIndex);
            Item item = startpage.removeItem(position);
            landingPage.addItem(item);
            setPager(goToPageIndex);
        }
    }

    @Override
    public void moveItemToNextPage(int page, int position) {
        int goToPageIndex = page + 1;
        // From the last page nothing moves, which mirrors the lower bound check in
        // moveItemToPreviousPage.
        if (goToPageIndex < pageCount()) {
            Page startpage = this.getPage(page);
            Page landingPage = getPage(goToPageIndex);
            Item item = startpage.removeItem(position);
            landingPage.addItem(item);
            setPager(goToPageIndex);
        }
    }

    @Override
    public void deleteItem(int page, int position) {
        // The item is removed before MsgSender is called, so the listener already sees the page
        // without it; the id and page index are passed on.
        Item item = getPage(page).removeItem(position);
        msgSender.onItemDeleted(item.getId(), page);
    }

    @Override
    public void setPagerIndex(int pageIndex) {
        setPager(pageIndex);
    }

    private Page getPage(int index) {
        return pages.get(index);
    }

    @Override
    public void printLayout() {
        int i = 0;
        for (Page p : pages) {
            Log.d("Page", Integer.toString(i));
            for (Item item : p.getItems()) {
                Log.d("Item", Long.toString(item.getId()));
            }
            i++;
        }
    }

    /**
     * Marks button number pager active and all the others passive; an index outside the array
     * leaves every button passive.
     */
    public void setPager(int pager) {
        for (int i = 0; i < pagerButtons.length; i++) {
            if (pager == i) {
                pagerButtons[i].setBackgroundResource(R.drawable.pager_indicator_active);
            } else {
                pagerButtons[i].setBackgroundResource(R.drawable.pager_indicator_passive);
            }
        }

    }

    @Override
    public void setGridinEditMode(boolean GridEditMode_) {

    }


    /**
     * Maps an item number to its icon. Numbers 1 to 4 choose between a purchased and a
     * not-purchased icon through getPVisibility, 5 to 13 have one fixed icon each, and any other
     * number gives -1.
     */
    public int getDrawable(int no) {
        int drawable = -1;
        switch (no) {
            case 1:
                drawable = getPVisibility(no) ? R.drawable.ap_home_notfall :
                        R.drawable.ap_home_notfall_not_puchased;
                break;
            case 2:
                drawable = getPVisibility(no) ? R.drawable.ap_home_arzneimittel :
                        R.drawable.ap_home_arzneimittel_not_purchased;
                break;
            case 3:
                drawable = getPVisibility(no) ? R.drawable.ap_home_dani :
                        R.drawable.ap_home_dani_not_purchased;
                break;
            case 4:
                drawable = getPVisibility(no) ? R.drawable.ap_home_therapie :
                        R.drawable.ap_home_therapie_not_purchased;
                break;
            case 5:
                drawable = R.drawable.ap_home_settings;
                break;
            case 6:
                drawable = R.drawable.ap_home_user_tour;
                break;
            case 7:
                drawable = R.drawable.ap_home_impressum;
                break;
            case 8:
                drawable = R.drawable.ap_home_social_media;
                break;
            case 9:
                drawable = R.drawable.ap_home_abkurzungen;
                break;
            case 10:
                drawable = R.drawable.ap_home_lastviewed;
                break;
            case 11:
                drawable = R.drawable.ap_home_terminate_button;
                break;
            case 12:
                drawable = R.drawable.ap_guideline_folder;
                break;
            case 13:
                drawable = R.drawable.ap_bb_news;
                break;
        }
        return drawable;
    }

    /**
     * Maps an item number to a label resource. Unlike getDrawable, an unknown number gets
     * fs_app_name instead of -1, so context.getString in the constructor always receives a
     * resource id.
     */
    public int getDrawableText(int no) {
        int drawabletxt = -1;
        switch (no) {
            case 1:
                drawabletxt = R.string.h_notfall_text;
                break;
            case 2:
                drawabletxt = R.string.h_arzneimittel_text;
                break;
            case 3:
                drawabletxt = R.string.h_dani_text;
                break;
            case 4:
                drawabletxt = R.string.h_therapie_text;
                break;
            case 5:
                drawabletxt = R.string.h_settings_text;
                break;
            case 6:
                drawabletxt = R.string.h_usertour_text;
                break;
            case 7:
                drawabletxt = R.string.h_impressum_text;
                break;
            case 8:
                drawabletxt = R.string.h_social_media_text;
                break;
            case 9:
                drawabletxt = R.string.h_abk_text;
                break;
            case 10:
                drawabletxt = R.string.h_lastview_text;
                break;
            case 11:
                drawabletxt = R.string.bbt_header;
                break;
            case 12:
                drawabletxt = R.string.home_guidelines_folder_name;
                break;
            case 13:
                drawabletxt = R.string.home_news_icon_header;
                break;
            default:
                drawabletxt = R.string.fs_app_name;
                break;

        }
        return drawabletxt;
    }

    /**
     * Decides whether view shows the news badge for an item: VISIBLE for id 13, GONE for every
     * other id.
     */
    public int getVisibility(long id_) {
        int id = (int) id_;
        int vis = View.GONE;
        switch (id) {
            case 13:
                vis = View.VISIBLE;
                break;
        }
        return vis;
    }

    /**
     * Reads the purchase state of the four paid items. The array is ordered by item 2, 4, 1, 3
     * rather than by number, and every other id counts as not purchased.
     */
    public boolean getPVisibility(int id) {
        boolean paid = false;
        switch (id) {
            case 2:
                paid = pstates[0];
                break;
            case 4:
                paid = pstates[1];
                break;
            case 1:
                paid = pstates[2];
                break;
            case 3:
                paid = pstates[3];
                break;

        }
        return paid;
    }
}
