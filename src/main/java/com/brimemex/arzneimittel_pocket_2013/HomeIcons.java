/*
 * Shows a grid of home icons that the user can tick and returns the numbers of the ticked ones to
 * the calling activity. onCreate reads the current home icons from the intent and builds
 * HomeIconNode entries with createGridConfig. It hands them, along with the "pstates" purchase
 * flags, to a HomeIconsGrid adapter. Tapping a cell toggles its node's isselected flag, the
 * positive button finishes with result code 1, and the negative button finishes with result code
 * 2. createGridConfig has to run before the positive button is used, because it creates
 * selhomeIcons.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

public class HomeIcons extends Activity{
	private GridView gridSelHomeIcons;
	private HomeIconsGrid homeIconsAdapter;
	ArrayList<HomeIconNode> homeiconNodes;
	ArrayList<String> homeIcons;
	ArrayList<Integer> selhomeIcons;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_home_icons);
		
		intent = getIntent();
		gridSelHomeIcons = (GridView)findViewById(R.id.gridSelHomeIcons);
	
		// Null when the caller sent no list; createGridConfig then offers every fixed icon.
		homeIcons = intent.getStringArrayListExtra("home_screen_icons");
		homeiconNodes = new ArrayList<HomeIconNode>();
		homeiconNodes =createGridConfig(homeiconNodes,homeIcons);
		
		homeIconsAdapter = new HomeIconsGrid(this, homeiconNodes,intent.getBooleanArrayExtra("pstates"));
		gridSelHomeIcons.setAdapter(homeIconsAdapter);
		
		gridSelHomeIcons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Flips the selection, and notifyDataSetChanged redraws the cell as checked or
				// unchecked.
				if(homeiconNodes.get(position).isselected)
					homeiconNodes.get(position).isselected = false;
				else
					homeiconNodes.get(position).isselected = true;
				homeIconsAdapter.notifyDataSetChanged();
			}
		}); 
		
		TextView positiveButton = (TextView) findViewById(R.id.positiveButton);
		positiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collects the grid_position of each selected node, in grid order, and returns
				// them under "home_icons" on the intent that started this activity.
				int len = homeiconNodes.size();
				for (int hi = 0; hi < len; hi++) {
					if(homeiconNodes.get(hi).isselected)
						selhomeIcons.add(homeiconNodes.get(hi).grid_position);
				}
				intent.putIntegerArrayListExtra("home_icons", selhomeIcons);
				setResult(1,intent);
				finish();
			}
		});
		TextView negativeButton = (TextView) findViewById(R.id.negativeButton);
		negativeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancelling returns result code 2 with "result" set to false and no selection.
				intent.putExtra("result",false);
				setResult(2,intent);
				finish();
			}
		});
	}
	
	/**
	 * Builds nodes from a fixed list of "group;number" strings, using only the part after the last
	 * ";". When a current list is given, a fixed icon is added only if its number is absent from
	 * that list. For example, current ["1;0","1;5"] leaves out 0 and 5 and offers the other eight.
	 * Without a current list, all ten fixed icons are offered and homeIcons is set to the fixed
	 * list.
	 */
	public ArrayList<HomeIconNode> createGridConfig(ArrayList<HomeIconNode> homeiconNodes,ArrayList<String> gridIcons) {
		selhomeIcons = new ArrayList<Integer>();
		int len;
		ArrayList<String> fixedgridIcons = new ArrayList<String>();
		fixedgridIcons.add("1;0");           
		fixedgridIcons.add("1;1");
		fixedgridIcons.add("1;2");   //notizen 
		fixedgridIcons.add("1;3");
		fixedgridIcons.add("1;4");
		fixedgridIcons.add("1;5");      
		fixedgridIcons.add("1;6");        
		fixedgridIcons.add("1;7");
		// The fixed list has no entry 8, so no node for number 8 is created here.
		fixedgridIcons.add("1;9");      
		fixedgridIcons.add("1;10");
		
		
	
		if(gridIcons != null) {
			len = fixedgridIcons.size();
			for (int i = 0; i < len; i++) {
				int gicon = Integer.parseInt(fixedgridIcons.get(i).substring(fixedgridIcons.get(i).lastIndexOf(";")+1));
				if(!isExists(gridIcons, fixedgridIcons.get(i).substring(fixedgridIcons.get(i).lastIndexOf(";")+1))) {
					HomeIconNode iconNode = new HomeIconNode();
					iconNode.grid_position = gicon;
					iconNode.icon_background = getDrawableBackground(gicon);
					iconNode.icon_checked_background = getDrawableCheckedBackground(gicon);
					iconNode.icon_drawable = getIconDrawable(gicon);
					iconNode.icon_text = getString(getDrawableText(gicon));
					homeiconNodes.add(iconNode);
					}
				}
			} else {
				
			ArrayList<String> list = fixedgridIcons;
			len =list.size();
			homeIcons = list;
			len = list.size();
			for (int i = 0; i < len; i++) {
				int gicon = Integer.parseInt(list.get(i).substring(list.get(i).lastIndexOf(";")+1));
				HomeIconNode iconNode = new HomeIconNode();
				iconNode.grid_position = gicon;
				iconNode.icon_background = getDrawableBackground(gicon);
				iconNode.icon_checked_background = getDrawableCheckedBackground(gicon);
				iconNode.icon_drawable = getIconDrawable(gicon);
				iconNode.icon_text = getString(getDrawableText(gicon));
				homeiconNodes.add(iconNode);
			}
			
		}
		return homeiconNodes;	
	} 
	
	
	
	/**
	 * Compares the text after the last ";" of each entry as a string, so "10" matches "1;10" but
	 * not "1;010". An empty list returns false.
	 */
	public boolean isExists(ArrayList<String> list, String existItem) {			
		int len = list.size();
		for (int i = 0; i < len; i++) {
			if(list.get(i).substring(list.get(i).lastIndexOf(";")+1).equals(existItem))
				return true;
		}
		return false;
	}
	/**
	 * The four switches below share the numbering 0 to 10 and return -1 for any other number.
	 */
	public int getIconDrawable(int gridItem) {
		int drawable;
		switch (gridItem) {
			case 0:  drawable = R.drawable.home_search;
				break;
			case 1: drawable = R.drawable.home_apotheke;
				break;
			case 2: drawable = R.drawable.home_notes;
				break;
			case 3: drawable = R.drawable.home_favorites;
				break;
			case 4: drawable = R.drawable.home_abkur;
				break;
			case 5: drawable = R.drawable.home_zuletzt;
				break;
			case 6: drawable = R.drawable.arz_drug;
				break;
			case 7: drawable = R.drawable.therapie_drug;
				break;
			case 8: drawable = R.drawable.dani_drug;
				break;
			case 9: drawable = R.drawable.home_notfall;
				break;
			case 10: drawable = R.drawable.home_power_off_w;
				break;
			default: drawable = -1;
				break;
			}
		return drawable;
	}
	
	public int getDrawableText(int gridItem) {
		int text;
		switch (gridItem) {
			case 0: text = R.string.h_suche_text ;
				break;
			case 1: text = R.string.h_apo_text ;
				break;
			case 2: text = R.string.h_notizen_text ;
				break;
			case 3: text = R.string.h_fav_text ;
				break;
			case 4: text  = R.string.h_abk_text;	
				break;
			case 5: text = R.string.h_lastview_text ;	
				break;
			case 6: text = R.string.h_arzneimittel_text ;
				break;
			case 7: text = R.string.h_therapie_text ;
				break;
			case 8: text = R.string.h_dani_text ;
				break;
			case 9: text = R.string.h_notfall_text ;
				break;
			case 10: text = R.string.h_terminate_text ;
				break;
			default:  text  = -1;	
				break;
		}
		return text;
	}
	
	/**
	 * Gives the unselected background; getDrawableCheckedBackground gives the matching selected
	 * variant for the same number.
	 */
	public int getDrawableBackground(int gridItem) {
		int background;
		switch (gridItem) {
			case 0:  background = R.drawable.home_blue_selector;
				break;
			case 1: background = R.drawable.home_common_gray_selector;
				break;
			case 2: background = R.drawable.home_common_gray_selector;
				break;
			case 3: background = R.drawable.home_common_gray_selector;
				break;
			case 4: background = R.drawable.home_common_gray_selector;
				break;
			case 5: background = R.drawable.home_tpart_selector;
				break;
			case 6: background = R.drawable.home_blue_selector;
				break;
			case 7: background = R.drawable.home_tpart_selector;
				break;
			case 8: background = R.drawable.home_blue_selector;
				break;
			case 9: background = R.drawable.home_blue_selector;
				break;
			case 10: background = R.drawable.home_tpart_selector;
				break;
			default: background = -1;
				break;
			}
		return background;
	}
	public int getDrawableCheckedBackground(int gridItem) {
		int background;
		switch (gridItem) {
			case 0: background = R.drawable.home_blue_checked_selector;
				break;
			case 1: background = R.drawable.home_common_gray_checked_selector;
				break;
			case 2: background = R.drawable.home_common_gray_checked_selector;
				break;
			case 3: background = R.drawable.home_common_gray_checked_selector;
				break;
			case 4: background = R.drawable.home_common_gray_checked_selector;
				break;
			case 5: background = R.drawable.home_tpart_checked_selector;
				break;
			case 6: background = R.drawable.home_blue_checked_selector;
				break;
			case 7: background = R.drawable.home_tpart_checked_selector;
				break;
			case 8: background = R.drawable.home_blue_checked_selector;
				break;
			case 9: background = R.drawable.home_blue_checked_selector;
				break;
			case 10: background = R.drawable.home_tpart_checked_selector;
				break;
			default: background = -1;
				break;
			}
		return background;
	}
	
}
