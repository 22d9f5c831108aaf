package com.brimemex.arzneimittel_pocket_2013;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.brimemex.ap_paged_drag_drop.DragDropGrid;
import com.brimemex.ap_paged_drag_drop.PagedDragDropGrid;
import com.brimemex.news_module.NewsDataBaseHandler;

import java.util.ArrayList;

/**
 * The hub: copies the data files, shows the home grid and opens the screen behind each icon.
 * Screens are layouts of their own, set as content view and slid in and out.
 */
public class MainActivity extends Activity implements GLGridAdapter.MsgSender, DragDropGrid.ClickMessenger,
		GuidelineFolder.GridItemClickInterface, Aboutus.linkClickedListener {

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
		setHomeHeaderButtons();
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
		homeAdapter = new GLGridAdapter(this, pagers, false, getHomeLayout(), 9, getPurchaseStates(), unread) {
			@Override
			public void setGridinEditMode(boolean editMode) {
				showAddIconsButton(editMode);
			}
		};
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_HOME_ICONS) {
			onHomeIconsResult(resultCode, data);
		}
	}

	@Override
	public void onItemClicked(String positionItemname, View clickedView) {
		switch (Integer.parseInt(positionItemname)) {
		case 3:
			showDani();
			break;
		case 6:
			showHelp();
			break;
		case 7:
			showImprint();
			break;
		case 11:
			showTools();
			break;
		case 12:
			showGuidelineFolder();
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

	// ==== Own screens ====

	static final int REQUEST_HOME_ICONS = 3;
	/** {HomeIcons number, GLGridAdapter number} of each icon that both know: same label, same screen. */
	static final int[][] ICON_TWINS = { { 4, 9 }, { 5, 10 }, { 6, 2 }, { 7, 4 }, { 8, 3 }, { 9, 1 } };
	static final String STORE_PAGE = "market://details?id=";
	/** Tools group 0: "E:" English or "G:" German, the name, "#" and the target a tap opens. */
	static final String[] TOOLS_LINKS = { "E:ESC Pocket Guidelines#" + STORE_PAGE + "com.esccardio.escpocketguidelines",
			"G:DGIM Leitlinien#" + STORE_PAGE + "com.pfeiffer.leitlinien" };

	/** The home screen's header: the home folder, and in edit mode the button to add icons. */
	void setHomeHeaderButtons() {
		homeView.findViewById(R.id.llHomeFolder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Home_Screen_Folder().show(getFragmentManager(), "home_folder");
			}
		});
		homeView.findViewById(R.id.imgNewIcon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startHomeIcons();
			}
		});
	}

	void showAddIconsButton(boolean editMode) {
		homeView.findViewById(R.id.imgNewIcon).setVisibility(editMode ? View.VISIBLE : View.GONE);
	}

	/** The GLGridAdapter number of a HomeIcons number, -1 where the icon has no twin. */
	static int toGridIcon(int homeIcon) {
		for (int[] twin : ICON_TWINS) {
			if (twin[0] == homeIcon) {
				return twin[1];
			}
		}
		return -1;
	}

	/** The HomeIcons number of a GLGridAdapter number, -1 where the icon has no twin. */
	static int toHomeIcon(int gridIcon) {
		for (int[] twin : ICON_TWINS) {
			if (twin[1] == gridIcon) {
				return twin[0];
			}
		}
		return -1;
	}

	/** HomeIcons offers the icons whose HomeIcons numbers are not among the home screen's. */
	void startHomeIcons() {
		ArrayList<String> present = new ArrayList<String>();
		for (int page = 0; page < homeAdapter.pageCount(); page++) {
			for (int i = 0; i < homeAdapter.itemCountInPage(page); i++) {
				int homeIcon = toHomeIcon((int) homeAdapter.getItem(page, i).getId());
				if (homeIcon >= 0) {
					present.add("1;" + homeIcon);
				}
			}
		}
		Intent intent = new Intent(this, HomeIcons.class);
		intent.putStringArrayListExtra("home_screen_icons", present);
		intent.putExtra("pstates", getPurchaseStates());
		startActivityForResult(intent, REQUEST_HOME_ICONS);
	}

	/** Result 1 appends the chosen icons that have a twin to the last page and keeps the layout; 2 changes nothing. */
	void onHomeIconsResult(int resultCode, Intent data) {
		if (resultCode != 1) {
			return;
		}
		gridGL.grid.cancelAnimations();
		StringBuilder layout = new StringBuilder(buildHomeLayout());
		for (int homeIcon : data.getIntegerArrayListExtra("home_icons")) {
			int gridIcon = toGridIcon(homeIcon);
			if (gridIcon > 0) {
				layout.append("1;").append(gridIcon).append("#");
			}
		}
		tempDataManager.connectDB();
		tempDataManager.setString(HOME_LAYOUT, layout.toString());
		tempDataManager.closeDB();
		showHomeGrid();
	}

	void showHelp() {
		startActivity(new Intent(this, HelpActivity.class));
		logScreen(Constants.INFO_HELP_SCREEN);
	}

	/** One child per group: Aboutus shows the group's page in it. */
	void showImprint() {
		View screen = showScreen(R.layout.ll_impressum);
		String[] groups = getResources().getStringArray(R.array.aboutUs);
		String[][] children = new String[groups.length][];
		for (int i = 0; i < groups.length; i++) {
			children[i] = new String[] { groups[i] };
		}
		((ExpandableListView) screen.findViewById(R.id.expandableImpressum))
				.setAdapter(new Aboutus(this, groups, children, getPurchaseStates()));
		logScreen(Constants.INFO_IMPRINT_SCREEN);
	}

	@Override
	public void linkClicked(int btnval, String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** Also for the tab tabTools. Group 0 opens its entries' targets, group 1 the tables. */
	void showTools() {
		View screen = showScreen(R.layout.ll_bbtools);
		String[] groups = { getString(R.string.bbitools_our_apps), getString(R.string.bbitools_header) };
		String[][] children = { TOOLS_LINKS, { getString(R.string.ffc_1_header), getString(R.string.ffc_4_header) } };
		String[][] icons = { null, { "G", "G" } };
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.expandblelistTools);
		list.setAdapter(new Tools(this, groups, children, icons));
		list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				if (groupPosition == 0) {
					String target = TOOLS_LINKS[childPosition].substring(TOOLS_LINKS[childPosition].lastIndexOf("#") + 1);
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
				} else {
					startActivity(new Intent(MainActivity.this, childPosition == 0 ? FFC_1.class : FFC_4.class));
				}
				return true;
			}
		});
		logScreen(Constants.TOOL_LIST_SCREEN);
	}

	/** The DANI calculator without q0, under the calculator's header. */
	void showDani() {
		Intent intent = new Intent(this, DANI.class);
		intent.putExtra("dani_daten_link", "file:///android_asset/dani_rechner/DaniQ0Disable.html");
		intent.putExtra("qzero", true);
		intent.putExtra("qzero_value", "");
		intent.putExtra("active_agent_name", "");
		startActivity(intent);
	}

	void showGuidelineFolder() {
		new GuidelineFolder(this).show(getFragmentManager(), "guideline_folder");
	}

	/** A GA event (while analytics is on) and the store page of the app. */
	@Override
	public void onGridItemClick(String logName, String guidelineName) {
		if (googleAnalytics.isOn()) {
			googleAnalytics.catchOnClickEvent(Constants.CLICK_EVENT, String.format(Constants.BB_GUIDELINE_STORE, guidelineName),
					logName, null, Constants.HOME_SCREEN);
		}
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + logName)));
	}

	// ==== end Own screens ====
}
