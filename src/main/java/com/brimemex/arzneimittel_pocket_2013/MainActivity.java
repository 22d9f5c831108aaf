package com.brimemex.arzneimittel_pocket_2013;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brimemex.ap_paged_drag_drop.DragDropGrid;
import com.brimemex.ap_paged_drag_drop.PagedDragDropGrid;
import com.brimemex.news_module.NewsDataBaseHandler;

import java.util.ArrayList;

/**
 * The hub: copies the data files, shows the home grid and opens the screen behind each icon.
 * Screens are layouts of their own, set as content view and slid in and out.
 */
public class MainActivity extends Activity implements GLGridAdapter.MsgSender, DragDropGrid.ClickMessenger {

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
		screens.remove(screens.size() - 1);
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
}
