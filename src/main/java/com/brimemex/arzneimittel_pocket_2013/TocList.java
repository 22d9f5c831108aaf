/*
 * Adapter that renders a flat, indented table of contents in which each row's look comes from
 * parallel lists indexed by row position. getView splits each row string into a number part and a
 * title part, then picks background colour, indent and text style from the row's part indicator
 * and level. It also sets a plus, minus or arrow icon from the row's expand state. All lists
 * passed to the constructor must have at least as many entries as the row list. Vertical padding
 * comes from the screen density given at construction.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class TocList extends ArrayAdapter {

	/**
	 * Every list below is read with the same row position as homeList, so callers must keep them
	 * the same length and order.
	 */
	private Context ctx = null;
	private ArrayList<String> homeList = null;
	private ArrayList<Integer> levels = null;
	private ArrayList<Integer> co_status = null;
	private ArrayList<Boolean> final_clicked=null;
	private ArrayList<Integer> part_indicator=null;

	/**
	 * Shared buffer that giveChapterParts overwrites on each call; getView reads it right after
	 * splitting the current row.
	 */
	private String[] chap_parts = new String[2];
	private String opchapter = null;
	/**
	 * Left at 0 when the density passed in is not one of the four handled below.
	 */
	int topPadding,bottomPadding;

	public TocList(Context ctx, int rsc,
			ArrayList<String> objects, ArrayList<Integer> ilevels,ArrayList<Integer> ico_status, ArrayList<Boolean> ifinal_clicked, ArrayList<Integer> ipart_indicator,int screenIdentifier) {
		super(ctx, rsc, objects);
		this.ctx = ctx;
		this.homeList = objects;
		this.levels = ilevels;
		this.co_status=ico_status;
		this.final_clicked=ifinal_clicked;
		this.part_indicator=ipart_indicator;
		System.out.println("Screen identifier->"+screenIdentifier);
		// Taller rows on denser screens: 23 for medium, 25 for high, 28 for xhigh and 40 for
		// xxhigh.
		switch (screenIdentifier) {
		case DisplayMetrics.DENSITY_HIGH:
			topPadding = 25;
			bottomPadding=25;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			topPadding = 23;
			bottomPadding=23;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			topPadding = 28;
			bottomPadding=28;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			topPadding = 40;
			bottomPadding=40;
			break;
		}
	}

	/**
	 * Caches a row's child views in the view tag so recycled rows skip findViewById.
	 */
	static class ListRowHolder {
		TextView txtChapno = null;
		TextView txtChaptername = null;
		ImageView imgNavigator=null;
	}

	public void setConvertView() {
	}

	/**
	 * Fills one row. Html.fromHtml lets titles carry inline markup, and Color.parseColor needs a
	 * "#RRGGBB"-style string, which every caller here passes as a literal.
	 */
	public void setConvertView(TextView txtChaptername, TextView txtChapno,ImageView imgNavigator,View convertView, String txtChapName, String txtChapNo,String bgColor, int txtStyle,int leftPadding,int topPadding, int rightPadding, int bottomPadding) {
		
		txtChaptername.setText(Html.fromHtml(txtChapName));
		txtChapno.setText(Html.fromHtml(txtChapNo));
		txtChaptername.setTextAppearance(ctx,txtStyle);
		txtChapno.setTextAppearance(ctx,txtStyle);
		convertView.setBackgroundColor(Color.parseColor(bgColor));
		convertView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
	}
	public View getView(int pos, View convertView, ViewGroup parent) {
		View view = convertView;
		ListRowHolder holder = null;

		// Only a new row is inflated and tagged; a recycled one reuses its holder.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.first_list_item, parent, false);
			holder = new ListRowHolder();
			holder.txtChapno = (TextView) view.findViewById(R.id.txtChapno);
			holder.txtChaptername = (TextView) view
					.findViewById(R.id.txtChapter);
			holder.imgNavigator = (ImageView) view.findViewById(R.id.imgNavigator);
			view.setTag(holder);
		} else {
			holder = (ListRowHolder) view.getTag();
		}
		// Set before the style switch, so the final_clicked check below can still replace this
		// icon.
		setExpandCollapse(levels.get(pos),co_status.get(pos),holder.imgNavigator);

		giveChapterParts(homeList.get(pos));
		// Styles are reset first because a recycled row may still carry bold text from an earlier
		// position.
		holder.txtChaptername.setTextAppearance(ctx,R.style.normalText);
		holder.txtChapno.setTextAppearance(ctx,R.style.normalText);
		// Indicator 0 uses a blue palette, while 1 and 2 use an orange one. Within each, the level
		// sets the indent (20, 50, 80 or 110 px) and whether the text is bold. A level with no
		// case here gets no setConvertView call, so the row keeps the text, background and padding
		// of the view's earlier use.
		switch (part_indicator.get(pos)) {
		case 0:
			switch (levels.get(pos)) {
		
			case 1:
				setConvertView(holder.txtChaptername, holder.txtChapno,
						holder.imgNavigator, view, chap_parts[1],chap_parts[0], "#049FC2", R.style.boldText, 20,topPadding,0,topPadding);
				break;
			case 2:
				setConvertView(holder.txtChaptername, holder.txtChapno,
						holder.imgNavigator, view, chap_parts[1],chap_parts[0], "#18B3D5", R.style.normalText, 50,topPadding,0,topPadding);
				break;
			case 3:
				setConvertView(holder.txtChaptername, holder.txtChapno,
						holder.imgNavigator, view, chap_parts[1],chap_parts[0], "#18B3D5", R.style.normalText, 80,topPadding,0,topPadding);
				break;
			case 11:
				setConvertView(holder.txtChaptername, holder.txtChapno,
						holder.imgNavigator, view, chap_parts[1],chap_parts[0], "#049FC2", R.style.boldText, 20,topPadding,0,topPadding);
				break;
			case 31:
				setConvertView(holder.txtChaptername, holder.txtChapno,
						holder.imgNavigator, view, chap_parts[1],chap_parts[0], "#18B3D5", R.style.normalText, 80,topPadding,0,topPadding);
				break;
			// Levels 41, 42 and 4 show the whole row string as the title with an empty number
			// column, because these rows are not split into number and title.
			case 41:
				setConvertView(holder.txtChaptername, holder.txtChapno,
						holder.imgNavigator, view, homeList.get(pos),"", "#34C3E7", R.style.normalText, 80,topPadding,0,topPadding);
				break;
			case 42:
				setConvertView(holder.txtChaptername, holder.txtChapno,
						holder.imgNavigator, view, homeList.get(pos),"", "#34C3E7", R.style.normalText, 80,topPadding,0,topPadding);
				break;
			case 4:
				setConvertView(holder.txtChaptername, holder.txtChapno,
						holder.imgNavigator, view, homeList.get(pos),"", "#34C3E7", R.style.normalText, 80,topPadding,0,topPadding);
				break;		
			case 111:
				setConvertView(holder.txtChaptername, holder.txtChapno,
						holder.imgNavigator, view, chap_parts[1],chap_parts[0], "#049FC2", R.style.boldText, 20,topPadding,0,topPadding);
				break;	
		}break;
		case 1:
			switch (levels.get(pos)) {
			case 1:
				setConvertView(holder.txtChaptername, holder.txtChapno,
						holder.imgNavigator, view, chap_parts[1],chap_parts[0], "#F68E20", R.style.boldText, 20,topPadding,0,topPadding);
				break;
			case 2:
				setConvertView(holder.txtChaptername, holder.txtChapno,
						holder.imgNavigator, view, chap_parts[1],chap_parts[0], "#F9A235", R.style.normalText, 50,topPadding,0,topPadding);
				break;
			case 3:
				setConvertView(holder.txtChaptername, holder.txtChapno,
						holder.imgNavigator, view, chap_parts[1],chap_parts[0], "#FCB548", R.style.normalText, 80,topPadding,0,topPadding);
				break;
			case 111:
				setConvertView(holder.txtChaptername, holder.txtChapno,
						holder.imgNavigator, view, chap_parts[1],chap_parts[0], "#F68E20", R.style.boldText, 20,topPadding,0,topPadding);
				break;
				
		}break;
		case 2:
			switch (levels.get(pos)) {
			case 1:
				setConvertView(holder.txtChaptername, holder.txtChapno,
						holder.imgNavigator, view, chap_parts[1],chap_parts[0], "#F68E20", R.style.boldText, 20,topPadding,0,topPadding);
				break;
			case 2:
				setConvertView(holder.txtChaptername, holder.txtChapno,
						holder.imgNavigator, view, chap_parts[1],chap_parts[0], "#F9A235", R.style.normalText, 50,topPadding,0,topPadding);
				break;
			case 3:
				setConvertView(holder.txtChaptername, holder.txtChapno,
						holder.imgNavigator, view, chap_parts[1],chap_parts[0], "#FCB548", R.style.normalText, 80,topPadding,0,topPadding);
				break;
			case 4:
				setConvertView(holder.txtChaptername, holder.txtChapno,
						holder.imgNavigator, view, homeList.get(pos),"", "#FFCA5B", R.style.normalText, 110,topPadding,0,topPadding);
				break;	
			// In part 2, level 111 shows only the title on the blue header colour and leaves the
			// number empty.
			case 111:
				setConvertView(holder.txtChaptername, holder.txtChapno,
						holder.imgNavigator, view, chap_parts[1],"", "#049FC2", R.style.boldText, 20,topPadding,0,topPadding);
				break;
				
		}break;
		
		}if(final_clicked.get(pos)){
					
				
				holder.imgNavigator.setImageResource(R.drawable.right_grey);
			
			
		}
		
		return view;
	}

	/**
	 * Splits at the first space, and the number part keeps that space. For example, "2.1
	 * Analgetika" gives "2.1 " and "Analgetika". With no space, indexOf returns -1, so the number
	 * is "" and the title is the whole string. A null input throws.
	 */
	public String[] giveChapterParts(String inputStr) {
		opchapter = inputStr;
		chap_parts[0] = opchapter.substring(0, opchapter.indexOf(" ") + 1);
		chap_parts[1] = opchapter.substring(opchapter.indexOf(" ") + 1, opchapter.length());
		return chap_parts;
	}
	
	/**
	 * State 0 shows an arrow for level 4 and a plus for every other level. State 1 shows a minus.
	 * Any other state leaves the image from the view's earlier use.
	 */
	public void setExpandCollapse(int level,int state,ImageView imgNavigator){
		switch (state) {
		case 0:
			if(level==1 || level==11 ||level==2)
			{
				imgNavigator.setImageResource(R.drawable.plus_grey);
			}
			else if(level==4){
				imgNavigator.setImageResource(R.drawable.right_grey);
			}
			
			else imgNavigator.setImageResource(R.drawable.plus_grey);
			break;

		case 1:
			imgNavigator.setImageResource(R.drawable.minus_grey);
			break;
		}
	}

}
