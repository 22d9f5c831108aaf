/*
 * List adapter that shows each ShopItemNode as a row of icon, name and price label over the node's
 * own background resource. Nodes are read from the shared list by position on every bind, and the
 * holder on each row's tag spares repeated view lookups.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ShopListAdapter extends ArrayAdapter {
	
	private Context ctx; // Kontext
	
	ArrayList<ShopItemNode> shopItems;
	
	public ShopListAdapter(Context context, int item_layout_id, ArrayList<ShopItemNode> shopItems) {
		super(context, item_layout_id, shopItems);
		ctx = context;
		this.shopItems = shopItems;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		// Definition Layoutkomponenten
		ListRowHolder mainViewholder = null;

		// Layoutinflater Veraussetzung zur Verwendung der View-Elemente
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			// Rows come from shop_list_item, whatever item_layout_id was passed.
			convertView = inflater.inflate(R.layout.shop_list_item, parent,
					false);
			// Definition Layoutkomponenten
			mainViewholder = new ListRowHolder();
			// Itemlist TextView
			mainViewholder.txtShopItemName = (TextView) convertView
					.findViewById(R.id.txtIAPItemName);
			mainViewholder.txtShopItemPrice = (TextView) convertView
					.findViewById(R.id.txtIAPPrice);
			mainViewholder.imgShopItemIcon = (ImageView) convertView
					.findViewById(R.id.imgIAPIcon);
			
			convertView.setTag(mainViewholder);

		} else {
			mainViewholder = (ListRowHolder) convertView.getTag();
		}
		
		mainViewholder.txtShopItemName.setText(shopItems.get(position).shopitemName);
		
		mainViewholder.imgShopItemIcon.setImageResource(shopItems.get(position).shopitemDrawable);
		convertView.setBackgroundResource(shopItems.get(position).shopitemlistBkground);
		// The label is set to the purchased text first, so a recycled row never keeps another
		// item's price. An unpurchased item then shows its price, or the dani_price string when it
		// is free.
		mainViewholder.txtShopItemPrice.setText(ctx.getString(R.string.purchased_state));
		if(!shopItems.get(position).ispurchased){
			if(!shopItems.get(position).isfree)mainViewholder.txtShopItemPrice.setText(shopItems.get(position).shopitemPrice);
			else mainViewholder.txtShopItemPrice.setText(ctx.getString(R.string.dani_price));
			
		}		
		
		return convertView;
	}
	static class ListRowHolder {
		TextView txtShopItemName;
		TextView txtShopItemPrice;
		ImageView imgShopItemIcon;
	}
}
