/*
 * Shows a frameless, untitled dialog holding a paged drag-and-drop icon grid with two page
 * buttons. onCreateView inflates the layout and stores the grid in homeIconsGrid. It then calls
 * setHomeDDViews, which sizes the grid from the screen density and binds a new
 * HomeFolderGridAdapter; homeIconsGrid must be assigned before that call because sizing reads its
 * layout params. onConfigurationChanged applies the same width rule again when the configuration
 * changes. Every click and grid callback received here has an empty body, so taps on the folder
 * background and grid item events have no effect.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.app.DialogFragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.brimemex.ap_paged_drag_drop.DragDropGrid;
import com.brimemex.ap_paged_drag_drop.PagedDragDropGrid;

public class Home_Screen_Folder extends DialogFragment implements View.OnClickListener,HomeFolderGridAdapter.MsgSender,DragDropGrid.ClickMessenger{

	private PagedDragDropGrid homeIconsGrid;
	private HomeFolderGridAdapter homeviewIconsAdapter;
	public Home_Screen_Folder() {
		// STYLE_NO_FRAME drops the dialog's frame and background, and AppTheme supplies the rest
		// of the styling.
		setStyle(DialogFragment.STYLE_NO_FRAME,R.style.AppTheme);
	}
	@Override
	public void onViewCreated(View arg0, Bundle arg1) {
		super.onViewCreated(arg0, arg1);
		// Removes the window title so the folder layout fills the dialog.
		this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		

	}

	


	public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
		 
     // Inflates with the activity's inflater without attaching to viewgroup; the fragment attaches
     // the returned view itself.
     View v =  getActivity().getLayoutInflater().inflate(R.layout.home_folder_android,viewgroup,false);
     
     homeIconsGrid = (PagedDragDropGrid)v.findViewById(R.id.gridGLFolder);
        
			setHomeDDViews(v);
			homeIconsGrid.setClickListener(this);
		
		LinearLayout llhFolder = (LinearLayout)v.findViewById(R.id.llHomeFolder);
		llhFolder.setOnClickListener(this);
		
		return v;
		}
	@SuppressWarnings("deprecation")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Width rule: screen width minus a density-dependent margin of 0dp at medium, 32dp at
		// high, 25dp at xhigh and 20dp for every other density. Example: 720 px wide at xhigh
		// (density 2.0) gives 720 - 50 = 670 px.
		DisplayMetrics metrics =getResources().getDisplayMetrics();
		int pixels = metrics.widthPixels;
			
			switch (metrics.densityDpi) {
			case DisplayMetrics.DENSITY_MEDIUM:
				break;
			case DisplayMetrics.DENSITY_HIGH:
				pixels =pixels-(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,32,metrics);
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				pixels =pixels-(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,25,metrics);
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				pixels =pixels-(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,metrics);
				break;
			default:
				pixels =pixels-(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,metrics);
				break;
			}
			homeIconsGrid.getLayoutParams().width=pixels;
	}
	public void setHomeDDViews(View v){
	    System.gc();System.gc();
	    LayoutParams layoutparams = (LayoutParams)homeIconsGrid.getLayoutParams();
		 DisplayMetrics metrics =getResources().getDisplayMetrics();
		 // Fixed grid height of 280dp, e.g. 560 px at xhigh density, written into the grid's own
		 // params object.
		 int height =(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,280,metrics);
		 layoutparams.height = height;
		 // Below xhigh the width is first set to 325dp, but the width assignments after the switch
		 // replace it.
		 if(metrics.densityDpi<DisplayMetrics.DENSITY_XHIGH){
				layoutparams.width=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,325,metrics);
			}
			int pixels = metrics.widthPixels;
			
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_MEDIUM:
			break;
		case DisplayMetrics.DENSITY_HIGH:
			pixels =pixels-(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,32,metrics);
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			pixels =pixels-(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,25,metrics);
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			pixels =pixels-(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,metrics);
			break;
		default:
			// Densities outside the four listed skip the margin, so pixels stays the full screen
			// width.
			height = 556;
			layoutparams = new LayoutParams(pixels,height);
			break;
	
		}
		layoutparams.width=500;
		// This assignment runs last, so the width the grid keeps is pixels.
		homeIconsGrid.getLayoutParams().width=pixels;
		
		String gridlayout ="1;1#1;2#1;3#1;4#1;5#1;6#1;7#1;8#1;9%%1;10#";
		Button []pagerbuttons = new Button[2];
		pagerbuttons[0] = (Button)v.findViewById(R.id.btnGLPage_1);
		pagerbuttons[1] = (Button)v.findViewById(R.id.btnGLPage_2);
		// The adapter receives the layout string, both page buttons and this fragment as its
		// message sender; the string and the 9 are passed through to HomeFolderGridAdapter
		// unchanged.
		homeviewIconsAdapter = new HomeFolderGridAdapter(getActivity(), pagerbuttons,false,gridlayout,9,this);
		// Page 0 is set before the adapter is attached and then scrolled to, so the grid opens on
		// its first page; afterwards grid animations are cancelled and the grid is made visible.
		homeIconsGrid.mActivePage=0;
		homeIconsGrid.setAdapter(homeviewIconsAdapter);
		homeIconsGrid.scrollToPage(homeIconsGrid.mActivePage);
		homeIconsGrid.notifyDataSetChanged();
		homeIconsGrid.grid.cancelAnimations();
		homeIconsGrid.setVisibility(View.VISIBLE);
		

	}
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onParentClicked(int whichadapter) {
		
	}

	@Override
	public void onItemDeleted(long id, int instance) {
		
	}

	@Override
	public void onItemClicked(String positionItemname,View clickedView) {
		
	}
	}
