package com.brimemex.arzneimittel_pocket_2013;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ToggleButton;
import android.webkit.WebView;

import com.android.vending.billing.InAppBilling;

import com.brimemex.ap_paged_drag_drop.DragDropGrid;
import com.brimemex.ap_paged_drag_drop.PagedDragDropGrid;
import com.brimemex.news_module.NewsDataBaseHandler;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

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
		InAppBilling billing = new InAppBilling(this);
		return new boolean[] { billing.isPurchased(InAppBilling.ARZNEIMITTEL), billing.isPurchased(InAppBilling.THERAPIE),
				billing.isPurchased(InAppBilling.NOTFALL), billing.isPurchased(InAppBilling.DANI) };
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
		case 1:
		case 4:
			showShop();
			break;
		case 3:
			showDani();
			break;
		case 5:
			showSettings();
			break;
		case 6:
			showHelp();
			break;
		case 7:
			showImprint();
			break;
		case 8:
			showSocialMedia();
			break;
		case 9:
			showAbbreviations();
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

	// ==== Settings ====
	public static final String MOBILE_DATA = "mobile_data_allowed";
	/** Backups of this version hold the managers' strings; older ones hold _bbb_/_nnn_/_aaa_ records. */
	static final String BACKUP_VERSION = "2";
	static final String APP_YEAR = "2013";
	static final String FEEDBACK_ADDRESS = "feedback@example.com";

	/** Whether the news and the Fachinfo download may use mobile data: allowed until switched off. */
	public boolean isMobileDataAllowed() {
		tempDataManager.connectDB();
		String allowed = tempDataManager.getString(MOBILE_DATA);
		tempDataManager.closeDB();
		return !allowed.equals("false");
	}

	void showSettings() {
		View screen = showScreen(R.layout.ll_databackup);
		ToggleButton analytics = (ToggleButton) screen.findViewById(R.id.togglebtnGAAnalytics);
		analytics.setChecked(googleAnalytics.isOn());
		analytics.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				googleAnalytics.On(isChecked);
			}
		});
		CheckBox mobileData = (CheckBox) screen.findViewWithTag("mobile_data");
		mobileData.setChecked(isMobileDataAllowed());
		mobileData.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				tempDataManager.connectDB();
				tempDataManager.setString(MOBILE_DATA, String.valueOf(isChecked));
				tempDataManager.closeDB();
			}
		});
		screen.findViewById(R.id.llDataBackup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBackupChoice();
			}
		});
		logScreen(Constants.INFO_SETTINGS_SCREEN);
	}

	void showBackupChoice() {
		new AlertDialog.Builder(this).setTitle(R.string.backup_restore_title)
				.setPositiveButton(R.string.backup_restore_b1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							writeBackup();
							new AlertManager(MainActivity.this).prepareDialog(R.string.backup_succes_title, R.string.backup_succes, 0, R.string.iab_button_1);
						} catch (IOException e) {
							new AlertManager(MainActivity.this).prepareDialog(R.string.backup_restore_title, R.string.backup_document_create_failed, 0, R.string.iab_button_1);
						}
					}
				}).setNegativeButton(R.string.backup_restore_b2, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showBackupFiles();
					}
				}).show();
	}

	File backupFolder() {
		return new File(Environment.getExternalStorageDirectory(), Constants.APP_NAME);
	}

	/** Writes bookmarks, notes and the pharmacy list in the tags that XmlParser.getXMLData reads. */
	File writeBackup() throws IOException {
		File folder = backupFolder();
		new FileManager(this).createFolderonsdcard(folder.getPath());
		NotesManager notesManager = new NotesManager(this);
		String xml = "<aap>\n<chapter_bookmarks>" + new BookMarksManager(this).getBookmarks() + "</chapter_bookmarks>\n"
				+ "<chapter_notes>" + notesManager.getNotes() + "</chapter_notes>\n"
				+ "<chapter_notes_text>" + new XmlParser().replaceXMLEnemies(notesManager.getNotesText(), 0) + "</chapter_notes_text>\n"
				+ "<chapter_apotheks>" + new ApothekeManager(this).getApotheks() + "</chapter_apotheks>\n"
				+ "<backup_version>" + BACKUP_VERSION + "</backup_version>\n"
				+ "<app_year>" + APP_YEAR + "</app_year>\n"
				+ "<sdpath_used>" + folder.getPath() + "</sdpath_used>\n"
				+ "<sdcard_used>0</sdcard_used>\n</aap>\n";
		File file = new File(folder, "backup_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.GERMANY).format(new Date()) + ".xml");
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(xml.getBytes("UTF-8"));
		} finally {
			out.close();
		}
		return file;
	}

	/** Offers the backups found in the backup folder, newest first. */
	void showBackupFiles() {
		final File folder = backupFolder();
		final String[] names = folder.list(new XmlFileFilter());
		if (names == null || names.length == 0) {
			new AlertManager(this).prepareDialog(R.string.backup_restore_title, R.string.backup_no_restore_warning, 0, R.string.iab_button_1);
			return;
		}
		Arrays.sort(names);
		for (int i = 0; i < names.length / 2; i++) {
			String name = names[i];
			names[i] = names[names.length - 1 - i];
			names[names.length - 1 - i] = name;
		}
		new AlertDialog.Builder(this).setTitle(R.string.data_backup_list_msg_1).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				boolean restored = restoreBackup(new File(folder, names[which]));
				new AlertManager(MainActivity.this).prepareDialog(R.string.backup_restore_title,
						restored ? R.string.restore_succesfull : R.string.backup_failed, 0, R.string.iab_button_1);
			}
		}).show();
	}

	/** Reads a backup into the three managers; false when the file is missing or broken. */
	boolean restoreBackup(File file) {
		ArrayList<String> data;
		try {
			byte[] bytes = new byte[(int) file.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				in.readFully(bytes);
			} finally {
				in.close();
			}
			data = new XmlParser().getXMLData(new String(bytes, "UTF-8"));
		} catch (IOException e) {
			return false;
		}
		if (data.size() < 8) {
			return false;
		}
		BookMarksManager bookMarksManager = new BookMarksManager(this);
		NotesManager notesManager = new NotesManager(this);
		ApothekeManager apothekeManager = new ApothekeManager(this);
		if (data.get(4).equals(BACKUP_VERSION)) {
			bookMarksManager.setBookmarks(data.get(0));
			notesManager.setNotes(data.get(1), data.get(2));
			apothekeManager.setApotheks(data.get(3));
			return true;
		}
		int ok = 1;
		if (data.get(0).equals("")) {
			bookMarksManager.setBookmarks("");
		} else {
			ok &= bookMarksManager.setDBBookmarks(new StringBuilder(data.get(0)));
		}
		if (data.get(1).equals("")) {
			notesManager.setNotes("", "");
		} else {
			ok &= notesManager.setDBNotes(new StringBuilder(data.get(1)));
		}
		if (data.get(3).equals("")) {
			apothekeManager.setApotheks("");
		} else {
			ok &= apothekeManager.setDBApotheks(new StringBuilder(data.get(3)));
		}
		return ok == 1;
	}

	void showShop() {
		View screen = showScreen(R.layout.ll_shop_listview);
		final InAppBilling billing = new InAppBilling(this);
		final ArrayList<ShopItemNode> items = new ArrayList<ShopItemNode>();
		addShopItem(items, billing, InAppBilling.NOTFALL, R.string.notfall_name, R.string.notfall_price, R.drawable.shop_notfall);
		addShopItem(items, billing, InAppBilling.ARZNEIMITTEL, R.string.arzneimittel_teil, R.string.arzneimittel_teil_price, R.drawable.shop_arz);
		addShopItem(items, billing, InAppBilling.DANI, R.string.dani, R.string.dani_price, R.drawable.shop_dani);
		addShopItem(items, billing, InAppBilling.THERAPIE, R.string.therapie_teil, R.string.therapie_teil_price, R.drawable.shop_therapie);
		ListView listShop = (ListView) screen.findViewById(R.id.listShop);
		listShop.setAdapter(new ShopListAdapter(this, R.layout.shop_list_item, items));
		listShop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!items.get(position).ispurchased && !billing.purchase(items.get(position).shopitemPurchaseID)) {
					new AlertManager(MainActivity.this).prepareDialog(R.string.billing_not_supported_title, R.string.billing_not_supported_message, 0, R.string.iab_button_1);
				}
			}
		});
		logScreen(Constants.BB_SHOP_SCREEN);
	}

	void addShopItem(ArrayList<ShopItemNode> items, InAppBilling billing, String purchaseId, int name, int price, int drawable) {
		ShopItemNode item = new ShopItemNode();
		item.shopitemID = items.size();
		item.shopitemPurchaseID = purchaseId;
		item.shopitemName = getString(name);
		item.shopitemPrice = getString(price);
		item.shopitemDrawable = drawable;
		item.shopitemlistBkground = R.color.app_background_color;
		item.ispurchased = billing.isPurchased(purchaseId);
		items.add(item);
	}

	void showSocialMedia() {
		new AlertDialog.Builder(this).setTitle(R.string.h_social_media_text).setItems(R.array.social_media_choices, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String storePage = "market://details?id=" + getPackageName();
				Intent intent;
				String event;
				if (which == 0) {
					intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
					intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.empfeh_text) + " " + storePage);
					event = Constants.RECOMMEND;
				} else if (which == 1) {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storePage));
					event = Constants.RATE_APP;
				} else {
					intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_ADDRESS));
					intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feed_header) + ": " + getString(R.string.app_name));
					event = Constants.SEND_FEEDBACK;
				}
				if (googleAnalytics.isOn()) {
					googleAnalytics.catchOnClickEvent(Constants.CLICK_EVENT, event, event, null, Constants.HOME_SCREEN);
				}
				startActivity(intent);
			}
		}).show();
	}

	void showAbbreviations() {
		View screen = showScreen(R.layout.ll_abkurzung);
		((WebView) screen.findViewById(R.id.webviewAbk)).loadUrl("file:///android_asset/abkuerzungen.html");
		logScreen(Constants.INFO_GLOSSOR_SCREEN);
	}
	// ==== end Settings ====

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
