/*
 * List adapter for search history rows. Each row shows an HTML-rendered label and takes its
 * background and navigator arrow from a part code given as text. homeList and partsList are read
 * at the same position, so partsList needs an entry for every label.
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

public class SearchHistoryList extends ArrayAdapter {
	private Context ctx; // Kontext
	private ArrayList<String> homeList; // ArrayList NavigationListe für Home
	private ArrayList<String> partsList;

	String stext;
	boolean onsuche;
	int layout;

	public SearchHistoryList(Context context, int item_layout_id,
			ArrayList<String> objects, ArrayList<String> parts, String stext,
			boolean onsuche) {
		super(context, item_layout_id, objects);
		ctx = context;
		homeList = objects;
		partsList = parts;

		this.stext = stext;
		this.onsuche = onsuche;
		layout = item_layout_id;
	}

	// ## getView für Listenelement ###//
	public View getView(int position, View convertView, ViewGroup parent) {
		// Definition Layoutkomponenten
		ListRowHolder mainViewholder = null;

		// Layoutinflater Veraussetzung zur Verwendung der View-Elemente
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			// Rows always come from search_list_item; item_layout_id goes only to the superclass
			// and the layout field.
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

			// The holder is kept as the view's tag so recycled rows skip the findViewById lookups.
			convertView.setTag(mainViewholder);

		} else {
			mainViewholder = (ListRowHolder) convertView.getTag();
		}
		// Html.fromHtml turns markup in the label into styled text.
		mainViewholder.txtMainlabel.setText(Html.fromHtml(homeList
				.get(position)));

		// The code is parsed from text on each bind, and non-numeric text throws
		// NumberFormatException. Codes 2 and 4 share one selector. A code outside 0 to 4 sets
		// nothing, so a recycled row keeps the background and arrow of the row it last showed.
		switch (Integer.parseInt(partsList.get(position))) {
		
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
