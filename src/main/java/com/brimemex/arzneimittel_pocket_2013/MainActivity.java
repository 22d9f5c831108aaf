package com.brimemex.arzneimittel_pocket_2013;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brimemex.ap_paged_drag_drop.DragDropGrid;
import com.brimemex.ap_paged_drag_drop.PagedDragDropGrid;
import com.brimemex.news_module.NewsContentView;
import com.brimemex.news_module.NewsDataBaseHandler;
import com.brimemex.news_module.NewsFragment;
import com.brimemex.news_module.NewsProfile;
import com.brimemex.news_module.VideoPlayer;

import java.util.ArrayList;

/**
 * The hub: copies the data files, shows the home grid and opens the screen behind each icon.
 * Screens are layouts of their own, set as content view and slid in and out.
 */
public class MainActivity extends Activity implements GLGridAdapter.MsgSender, DragDropGrid.ClickMessenger,
		NewsFragment.NewsClickInterface, NewsContentView.NewsContentClickInterface {

	public static final String HOME_LAYOUT = "home_layout";
	public static final String DEFAULT_HOME_LAYOUT = "1;1#1;2#1;3#1;4#1;5#1;6#1;7#1;8#1;9%%1;10#1;11#1;12#1;13#";

	GoogleAnalytics googleAnalytics;
	TemporaryDataManager tempDataManager;
	PagedDragDropGrid gridGL;
	GLGridAdapter homeAdapter;
	View homeView;
	private final ArrayList<View> screens = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DataBaseHandler dataBaseHandler = new DataBaseHandler(this);
		dataBaseHandler.pushDBFile();
		dataBaseHandler.pushNewsViewFile();
		googleAnalytics = new GoogleAnalytics(this);
		tempDataManager = new TemporaryDataManager(this);
		homeView = getLayoutInflater().inflate(R.layout.main, null);
		screens.add(homeView);
		setContentView(homeView);
		gridGL = (PagedDragDropGrid) findViewById(R.id.gridGL);
		gridGL.setClickListener(this);
		showHomeGrid();
		logScreen(Constants.HOME_SCREEN);
	}

	@Override
	protected void onStart() {
		super.onStart();
		googleAnalytics.catchOnstart(this, this);
	}

	@Override
	protected void onStop() {
		googleAnalytics.catchOnStop(this, this);
		super.onStop();
	}

	@Override
	protected void onPause() {
		saveHomeLayout();
		super.onPause();
	}

	/** Screen views reach the tracker only while analytics is switched on. */
	void logScreen(String screenName) {
		if (googleAnalytics.isOn()) {
			googleAnalytics.catchOnLoadedViewScreen(screenName);
		}
	}

	/** Purchase states in the order of GLGridAdapter.getPVisibility: Arzneimittel, Therapie, Notfall, DANI. */
	boolean[] getPurchaseStates() {
		return new boolean[4];
	}

	String getHomeLayout() {
		tempDataManager.connectDB();
		String layout = tempDataManager.getString(HOME_LAYOUT);
		tempDataManager.closeDB();
		return layout.equals("") ? DEFAULT_HOME_LAYOUT : layout;
	}

	void showHomeGrid() {
		Button[] pagers = { (Button) homeView.findViewById(R.id.btnGLPage_1), (Button) homeView.findViewById(R.id.btnGLPage_2) };
		int unread = new NewsDataBaseHandler(this).getAllNewsUnReadCount();
		homeAdapter = new GLGridAdapter(this, pagers, false, getHomeLayout(), 9, getPurchaseStates(), unread);
		gridGL.setAdapter(homeAdapter);
		gridGL.scrollToPage(gridGL.mActivePage);
		homeAdapter.setPager(gridGL.mActivePage);
		gridGL.notifyDataSetChanged();
	}

	/** The home grid in GLGridAdapter's own format: "1;n#" per icon, pages joined by "%%". */
	String buildHomeLayout() {
		StringBuilder layout = new StringBuilder();
		for (int page = 0; page < homeAdapter.pageCount(); page++) {
			if (page > 0) {
				layout.append("%%");
			}
			for (int i = 0; i < homeAdapter.itemCountInPage(page); i++) {
				layout.append("1;").append(homeAdapter.getItem(page, i).getId()).append("#");
			}
		}
		return layout.toString();
	}

	void saveHomeLayout() {
		if (homeAdapter == null) {
			return;
		}
		tempDataManager.connectDB();
		tempDataManager.setString(HOME_LAYOUT, buildHomeLayout());
		tempDataManager.closeDB();
	}

	/** Slides a screen in over the current one and returns it. */
	View showScreen(int layout) {
		View screen = getLayoutInflater().inflate(layout, null);
		screens.add(screen);
		setContentView(screen);
		screen.startAnimation(CustomAnimation.infromRightAnimation());
		return screen;
	}

	/** Slides back to the previous screen; false on the home screen. */
	boolean closeScreen() {
		if (screens.size() < 2) {
			return false;
		}
		onNewsScreenClosed(screens.remove(screens.size() - 1));
		View previous = screens.get(screens.size() - 1);
		setContentView(previous);
		previous.startAnimation(CustomAnimation.infromLeftAnimation());
		return true;
	}

	@Override
	public void onBackPressed() {
		if (!closeScreen()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onItemClicked(String positionItemname, View clickedView) {
		switch (Integer.parseInt(positionItemname)) {
		case 13:
			showNews();
			break;
		default:
			break;
		}
	}

	@Override
	public void onParentClicked(int whichadapter) {
		saveHomeLayout();
	}

	@Override
	public void onItemDeleted(long id, int pageno) {
		saveHomeLayout();
	}

	// ==== News ====
	NewsFragment newsFragment;
	NewsContentView newsContentView;

	/** Icon 13: the news list (section BB first) in a screen of its own. */
	void showNews() {
		showScreen(R.layout.rl_newsfl_toc);
		newsFragment = new NewsFragment(this, new NewsDataBaseHandler(this), 0, isNewsNetworkAllowed(), googleAnalytics);
		newsFragment.setNewsClick(this);
		getFragmentManager().beginTransaction().add(R.id.rlNewsSectionHeader, newsFragment).commit();
	}

	/**
	 * The news go online on any network but mobile data, and on mobile data when the settings
	 * allow it (TemporaryDataManager "mobile_data_allowed").
	 */
	boolean isNewsNetworkAllowed() {
		tempDataManager.connectDB();
		boolean mobileDataAllowed = tempDataManager.getBoolean("mobile_data_allowed");
		tempDataManager.closeDB();
		NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return mobileDataAllowed || network == null || network.getType() != ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * A closed screen takes its news fragment along; the list shows what the pages marked read,
	 * and home shows the unread count again.
	 */
	void onNewsScreenClosed(View screen) {
		for (Fragment fragment : new Fragment[] { newsContentView, newsFragment }) {
			if (fragment != null && fragment.getView() != null && fragment.getView().getParent() == screen) {
				getFragmentManager().beginTransaction().remove(fragment).commit();
				if (fragment == newsContentView && newsFragment != null) {
					newsFragment.listViewNewsTools.invalidateViews();
				}
			}
		}
		if (screens.size() == 1) {
			homeAdapter.unreadNewsCount = new NewsDataBaseHandler(this).getAllNewsUnReadCount();
			gridGL.notifyDataSetChanged();
		}
	}

	/** Back on the news list or on a news page. */
	@Override
	public void loadViews(int view_type, int view_index) {
		closeScreen();
	}

	@Override
	public void loadViews() {
		closeScreen();
	}

	/** A news item: the pager over all items of its section, starting at the one tapped. */
	@Override
	public void onNewsItemClick(ArrayList<NewsProfile> shownodes, int toolsnewsPos, ArrayList<NewsProfile> mainnodes, int newssection) {
		showScreen(R.layout.rl_newsfl_toc);
		newsContentView = new NewsContentView(this, new NewsDataBaseHandler(this), toolsnewsPos, mainnodes,
				newssection == 0 ? "BB News" : "Ap News", googleAnalytics);
		newsContentView.setNewsClick(this);
		getFragmentManager().beginTransaction().add(R.id.rlNewsSectionHeader, newsContentView).commit();
	}

	/** A link on a news page: a video plays in VideoPlayer (its stored copy if any), anything else opens. */
	@Override
	public void onLinkClick(int whichPlace, String link, String newsId, int newsType) {
		if (link.endsWith(".mp4")) {
			Intent video = new Intent(this, VideoPlayer.class);
			video.putExtra("video_download_path_link", link);
			video.putExtra("video_device_path", new NewsDataBaseHandler(this).getNewsVideoDownloadedPath(newsId));
			video.putExtra("video_news_id", newsId);
			startActivity(video);
		} else {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		}
	}

	@Override
	public void onNoInternetConnection() {
		new AlertManager(this).prepareDialog(R.string.news_view_header, R.string.failed_internet_connection, 0, R.string.fertig);
	}

	@Override
	public void onConnectionTimedOut() {
		new AlertManager(this).prepareDialog(R.string.news_view_header, R.string.server_busy_message, 0, R.string.fertig);
	}

	@Override
	public void onWifiInternetConnected() {
	}

	@Override
	public void onWifiInternetDisConnected() {
	}

	@Override
	public void onMobileInternetConnected() {
	}

	@Override
	public void onMobileInternetDisConnected() {
	}

	@Override
	public void onConnectionClosed() {
	}
	// ==== end News ====
}
