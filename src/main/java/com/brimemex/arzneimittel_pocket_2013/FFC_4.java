/*
 * Builds a read-only grid screen from an Ap2013FFC4 instance: its horiList becomes a header row of
 * vertical labels, its vertList becomes a column of row labels, and indicatorList supplies one
 * digit string per row whose digits pick a cell layout for each column. Two vertical
 * ObservableScrollViews and two HScroll views are paired so that each one mirrors the other's
 * position, which keeps the labels and headers aligned with the grid. onCreate finds and wires
 * every view before initialliseFFC1 fills them, because the fill step adds children to those
 * containers. Tapping the legend opens an image help dialog, and the back image closes the
 * activity.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class FFC_4 extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,ScrollViewListener {
	
	/*FFC1*/
	VerticalTextView[] verticalTextViewFFC1 = new VerticalTextView[21];
	TableLayout ffcGridFFC1;
	private HorizontalScrollView hsvRow2Col2FFC1,hsvRow1Col2FFC1;
	private ObservableScrollView  svRow2Col1FFC1=null,svRow2Col2FFC1=null;
	/**
	 * Holds one header cell per horiList entry, so horiList may have at most 21 entries or the
	 * fill loop throws ArrayIndexOutOfBoundsException.
	 */
	RelativeLayout[] ffcHoriRowLayoutFFC1 = new RelativeLayout[21];
	TableRow ffcHoriRowFFC1;
	TableLayout ffcVerticalTableFFC1;
	TableRow.LayoutParams paramsGridFFC1;
	/**
	 * The row arrays here are sized 43, which caps vertList at 43 entries for the same reason.
	 */
	TableRow ffcVertRowLayFFC1[] = new TableRow[43];
	TextView[] ffcTxtViewsFFC1 = new TextView[43];
	TableRow ffcGridFRowsFFC1[] = new TableRow[43];
	LayoutInflater objColInflater;
	LinearLayout objDotLayoutFFC1;
	Ap2013FFC4 objFFC1;
	LinearLayout llFfc;
	LayoutInflater objInflaterFFC1;
	Context mainCtxFFC1;
	RelativeLayout legLayoutFFC1;
	/*FFC1*/
	
	LinearLayout llLegende1;
	private AlertDialog.Builder builder;
	private LayoutInflater inflater;
	private ImageView imgFFCBack;
	
	
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        setContentView(R.layout.ffc_4);
 
        ffcHoriRowFFC1 = (TableRow) findViewById(R.id.ffcHoriRowFFC1);
		ffcVerticalTableFFC1 = (TableLayout) findViewById(R.id.ffcVerticalTableFFC1);
		ffcGridFFC1 = (TableLayout) findViewById(R.id.ffcGridFFC1);
		
		/*Legende*/
		llLegende1 = (LinearLayout) findViewById(R.id.llLegFFC4);
		llLegende1.setOnClickListener(this);
		
		imgFFCBack = (ImageView) findViewById(R.id.imgFFC_1_Back);
		imgFFCBack.setOnClickListener(this);
		
		legLayoutFFC1 =(RelativeLayout) findViewById(R.id.legLayoutFFC1);
		/*Legende*/
		
		/* Grid scroller */
		svRow2Col1FFC1 = (ObservableScrollView) findViewById(R.id.svRow2Col1FFC1);
		svRow2Col2FFC1 = (ObservableScrollView) findViewById(R.id.svRow2Col2FFC1);
		// Both vertical views report to this activity, so scrolling either side can move the
		// other.
		svRow2Col1FFC1.setScrollViewListener(this);
		svRow2Col2FFC1.setScrollViewListener(this);
		
		hsvRow1Col2FFC1 = (HorizontalScrollView) findViewById(R.id.hsvRow1Col2FFC1);
		// The casts that follow require both horizontal views in the layout to be HScroll
		// instances, otherwise onCreate throws ClassCastException.
		hsvRow2Col2FFC1 = (HorizontalScrollView) findViewById(R.id.hsvRow2Col2FFC1);
		
		((HScroll)(hsvRow1Col2FFC1)).setScrollViewListener(this);
		((HScroll)hsvRow2Col2FFC1).setScrollViewListener(this);
		/* Grid scroller */
		initialliseFFC1();
		
    }
    
	private void initialliseFFC1(){
		/*FFC1 Start*/
		mainCtxFFC1 = getApplicationContext();
		paramsGridFFC1 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT);
		
		/* ****************FFC1_Start************** */
		objInflaterFFC1 = (LayoutInflater) mainCtxFFC1.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);	
		objInflaterFFC1.inflate(R.layout.ffc_hori_row_item, null);
		objFFC1 = new Ap2013FFC4();
		
		/*Horizontal Row*/
		for (int iIndex = 0; iIndex < objFFC1.horiList.length; iIndex++) {

			// Each header cell comes from its own inflation of ffc_hori_row_item. The view with id
			// ffcHoriRowLayout is looked up there and added to the header row.
			ffcHoriRowLayoutFFC1[iIndex] = (RelativeLayout) objInflaterFFC1.inflate(
					R.layout.ffc_hori_row_item, null).findViewById(R.id.ffcHoriRowLayout);
			// Expects child 0 of that layout to be a VerticalTextView. The label is parsed as
			// HTML, so markup in horiList is rendered.
			verticalTextViewFFC1[iIndex] = (VerticalTextView) ffcHoriRowLayoutFFC1[iIndex].getChildAt(0);
			verticalTextViewFFC1[iIndex].setText(Html.fromHtml(objFFC1.horiList[iIndex]));
			ffcHoriRowLayoutFFC1[iIndex].setBackgroundResource(R.drawable.ffc_hori_row_bg);
			ffcHoriRowFFC1.addView(ffcHoriRowLayoutFFC1[iIndex]);

		}
		/*Horizontal Row*/
		

		objInflaterFFC1.inflate(R.layout.ffc_vert_row_item,
					null);
		
		/* Vertical Row */
		for (int iIndex = 0; iIndex < objFFC1.vertList.length; iIndex++) {

			// Row labels follow the same pattern, with one inflated row per vertList entry and the
			// TextView as child 0.
			ffcVertRowLayFFC1[iIndex] = (TableRow) objInflaterFFC1.inflate(
					R.layout.ffc_vert_row_item, null).findViewById(R.id.ffcVerticalRowLay);
			ffcVertRowLayFFC1[iIndex].setBackgroundResource(R.drawable.ffc_ver_sec_sec);
			ffcTxtViewsFFC1[iIndex] = (TextView) ffcVertRowLayFFC1[iIndex].getChildAt(0);
			ffcTxtViewsFFC1[iIndex].setTextColor(Color.BLACK);
			ffcTxtViewsFFC1[iIndex].setText(Html.fromHtml(objFFC1.vertList[iIndex].toString()));
			ffcVerticalTableFFC1.addView(ffcVertRowLayFFC1[iIndex]);

		}
		/* Vertical Row */
		
		/*Starting Grid Area*/
		objInflaterFFC1.inflate(
										R.layout.ffc_light_dot_grid_item, null);
		
		/* Each digit of a row indicator selects the cell layout for that column */
		for (int iIndex = 0; iIndex < objFFC1.vertList.length; iIndex++) {

			// Grid rows are built in code and must line up one-to-one with the label rows, so this
			// loop also runs over vertList's length.
			ffcGridFRowsFFC1[iIndex] = new TableRow(mainCtxFFC1);

			// indicatorList needs an entry for every vertList index, and each entry needs at least
			// horiList.length characters; a shorter string makes substring throw
			// StringIndexOutOfBoundsException.
			String rowIndicator = objFFC1.indicatorList.get(iIndex);
			for (int jIndex = 0; jIndex < objFFC1.horiList.length; jIndex++) {
				
				// Reads one character per column as a digit. For an indicator starting "40",
				// column 0 gets ffc_white_grid_item and column 1 gets ffc_t_wtf_grid_item. A
				// non-digit makes parseInt throw NumberFormatException, so every character must be
				// 0 to 9, and each of those ten values has a case.
				switch (Integer.parseInt(rowIndicator.substring(jIndex, jIndex + 1))) {

				case 0:
					objDotLayoutFFC1 = (LinearLayout) objInflaterFFC1.inflate(
							R.layout.ffc_t_wtf_grid_item, null).findViewById(
							R.id.objwgDotItem);
					break;
				case 1:
					objDotLayoutFFC1 = (LinearLayout) objInflaterFFC1.inflate(
							R.layout.ffc_tg_star_grid_item, null).findViewById(
							R.id.objwhiteItem);
					break;
				case 2:
					objDotLayoutFFC1 = (LinearLayout) objInflaterFFC1.inflate(
							R.layout.ffc_tg_one_grid_item, null).findViewById(
							R.id.objwhiteItem);
					break;
				case 3:
					objDotLayoutFFC1 = (LinearLayout) objInflaterFFC1.inflate(
							R.layout.ffc_t_wg_grid_item, null).findViewById(
							R.id.objwgDotItem);
					break;
				case 4:
					objDotLayoutFFC1 = (LinearLayout) objInflaterFFC1.inflate(
							R.layout.ffc_white_grid_item, null).findViewById(
							R.id.objwhiteItem);
					break;
				case 5:
					objDotLayoutFFC1 = (LinearLayout) objInflaterFFC1.inflate(
							R.layout.ffc_t_g_grid_item, null).findViewById(
							R.id.objDotItem);
					break;
				case 6:
					objDotLayoutFFC1 = (LinearLayout) objInflaterFFC1.inflate(
							R.layout.ffc_tg_two_grid_item, null).findViewById(
							R.id.objwhiteItem);
					break;
				case 7:
					objDotLayoutFFC1 = (LinearLayout) objInflaterFFC1.inflate(
							R.layout.ffc_t_wgstar_grid_item, null).findViewById(
							R.id.objwgDotItem);
					break;
				case 8:
					objDotLayoutFFC1 = (LinearLayout) objInflaterFFC1.inflate(
							R.layout.ffc_tg_grid_item, null).findViewById(
							R.id.objwhiteItem);
					break;
				case 9:
					objDotLayoutFFC1 = (LinearLayout) objInflaterFFC1.inflate(
							R.layout.ffc_t_fg_grid_item, null).findViewById(
							R.id.objDotItem);
					break;

				}

				// Inserting at jIndex keeps the cells in the same column order as the header
				// labels.
				ffcGridFRowsFFC1[iIndex].addView(objDotLayoutFFC1, jIndex);

			}
			
			ffcGridFFC1.addView(ffcGridFRowsFFC1[iIndex]);
			
			
		}
		/*Ending of Grid Area*/
		
		/* ****************FFC1_Grid_End************** */
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
	
	 @Override
	    public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
	                                int oldX, int oldY) {
	        // Whichever vertical view moved, the other is scrolled to the same offset. The echoed
	        // callback from the partner asks for a position that is already set, and View.scrollTo
	        // fires no callback when the position is unchanged, so the pair does not loop.
	        switch (scrollView.getId()) {
	            case R.id.svRow2Col1FFC1 :
	            	svRow2Col2FFC1.scrollTo(svRow2Col1FFC1.getScrollX(), svRow2Col1FFC1.getScrollY());
	                break;
	            
	            case R.id.svRow2Col2FFC1:
	            	svRow2Col1FFC1.scrollTo(svRow2Col2FFC1.getScrollX(), svRow2Col2FFC1.getScrollY());
	                break;
	        }
	    }
		
		@Override
		public void onScrollChanged(HScroll scrollView, int x, int y, int oldX,
				int oldY) {
			// Mirrors the header row and the grid in the same way horizontally, then refreshes the
			// drawable state of the legend layout.
			switch (scrollView.getId()) {
	            case R.id.hsvRow1Col2FFC1:
	            	hsvRow2Col2FFC1.scrollTo(hsvRow1Col2FFC1.getScrollX(), hsvRow1Col2FFC1.getScrollY());
	            	legLayoutFFC1.refreshDrawableState();
	                break;
	            
	            case R.id.hsvRow2Col2FFC1:
	            	hsvRow1Col2FFC1.scrollTo(hsvRow2Col2FFC1.getScrollX(), hsvRow2Col2FFC1.getScrollY());
	            	legLayoutFFC1.refreshDrawableState();
	                break;
	        }
			
		}
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			
			
		}

		@Override
		public void onClick(View v) {
			
			// The legend opens help image number 1, and the back image ends the activity and
			// returns to the previous screen.
			switch (v.getId()) {
			
			case R.id.llLegFFC4:
					setSingleMsgAlertHelp(this,1);
					
			break;
			
			case R.id.imgFFC_1_Back:
				finish();
				
			break;
		
				
			}
			
		}
		
		
	
		
	 private AlertDialog alertDialog;   

	    /**
	     * Creates a fresh builder and dialog on every call and keeps the latest dialog in
	     * alertDialog. mCtx only supplies the inflater, while the theme comes from DialogWrapper
	     * applied to this activity.
	     */
	    public void setSingleMsgAlertHelp(Context mCtx,int ffcNo)
	    {   
	        // 1. Instantiate an AlertDialog.Builder with its constructor
	    	ContextThemeWrapper themedContext = DialogWrapper.getThemeForDefaultDialog(FFC_4.this);
	    	builder = new AlertDialog.Builder(themedContext);

	        // Get the layout inflater
	    	inflater = (LayoutInflater)mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	        // 2. Chain together various setter methods to set the dialog characteristics
	        View layout = inflater.inflate(R.layout.single_msg_dialog_help,
	                (ViewGroup)findViewById(R.id.layout_root_help));
	        
	        ImageView img_single_msg_dia = (ImageView) layout
					.findViewById(R.id.img_single_msg_dia);
	        
	        // Only ffcNo 1 sets an image; any other value leaves whatever the
	        // single_msg_dialog_help layout shows by itself.
	        switch (ffcNo) {
			
			case 1:
				img_single_msg_dia.setImageResource(R.drawable.popup_ffc4);
				break;

			default:
				break;
			}
	        
	        builder.setView(layout);
	        builder.setPositiveButton(getString(R.string.
	                history_ok), new DialogInterface.OnClickListener() 
	                {
	                   public void onClick(DialogInterface dialog, int id) 
	                   {

	                       dialog.cancel();
	                   }
	               });

	        // 3. Get the AlertDialog from create()
	        alertDialog = builder.create();
	        alertDialog.show();
	             
	           
	    }
}
