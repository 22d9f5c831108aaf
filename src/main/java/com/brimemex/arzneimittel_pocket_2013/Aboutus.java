/*
 * Adapts an expandable list where each group row shows a label and a state icon, and each child
 * row is a WebView loading a local HTML asset. Group 1 picks its child page from four boolean
 * flags supplied at construction. The other groups load a page numbered from their position. Only
 * group 3 intercepts link taps and forwards them to the hosting context through the nested
 * listener interface. Group and child rows share one holder class and recycle views through their
 * tags.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Aboutus extends BaseExpandableListAdapter {
	
  private final Context ctx;
  private final String[] groupParents;
  private final String[][] groupChilds;
  boolean isTP;
  /**
   * Four flags read by index 0 to 3 in getChildView; the array must hold at least four entries or
   * group 1 throws ArrayIndexOutOfBoundsException.
   */
  private final boolean[] pstates;
  linkClickedListener linkclickedListener;
  public Aboutus(Context ctx, String[] groupParents, String[][] groupChilds, boolean[] pstates) {
	  
	  this.ctx = ctx;
	  this.groupParents = groupParents;
	  this.groupChilds = groupChilds;
	  
	  this.pstates=pstates;
	  
      // The context must implement linkClickedListener, otherwise this cast throws
      // ClassCastException when the adapter is built.
      linkclickedListener = (linkClickedListener) ctx ;
  }
  public Object getChild(int groupPosition, int childPosition) {
    return groupChilds[groupPosition][childPosition];
  }
  public long getChildId(int groupPosition, int childPosition) {
    return 0;
  }
  
  public View getChildView(int groupPosition, int childPosition,
      boolean isLastChild, View convertView, ViewGroup parent) {
    LayoutInflater layoutInflater = (LayoutInflater) ctx
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    ListRowHolder holder;
    
    // A fresh row is inflated only when no recycled view is offered; otherwise the holder stored
    // in its tag supplies the WebView without another lookup.
    if (null == convertView) {
      convertView = layoutInflater.inflate(R.layout.about_us_child_item, parent, false);
      holder = new ListRowHolder();
      holder.webViewAboutus = (WebView) convertView.findViewById(R.id.webViewAboutus);
      convertView.setTag(holder);
    } else {
      holder = (ListRowHolder) convertView.getTag();
    }
		// Only the listed combinations issue a load; any other combination leaves whatever page
		// the recycled WebView already shows. Example: flags true,false,true,false match the
		// branch that loads AN.html.
		if (groupPosition == 1) {
			// Page is chosen by the combination of the four product states
			if (pstates[0]
					& pstates[1]
					& pstates[2]
							& pstates[3]) {
				holder.webViewAboutus.loadUrl("file:///android_asset/about/ATND.html");
			} else if ((pstates[0] == false) & (pstates[1] == false)
					& (pstates[2] == false) & (pstates[3] == false)) {
				holder.webViewAboutus.loadUrl("file:///android_asset/about/BBA.html");
			} else if (pstates[0] & !pstates[1] & !pstates[2]
					& !pstates[3]) {
				holder.webViewAboutus.loadUrl("file:///android_asset/about/A.html");
			} else if (!pstates[0] & pstates[1] & !pstates[2]
					& !pstates[3]) {
				holder.webViewAboutus.loadUrl("file:///android_asset/about/T.html");
			} else if (!pstates[0] & !pstates[1] & pstates[2]
					& !pstates[3]) {
				holder.webViewAboutus.loadUrl("file:///android_asset/about/N.html");
			} else if (!pstates[0] & !pstates[1] & !pstates[2]
			        & pstates[3]) {
				holder.webViewAboutus.loadUrl("file:///android_asset/about/D.html");
			} else if (pstates[0]	& pstates[1]
					& !pstates[2] & !pstates[3]) {
				holder.webViewAboutus.loadUrl("file:///android_asset/about/AT.html");
			} else if (pstates[0]& !pstates[1]
					& pstates[2]& !pstates[3]) {
				holder.webViewAboutus.loadUrl("file:///android_asset/about/AN.html");
			} else if (pstates[0] & !pstates[1]
			        & !pstates[2] & pstates[3]) {
				holder.webViewAboutus.loadUrl("file:///android_asset/about/AD.html");
			}else if (!pstates[0] & pstates[1]
							& pstates[2]& !pstates[3]) {
				holder.webViewAboutus.loadUrl("file:///android_asset/about/TN.html");
			}else if (pstates[0] & pstates[1] & pstates[2]
					& !pstates[3]) {
				holder.webViewAboutus.loadUrl("file:///android_asset/about/ATN.html");
			}else if( pstates[0] & pstates[1] & !pstates[2] & pstates[3]){
				holder.webViewAboutus.loadUrl("file:///android_asset/about/ATD.html");
				
			}	else if( pstates[0] & !pstates[1] & pstates[2] & pstates[3]){
				holder.webViewAboutus.loadUrl("file:///android_asset/about/AND.html");
			}
		} else {
			// Page number is one-based: group 0 loads Impressum-1.html and group 3 loads
			// Impressum-4.html.
			holder.webViewAboutus.loadUrl("file:///android_asset/about/Impressum-"
					+ (groupPosition+1) + ".html");
		}

		if (groupPosition == 3) {
			holder.webViewAboutus.setWebViewClient(new WebViewClient() {

				// Returning true stops the WebView from navigating itself; the URL goes to the
				// listener with the value 101 instead.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					linkclickedListener.linkClicked(101, url);
					return true;
				}
			});
		} else {
			// Reset is needed because rows are recycled: a view last used for group 3 would
			// otherwise keep forwarding links for other groups.
			holder.webViewAboutus.setWebViewClient(null);
		} 
		return convertView;
  }
  public int getChildrenCount(int groupPosition) {
    // A null child row counts as zero children, which getGroupView shows with the right_grey icon
    // instead of plus or minus.
    return groupChilds[groupPosition] != null ? groupChilds[groupPosition].length : 0;
  }
  public Object getGroup(int groupPosition) {
    return groupParents[groupPosition];
  }
  public int getGroupCount() {
    return groupParents.length;
  }
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
      ViewGroup parent) {
    LayoutInflater layoutInflater = (LayoutInflater) ctx
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    ListRowHolder holder;
    if (null == convertView) {
      convertView = layoutInflater.inflate(R.layout.impressum_parent_list_item,  parent, false);
      holder = new ListRowHolder();
      holder.txtMainlabel   =(TextView) convertView.findViewById(R.id.txtMainlabel_1);
      holder.imgNavigator   =(ImageView) convertView.findViewById(R.id.imgNavigator_1);
      holder.rlAboutus      = (RelativeLayout) convertView.findViewById(R.id.rlAboutus_1);
      convertView.setTag(holder);
    } else {
      holder = (ListRowHolder) convertView.getTag();
    }
 
    // Background is set on every bind so a recycled group row never keeps a previous look.
    holder.rlAboutus.setBackgroundResource(R.drawable.aboutus_middle_bg);
    holder.txtMainlabel.setText(getGroup(groupPosition).toString());
    
    
		if (getChildrenCount(groupPosition) == 0) {
			holder.imgNavigator.setImageResource(R.drawable.right_grey);
		} else {
			if (isExpanded == false) {
				// This check guards only the next background call; the plus icon below is set for
				// every collapsed group with children.
				if (groupPosition == 3)
					holder.rlAboutus.setBackgroundResource(R.drawable.aboutus_middle_bg);
					holder.imgNavigator.setImageResource(R.drawable.plus_grey);
			} else {
				// As above, the minus icon is set for every expanded group with children, not just
				// group 3.
				if (groupPosition == 3)
	            holder.rlAboutus.setBackgroundResource(R.drawable.aboutus_middle_bg);
					holder.imgNavigator.setImageResource(R.drawable.minus_grey);
			}
		}
    return convertView;
  }
  public boolean hasStableIds() {
    return true;
  }
  
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }
  /**
   * Shared holder: group rows fill the label, icon and layout fields, and child rows fill only the
   * WebView.
   */
  static class ListRowHolder{
    TextView txtMainlabel; 
    ImageView imgNavigator;
    RelativeLayout rlAboutus;
    WebView webViewAboutus;
  }
  /**
   * Implemented by the hosting context; receives a code and the tapped URL from group 3's pages.
   */
  public interface linkClickedListener{
	void linkClicked(int btnval, String url);
}
  
}
