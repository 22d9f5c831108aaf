/*
 * Shows one news section as swipeable pages and marks each page read as it becomes current, in the
 * database and in the in-memory list. The fragment gets its activity, database handler, start
 * position and item list from the constructor, or after re-creation rebuilds them from its
 * arguments and the database. Page swipes and next/previous callbacks from the pager adapter all
 * end in doNewsToolsNavigation. The back button and link taps are passed to the
 * NewsContentClickInterface given to setNewsClick, which must be set before any such tap.
 */
package com.brimemex.news_module;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimemex.arzneimittel_pocket_2013.GoogleAnalytics;
import com.brimemex.arzneimittel_pocket_2013.R;

import java.util.ArrayList;

import org.json.JSONException;

public class NewsContentView extends Fragment implements View.OnClickListener, ViewPagerNews.NewsImageClickInterface,ViewPagerNews.NewsLinkClickInterface{

	Context mainCtx;
	Activity activity; 
	GoogleAnalytics objGA;
	
	private NewsDataBaseHandler dbnbHandler;
	int toolsnewsPos;
	ArrayList<NewsProfile> newsMainNodes;
	NewsContentClickInterface newsClick;
	String newsSection;
	private ImageView imgNewsMainBack;
	int imageName;
	Drawable drawable; 
	ViewPager viewPagerNews;
	RelativeLayout newDateLevel;
	private TextView txtNewsSectionHeader;
	RelativeLayout rellayoutNewsBar;
	public boolean isToolsOver;
	NewsContentBehaviour newsContentBehaviour;
	public LinearLayout llNoteFrame_news;
	JsoanReader jsoanReader;

	/**
	 * The system re-creates the fragment with this constructor after a rotation or a process
	 * restore; onCreateView then reads the rest again.
	 */
	public NewsContentView(){
	}

	/**
	 * If the section behaviour cannot be built from the JSON, newsContentBehaviour stays null and
	 * that null is what the pager adapter receives. Position and section are also kept in the
	 * arguments, for a re-created fragment.
	 */
	public NewsContentView(Activity activity,NewsDataBaseHandler dbnbHandler,int toolsnewsPos,ArrayList<NewsProfile> newsMainNodes,String newsSection,GoogleAnalytics objGA){
		this.activity = activity;
		this.mainCtx = activity.getApplicationContext();
		this.dbnbHandler=dbnbHandler;
		this.objGA =objGA;
		this.toolsnewsPos = toolsnewsPos;
		this.newsMainNodes=newsMainNodes;
		this.newsSection=newsSection;	
		jsoanReader = new JsoanReader(this.mainCtx);
		
		try {
			newsContentBehaviour =new NewsContentBehaviour(jsoanReader);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Bundle arguments = new Bundle();
		arguments.putInt("toolsnewsPos", toolsnewsPos);
		arguments.putString("newsSection", newsSection);
		setArguments(arguments);
	}


	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.news_content, container, false);

		// The activity given to the constructor is kept. getActivity() is used only when none was
		// given (a re-created fragment): then position and section come from the arguments and the
		// items of that section from the database.
		if(activity==null){
			activity=getActivity();
			mainCtx = activity.getApplicationContext();
			objGA = new GoogleAnalytics(mainCtx);
			dbnbHandler = new NewsDataBaseHandler(mainCtx);
			toolsnewsPos = getArguments().getInt("toolsnewsPos");
			newsSection = getArguments().getString("newsSection");
			// Section code mapping: "Ap News" reads section 1 and any other name reads section 0,
			// the same codes onNewLinkClick passes on.
			newsMainNodes = dbnbHandler.getAllNewsItems(newsSection.equals("Ap News") ? 1 : 0);
		}

		initializeNewsToolContentViews(v);

		return v;
	}    


	public void catchScreensGoogleAnalyticsLog(String screenName){
		if(objGA.isOn())
		{
			objGA.catchOnLoadedViewScreen(screenName);
		}
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Each known section logs its own screen name, e.g. "NewsContent_BB-News"; any other
		// section name logs nothing.
		if (newsSection.equals("BB News")) 
		{
			catchScreensGoogleAnalyticsLog(String.format("NewsContent_%1$s", "BB-News"));
		}
		if (newsSection.equals("Ap News")) 
		{
			catchScreensGoogleAnalyticsLog(String.format("NewsContent_%1$s","AP-News"));
		}
	}

	void initializeNewsToolContentViews(View v)
	{
		rellayoutNewsBar = (RelativeLayout)v.findViewById(R.id.rellayoutNewsBar);
		txtNewsSectionHeader =(TextView)v.findViewById(R.id.txtNewsSectionHeader);
		imgNewsMainBack=(ImageView)v.findViewById(R.id.imgNewsMainBack);
		imgNewsMainBack.setOnClickListener(this);		 
		viewPagerNews =(ViewPager)v.findViewById(R.id.viewPagerNews);

		// A page chosen by swiping becomes the current position, so it is marked read exactly like
		// a button-driven move.
		viewPagerNews.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				toolsnewsPos=position;
				doNewsToolsNavigation();

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});	

		// The adapter must be set before doNewsToolsNavigation, whose setCurrentItem needs pages
		// to select; the item list must not be empty, since that call indexes it at toolsnewsPos.
		setNewsContentBehaviour();
		setViewPagerAdapter();
		doNewsToolsNavigation();
	}

	/**
	 * Only the header text is set here; any exception is printed and the view is built anyway.
	 */
	public void setNewsContentBehaviour()
	{
		try
		{
			txtNewsSectionHeader.setText(newsSection);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.imgNewsMainBack:
			// newsClick is assigned only by setNewsClick, so it must be called before the back
			// button can be used.
			newsClick.loadViews();
			break;
		default:
			break;
		}
	}


	public void setViewPagerAdapter()
	{
		viewPagerNews.setAdapter(new ViewPagerNews(mainCtx, newsMainNodes,this,dbnbHandler,newsContentBehaviour));
	}

	/**
	 * toolsnewsPos must lie in 0..size-1: it selects the page, then the item at that index gets
	 * read status 1 in the database and isvisited true in memory.
	 */
	public void doNewsToolsNavigation()
	{
		viewPagerNews.setCurrentItem(toolsnewsPos);
		dbnbHandler.updateNewsReadStatus(newsMainNodes.get(toolsnewsPos).id, 1);
		newsMainNodes.get(toolsnewsPos).isvisited=true;
		setNewNewsCount();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Counts visited items, e.g. 5 items with 2 visited give (5 - 1) - 2 = 2 in unReadNewsCount.
	 */
	public void setNewNewsCount()
	{
		int nCount = 0;
		for (int i = 0; i < newsMainNodes.size(); i++) 
		{
			if(newsMainNodes.get(i).isvisited)
			{
				nCount = nCount+1;
			}
		}
		int unReadNewsCount = (newsMainNodes.size() - 1) - nCount;				
	}

	public void setNewsClick(NewsContentClickInterface newsClick)
	{
		this.newsClick=newsClick;
	}

	/**
	 * The position moves by one without a range check, so the adapter must only call this when
	 * another item follows; onNewImagePrevClick has the same rule towards index 0.
	 */
	@Override
	public void onNewImageNextClick() 
	{		
		toolsnewsPos++;		
		doNewsToolsNavigation();		
	}

	@Override
	public void onNewImagePrevClick() 
	{		
		toolsnewsPos--;	
		doNewsToolsNavigation();
	}

	public static interface NewsContentClickInterface
	{
		public void loadViews();
		public void onLinkClick(int whichPlace,String link,String newsId,int newsType);
	}

	@Override
	public void onNotesClick(View imgNote)
	{

	}

	/**
	 * Link taps are passed on with type 0 for "BB News" and 1 for "Ap News", the section codes
	 * used in the database; other section names pass nothing.
	 */
	@Override
	public void onNewLinkClick(int whichPlace, String link,String newsId) 
	{
		if (newsSection.equals("BB News")) 
		{
			newsClick.onLinkClick(whichPlace,link,newsId,0);
		}
		if (newsSection.equals("Ap News")) 
		{
			newsClick.onLinkClick(whichPlace,link,newsId,1);
		}
	}

	@Override
	public void onBookmarksClick(View imgBookmark) 
	{

	}
}
