/*
 * Adapter that shows one row per string of homeList, either as a plain list (mode "0") or as a
 * delete list with a toggle and a delete arrow on each row. homeList, deletestatus, ids and
 * backgrounds are the caller's own lists, aligned by position and edited together when a row is
 * deleted. After a deletion the remaining ids are written back through
 * ApothekeManager.resetApotheks. When searchon is set, occurrences of stext in each label are
 * highlighted.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Apotheks extends ArrayAdapter<String>{

	private Context ctx;
	private ArrayList<String> homeList;
	private String mode;	
	private ArrayList<Integer> backgrounds;
	private ArrayList<Integer> deletestatus;
	private ArrayList<String> ids;
	/**
	 * Row whose delete toggle was touched last. It starts at 0, so the first toggle of any other
	 * row also clears row 0.
	 */
	int delpos;
	/**
	 * Item count at construction; removals do not update it.
	 */
	int length;
	boolean searchon;
	private String stext;

	private ApothekeManager apothekeManager;

	static class ListRowHolder {
		RelativeLayout rlBm;
		ImageView imgNavigator;
		TextView txtMainlabel;
		ImageView imgDelete;


	}
	 
	public Apotheks(Context context, int nListRowResourceID, ArrayList<String> item,ArrayList<Integer> background,String mode,ArrayList<Integer> deletestatus,ArrayList<String> ids,ApothekeManager apothekeManager,boolean searchon,String stext) 
	{
		super(context, nListRowResourceID, item);
		this.ctx = context;
		this.homeList = item;
		this.mode = mode;
		this.backgrounds = background;
		this.length = item.size();
		this.deletestatus = deletestatus;
		this.ids=ids;
		this.apothekeManager=apothekeManager;
		this.stext=stext;
		this.searchon=searchon;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ListRowHolder listRowHolder = null;
		LayoutInflater theInflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(convertView==null){
			// Mode "0" rows have no delete controls, so rlBm and imgDelete stay null and are only
			// used in the other mode.
			if(this.mode.equals("0")){
				convertView = theInflater.inflate(R.layout.bookmark_list_item, parent, false);
				listRowHolder = new ListRowHolder();
				listRowHolder.txtMainlabel = (TextView) convertView.findViewById(R.id.txtMainlabel);
				listRowHolder.imgNavigator = (ImageView)convertView.findViewById(R.id.imgNavigator);			
			}
			else{
				convertView = theInflater.inflate(R.layout.delete_bookmark_list_item, parent, false);
				listRowHolder = new ListRowHolder();
				listRowHolder.txtMainlabel = (TextView) convertView.findViewById(R.id.txtMainlabel);
				listRowHolder.imgNavigator = (ImageView)convertView.findViewById(R.id.imgNavigator);
				listRowHolder.rlBm = (RelativeLayout)convertView.findViewById(R.id.rlBm);
				listRowHolder.imgDelete = (ImageView)convertView.findViewById(R.id.imgDelete);

				listRowHolder.imgDelete.setOnClickListener(new View.OnClickListener() {

					// At most one row is armed: the previously touched row is cleared, then this
					// row flips. For example, with row 2 armed, tapping row 5 sets status 2 to 0
					// and status 5 to 1, and tapping row 5 again sets it back to 0.
					public void onClick(View arg0) {
						if(delpos!=position){
							deletestatus.set(delpos, 0);
						}
						delpos=position;
						if(deletestatus.get(position)==0){
							deletestatus.set(position, 1);	
						}						
						else{	
							deletestatus.set(position, 0);
						}
						notifyDataSetChanged();
					}
				});				

				listRowHolder.imgNavigator.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						// Only an armed row is deleted. The same index is removed from all four
						// lists to keep them aligned, and delpos falls back to 0 when it pointed
						// at the deleted row.
						if(deletestatus.get(position)==1){
							homeList.remove(position);
							deletestatus.remove(position);
							if(position==delpos){
								delpos=0;
							}
							ids.remove(position);
							backgrounds.remove(position);
							apothekeManager.resetApotheks(ids);
							notifyDataSetChanged();
						}
					}
				});

			}
			convertView.setTag(listRowHolder);
		}
		else{
			// A recycled view still holds listeners bound to the position it showed before, so new
			// ones capturing this position replace them.
			listRowHolder = (ListRowHolder)convertView.getTag();
			if(!this.mode.equals("0")){
				listRowHolder.imgDelete.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						if(delpos!=position){
							deletestatus.set(delpos, 0);
						}
						delpos=position;
						if(deletestatus.get(position)==0){
							deletestatus.set(position, 1);	
						}						
						else{	
							deletestatus.set(position, 0);
						}
						notifyDataSetChanged();
					}
				});				
				listRowHolder.imgNavigator.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						if(deletestatus.get(position)==1){
							homeList.remove(position);
							deletestatus.remove(position);
							if(position==delpos){
								delpos=0;
							}
							ids.remove(position);
							backgrounds.remove(position);
							apothekeManager.resetApotheks(ids);
							notifyDataSetChanged();
						}
					}
				});
			}			
		}

		if(this.mode.equals("0")){
			// Values 0, 1 and 4 share one selector; any other value leaves the view's earlier
			// background in place.
			switch(backgrounds.get(position)){					
			case 0:
				convertView.setBackgroundResource(R.drawable.bmapolst_selector);
				break;
			case 1:
				convertView.setBackgroundResource(R.drawable.bmapolst_selector);
				break;
			case 4:
				convertView.setBackgroundResource(R.drawable.bmapolst_selector);
				break;
			}
		}
		else{
			// Armed rows (status 1) swap both icons to their delete look.
			if(deletestatus.get(position)==0){
				listRowHolder.imgDelete.setImageResource(R.drawable.delete_hori);
				listRowHolder.imgNavigator.setImageResource(R.drawable.right_grey);			
			}
			else{
				listRowHolder.imgDelete.setImageResource(R.drawable.delete_verti);
				listRowHolder.imgNavigator.setImageResource(R.drawable.for_delete);				
			}
			convertView.setBackgroundResource(android.R.color.transparent);	
			listRowHolder.rlBm.setBackgroundResource(R.drawable.bmapolst_trans_selector);			
		}
		// Highlight the search text in the label, keeping the item's own casing
		String hitem=homeList.get(position);
		if(searchon==true){
			// Every match, umlauts in any case included, turns green in its own casing ($0). For
			// example, item "Aspirin" with stext "asp" gives a green "Asp" followed by "irin". quote
			// keeps regex characters in stext literal.
			listRowHolder.txtMainlabel.setText(Html.fromHtml(hitem.replaceAll("(?iu)"+Pattern.quote(String.valueOf(stext)), "<font color=\"#00FF00\">$0</font>")));
		}else{
			// Labels are HTML fragments and are rendered through Html.fromHtml whether or not they
			// are highlighted.
			listRowHolder.txtMainlabel.setText(Html.fromHtml(hitem));	
		}
			

		return convertView;
	}
}
