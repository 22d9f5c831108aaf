/*
 * Expandable list adapter over an array of group labels and a jagged array of child labels, with a
 * parallel array of flag codes. Group 0 is handled specially: its label is red, its children hide
 * the arrow, and each child string holds a flag letter at index 0 and a "#" after the label, from
 * which the displayed text is cut. The other groups show their child text as is, with a flag taken
 * from childIcons. Group headers show an arrow when they have no children, and otherwise plus or
 * minus by expand state.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class Tools extends BaseExpandableListAdapter {
	private String[] groupParents;
	/**
	 * A null row counts as zero children in getChildrenCount.
	 */
	private String[][] groupChilds;
	/**
	 * Read only for groups other than 0, and must match groupChilds in shape there. "E" picks the
	 * US flag and any other code picks the German one.
	 */
	private String[][] childIcons;
	private Context ctx;
	/**
	 * Scratch value reused across getChildView calls.
	 */
	private String country;
	
	public Tools(Context context, String[] groupParents,
			String[][] groupChilds, String[][] childIcons) {
		this.ctx = context;
		this.groupParents = groupParents;
		this.groupChilds = groupChilds;
		this.childIcons = childIcons;
	}

	static class ListRowHolder {
		TextView txtMainlabel = null;
		ImageView imgNavigator = null;
		ImageView imgCountryicon=null;
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupChilds[groupPosition][childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child reports the same id.
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final View view;
		ListRowHolder holder;
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			view = inflater.inflate(R.layout.tools_child_list_item, parent, false);
			holder = new ListRowHolder();
			holder.txtMainlabel = (TextView)view.findViewById(R.id.txtMainlabel);
			holder.imgNavigator =(ImageView)view.findViewById(R.id.imgNavigator);
			holder.imgCountryicon=(ImageView)view.findViewById(R.id.imgCountryIcon);
			view.setTag(holder);
		}
		else{
			holder = (ListRowHolder)convertView.getTag();
			view = convertView;
		}
		
		// Group 0 children: the first letter picks the flag, and if it is neither "E" nor "G" the
		// flag keeps its earlier image. The label runs from index 2 up to the last "#". For
		// example, "E Englisch#1" gives substring(2, 10) = "Englisch". A string with no "#"
		// throws, because the end index becomes -1.
		if(groupPosition==0)
		{
		
			holder.imgNavigator.setVisibility(View.GONE);
			country=getChild(groupPosition, childPosition).toString();
			if(country.startsWith("E"))
		   {
			 	holder.imgCountryicon.setImageResource(R.drawable.united_states_of_america_usa);
			   
		   }
			else if(country.startsWith("G")){
				 holder.imgCountryicon.setImageResource(R.drawable.germany);
			}
			country=country.substring(2, country.lastIndexOf("#"));
			
			holder.txtMainlabel.setText(country);
			view.setPadding(0, 30, 0, 30);
		}
		else{
			
			// Visibility is restored because a recycled view from group 0 may have its arrow
			// hidden.
			holder.imgCountryicon.setVisibility(View.VISIBLE);
			holder.imgNavigator.setVisibility(View.VISIBLE);
		if(childIcons[groupPosition][childPosition].equals("E"))
		{
			holder.imgCountryicon.setImageResource(R.drawable.united_states_of_america_usa);
			
		}
		else{
			holder.imgCountryicon.setImageResource(R.drawable.germany);
		}
		   holder.txtMainlabel.setText(getChild(groupPosition, childPosition).toString());
		   view.setPadding(0, 5, 0, 5);
		   
		}
		return view;
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		return (groupChilds[groupPosition] != null ? groupChilds[groupPosition].length : 0);
	}
	@Override
	public Object getGroup(int groupPosition) {
		return groupParents[groupPosition];
	}
	@Override
	public int getGroupCount() {
		return groupParents.length;
	}
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final View view;
		ListRowHolder holder;
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			view = inflater.inflate(R.layout.tools_parent_list_item, parent, false);
			holder = new ListRowHolder();
			holder.txtMainlabel = (TextView)view.findViewById(R.id.txtMainlabel);
			holder.imgNavigator =(ImageView)view.findViewById(R.id.imgNavigator);
			view.setTag(holder);
		}
		else{
			holder = (ListRowHolder)convertView.getTag();
			view = convertView;
		}

		holder.txtMainlabel.setText(getGroup(groupPosition).toString());
		// A group with no children gets an arrow instead of a plus or minus.
		if(getChildrenCount(groupPosition)==0)
		{
			holder.imgNavigator.setImageResource(R.drawable.right_grey);	
		}
		else if(!isExpanded){
			holder.imgNavigator.setImageResource(R.drawable.plus_grey)	;			
		}
		else{
			holder.imgNavigator.setImageResource(R.drawable.minus_grey);
		}
		
		if(groupPosition==0)
		{
			holder.txtMainlabel.setTextColor(Color.RED);
		}
		else
		{
			holder.txtMainlabel.setTextColor(Color.BLACK);
		}		

			return view;
	}
	@Override
	public boolean hasStableIds() {		
		return true;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
 }
}
