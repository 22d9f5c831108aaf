/*
 * Renders each HomeIconNode as a grid cell with its image, label, check mark and optional purchase
 * and year markers. getView reuses cells through a ListRowHolder kept in the view tag, and
 * restyles each cell from the node's isselected flag. HomeIcons therefore only flips that flag and
 * calls notifyDataSetChanged. The pstates array decides whether items 6, 7 and 9 show the purchase
 * marker.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class HomeIconsGrid extends BaseAdapter {
	private Context ctx;
	ArrayList<HomeIconNode> toc;
	int whichgrid = 0;
	boolean[] pstates;
	
	public HomeIconsGrid(Context context, ArrayList<HomeIconNode> toc,boolean[] pstates) {
		this.ctx = context;
		this.toc = toc;
		this.pstates = pstates;
	}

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
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ListRowHolder listRowHolder;
		// A cell is inflated only when none is offered for reuse. Otherwise the holder stored in
		// its tag skips the findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_icon_grid_item, parent,false);
			listRowHolder = new ListRowHolder();
			listRowHolder.llHIcon = (RelativeLayout) convertView.findViewById(R.id.llHIcon); 
			listRowHolder.llPIcon = (LinearLayout) convertView.findViewById(R.id.imgPurchaseIcon);
			listRowHolder.imgHomeIcon = (ImageView) convertView.findViewById(R.id.imggrid_item_image);
			listRowHolder.txtName = (TextView) convertView.findViewById(R.id.txtIconName);
			listRowHolder.txtYear = (TextView) convertView.findViewById(R.id.txtForBuy);
			listRowHolder.imgSelIcon = (ImageView) convertView.findViewById(R.id.imgSelIcon);
			convertView.setTag(listRowHolder);
		} else {
			listRowHolder = (ListRowHolder) convertView.getTag();
		}
			listRowHolder.llPIcon.setVisibility(getPVisibility(toc.get(position).grid_position));
			listRowHolder.txtYear.setVisibility(getVisibility(toc.get(position).grid_position));
			
			listRowHolder.imgHomeIcon.setImageResource(toc.get(position).icon_drawable);
			listRowHolder.txtName.setText(toc.get(position).icon_text);
			// Selected cells are fully opaque and use the checked background. Unselected cells dim
			// the icon to alpha 120 and use the plain background.
			if(toc.get(position).isselected) {
				listRowHolder.imgSelIcon.setImageResource(R.drawable.checked_icon);
				listRowHolder.imgHomeIcon.setAlpha(255);
				listRowHolder.imgSelIcon.setAlpha(255);
				listRowHolder.imgHomeIcon.setBackgroundResource(toc.get(position).icon_checked_background);
			}else {
				listRowHolder.imgSelIcon.setImageResource(R.drawable.unchecked_icon);
				listRowHolder.imgHomeIcon.setAlpha(120);
				listRowHolder.imgHomeIcon.setBackgroundResource(toc.get(position).icon_background);
			}
		return convertView;
	}
	
	/**
	 * pstates[0], [1] and [2] belong to items 6, 7 and 9, and the marker shows when the flag is
	 * false. For example, {true,false,true} shows it only on item 7. Other items never show it.
	 * pstates needs at least three entries whenever any of those items is present.
	 */
	public int getPVisibility(int gridItem) {
		int visibility = View.GONE;
		int gitem = (int) gridItem;
		switch (gitem) {
			case 6: if(!pstates[0]) visibility = View.VISIBLE;
				break;
			case 7: if(!pstates[1]) visibility = View.VISIBLE;
				break ;
			case 9: if(!pstates[2]) visibility = View.VISIBLE;
				break ;
			default:
				break;
			}
		return visibility;
	}

	@Override
	public int getCount() {
		int len = 0;
		switch (whichgrid) {
			case 0: len= toc.size();
				break;
		}
		return len;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	static class ListRowHolder {
		RelativeLayout llHIcon;
		LinearLayout llPIcon;
		ImageView imgHomeIcon;
		TextView txtName;
		TextView txtYear;
		ImageView imgSelIcon;
	}

}
