/*
 * Fills a list of notes with one row per index of the parallel lists passed in: items gives the
 * title, notetexts the body, bgstatus the background variant, delstatus the armed flag and ids the
 * note identifier. With mode "0" rows are plain entries with an arrow; any other mode shows a
 * delete toggle and a confirm button per row. A deletion removes the same index from all five
 * lists, which are the caller's own objects, and hands the remaining ids and texts plus every id
 * deleted so far to NotesManager.resetNotesAfterDeletion. When searchon is set, matches of stext
 * are coloured green.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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

public class Notes extends ArrayAdapter{
	private Context ctx; 
	boolean  searchon;
	private ArrayList<String> homeList;
	private String mode;
	/**
	 * One entry per row: 1 means the row is armed for deletion, 0 means it is not.
	 */
	private ArrayList<Integer> deletestatus;
	int length;
	private ArrayList<String> ids;
	private ArrayList<String> notetexts;
	/**
	 * Collects the id of every row removed through this adapter and is passed whole on each
	 * deletion, so it grows with every removal.
	 */
	private ArrayList<String> deletedIds; 
	private String note;
	/**
	 * Index of the row whose delete toggle was tapped last; it starts at 0 and is reset to 0 when
	 * that row is removed.
	 */
	int delpos;
	private NotesManager notesManager;
	private String stext;
	private ArrayList<Integer> backgrounds;
	public Notes(Context context,int resourceId,ArrayList<String> items,ArrayList<Integer> bgstatus,String mode,ArrayList<Integer> delstatus, ArrayList<String> ids, ArrayList<String> notetexts, NotesManager notesManager, boolean search,String stext) {
		super(context, resourceId,items);
		ctx=context;
		homeList = items;
		this.mode=mode;
		backgrounds =bgstatus;
		length =items.size();
		deletestatus =delstatus;
		this.ids = ids;
		this.notetexts = notetexts;
		this.notesManager = notesManager;
		searchon =search;
		this.stext = stext;
		deletedIds = new ArrayList<String>(); 
	}

	/**
	 * Holder for the row being bound in the current getView call; every call replaces it.
	 */
	private ListRowHolder listRowHolder;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {	 /// Setting data into Adapter 
		
		LayoutInflater layoutinflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row view stores its holder as the tag, and recycled rows read it back. Rows
		// inflated in mode "0" leave imgDelete and rlBm null.
		if(convertView==null){
			listRowHolder=new ListRowHolder();
			if(mode.equals("0")){
				convertView = layoutinflater.inflate(R.layout.notes_list_item,parent,false);
				listRowHolder.txtMainlabel=(TextView)convertView.findViewById(R.id.txtMainlabel);
				listRowHolder.txtMainlabel_1=(TextView)convertView.findViewById(R.id.txtMainlabel_1);
				listRowHolder.imgNavigator =(ImageView)convertView.findViewById(R.id.imgNavigator);
				
			}
			else{
				convertView = layoutinflater.inflate(R.layout.delete_notes_list_item,parent,false);
				listRowHolder.txtMainlabel=(TextView)convertView.findViewById(R.id.txtMainlabel);
				listRowHolder.txtMainlabel_1 =(TextView)convertView.findViewById(R.id.txtMainlabel_1);
				listRowHolder.imgNavigator =(ImageView)convertView.findViewById(R.id.imgNavigator);
				listRowHolder.rlBm = (RelativeLayout)convertView.findViewById(R.id.rlBm);
				listRowHolder.imgDelete =(ImageView)convertView.findViewById(R.id.imgDelete);
				listRowHolder.imgDelete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Only one row can be armed at a time: the previously armed row is
						// cleared, then this row toggles. Example: with row 2 armed, a tap on row
						// 5 sets row 2 to 0, row 5 to 1 and delpos to 5; a second tap on row 5
						// sets it back to 0.
						if(delpos!=position){
							deletestatus.set(delpos, 0);
						}
						delpos=position;
						if(deletestatus.get(position)==0){
							deletestatus.set(position,1);
						}
						else {
							deletestatus.set(position,0);
						}
						notifyDataSetChanged();
					}
				});

				listRowHolder.imgNavigator.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The confirm tap deletes only an armed row. The id is read before ids
						// loses this index, and every list drops the same index so positions stay
						// aligned; the manager is told only after the lists are trimmed.
						if(deletestatus.get(position)==1){
							homeList.remove(position);
							deletestatus.remove(position);
							if(position ==delpos)delpos =0;
							deletedIds.add(ids.get(position));
							ids.remove(position);
							notetexts.remove(position);
							backgrounds.remove(position);
							notesManager.resetNotesAfterDeletion(ids,notetexts,deletedIds);
							Notes.this.notifyDataSetChanged();
						}
					}
				});
			}
			convertView.setTag(listRowHolder);
		}
		else
		{
			listRowHolder= (ListRowHolder)convertView.getTag();
			if(!mode.equals("0")){
				// Listeners are set again on recycled rows because each one captures position;
				// without this, a tap would act on the row the view showed before.
				listRowHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View arg0) {
						if(delpos!=position){
							deletestatus.set(delpos, 0);
						}
						delpos=position;
						if(deletestatus.get(position)==0){
							deletestatus.set(position,1);
						}
						else {
							deletestatus.set(position,0);
						}
						notifyDataSetChanged();
					}
				});
				
				listRowHolder.imgNavigator.setOnClickListener(new View.OnClickListener() {
						
					@Override
					public void onClick(View arg0) {
						if(deletestatus.get(position)==1){
							homeList.remove(position);
							deletestatus.remove(position);
							if(position ==delpos)delpos =0;
							deletedIds.add(ids.get(position));
							ids.remove(position);
							notetexts.remove(position);
							backgrounds.remove(position);
							notesManager.resetNotesAfterDeletion(ids,notetexts,deletedIds);
							Notes.this.notifyDataSetChanged();
						}
					}
				});
			}
		}

		if(mode.equals("0")){
			// Background variants 0, 1 and 4 use the first selector and 2 and 3 the second; any
			// other value leaves the background the recycled view already had.
			switch(backgrounds.get(position)){
			case 0:convertView.setBackgroundResource(R.drawable.bmapolst_selector); break;
			case 1:convertView.setBackgroundResource(R.drawable.bmapolst_selector); break;
			case 2:convertView.setBackgroundResource(R.drawable.bmapolst_selector_2); break;
			case 3:convertView.setBackgroundResource(R.drawable.bmapolst_selector_2); break;
			case 4:convertView.setBackgroundResource(R.drawable.bmapolst_selector); break;	
			}
			
			listRowHolder.imgNavigator.setImageResource(R.drawable.right_grey);
		}
		else {
			// The icons show the armed state: an armed row shows the vertical delete icon and the
			// confirm icon in place of the arrow.
			if(deletestatus.get(position)==0){
				listRowHolder.imgDelete.setImageResource(R.drawable.delete_hori);
				listRowHolder.imgNavigator.setImageResource(R.drawable.right_grey);
			}
			else{
				listRowHolder.imgDelete.setImageResource(R.drawable.delete_verti);
				listRowHolder.imgNavigator.setImageResource(R.drawable.for_delete);
			}
			switch(backgrounds.get(position)){
			// The row itself goes transparent, and the inner rlBm carries the selector variant.
			case 0:convertView.setBackgroundResource(android.R.color.transparent);listRowHolder.rlBm.setBackgroundResource(R.drawable.bmapolst_trans_selector); break;
			case 1:convertView.setBackgroundResource(android.R.color.transparent);listRowHolder.rlBm.setBackgroundResource(R.drawable.bmapolst_trans_selector); break;
			case 2:convertView.setBackgroundResource(android.R.color.transparent);listRowHolder.rlBm.setBackgroundResource(R.drawable.bmapolst_trans_selector_2); break;
			case 3:convertView.setBackgroundResource(android.R.color.transparent);listRowHolder.rlBm.setBackgroundResource(R.drawable.bmapolst_trans_selector_2); break;
			case 4:convertView.setBackgroundResource(android.R.color.transparent);listRowHolder.rlBm.setBackgroundResource(R.drawable.bmapolst_trans_selector); break;

			}
		}
		String hitem =homeList.get(position);
		// search text is matched literally, case-insensitive, umlauts included
		if(searchon){
			// $0 puts each match back in its own casing, so "Aspirin" with stext "asp" keeps "Asp".
			listRowHolder.txtMainlabel.setText(Html
					.fromHtml(hitem.replaceAll
					("(?iu)"+Pattern.quote(String.valueOf(stext)), "<font color=\"#00FF00\">$0</font>")));}
		else
			listRowHolder.txtMainlabel.setText(Html.fromHtml(hitem));
		
		note =notetexts.get(position);
		// The note text is always set as plain text, while the title is always parsed as HTML.
		if(searchon){
			SpannableString marked = new SpannableString(note);
			// Pattern.quote makes stext literal, as in the title search; each match gets its own
			// green span covering exactly the matched range.
			Matcher match = Pattern.compile(Pattern.quote(String.valueOf(stext)), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(note);
			while (match.find()) marked.setSpan(new ForegroundColorSpan(Color.GREEN), match.start(), match.end(), 0);
			listRowHolder.txtMainlabel_1.setText(marked);
		}
		else listRowHolder.txtMainlabel_1.setText(note);
		return convertView;
	}
	/**
	 * Caches a row's child views in the row's tag so recycled rows skip repeated findViewById
	 * lookups.
	 */
	static class ListRowHolder{
		TextView txtMainlabel,txtMainlabel_1;
		ImageView imgNavigator;
		ImageView imgDelete;
		RelativeLayout rlBm;
	}
}
