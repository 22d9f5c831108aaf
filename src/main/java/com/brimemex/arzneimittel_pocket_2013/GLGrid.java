/*
 * Adapts a list of TocDataNode entries to a grid, one cell per entry showing its drawable and its
 * name. getCount reports the list size, and getView inflates or recycles a folder_item cell,
 * keeping its image and text views in a ListRowHolder stored as the view's tag. Both methods
 * switch on whichgrid, which starts at 0. For any other value getCount returns 0 and getView fills
 * nothing.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class GLGrid extends BaseAdapter {

    /**
     * Held by reference from the constructor, so changes the caller makes to the list show up on
     * the next getCount and getView.
     */
    ArrayList<TocDataNode> toc;
    private final Context ctx;
    int whichgrid = 0;
    static class ListRowHolder {
        ImageView imgSponsor;
        TextView txtImgName;
    }

    public GLGrid(Context context,ArrayList<TocDataNode> folderItems) {
        ctx = context;
        this.toc = folderItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListRowHolder listRowHolder;
        LayoutInflater layoutInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null convertView means there is no cell to recycle, so a new one is inflated and its
        // holder attached with setTag. Otherwise the holder comes back from getTag, which avoids a
        // findViewById on every scroll.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.folder_item, parent,false);
            listRowHolder = new ListRowHolder();
            listRowHolder.imgSponsor = (ImageView) convertView.findViewById(R.id.imggrid_item_image);
            listRowHolder.txtImgName = (TextView) convertView
                    .findViewById(R.id.txtGridItemName);

            convertView.setTag(listRowHolder);
        } else {
            listRowHolder = (ListRowHolder) convertView.getTag();
        }
        // Only grid 0 fills the cell; with another whichgrid value a recycled cell keeps whatever
        // it showed last.
        switch (whichgrid) {
            case 0:
                listRowHolder.imgSponsor.setImageResource(toc.get(position).glDrawable);
                listRowHolder.txtImgName.setText(toc.get(position).guidelineName);
                break;

        }
        return convertView;
    }

    @Override
    public int getCount() {
        int no = 0;
        switch (whichgrid) {
            case 0:
                no = toc.size();
                break;

        }
        return no;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
