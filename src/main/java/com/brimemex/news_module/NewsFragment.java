/*
 * Shows a paged news list with two sections, 0 and 1, that the two header buttons switch between.
 * Each load runs getNewsData on an AsyncTask; it fills newsMainNodes from the local database or
 * from a server file and copies the first page into newsShowNodes, and onPostExecute then builds a
 * fresh adapter, styles the list and sets the footer and mark-read buttons. LoadMoreNews adds up
 * to ten more rows per tap. The background and UI threads share newsSection, newsShowNodes,
 * newsMainNodes, newsAdapter, newsLength and newsStatusCounter. setNewsClick has to be called
 * before item clicks, the back image or a load's connection reports reach newsClick.
 */
package com.brimemex.news_module;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimemex.arzneimittel_pocket_2013.GoogleAnalytics;
import com.brimemex.arzneimittel_pocket_2013.R;
import com.brimemex.arzneimittel_pocket_2013.TemporaryDataManager;
import com.brimemex.arzneimittel_pocket_2013.WebManager;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;

public class NewsFragment extends Fragment implements OnClickListener,SwipeRefreshLayout.OnRefreshListener{

	
	/**
	 * Marks every item of the current section read, both in the database and on the loaded
	 * NewsProfile objects.
	 */
	public Button btnMarkNewsRead; 
	
	private ImageView imgNewsToolsBack; 
	private ImageView imgNewsRefresh;
	private ImageView imgNewsTop;
	TextView newsTitle;
	
	TextView subTitleText;
	public NewsAdpater newsAdapter;
	public ListView listViewNewsTools;
	public LinearLayout linlayoutNewsToolsLoading;	
	/**
	 * The rows on screen, always a leading part of newsMainNodes; each load assigns a new list
	 * instead of clearing the old one.
	 */
	ArrayList<NewsProfile> newsShowNodes;	
	/**
	 * Every item of the current section as last loaded; the shown rows hold the same NewsProfile
	 * objects.
	 */
	ArrayList<NewsProfile> newsMainNodes;
	
	public RelativeLayout subTitleNews;
	
	Drawable drawable;
	int imageName;
	NewsTocBehaviour newsTocBehaviour;
	private TemporaryDataManager tempdataManager;
	public RelativeLayout rellayoutSearchBar;
	Activity activity;
	NewsClickInterface newsClick;

	private WebManager webManager;
	Context mainCtx;
	Animation rAnimation;

	public Button btnAddMoreNews;
	
	/**
	 * Size of the shown list before a load-more, kept so the list can scroll back to the last row
	 * seen.
	 */
	int currentLength;		
	public Button btnAPNews; 
	public Button btnBBNews;
	/**
	 * 0 or 1; picks the database rows, the backup file prefix, the counter key, the adapter label
	 * and the divider colour.
	 */
	int newsSection;	
	
	/**
	 * onPostExecute clears newsLoading and refreshcall and sets newsLoaded after each full load.
	 */
	public boolean newsLoading;
	public boolean newsLoaded;
	public boolean refreshcall;
	/**
	 * Set to 0 while the views are built and to 1 once a load has finished.
	 */
	int onstart = 0;		
	OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	GoogleAnalytics objGA;
	JsoanReader jsoanReader;

	private SwipeRefreshLayout swipeRefreshLayout;		
	/**
	 * The system re-creates the fragment with this constructor after a rotation or a process
	 * restore; onCreateView then reads the context and the analytics again.
	 */
	public NewsFragment()
	{
		// dbnbHandler is final, so every constructor has to assign it.
		this.dbnbHandler = null;
	}

	/**
	 * Stores the host activity, the application context, the database handler, whether mobile data
	 * may be used and the analytics object, then reads the layout and style settings through
	 * JsoanReader; if they fail to parse, newsTocBehaviour stays null.
	 */
	public NewsFragment(Activity activity, NewsDataBaseHandler dbnbHandler,int newsSection,boolean mobInternetAllowed,GoogleAnalytics objGA)
	{		
		this.activity=activity;	
		this.mainCtx = activity.getApplicationContext();		

		this.dbnbHandler =dbnbHandler;
		this.mobileconnectionallowed = mobInternetAllowed;
		this.objGA = objGA;
		this.jsoanReader = new JsoanReader(this.mainCtx);	
		try {
			this.newsTocBehaviour = new NewsTocBehaviour(this.jsoanReader);
		} catch (JSONException e) {		
			e.printStackTrace();
		}		
		
				
	}

	@Override
	public void onDestroyView() {	
		super.onDestroyView();
		// Cancelling with true makes AsyncTask call onCancelled instead of onPostExecute, so a
		// pending load does not touch views that are already gone.
		if(loadNewstool != null)
			loadNewstool.cancel(true);
		
		loadNewstool = null;	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {			
		View v = inflater.inflate(R.layout.newstools_listview, container, false);
		
		// activity is null only when the system used the no-argument constructor.
		if (activity == null){
		     activity = getActivity();
		     this.mainCtx = activity.getApplicationContext();
		     this.objGA = new GoogleAnalytics(this.mainCtx);
		}
		initializeNewsToolViews(v);	
		
		return v;			
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {	
		super.onViewCreated(view, savedInstanceState);		
		
		// Section 0 is the section shown first, so its screen name is logged here.
		this.catchScreensGoogleAnalyticsLog(String.format("NewsList_%1$s","BB-News"));
	}

	/**
	 * Binds the views, their listeners and the footer button, then applies the style settings and
	 * marks section 0 as selected.
	 */
	public void initializeNewsToolViews(View v) {		
		this.tempdataManager = new TemporaryDataManager(mainCtx);
		webManager = new WebManager(mainCtx);	
		
		swipeRefreshLayout=(SwipeRefreshLayout)v.findViewById(R.id.swiperefreshLayout);        
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setRefreshing(false);
        
        // The runnable runs only after this method has returned, so the loading layout, the footer
        // and the mark-read button that onPreExecute touches already exist when the first load
        // starts.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {                
                    swipeRefreshLayout.setRefreshing(true);
                    loadNewsTool();
                    }
        });
		
		btnMarkNewsRead = (Button)v.findViewById(R.id.btnMarkNewsRead);
		btnMarkNewsRead.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The database write runs off the UI thread. The adapter is refreshed on the UI
				// thread afterwards; it sees the change because the shown rows are the same
				// objects as in newsMainNodes.
				new Thread(){
					@Override
					public void run() {
						
						dbnbHandler.setNewsRead(newsSection);
						
						for(NewsProfile profile:newsMainNodes)
						{
							profile.setIsvisited(true);							
						}
						
						getActivity().runOnUiThread(new Runnable() {							
							@Override
							public void run() {	
								newsAdapter.notifyDataSetChanged();
							}
						});
						
					}
				}.start();	
				
			}
		});			
		
		// Switches to section 1, cancels a running load, hides the list and starts a new load.
		btnAPNews = (Button) v.findViewById(R.id.btnAPNews);					
		btnAPNews.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {				
				newsSection = 1;
				btnAPNews.setBackgroundResource(R.drawable.rectangle_bottom_blue);
				btnBBNews.setBackgroundColor(Color.parseColor("#e5e5e5"));			
				
				btnBBNews.setTextColor(getResources().getColor(android.R.color.darker_gray));
				btnAPNews.setTextColor(getResources().getColor(android.R.color.black));				
				
				catchScreensGoogleAnalyticsLog(String.format("NewsList_%1$s","AP-News"));
				// With only a default branch, the reload always runs.
				switch (newsSection) {
					default:
						

						if(loadNewstool.getStatus().equals(AsyncTask.Status.RUNNING))
						{
							loadNewstool.cancel(true);								
							newsAdapter=null;
							
						}
			
						listViewNewsTools.setVisibility(View.GONE);	
			
						// An empty adapter is the signal getNewsData uses to fetch the section
						// again and to start over at a first page of ten.
						newsAdapter = new NewsAdpater(mainCtx,R.layout.news_list_item,newsShowNodes= new ArrayList<NewsProfile>(),newsTocBehaviour,"Ap News");					
						loadNewsTool();
					
					break;
				}		
				
			}
		});
		
		// Mirror of the section 1 button for section 0.
		btnBBNews = (Button) v.findViewById(R.id.btnBBNews);	
		btnBBNews.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				newsSection = 0;				
				btnBBNews.setBackgroundResource(R.drawable.rectangle_bottom_red);
				btnAPNews.setBackgroundColor(Color.parseColor("#e5e5e5"));
				
				btnBBNews.setTextColor(getResources().getColor(android.R.color.black));
				btnAPNews.setTextColor(getResources().getColor(android.R.color.darker_gray));
				
				catchScreensGoogleAnalyticsLog(String.format("NewsList_%1$s","BB-News"));
				
				if(loadNewstool.getStatus().equals(AsyncTask.Status.RUNNING))
				{
					loadNewstool.cancel(true);								
					newsAdapter=null;								
				}
			
				
				listViewNewsTools.setVisibility(View.GONE);	
				
				newsAdapter = new NewsAdpater(mainCtx,R.layout.news_list_item,newsShowNodes= new ArrayList<NewsProfile>(),newsTocBehaviour,"BB News");		
				
				loadNewsTool();
				
			}
		});
			
				
		rellayoutSearchBar = (RelativeLayout)v.findViewById(R.id.rellayoutSearchBar);
				
		subTitleNews = (RelativeLayout) v.findViewById(R.id.subTitleNews);
		
		newsTitle = (TextView)v.findViewById(R.id.newsTitle);
		subTitleText = (TextView)v.findViewById(R.id.subTitleText);
				
		imgNewsToolsBack = (ImageView) v.findViewById(R.id.imgNewsToolsBack);				
		imgNewsToolsBack.setOnClickListener(this);
		
		imgNewsRefresh = (ImageView) v.findViewById(R.id.imgNewsRefresh);				
		imgNewsRefresh.setOnClickListener(this);
		imgNewsTop = (ImageView) v.findViewById(R.id.imgNewsTop);				
		imgNewsTop.setOnClickListener(this);
		
		linlayoutNewsToolsLoading =(LinearLayout)v.findViewById(R.id.linlayoutNewsToolsLoading);

		listViewNewsTools = (ListView) v.findViewById(R.id.listviewNewsTools);				
		
		newsMainNodes = new ArrayList<NewsProfile>();						
		// getNewsData reads this adapter's count before the first load, so it has to exist before
		// the posted runnable runs.
		newsAdapter = new NewsAdpater(mainCtx,R.layout.news_list_item,newsShowNodes=new ArrayList<NewsProfile>(),newsTocBehaviour,"BB");
		
		listViewNewsTools.setAdapter(newsAdapter);
		
		listViewNewsTools.setOnItemClickListener(new OnItemClickListener() {							
			@Override
			public void onItemClick(AdapterView<?> arg0,final View arg1, int position,
					long arg3) {	
				
				// The host gets both lists and the section so it can open the tapped item and move
				// through the others.
				toolsnewsPos = position;												
						
				newsClick.onNewsItemClick(newsShowNodes,toolsnewsPos,newsMainNodes,newsSection);					
				
			}
		});
		
		
		// The footer button is created in code; its text, colours and font come from
		// setNewsTocBehaviour.
		btnAddMoreNews = new Button(mainCtx);
		btnAddMoreNews.setVisibility(Button.VISIBLE);
		btnAddMoreNews.setPadding(5, 20, 5, 20);
		
		listViewNewsTools.addFooterView(btnAddMoreNews);
		
		
		btnAddMoreNews.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {			
				// A new task on each tap, because an AsyncTask instance can execute only once.
				new LoadMoreNews().execute();
			}
		});	
			
		onstart = 0;		
		rAnimation = AnimationUtils.loadAnimation(mainCtx,R.anim.self_rotate);
		
		// Runs after btnAddMoreNews exists, because it styles that button.
		setNewsTocBehaviour();
		
		newsSection = 0;				
		btnBBNews.setBackgroundResource(R.drawable.rectangle_bottom_red);
		btnAPNews.setBackgroundColor(Color.parseColor("#e5e5e5"));
		
		btnBBNews.setTextColor(getResources().getColor(android.R.color.black));
		btnAPNews.setTextColor(getResources().getColor(android.R.color.darker_gray));
	}
	
	public void catchScreensGoogleAnalyticsLog(String screenName)
	{		
		// Screens are logged only while the analytics switch is on.
		if(this.objGA.isOn())
		{
			this.objGA.catchOnLoadedViewScreen(screenName);
		}
	}

	boolean mobileconnectionallowed;
	private final NewsDataBaseHandler dbnbHandler;
	private int noNewstoShow;	
	private int newsLength;	
	private int toolsnewsPos;
	
	private void loadNewsTool()
	{		
		// A fresh task each time; the field keeps it so later clicks and onDestroyView can check
		// and cancel it.
		loadNewstool = new LoadNewSTools();
		loadNewstool.execute();
	}
	
	public void setNewsTocBehaviour()
	{		
		try {
			// Sets the home or back image from the settings, or hides it.
			sethomeImageResource(newsTocBehaviour.getHomeList(), newsTocBehaviour.getBackList(), imgNewsToolsBack);				
		
		
			ResourceManager.setDrawable(subTitleNews, newsTocBehaviour.getsubTitleBgColor_hex());										
		
			NewsSetBehaviour.setTextViewBehaviour(subTitleText,
					newsTocBehaviour.getsubTitle(),newsTocBehaviour.getsubTitleFontStyle(),
					newsTocBehaviour.getsubTitleFontFamily(), newsTocBehaviour.getsubTitleFontSize(),
					newsTocBehaviour.getsubTitleFontColor_hex());
			
			// Colours, size and title are parsed from settings strings. A parse failure jumps to
			// the catch and leaves any later styles unset.
			btnAddMoreNews.setBackgroundColor(Color.parseColor(newsTocBehaviour.getloadMoreNewBgColor_hex()));
			btnAddMoreNews.setText(Html.fromHtml(newsTocBehaviour.getloadMoreNewTitle()));
			btnAddMoreNews.setTextSize(Float.parseFloat(newsTocBehaviour.getloadMoreFontSize()));				
			btnAddMoreNews.setTextColor(Color.parseColor(newsTocBehaviour.getloadMoreFontColor_hex()));
			
			if(newsTocBehaviour.getloadMoreFontStyle().equalsIgnoreCase("bold"))					
			    btnAddMoreNews.setTypeface(Typeface.create(newsTocBehaviour.getloadMoreFontFamily(), Typeface.BOLD));
			else				
				btnAddMoreNews.setTypeface(Typeface.create(newsTocBehaviour.getloadMoreFontFamily(), Typeface.NORMAL));
			
		} catch (Exception e) {			
			e.printStackTrace();
		}
		
		
		
	}

	/**
	 * Runs on the load task's thread. It picks the data source, saves the server's change counter
	 * and builds the first page; it returns newsStatusCounter in the form "status_counter".
	 */
	public String getNewsData(int newsSection)
	{
		this.tempdataManager.connectDB();
		// The counter from the previous load is sent to the server so it can tell whether the
		// section changed.
		int lastcounter =this.tempdataManager.getInt(newsSection+"_news_tool_changes_op_counter");
		this.tempdataManager.closeDB();
		
		newsFileName = null;
		deviceNewsFileName = null;
				
		String deviceJsonFileName = Environment.getExternalStorageDirectory() + File.separator + 
				getString(R.string.backup_folder_name) + File.separator
				+ newsSection + "_news.json";
				
		// The source is read only when the adapter is empty; otherwise the items from the last
		// load are paged again.
		if(newsAdapter.getCount() ==  0)
		{			
			// Without permission for mobile data, only the database is read.
			if(!mobileconnectionallowed)
			{		
				newsMainNodes = dbnbHandler.getAllNewsItems(newsSection);
				
			}
			else
			{
				if(webManager.isConnected())
				{		
					// The server is asked only when the soapAction setting is "true"; otherwise
					// newsMainNodes keeps its earlier contents.
					if(newsTocBehaviour.getsoapAction().equalsIgnoreCase("true"))
					{
						newsStatusCounter = NewsManager.getNewsCounter(lastcounter, newsTocBehaviour,newsSection);
					
						// Status 0 means no new data, and -1 to -3 are reported as time-outs after
						// the load. In these cases the cached JSON file is deleted and the
						// database is read.
						if(newsStatusCounter.split("_")[0].equals("0") || newsStatusCounter.split("_")[0].equals("-1") || 
								newsStatusCounter.split("_")[0].equals("-2") || newsStatusCounter.split("_")[0].equals("-3"))
						{				
							if(newsTocBehaviour.getjsonFile().equalsIgnoreCase("true"))
							{
								newsFileName = deviceJsonFileName;
								deviceNewsFileName = deviceJsonFileName;					
						
								new File(deviceJsonFileName).delete();
							}				
								
							newsMainNodes = dbnbHandler.getAllNewsItems(newsSection);		
				
						}
						else if(newsStatusCounter.split("_")[0].equals("1"))
						{
							int from = 2;
							if(newsTocBehaviour.getjsonFile().equalsIgnoreCase("true"))
							{
								newsFileName = newsTocBehaviour.getNewsToolServerJsonUrl(newsSection);
								deviceNewsFileName = deviceJsonFileName;							
							
								NewsManager.readNewsFile(newsFileName,deviceJsonFileName,from,dbnbHandler,newsTocBehaviour,String.valueOf(newsSection));					
								newsMainNodes = NewsManager.readJSONFile(deviceNewsFileName,String.valueOf(newsSection));	
							}						
							else if(newsTocBehaviour.getxmlFile().equalsIgnoreCase("true"))
							{
								// The XML address is the base URL plus the section number. The
								// local copy uses the JSON path with the .xml extension.
								NewsManager.readNewsFile(newsTocBehaviour.getNewsToolServerXmlUrl() + newsSection,deviceJsonFileName.replace(".json", ".xml"),from,dbnbHandler,newsTocBehaviour,String.valueOf(newsSection));
								newsMainNodes = NewsManager.readXmlFile(deviceJsonFileName.replace(".json", ".xml"));
							}
						}								
				
					}
				}
				else
				{
					newsMainNodes = dbnbHandler.getAllNewsItems(newsSection);
				}	
			}
		}
		
		
		
		if(newsMainNodes != null)
		{	
			this.tempdataManager.connectDB();			
			
			// The part after the underscore becomes the stored counter. For "1_57", 57 is saved;
			// for "0_0", the previous counter is kept.
			int newsCounter = Integer.parseInt(newsStatusCounter.split("_")[1]);
			if(newsCounter == 0)
			{
					newsCounter = lastcounter;
			}
			this.tempdataManager.setInt(newsSection+"_news_tool_changes_op_counter",newsCounter);
			this.tempdataManager.closeDB();
			
			newsShowNodes = new ArrayList<NewsProfile>();
		
			newsLength = newsMainNodes.size();
			
			// On a first load the page is min(10, total): 25 items give 10 rows and 7 items give
			// 7. Otherwise the current row count is kept.
			if(newsAdapter.getCount() == 0)
			{
				if(newsLength > 10)
				{
					noNewstoShow = 10;
				}				
				else
				{
					noNewstoShow = newsLength;			
				}
			}
			else
			{
				noNewstoShow = newsAdapter.getCount();				
			}
		
			for (int ns=0;ns < noNewstoShow;ns++) {				
				newsShowNodes.add(newsMainNodes.get(ns));	
			}
		}
		else
		{
			newsShowNodes = new ArrayList<NewsProfile>();
		}
		
		return newsStatusCounter;
	}
	
	@Override
	public void onClick(View v) {			
		switch (v.getId()) {			
			case R.id.imgNewsToolsBack:
				newsClick.loadViews(0,0);
			break;				
			case R.id.imgNewsRefresh:
				onRefresh();
			break;
		}
	}
	
	/**
	 * Runs one full load and then rebuilds the adapter, the dividers, the footer and the button
	 * states from the new data.
	 */
	private class LoadNewSTools extends AsyncTask<String, Void, NewsAdpater> {
		@Override
		protected void onCancelled(NewsAdpater result) {		
				super.onCancelled(result);
		}
	
		@Override
		protected void onPreExecute() {			
			super.onPreExecute();	
			// The list is kept out of use during the load: the spinner shows and the footer and
			// mark-read buttons are turned off.
			linlayoutNewsToolsLoading.setVisibility(View.VISIBLE);		
			btnAddMoreNews.setVisibility(Button.GONE);
			btnMarkNewsRead.setEnabled(false);
		}
	
		@Override
		protected NewsAdpater doInBackground(String... arg0) {

			// The status string is not used here; onPostExecute reads newsStatusCounter, which
			// getNewsData stored.
			getNewsData(newsSection);
			
			return newsAdapter;
		}
	
		@Override
		protected void onPostExecute(NewsAdpater result) {
			onstart = 1;
			
			newsLoading = false;	
			
			linlayoutNewsToolsLoading.setVisibility(View.GONE);		
			listViewNewsTools.setVisibility(View.VISIBLE);
			
			if(refreshcall)
			{
				refreshcall = false;
			}
			// A new adapter over newsShowNodes, labelled and divided in red for section 0 or blue
			// for section 1.
			switch (newsSection) {
				case 0:
					
					newsAdapter = new NewsAdpater(mainCtx,R.layout.news_list_item,newsShowNodes,newsTocBehaviour,"BB News");
				
					listViewNewsTools.setDivider(getResources().getDrawable(R.drawable.red_line));		
					listViewNewsTools.setDividerHeight(3);			
					
				break;

				case 1:
				
					newsAdapter = new NewsAdpater(mainCtx,R.layout.news_list_item,newsShowNodes,newsTocBehaviour,"Ap News");
				
					listViewNewsTools.setDivider(getResources().getDrawable(R.drawable.blue_line));
					listViewNewsTools.setDividerHeight(3);				

				break;

				default:
				break;
			}
			
			
			listViewNewsTools.setAdapter(newsAdapter);
			
			// The footer appears only when the section has more than ten items. The count check
			// stops it being added twice.
			if(newsLength > 10)
			{			
				if(listViewNewsTools.getFooterViewsCount() == 0)
					listViewNewsTools.addFooterView(btnAddMoreNews);
				btnAddMoreNews.setVisibility(Button.VISIBLE);	
			}
			else
			{
				listViewNewsTools.removeFooterView(btnAddMoreNews);
			}
			
			swipeRefreshLayout.setRefreshing(false);	
			
			newsLoaded = true;
			setNewNewsCount();		
						
			
			// The host is told of no connection both when offline and when mobile data is not
			// allowed.
			if(!webManager.isConnected() || !mobileconnectionallowed)
			{	
				newsClick.onNoInternetConnection();			
			}
			
			// The same negative statuses that made getNewsData fall back to the database.
			if(newsStatusCounter.split("_")[0].equals("-1") || newsStatusCounter.split("_")[0].equals("-2") || newsStatusCounter.split("_")[0].equals("-3"))
			{
				newsClick.onConnectionTimedOut();				
			}
			
			if(newsAdapter.getCount() == 0)
			{
				btnMarkNewsRead.setVisibility(View.GONE);
			}
			else
			{
				btnMarkNewsRead.setVisibility(View.VISIBLE);
				btnMarkNewsRead.setEnabled(true);
			}					
			
			// Even with rows on screen, the button is hidden when the database reports nothing
			// unread.
			if(dbnbHandler.getNewsUnReadCount(newsSection) == 0)
			{
				btnMarkNewsRead.setVisibility(View.GONE);
			}				
									
			newsAdapter.notifyDataSetChanged();			
		}
	}
	String newsFileName;
	/**
	 * Starts as status 1 with counter 0, so the first parse in getNewsData has an underscore to
	 * split on.
	 */
	String newsStatusCounter = "1_0";
	String deviceNewsFileName;
	/**
	 * Adds up to ten rows from newsMainNodes to the shown list and swaps in a new adapter.
	 */
	private class LoadMoreNews extends AsyncTask<Void, Void, NewsAdpater> {
		@Override
		protected void onPreExecute() {			
			super.onPreExecute();	
			linlayoutNewsToolsLoading.setVisibility(View.VISIBLE);	
		}

		@Override
		protected NewsAdpater doInBackground(Void... arg0) {

			currentLength = newsShowNodes.size();			

			int newsize;

			// With 25 items and 10 shown, newsize becomes 20; the next tap gives 25.
			if (newsLength > (currentLength+10)) {
				newsize = currentLength+10;
			} else {
				newsize = newsLength;
			}

			System.out.println("size newsize:" + newsize);
			// The rows are added to a copy: the list shown keeps its rows until onPostExecute, on the
			// UI thread, sets the new adapter.
			newsShowNodes = new ArrayList<NewsProfile>(newsShowNodes);
			for (int ns = currentLength; ns < newsize; ns++) {				
				newsShowNodes.add(newsMainNodes.get(ns));				
			}
			
			
			

			newsAdapter = new NewsAdpater(mainCtx,R.layout.news_list_item,newsShowNodes,newsTocBehaviour,"BB");

			return newsAdapter;
		}

		@Override
		protected void onPostExecute(NewsAdpater result) {

			linlayoutNewsToolsLoading.setVisibility(View.GONE);

			// Once every item is shown, the footer is removed, so no further taps can start a
			// load.
			if(newsShowNodes.size() == newsMainNodes.size())
			{
				listViewNewsTools.removeFooterView(btnAddMoreNews);
			}
			else
			{
				btnAddMoreNews.setVisibility(View.VISIBLE);
			}

			listViewNewsTools.setAdapter(newsAdapter);

			newsAdapter.notifyDataSetChanged();	
			
			// scroll to the last previously shown item after loading more
			listViewNewsTools.setSelection(currentLength-1);
		}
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
	 * Counts the visited items and works out size minus one minus that count; with 12 items and 4
	 * visited it prints 7. The value is only printed.
	 */
	public void setNewNewsCount()
	{
		
		int nCount = 0;		
		
		
		for(int i = 0;i < newsMainNodes.size();i++)
		{
			
			if(newsMainNodes.get(i).isvisited)
			{
				nCount +=1;
			}
		
		}		
		
		nCount = (newsMainNodes.size()-1) - nCount;	
		
		System.out.println("size ncount:"+nCount);		
	}

	/**
	 * Host callbacks used by item clicks, the back image and the end of each load.
	 */
	public void setNewsClick(NewsClickInterface newsClick)
	{
		this.newsClick=newsClick;
	}	
	
	/**
	 * "true" in ishome takes priority over isback. The image is looked up by name among the
	 * drawables; a name that is not found throws and is caught, and the image keeps its old look.
	 */
	private void sethomeImageResource(String ishome, String isback,ImageView img) {
		try {
			if (ishome.equals("true")) {
				imageName = activity.getResources().getIdentifier(
						newsTocBehaviour.getHomeImgName(),
						"drawable", activity.getPackageName());
				drawable = activity.getResources().getDrawable(imageName);

				ResourceManager.setDrawable(img,drawable);		
			} else if (isback.equals("true")) {
				imageName = activity.getResources().getIdentifier(
						newsTocBehaviour.getBackImgName(),
						"drawable", activity.getPackageName());
				drawable = activity.getResources().getDrawable(imageName);
				ResourceManager.setDrawable(img,drawable);			
				
			} else {				
				img.setVisibility(View.GONE);			
			}
		} catch (Exception e) {		
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		// Gives the current section an empty adapter and list and loads it again, as the section
		// buttons do. Any other section value does nothing.
		switch (newsSection) {
		case 0:
			
			
			if(loadNewstool.getStatus().equals(AsyncTask.Status.RUNNING))
			{
				loadNewstool.cancel(true);								
				newsAdapter=null;							
			}
			
			listViewNewsTools.setVisibility(View.GONE);	
			
			newsAdapter = new NewsAdpater(mainCtx,R.layout.news_list_item,newsShowNodes= new ArrayList<NewsProfile>(),newsTocBehaviour,"BB News");		
			
			loadNewsTool();													
			
		break;
		
		case 1:
			
			if(loadNewstool.getStatus().equals(AsyncTask.Status.RUNNING))
			{
				loadNewstool.cancel(true);								
				newsAdapter=null;								
			}			
			
			listViewNewsTools.setVisibility(View.GONE);	
			
			newsAdapter = new NewsAdpater(mainCtx,R.layout.news_list_item,newsShowNodes= new ArrayList<NewsProfile>(),newsTocBehaviour,"Ap News");		
			
			loadNewsTool();
			
			break;
		}
		
	}

	/**
	 * The load task last started; null after onDestroyView.
	 */
	LoadNewSTools loadNewstool;
	
	/**
	 * Implemented by the host; loadViews, onNewsItemClick, onNoInternetConnection and
	 * onConnectionTimedOut are the ones called here.
	 */
	public interface NewsClickInterface {
		void loadViews(int view_type, int view_index);
		void onNewsItemClick(ArrayList<NewsProfile> shownodes,int toolsnewsPos,ArrayList<NewsProfile>mainnodes,int newssection);
		void onNoInternetConnection();
		void onConnectionTimedOut();
		void onWifiInternetConnected();
		void onWifiInternetDisConnected();
		void onMobileInternetConnected();
		void onMobileInternetDisConnected();
		void onConnectionClosed();
	}	
}
