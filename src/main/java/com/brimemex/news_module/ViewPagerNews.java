/*
 * Pager adapter that builds one page per NewsProfile: each page inflates the web_view_news layout
 * and shows the title and date in text views and the HTML description in a WebView with JavaScript
 * on. Link taps inside the WebView are not loaded there. They are passed to the
 * NewsLinkClickInterface with type 101 and the article id, carrying the local path instead of the
 * URL when the database holds a downloaded video for that article. The same NewsContentView
 * instance serves as both click interfaces, and the NewsDataBaseHandler is used only for that
 * lookup.
 */
package com.brimemex.news_module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimemex.arzneimittel_pocket_2013.R;

import java.util.ArrayList;

@SuppressLint("SetJavaScriptEnabled")
public class ViewPagerNews extends PagerAdapter  implements View.OnClickListener{

	public Integer[] layouts = { R.layout.web_view_news};
	
	/**
	 * These fields hold the views of the page built last; each call to instantiateItem overwrites
	 * them.
	 */
	private TextView txtNewsHeader;
	private TextView txtNewsDate;
	private WebView webviewNews;
	public Context context;
	ArrayList<NewsProfile> newsProfilesList;
	NewsImageClickInterface newsClick;
	NewsLinkClickInterface newsLinkClick;
	NewsDataBaseHandler dbnbHandler;
	NewsContentBehaviour newsContentBehaviour;

	public interface NewsImageClickInterface {
		public void onNewImageNextClick();

		public void onNewImagePrevClick();

		public void onNotesClick(View view);

		public void onBookmarksClick(View view);
	 }

	public interface NewsLinkClickInterface {
		public void onNewLinkClick(int type, String link,String articleId);
	}

	public void setNewsContentBehaviour() {
	}

	/**
	 * The news view is stored as both listeners, so its class must implement both interfaces.
	 */
	public  ViewPagerNews(
			Context context,ArrayList<NewsProfile> newsdblist,NewsContentView newsClick
			,NewsDataBaseHandler dbnbHandler
			,NewsContentBehaviour newsContentBehaviour
			) {

		this.context = context;
		this.newsProfilesList = newsdblist;
		this.newsClick = newsClick;
		this.newsLinkClick = newsClick;
		this.dbnbHandler=dbnbHandler;
		this.newsContentBehaviour = newsContentBehaviour;
		
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {

	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}

	/**
	 * Builds the page for one position and adds it at index 0 of the pager; the inflated layout is
	 * also the key object that isViewFromObject compares and destroyItem removes.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		
		final LinearLayout topView = new LinearLayout(context);
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				layouts[0], null, false);
		
		txtNewsHeader = (TextView)layout.findViewById(R.id.txtMainlabelNews);
		txtNewsDate = (TextView)layout.findViewById(R.id.txtMainlabelDate);
		webviewNews = (WebView)layout.findViewById(R.id.webviewNews);
		webviewNews.getSettings().setJavaScriptEnabled(true);
		
		webviewNews.getSettings().setBuiltInZoomControls(false);
		webviewNews.getSettings().setSupportZoom(true);
		webviewNews.getSettings().setFixedFontFamily("arial");
		
		webviewNews.setWebViewClient(new WebViewClient() {
			
			// Looks up the downloaded path for the article at this position on each tap; returning
			// true stops the WebView from navigating itself.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Prefer the downloaded video over the link target when available
					String path = dbnbHandler.getNewsVideoDownloadedPath(newsProfilesList.get(position).id);
					if(path==null){
						newsLinkClick.onNewLinkClick(101, url,newsProfilesList.get(position).id);
					}else{
						newsLinkClick.onNewLinkClick(101, path,newsProfilesList.get(position).id);
					}
				
				return true;
			}
		});
		
		Bitmap bmpThumb = newsProfilesList.get(position).videoIcon; 
		
		// The description is rendered as UTF-8 HTML with an empty base URL.
		webviewNews.loadDataWithBaseURL("",newsProfilesList.get(position).description,"text/html", "UTF-8",null);
		// Placeholder tokens in the title are replaced before Html.fromHtml turns the markup into
		// plain text.
		String mainHeader = Html.fromHtml(newsProfilesList.get(position).title.replace("##1024", "-").replace("##1025", " \" ").replace("##1026", "„")).toString();
		txtNewsHeader.setText(mainHeader);
		txtNewsDate.setText(newsProfilesList.get(position).date);
		
		
		((ViewPager) container).addView(layout, 0);
		
		return layout;
	}
	
	@Override
	public void startUpdate(ViewGroup container) {

	}

	@Override
	public int getCount() {
		// One page for each profile in the list passed to the constructor.
		return newsProfilesList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void onClick(View v) {
		
		int _id = v.getId();
		
	}
}
