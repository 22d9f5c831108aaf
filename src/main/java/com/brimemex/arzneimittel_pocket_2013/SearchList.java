/*
 * List adapter for search results, built like SearchHistoryList except that the part codes are
 * already Integers. Each row shows an HTML-rendered label, and its code picks a background
 * selector and whether the navigator arrow shows. The indents list is accepted but not kept.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class SearchList extends ArrayAdapter {
	private Context ctx; // Kontext
	private ArrayList<String> homeList; // ArrayList NavigationListe für Home
	private ArrayList<Integer> parts;
	String stext;
	boolean onsuche;

	public SearchList(Context context, int item_layout_id,
			ArrayList<String> objects, ArrayList<Boolean> indents, ArrayList<Integer> parts, String stext,
			boolean onsuche) {
		super(context, item_layout_id, objects);
		ctx = context;
		homeList = objects;
		this.parts = parts;
		this.stext = stext;
		this.onsuche = onsuche;
	}

	// ## getView für Listenelement ###//
	public View getView(int position, View convertView, ViewGroup parent) {
		// Definition Layoutkomponenten
		ListRowHolder mainViewholder = null;

		// Layoutinflater Veraussetzung zur Verwendung der View-Elemente
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			// Rows always come from search_list_item, whatever item_layout_id was passed.
			convertView = inflater.inflate(R.layout.search_list_item, parent,
					false);
			// Definition Layoutkomponenten
			mainViewholder = new ListRowHolder();
			// Itemlist TextView
			mainViewholder.txtMainlabel = (TextView) convertView
					.findViewById(R.id.txtMainlabel);

			// Navigator Image
			mainViewholder.imgNavigator = (ImageView) convertView
					.findViewById(R.id.imgNavigator);

			// The holder rides on the view's tag so recycled rows reuse their looked-up views.
			convertView.setTag(mainViewholder);

		} else {
			mainViewholder = (ListRowHolder) convertView.getTag();
		}
		mainViewholder.txtMainlabel.setText(Html.fromHtml(homeList
				.get(position)));
		
		// Unboxing throws on a null code. Codes 2 and 4 share one selector. Any code outside 0 to
		// 4 changes nothing, so a recycled row keeps its previous background and arrow.
		switch(parts.get(position)){
		
		case 0:
			convertView.setBackgroundColor(Color.TRANSPARENT);
			mainViewholder.imgNavigator.setVisibility(View.GONE);
			break;
			
		case 1:
			convertView
			.setBackgroundResource(R.drawable.an_search_selector);
			mainViewholder.imgNavigator.setVisibility(View.VISIBLE);
			break;

		case 2:
			convertView
					.setBackgroundResource(R.drawable.tz_search_selector);
			mainViewholder.imgNavigator.setVisibility(View.VISIBLE);
			break;

		case 3:
			convertView
			.setBackgroundResource(R.drawable.n_search_selector);
			mainViewholder.imgNavigator.setVisibility(View.VISIBLE);
			break;
			
		case 4:
			convertView
					.setBackgroundResource(R.drawable.tz_search_selector);
			mainViewholder.imgNavigator.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	// Navigationsliste Listcomponenten
	static class ListRowHolder {
		TextView txtMainlabel;
		ImageView imgNavigator;
	}
}
