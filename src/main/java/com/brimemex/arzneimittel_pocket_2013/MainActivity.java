/*
 * Runs the app's screens inside one activity: onCreate pushes the database files, builds the home
 * grid from a layout string kept in TemporaryDataManager and readies the managers for bookmarks,
 * notes, the pharmacy list and history. Icons and tabs inflate screens that showScreen stacks in
 * screens; closeScreen and the back key pop them, and tab screens first drop everything above
 * home. Drug pages, lists, search and history address a drug by its child index and child in
 * NTocDataManager and share one page id per drug. Icon choice and Fachinfo downloads return
 * through onActivityResult, where downloads run one chapter at a time.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.webkit.WebView;

import com.android.vending.billing.InAppBilling;

import com.brimemex.ap_paged_drag_drop.DragDropGrid;
import com.brimemex.ap_paged_drag_drop.PagedDragDropGrid;
import com.brimemex.news_module.NewsContentView;
import com.brimemex.news_module.NewsDataBaseHandler;
import com.brimemex.news_module.NewsFragment;
import com.brimemex.news_module.NewsProfile;
import com.brimemex.news_module.VideoPlayer;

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
		GuidelineFolder.GridItemClickInterface, Aboutus.linkClickedListener,
		NewsFragment.NewsClickInterface, NewsContentView.NewsContentClickInterface {

	/**
	 * Key in TemporaryDataManager under which the home grid's arrangement is stored as a string in
	 * the format that buildHomeLayout writes.
	 */
	public static final String HOME_LAYOUT = "home_layout";
	/**
	 * Two pages, split at "%%": icons 1 to 9 on the first and 10 to 13 on the second.
	 * getHomeLayout falls back to this whenever the stored value is empty.
	 */
	public static final String DEFAULT_HOME_LAYOUT = "1;1#1;2#1;3#1;4#1;5#1;6#1;7#1;8#1;9%%1;10#1;11#1;12#1;13#";

	GoogleAnalytics googleAnalytics;
	TemporaryDataManager tempDataManager;
	PagedDragDropGrid gridGL;
	GLGridAdapter homeAdapter;
	View homeView;
	/**
	 * Stack of shown screens. Index 0 is the home view, added in onCreate; closeScreen never pops
	 * below two entries and showTabScreen trims down to one, so home is never removed. The last
	 * entry is the current content view.
	 */
	private final ArrayList<View> screens = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The database files are pushed before anything below creates a manager that reads them.
		DataBaseHandler dataBaseHandler = new DataBaseHandler(this);
		dataBaseHandler.pushDBFile();
		dataBaseHandler.pushNewsViewFile();
		googleAnalytics = new GoogleAnalytics(this);
		// Must exist before showHomeGrid, whose getHomeLayout reads the stored layout through it.
		tempDataManager = new TemporaryDataManager(this);
		homeView = getLayoutInflater().inflate(R.layout.main, null);
		screens.add(homeView);
		setContentView(homeView);
		// findViewById searches homeView here because it was set as the content view on the line
		// before.
		gridGL = (PagedDragDropGrid) findViewById(R.id.gridGL);
		gridGL.setClickListener(this);
		showHomeGrid();
		setHomeHeaderButtons();
		logScreen(Constants.HOME_SCREEN);
		// Runs last because receiveApotheks, called inside, may open the pharmacy list screen,
		// which needs the managers that initDrugContent creates just before.
		initDrugContent(getIntent());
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
		// Stores the current arrangement so moves made in edit mode survive leaving the activity,
		// even if no empty-space tap ever ended edit mode.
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
		// A new InAppBilling is asked on every call; the same array feeds GLGridAdapter, HomeIcons
		// (as "pstates") and Aboutus.
		InAppBilling billing = new InAppBilling(this);
		return new boolean[] { billing.isPurchased(InAppBilling.ARZNEIMITTEL), billing.isPurchased(InAppBilling.THERAPIE),
				billing.isPurchased(InAppBilling.NOTFALL), billing.isPurchased(InAppBilling.DANI) };
	}

	String getHomeLayout() {
		// Each read opens and closes the store around a single getString, as every other access in
		// this class does.
		tempDataManager.connectDB();
		String layout = tempDataManager.getString(HOME_LAYOUT);
		tempDataManager.closeDB();
		return layout.equals("") ? DEFAULT_HOME_LAYOUT : layout;
	}

	/**
	 * Builds a fresh adapter from the stored layout each time, so callers that change the
	 * arrangement must store it first, as onHomeIconsResult does.
	 */
	void showHomeGrid() {
		Button[] pagers = { (Button) homeView.findViewById(R.id.btnGLPage_1), (Button) homeView.findViewById(R.id.btnGLPage_2) };
		int unread = new NewsDataBaseHandler(this).getAllNewsUnReadCount();
		// The override passes the grid's edit-mode switch to the header, so the add-icons button
		// is visible only while the grid is in edit mode.
		homeAdapter = new GLGridAdapter(this, pagers, false, getHomeLayout(), 9, getPurchaseStates(), unread) {
			@Override
			public void setGridinEditMode(boolean editMode) {
				showAddIconsButton(editMode);
			}
		};
		gridGL.setAdapter(homeAdapter);
		// scrollToPage clamps mActivePage to the new adapter's pages: if page 1 was shown and the
		// new layout has one page, max(0, min(1, 0)) gives 0.
		gridGL.scrollToPage(gridGL.mActivePage);
		homeAdapter.setPager(gridGL.mActivePage);
		gridGL.notifyDataSetChanged();
	}

	/** The home grid in GLGridAdapter's own format: "1;n#" per icon, pages joined by "%%". */
	String buildHomeLayout() {
		// Example: a first page with icons 1 and 2 and a second page with icon 13 give
		// "1;1#1;2#%%1;13#"; "%%" only separates pages and never trails.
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
		// Nothing to store before showHomeGrid has created the adapter.
		if (homeAdapter == null) {
			return;
		}
		tempDataManager.connectDB();
		tempDataManager.setString(HOME_LAYOUT, buildHomeLayout());
		tempDataManager.closeDB();
	}

	/** Slides a screen in over the current one and returns it. */
	View showScreen(int layout) {
		// Inflated without a parent. The view is kept in screens, so closeScreen later shows this
		// same object again, with its state, rather than inflating it anew.
		View screen = getLayoutInflater().inflate(layout, null);
		screens.add(screen);
		setContentView(screen);
		screen.startAnimation(CustomAnimation.infromRightAnimation());
		return screen;
	}

	/** Slides back to the previous screen; false on the home screen. */
	boolean closeScreen() {
		// One entry means only home is shown, so the caller falls back to default handling.
		if (screens.size() < 2) {
			return false;
		}
		// The popped view goes to onNewsScreenClosed so a news fragment shown in it is removed
		// with it.
		onNewsScreenClosed(screens.remove(screens.size() - 1));
		View previous = screens.get(screens.size() - 1);
		setContentView(previous);
		previous.startAnimation(CustomAnimation.infromLeftAnimation());
		return true;
	}

	@Override
	public void onBackPressed() {
		// Each back press pops one stacked screen; only on home does the activity's default back
		// handling run.
		if (!closeScreen()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 3 and 18 are distinct, so at most one of the two handlers runs.
		if (requestCode == REQUEST_HOME_ICONS) {
			onHomeIconsResult(resultCode, data);
		}
		if (requestCode == REQUEST_FACH_DOWNLOAD) {
			onFachDownloadResult(resultCode, data);
		}
	}

	@Override
	public void onItemClicked(String positionItemname, View clickedView) {
		// The string is the tapped view's tag as DragDropGrid passes it, so tags must parse as
		// integers. Icons 1 and 4 both open the shop, and numbers without a case do nothing.
		switch (Integer.parseInt(positionItemname)) {
		case 2:
			showToc();
			break;
		case 10:
			showLastViewed();
			break;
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
		case 13:
			showNews();
			break;
		default:
			break;
		}
	}

	@Override
	public void onParentClicked(int whichadapter) {
		// A tap on empty space also ends edit mode, so swaps and page moves are stored right after
		// editing.
		saveHomeLayout();
	}

	@Override
	public void onItemDeleted(long id, int pageno) {
		// The id and page are not needed, because buildHomeLayout reads the whole arrangement from
		// the adapter.
		saveHomeLayout();
	}

	/**
	 * Written as "true" or "false" by the settings check box.
	 */
	public static final String MOBILE_DATA = "mobile_data_allowed";
	/** Backups of this version hold the managers' strings; older ones hold _bbb_/_nnn_/_aaa_ records. */
	static final String BACKUP_VERSION = "2";
	static final String APP_YEAR = "2013";
	static final String FEEDBACK_ADDRESS = "feedback@example.com";

	/** Whether the news and the Fachinfo download may use mobile data: allowed until switched off. */
	public boolean isMobileDataAllowed() {
		// Only the exact string "false" forbids mobile data; any other stored value counts as
		// allowed.
		tempDataManager.connectDB();
		String allowed = tempDataManager.getString(MOBILE_DATA);
		tempDataManager.closeDB();
		return !allowed.equals("false");
	}

	/**
	 * Both switches write through at once: the toggle turns analytics on or off, and the check box
	 * stores its state under MOBILE_DATA.
	 */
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
		// This view's id is not llFinfo, so fachinfoListener opens the chapter list for it.
		screen.findViewWithTag("fachinfo").setOnClickListener(fachinfoListener);
		screen.findViewById(R.id.llDataBackup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBackupChoice();
			}
		});
		logScreen(Constants.INFO_SETTINGS_SCREEN);
	}

	void showBackupChoice() {
		// The positive button writes a new backup and reports success or failure; the negative
		// button lists existing backups for restoring.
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

	/**
	 * Writing and listing both use this folder, so every backup written here can be offered for
	 * restore.
	 */
	File backupFolder() {
		return new File(Environment.getExternalStorageDirectory(), Constants.APP_NAME);
	}

	/** Writes bookmarks, notes and the pharmacy list in the tags that XmlParser.getXMLData reads. */
	File writeBackup() throws IOException {
		// The folder is created if needed; the result of createFolderonsdcard is not checked, so a
		// missing folder surfaces as an IOException from FileOutputStream below.
		File folder = backupFolder();
		new FileManager(this).createFolderonsdcard(folder.getPath());
		NotesManager notesManager = new NotesManager(this);
		// restoreBackup reads the first five values back by position: 0 bookmarks, 1 notes, 2 note
		// texts, 3 pharmacy list, 4 version. Only the note text passes through replaceXMLEnemies
		// before insertion.
		String xml = "<aap>\n<chapter_bookmarks>" + new BookMarksManager(this).getBookmarks() + "</chapter_bookmarks>\n"
				+ "<chapter_notes>" + notesManager.getNotes() + "</chapter_notes>\n"
				+ "<chapter_notes_text>" + new XmlParser().replaceXMLEnemies(notesManager.getNotesText(), 0) + "</chapter_notes_text>\n"
				+ "<chapter_apotheks>" + new ApothekeManager(this).getApotheks() + "</chapter_apotheks>\n"
				+ "<backup_version>" + BACKUP_VERSION + "</backup_version>\n"
				+ "<app_year>" + APP_YEAR + "</app_year>\n"
				+ "<sdpath_used>" + folder.getPath() + "</sdpath_used>\n"
				+ "<sdcard_used>0</sdcard_used>\n</aap>\n";
		// The timestamp pattern makes names sort by time, which showBackupFiles relies on. Two
		// backups within one second share a name, and FileOutputStream overwrites the first.
		File file = new File(folder, "backup_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.GERMANY).format(new Date()) + ".xml");
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Encoded as UTF-8, which restoreBackup uses when decoding.
			out.write(xml.getBytes("UTF-8"));
		} finally {
			out.close();
		}
		return file;
	}

	/** Offers the backups found in the backup folder, newest first. */
	void showBackupFiles() {
		// folder.list gives null when the folder is missing or unreadable; null and an empty array
		// both lead to the no-backup message.
		final File folder = backupFolder();
		final String[] names = folder.list(new XmlFileFilter());
		if (names == null || names.length == 0) {
			new AlertManager(this).prepareDialog(R.string.backup_restore_title, R.string.backup_no_restore_warning, 0, R.string.iab_button_1);
			return;
		}
		// The names share a prefix and a fixed-width timestamp, so sorting them as text orders
		// them by time.
		Arrays.sort(names);
		// Reverses the array in place by swapping i with length-1-i over the first half: a, b, c
		// become c, b, a, and an odd middle element stays put.
		for (int i = 0; i < names.length / 2; i++) {
			String name = names[i];
			names[i] = names[names.length - 1 - i];
			names[names.length - 1 - i] = name;
		}
		new AlertDialog.Builder(this).setTitle(R.string.data_backup_list_msg_1).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// names is final, so the tapped position indexes the same reversed array that the
				// dialog shows.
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
			// The buffer is sized from the file length; readFully throws if fewer bytes arrive,
			// and the file then counts as broken.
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
		// Fewer than eight values means neither format was found, and nothing is changed.
		if (data.size() < 8) {
			return false;
		}
		BookMarksManager bookMarksManager = new BookMarksManager(this);
		NotesManager notesManager = new NotesManager(this);
		ApothekeManager apothekeManager = new ApothekeManager(this);
		// A backup of the current version holds the managers' own strings, which go straight back
		// in; any other version is parsed record by record below.
		if (data.get(4).equals(BACKUP_VERSION)) {
			bookMarksManager.setBookmarks(data.get(0));
			notesManager.setNotes(data.get(1), data.get(2));
			apothekeManager.setApotheks(data.get(3));
			return true;
		}
		// ok is an int: ok &= r keeps 1 only while each parse returns a value with its lowest bit
		// set, such as 1. A 0 from one parse makes the result false, although the remaining parses
		// still run.
		int ok = 1;
		// An empty field clears that store instead of parsing it.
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

	/**
	 * The list order (Notfall, Arzneimittel, DANI, Therapie) differs from getPurchaseStates; each
	 * row's position equals its shopitemID.
	 */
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
				// Rows already purchased ignore taps; a purchase call that returns false shows the
				// billing-not-supported dialog.
				if (!items.get(position).ispurchased && !billing.purchase(items.get(position).shopitemPurchaseID)) {
					new AlertManager(MainActivity.this).prepareDialog(R.string.billing_not_supported_title, R.string.billing_not_supported_message, 0, R.string.iab_button_1);
				}
			}
		});
		logScreen(Constants.BB_SHOP_SCREEN);
	}

	void addShopItem(ArrayList<ShopItemNode> items, InAppBilling billing, String purchaseId, int name, int price, int drawable) {
		ShopItemNode item = new ShopItemNode();
		// Taken from the list size before adding, so it equals the row's position.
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
		// Choice 0 shares a recommendation, choice 1 opens the app's own store page built from the
		// package name, and any other choice writes a feedback mail. The event is logged, if
		// analytics is on, before the activity starts.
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

	/**
	 * A static asset page in a stacked screen, without the tab bar.
	 */
	void showAbbreviations() {
		View screen = showScreen(R.layout.ll_abkurzung);
		((WebView) screen.findViewById(R.id.webviewAbk)).loadUrl("file:///android_asset/abkuerzungen.html");
		logScreen(Constants.INFO_GLOSSOR_SCREEN);
	}

	/**
	 * Index in NTocDataManager's flat child list of the first subgroup of chapters 0 and 1, the
	 * only chapters it holds subgroups for; the list holds further groups between them.
	 */
	static final int[] TOC_FIRST_GROUP = { 0, 44 };
	/**
	 * Indexed by the position of a search's first letter in "a" to "z", so the order must stay
	 * alphabetical.
	 */
	static final int[] INDEX_FILES = { R.raw.a, R.raw.b, R.raw.c, R.raw.d, R.raw.e, R.raw.f, R.raw.g, R.raw.h,
			R.raw.i, R.raw.j, R.raw.k, R.raw.l, R.raw.m, R.raw.n, R.raw.o, R.raw.p, R.raw.q, R.raw.r, R.raw.s,
			R.raw.t, R.raw.u, R.raw.v, R.raw.w, R.raw.x, R.raw.y, R.raw.z };

	NTocDataManager tocData;
	BookMarksManager bookMarksManager;
	NotesManager notesManager;
	ApothekeManager apothekeManager;
	HistoryManager historyManager;

	/**
	 * The six toc lists are parallel: row i of the list view is entry i of each. addTocRow and the
	 * collapse loop keep them the same length, and tocStates holds 1 for an expanded row and 0
	 * otherwise.
	 */
	TocList tocAdapter;
	ArrayList<String> tocNames;
	ArrayList<Integer> tocLevels, tocStates, tocParts;
	ArrayList<Boolean> tocFinal;
	/** Per row: level and chapter, group, subgroup; for a drug (level 4): 4, child index, child. */
	ArrayList<int[]> tocKeys;

	/**
	 * drugPage is the drug page shown last; listScreen and searchScreen are the latest list and
	 * search screens and may no longer be in screens.
	 */
	View drugPage, listScreen, searchScreen;
	/**
	 * The list id (listBookmarks, listNotes or listApotheks) of the latest list screen, so
	 * pageListener can refill it.
	 */
	int shownList;
	/**
	 * Where the shown drug sits in NTocDataManager; prev, next and the Fachinfo lookup work from
	 * these two values.
	 */
	int pageChildIndex, pageChild;
	String pageFile, pageId, pageUrl;
	/**
	 * "0" browses and opens pages on tap, "1" is the delete mode handed to the list adapters.
	 */
	String listMode = "0";

	void initDrugContent(Intent intent) {
		tocData = new NTocDataManager(this);
		bookMarksManager = new BookMarksManager(this);
		notesManager = new NotesManager(this);
		apothekeManager = new ApothekeManager(this);
		historyManager = new HistoryManager(this);
		receiveApotheks(intent);
	}

	/**
	 * One listener serves the tab bar of every tab and drug screen. All tabs except tools replace
	 * the stack above home; the history buttons show pages on top of it.
	 */
	final View.OnClickListener tabListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tabToc:
				showToc();
				break;
			case R.id.tabSearch:
				showSearch();
				break;
			case R.id.tabBookmarks:
				showBookmarks();
				break;
			case R.id.tabNotes:
				showNotes();
				break;
			case R.id.tabApotheke:
				showApotheks();
				break;
			case R.id.tabHistoryPrev:
				historyBack();
				break;
			case R.id.tabHistoryNext:
				historyNext();
				break;
			case R.id.tabTools:
				showTools();
				break;
			}
		}
	};

	/** Shows a screen of the bottom tab bar in place of every screen above the home. */
	View showTabScreen(int layout) {
		// Keeps only home, so back from any tab screen returns home. Home, toc and a drug page
		// become home plus the new screen.
		while (screens.size() > 1) {
			screens.remove(screens.size() - 1);
		}
		View screen = showScreen(layout);
		wireTabBar(screen);
		return screen;
	}

	/**
	 * Every layout passed here must contain all eight tab ids, or findViewById returns null and
	 * the listener cannot be set.
	 */
	void wireTabBar(View screen) {
		int[] tabs = { R.id.tabToc, R.id.tabSearch, R.id.tabBookmarks, R.id.tabNotes, R.id.tabApotheke,
				R.id.tabHistoryPrev, R.id.tabHistoryNext, R.id.tabTools };
		for (int tab : tabs) {
			screen.findViewById(tab).setOnClickListener(tabListener);
		}
	}

	/**
	 * Starts over with one collapsed level-1 row per top entry, keyed {1, chapter, 0, 0}.
	 */
	void showToc() {
		View screen = showTabScreen(R.layout.ll_arzneimittel_toc);
		tocNames = new ArrayList<String>();
		tocLevels = new ArrayList<Integer>();
		tocStates = new ArrayList<Integer>();
		tocParts = new ArrayList<Integer>();
		tocFinal = new ArrayList<Boolean>();
		tocKeys = new ArrayList<int[]>();
		for (int i = 0; i < tocData.getGreatGrandpaLevels(); i++) {
			addTocRow(i, 1, tocData.getGreatGrandpa(i), new int[] { 1, i, 0, 0 });
		}
		// The adapter holds these same list objects, so inserts and removals show after
		// notifyDataSetChanged.
		tocAdapter = new TocList(this, R.layout.first_list_item, tocNames, tocLevels, tocStates, tocFinal, tocParts,
				getResources().getDisplayMetrics().densityDpi);
		ListView list = (ListView) screen.findViewById(R.id.listToc);
		list.setAdapter(tocAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onTocRowClicked(position);
			}
		});
		logScreen(Constants.TOC_LIST_SCREEN);
	}

	/**
	 * New rows start collapsed, with part 0 and not final.
	 */
	void addTocRow(int at, int level, String name, int[] key) {
		tocNames.add(at, name);
		tocLevels.add(at, level);
		tocStates.add(at, 0);
		tocParts.add(at, 0);
		tocFinal.add(at, false);
		tocKeys.add(at, key);
	}

	/** A drug opens its page; any other row expands or collapses. */
	void onTocRowClicked(int position) {
		// key[0] is the row's level; level-4 rows are drugs, whose key holds the child index and
		// child.
		int[] key = tocKeys.get(position);
		if (key[0] == 4) {
			openDrugPage(key[1], key[2]);
			return;
		}
		if (tocStates.get(position) == 1) {
			// Removes following rows while their level is deeper than the clicked row's, that is
			// all descendants at any depth, and stops at the next sibling or higher row.
			// Collapsing a chapter with an open group and subgroup removes the group, subgroup and
			// drug rows together.
			while (position + 1 < tocKeys.size() && tocKeys.get(position + 1)[0] > key[0]) {
				tocNames.remove(position + 1);
				tocLevels.remove(position + 1);
				tocStates.remove(position + 1);
				tocParts.remove(position + 1);
				tocFinal.remove(position + 1);
				tocKeys.remove(position + 1);
			}
			tocStates.set(position, 0);
		} else {
			ArrayList<String> names = new ArrayList<String>();
			ArrayList<int[]> keys = new ArrayList<int[]>();
			// Expanding inserts only the direct children, collapsed, right after the row and in
			// their order.
			tocChildren(key, names, keys);
			for (int i = 0; i < names.size(); i++) {
				addTocRow(position + 1 + i, keys.get(i)[0], names.get(i), keys.get(i));
			}
			tocStates.set(position, 1);
		}
		tocAdapter.notifyDataSetChanged();
	}

	/** The rows under a chapter, group or subgroup; none where NTocDataManager holds no data. */
	void tocChildren(int[] key, ArrayList<String> names, ArrayList<int[]> keys) {
		// Level 1 gives groups keyed {2, chapter, group, 0}, level 2 gives subgroups {3, chapter,
		// group, subgroup}, and level 3 gives drugs {4, child index, child}.
		try {
			if (key[0] == 1) {
				for (int g = 0; g < tocData.getGrandpaLevels(key[1]); g++) {
					names.add(tocData.getGrandpa(key[1], g));
					keys.add(new int[] { 2, key[1], g, 0 });
				}
			} else if (key[0] == 2) {
				for (int p = 0; p < tocData.getParentLevels(key[1], key[2]); p++) {
					names.add(tocData.getParent(key[1], key[2], p));
					keys.add(new int[] { 3, key[1], key[2], p });
				}
			} else {
				// Turns chapter, group and subgroup into an index of the flat child list: the
				// chapter's first subgroup, plus the subgroup, plus the subgroups of all earlier
				// groups. Chapter 1, group 2, subgroup 3, with groups 0 and 1 holding 5 and 4
				// subgroups, gives 44 + 3 + 5 + 4 = 56. A chapter above 1 throws here and so gets
				// no rows.
				int childIndex = TOC_FIRST_GROUP[key[1]] + key[3];
				for (int g = 0; g < key[2]; g++) {
					childIndex += tocData.getParentLevels(key[1], g);
				}
				for (int c = 0; c < tocData.getChildLevels(childIndex, 0); c++) {
					names.add(tocData.getChild(childIndex, c));
					keys.add(new int[] { 4, childIndex, c });
				}
			}
		} catch (ArrayIndexOutOfBoundsException noData) {
			// Clears partial results, so a level that fails midway shows no rows rather than half
			// a list.
			names.clear();
			keys.clear();
		}
	}

	/**
	 * A drug without a name in the toc shows its content file name instead.
	 */
	String drugName(int childIndex, int child) {
		try {
			return tocData.getChild(childIndex, child);
		} catch (ArrayIndexOutOfBoundsException noName) {
			return fileOf(childIndex, child);
		}
	}

	/** The content file of a drug ("AA_d1e2608"), "" when it has none. */
	String fileOf(int childIndex, int child) {
		// A path ending in "/pages/foo.html" gives "foo"; a path ending in "/" means the drug has
		// no page and gives "".
		String url = tocData.getChildHtmlFile(childIndex, child);
		return url.endsWith("/") ? "" : url.substring(url.lastIndexOf('/') + 1).replace(".html", "");
	}

	/** The page id that bookmarks, notes and the pharmacy list share: "0_<child index>_<child>_<file no>_1". */
	String pageIdOf(String file) {
		// Keeps the first four fields of the file's hash value and appends "_1": a hash "0_12_3_7"
		// gives "0_12_3_7_1". A hash with fewer than four fields throws.
		String[] hash = tocData.getHashValue(file).split("_");
		return hash[0] + "_" + hash[1] + "_" + hash[2] + "_" + hash[3] + "_1";
	}

	/** Opens a drug page and records it in the history; false when the drug has no page. */
	boolean openDrugPage(int childIndex, int child) {
		// History is written only after the page was shown. The pattern's fields 1 and 2 are the
		// child index and child, which showHistoryPiece reads back.
		if (!showDrugPage(childIndex, child)) {
			return false;
		}
		historyManager.resetHistoryBackCount();
		historyManager.setHistoryPattern("1%" + childIndex + "%" + child + "%" + pageFile + "%1");
		return true;
	}

	/** Opens the page of a content file ("AA_d1e2608", ".html" allowed); false when the file is unknown. */
	boolean openDrugFile(String file) {
		// Fields 1 and 2 of the hash value are the child index and child, the same layout as a
		// page id.
		String hash = tocData.getHashValue(file);
		if (hash == null) {
			return false;
		}
		String[] parts = hash.split("_");
		return openDrugPage(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
	}

	/** Opens the page of a bookmark, note or pharmacy list id. */
	boolean openPageId(String id) {
		// Ids with too few fields or non-numeric fields throw inside and yield false.
		try {
			String[] parts = id.split("_");
			return openDrugPage(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
		} catch (RuntimeException badId) {
			return false;
		}
	}

	/**
	 * An id that does not parse is shown as it stands.
	 */
	String nameOfId(String id) {
		try {
			String[] parts = id.split("_");
			return drugName(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
		} catch (RuntimeException badId) {
			return id;
		}
	}

	/** The part an id ends in, which the list adapters pick their backgrounds by. */
	int partOfId(String id) {
		try {
			return Integer.parseInt(id.substring(id.lastIndexOf('_') + 1));
		} catch (NumberFormatException badId) {
			return 0;
		}
	}

	/** Shows a drug page without recording it, in place of a drug page on top; false when it has none. */
	boolean showDrugPage(int childIndex, int child) {
		// The page fields are set before the screen is built, because the listeners and
		// showPageStates read them.
		String file = fileOf(childIndex, child);
		if (file.equals("")) {
			return false;
		}
		pageChildIndex = childIndex;
		pageChild = child;
		pageFile = file;
		pageId = pageIdOf(file);
		pageUrl = tocData.getChildHtmlFile(childIndex, child);
		// Only a drug page on top is replaced, so prev, next and history steps don't pile up
		// pages; a drug page further down the stack stays.
		if (drugPage != null && screens.get(screens.size() - 1) == drugPage) {
			screens.remove(screens.size() - 1);
		}
		drugPage = showScreen(R.layout.chapters);
		wireTabBar(drugPage);
		((TextView) drugPage.findViewById(R.id.txtFLChapHeader)).setText(drugName(childIndex, child));
		((WebView) drugPage.findViewById(R.id.webviewToc)).loadUrl(pageUrl);
		// Prev shows for any child after the first. Next also requires that the following child
		// exists and has a page of its own.
		drugPage.findViewById(R.id.imgFLTocPrev).setVisibility(child > 0 ? View.VISIBLE : View.INVISIBLE);
		drugPage.findViewById(R.id.imgFLTocNext).setVisibility(
				child + 1 < tocData.getChildLevels(childIndex, 0) && !fileOf(childIndex, child + 1).equals("")
						? View.VISIBLE : View.INVISIBLE);
		// All eight buttons share pageListener, so the chapters layout must contain each id.
		int[] buttons = { R.id.imgFLTocPrev, R.id.imgFLTocNext, R.id.imgTocBookmark, R.id.imgTocNotes,
				R.id.imgTocApotheke, R.id.imgAZoom, R.id.btnSaveNote, R.id.btnDeleteNote };
		for (int button : buttons) {
			drugPage.findViewById(button).setOnClickListener(pageListener);
		}
		drugPage.findViewById(R.id.llFinfo).setOnClickListener(fachinfoListener);
		// Runs after pageId is set, so the three icons show this drug's states.
		showPageStates();
		logScreen(Constants.TOC_CONTENT_SCREEN);
		return true;
	}

	/**
	 * Each icon shows whether pageId is among the bookmarks, notes or pharmacy list entries.
	 */
	void showPageStates() {
		drugPage.findViewById(R.id.imgTocBookmark).setBackgroundResource(
				bookMarksManager.isBookMarked(pageId) ? R.drawable.fav_tick : R.drawable.fav_notick);
		drugPage.findViewById(R.id.imgTocNotes).setBackgroundResource(
				notesManager.isNoted(pageId) ? R.drawable.note_tick : R.drawable.note_notick);
		drugPage.findViewById(R.id.imgTocApotheke).setBackgroundResource(
				apothekeManager.isapotheked(pageId) ? R.drawable.apo_tick : R.drawable.apo_notick);
	}

	/**
	 * Prev, next and zoom return early: the first two rebuild the whole page, and zoom only starts
	 * another activity. Every other button falls through so the icons and any list below are
	 * refreshed.
	 */
	final View.OnClickListener pageListener = new View.OnClickListener() {
		public void onClick(View v) {
			View noteFrame = drugPage.findViewById(R.id.llNoteFrame);
			EditText noteText = (EditText) drugPage.findViewById(R.id.edittextNotes);
			switch (v.getId()) {
			case R.id.imgFLTocPrev:
				openDrugPage(pageChildIndex, pageChild - 1);
				return;
			case R.id.imgFLTocNext:
				openDrugPage(pageChildIndex, pageChild + 1);
				return;
			case R.id.imgTocBookmark:
				bookMarksManager.setBookMark(pageId);
				break;
			case R.id.imgTocApotheke:
				apothekeManager.setApotheke(pageId);
				break;
			case R.id.imgTocNotes:
				// The note text comes from notesManager.note only when isNoted is true; otherwise
				// the field is emptied. Each tap opens or closes the note frame.
				noteText.setText(notesManager.isNoted(pageId) ? notesManager.note : "");
				noteFrame.setVisibility(noteFrame.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				break;
			case R.id.btnSaveNote:
				// A note of only whitespace is refused with a dialog, and nothing is refreshed; a
				// valid note is saved as typed, untrimmed.
				if (noteText.getText().toString().trim().equals("")) {
					new AlertManager(MainActivity.this).prepareDialog(R.string.notes_header, R.string.give_note, 0,
							R.string.history_ok);
					return;
				}
				notesManager.setNote(pageId, noteText.getText().toString(), true);
				noteFrame.setVisibility(View.GONE);
				break;
			case R.id.btnDeleteNote:
				notesManager.deleteNote(pageId);
				noteText.setText("");
				noteFrame.setVisibility(View.GONE);
				break;
			case R.id.imgAZoom:
				startActivity(new Intent(MainActivity.this, ZoomWebView.class).putExtra("html_page", pageUrl));
				return;
			}
			showPageStates();
			// The list is refilled only while its screen is still stacked, that is when this page
			// was opened from it, so returning shows current entries.
			if (screens.contains(listScreen)) {
				fillList(shownList);
			}
		}
	};

	/** The stored ids of a list, without the empty entry an empty store gives. */
	ArrayList<String> storedIds(ArrayList<String> stored) {
		// Order is kept; only the empty strings are dropped.
		ArrayList<String> ids = new ArrayList<String>();
		for (String id : stored) {
			if (!id.equals("")) {
				ids.add(id);
			}
		}
		return ids;
	}

	/** Shows one of the three lists (bookmarks, notes, pharmacy list) with its edit button. */
	View showListScreen(int layout, int editButton, final int list) {
		// Each time a list screen opens, it starts in browse mode.
		listMode = "0";
		shownList = list;
		listScreen = showTabScreen(layout);
		listScreen.findViewById(editButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The adapters receive listMode when they are created, so the list must be
				// refilled with a new adapter for the switch to take effect.
				listMode = listMode.equals("0") ? "1" : "0";
				((TextView) v).setText(listMode.equals("0") ? R.string.bearbeiten : R.string.fertig);
				fillList(list);
			}
		});
		fillList(list);
		return listScreen;
	}

	/**
	 * Any id other than the bookmark and note lists falls through to the pharmacy list.
	 */
	void fillList(int list) {
		if (list == R.id.listBookmarks) {
			fillBookmarks();
		} else if (list == R.id.listNotes) {
			fillNotes();
		} else {
			fillApotheks();
		}
	}

	/** Shows the list, or its empty note when nothing is stored; a tap opens the page in mode "0". */
	void showList(int list, int empty, ListAdapter adapter, boolean nothingStored, final ArrayList<String> ids) {
		// nothingStored reflects the whole store, not the filtered ids, so a search without
		// matches shows an empty list rather than the empty note.
		ListView listView = (ListView) listScreen.findViewById(list);
		listView.setAdapter(adapter);
		listView.setVisibility(nothingStored ? View.GONE : View.VISIBLE);
		listScreen.findViewById(empty).setVisibility(nothingStored ? View.VISIBLE : View.GONE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In mode "1" a tap on a row does nothing here.
				if (listMode.equals("0")) {
					openPageId(ids.get(position));
				}
			}
		});
	}

	void showBookmarks() {
		showListScreen(R.layout.ll_bookmarks, R.id.btnDeleteBookmarks, R.id.listBookmarks);
		logScreen(Constants.BOOKMARK_SCREEN);
	}

	void fillBookmarks() {
		// Bookmarks have no search field, so every stored id is listed, each starting with delete
		// state 0.
		ArrayList<String> ids = storedIds(bookMarksManager.listBookMarks(0));
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<Integer> backgrounds = new ArrayList<Integer>();
		ArrayList<Integer> deleteStates = new ArrayList<Integer>();
		for (String id : ids) {
			names.add(nameOfId(id));
			backgrounds.add(partOfId(id));
			deleteStates.add(0);
		}
		showList(R.id.listBookmarks, R.id.llEmptyFavs, new BookMarks(this, R.layout.bookmark_list_item, names,
				backgrounds, listMode, deleteStates, ids, bookMarksManager), ids.isEmpty(), ids);
	}

	/** The search text of the list screen, or "" in delete mode. */
	String listSearchText(int field) {
		// In delete mode the field is hidden and "" returned; contains("") is true for every
		// string, so every entry matches.
		EditText search = (EditText) listScreen.findViewById(field);
		search.setVisibility(listMode.equals("0") ? View.VISIBLE : View.GONE);
		return listMode.equals("0") ? search.getText().toString().trim() : "";
	}

	/**
	 * Each edit refills the list. The screen is inflated anew on every show, so each field gets
	 * exactly one watcher.
	 */
	void watchSearchField(int field, final int list) {
		((EditText) listScreen.findViewById(field)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				fillList(list);
			}
		});
	}

	void showNotes() {
		showListScreen(R.layout.ll_notes, R.id.btnDeleteNotes, R.id.listNotes);
		watchSearchField(R.id.edittextSearchNotes, R.id.listNotes);
		logScreen(Constants.NOTE_SCREEN);
	}

	/**
	 * Notes match when the drug name or the note text contains the search text, ignoring case:
	 * "dose" matches a note whose text holds "Dose".
	 */
	void fillNotes() {
		String text = listSearchText(R.id.edittextSearchNotes);
		ArrayList<String> stored = notesManager.listNotes(0);
		// notetext is read after listNotes and used by the same index as the listed ids.
		ArrayList<String> storedTexts = notesManager.notetext;
		ArrayList<String> ids = new ArrayList<String>();
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<String> noteTexts = new ArrayList<String>();
		ArrayList<Integer> backgrounds = new ArrayList<Integer>();
		ArrayList<Integer> deleteStates = new ArrayList<Integer>();
		for (int i = 0; i < stored.size(); i++) {
			String name = nameOfId(stored.get(i));
			if ((name + "\n" + storedTexts.get(i)).toLowerCase().contains(text.toLowerCase())) {
				ids.add(stored.get(i));
				names.add(name);
				noteTexts.add(storedTexts.get(i));
				backgrounds.add(partOfId(stored.get(i)));
				deleteStates.add(0);
			}
		}
		showList(R.id.listNotes, R.id.llEmptyNotes, new Notes(this, R.layout.notes_list_item, names, backgrounds,
				listMode, deleteStates, ids, noteTexts, notesManager, !text.equals(""), text), stored.isEmpty(), ids);
	}

	void showApotheks() {
		showListScreen(R.layout.ll_apotheks, R.id.btnDeleteApotheks, R.id.listApotheks);
		watchSearchField(R.id.edittextSearchApo, R.id.listApotheks);
		listScreen.findViewById(R.id.btnSendApotheks).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendApotheks();
			}
		});
		logScreen(Constants.APOTHEKE_SCREEN);
	}

	/**
	 * Only the drug name is searched, ignoring case.
	 */
	void fillApotheks() {
		String text = listSearchText(R.id.edittextSearchApo);
		ArrayList<String> stored = storedIds(apothekeManager.listapotheks(0));
		ArrayList<String> ids = new ArrayList<String>();
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<Integer> backgrounds = new ArrayList<Integer>();
		ArrayList<Integer> deleteStates = new ArrayList<Integer>();
		for (String id : stored) {
			if (nameOfId(id).toLowerCase().contains(text.toLowerCase())) {
				ids.add(id);
				names.add(nameOfId(id));
				backgrounds.add(partOfId(id));
				deleteStates.add(0);
			}
		}
		showList(R.id.listApotheks, R.id.llEmptyApotheks, new Apotheks(this, R.layout.bookmark_list_item, names,
				backgrounds, listMode, deleteStates, ids, apothekeManager, !text.equals(""), text), stored.isEmpty(), ids);
	}

	/** Mails the pharmacy list: the names, then the records "A_html/<file>.html_aa_<name>" joined by "_aaaa_". */
	void sendApotheks() {
		// Ids that fail to parse are skipped. With no records left, nothing is sent.
		StringBuilder names = new StringBuilder();
		StringBuilder records = new StringBuilder();
		for (String id : storedIds(apothekeManager.listapotheks(0))) {
			try {
				String[] parts = id.split("_");
				String file = fileOf(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
				names.append(nameOfId(id)).append("\n");
				// For file "f" and name "N" the record is "A_html/f.html_aa_N", and later records
				// are prefixed with "_aaaa_".
				records.append(records.length() > 0 ? "_aaaa_" : "").append("A_html/").append(file)
						.append(".html_aa_").append(nameOfId(id));
			} catch (RuntimeException badId) {
			}
		}
		if (records.length() == 0) {
			return;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.apothekenliste));
		// The names come first, then a blank line, then the records; receiveApotheks cuts at the
		// first "A_html/", so the names are not read back.
		send.putExtra(Intent.EXTRA_TEXT, names + "\n" + records);
		startActivity(send);
	}

	/** A pharmacy list mailed by sendApotheks replaces the stored one. */
	void receiveApotheks(Intent intent) {
		// Only a send action whose text holds the record marker is taken; any other start of the
		// activity leaves the stored list alone.
		String text = intent.getStringExtra(Intent.EXTRA_TEXT);
		if (!Intent.ACTION_SEND.equals(intent.getAction()) || text == null || !text.contains("A_html/")) {
			return;
		}
		new ApothekeManager(this).setMailApotheks(new StringBuilder(text.substring(text.indexOf("A_html/"))));
		showApotheks();
	}

	void showSearch() {
		// Unlike the lists, the search screen keeps no mode; every show starts with the history
		// list.
		searchScreen = showTabScreen(R.layout.ll_search);
		searchScreen.findViewById(R.id.btnIndexedSearch).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				search(true);
			}
		});
		searchScreen.findViewById(R.id.btnFTSearch).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				search(false);
			}
		});
		// History rows come in three parallel lists: 0 names, 1 targets, 2 parts, in
		// openSearchHit's argument order.
		final ArrayList<ArrayList<String>> history = historyManager.giveSearchHistory();
		ListView historyList = (ListView) searchScreen.findViewById(R.id.listviewSearchHistory);
		historyList.setAdapter(new SearchHistoryList(this, R.layout.search_list_item, history.get(0), history.get(2), "",
				false));
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openSearchHit(history.get(0).get(position), history.get(1).get(position),
						history.get(2).get(position));
			}
		});
		logScreen(Constants.SEARCH_SCREEN);
	}

	/** Index search over R.raw.<first letter> (names starting with the text) or full-text search over gts.db. */
	void search(boolean indexed) {
		// Leading and trailing spaces are dropped; an empty text only shows a dialog.
		String text = ((EditText) searchScreen.findViewById(R.id.edittextSearch)).getText().toString().trim();
		if (text.equals("")) {
			new AlertManager(this).prepareDialog(R.string.suche_header, R.string.edittext_search, 0, R.string.history_ok);
			return;
		}
		final ArrayList<String> names = new ArrayList<String>();
		final ArrayList<String> targets = new ArrayList<String>();
		final ArrayList<Integer> parts = new ArrayList<Integer>();
		ArrayList<Boolean> indents = new ArrayList<Boolean>();
		if (indexed) {
			// The first letter picks the index file after lowercasing and folding ä, ö and ü to a,
			// o and u: "Ödem" uses R.raw.o. A digit or other sign gives -1, and so no hits.
			int letter = "abcdefghijklmnopqrstuvwxyz".indexOf(text.toLowerCase().replace('ä', 'a').replace('ö', 'o')
					.replace('ü', 'u').charAt(0));
			if (letter >= 0) {
				SaxParser index = new SaxParser(this, INDEX_FILES[letter]);
				for (int i = 0; i < index.getSearchNameList().size(); i++) {
					// Matching uses the lowercased text without the umlaut folding, so only the
					// file choice is folded.
					if (index.getSearchNameList().get(i).startsWith(text.toLowerCase())) {
						names.add(index.getDisplaynamelist().get(i));
						targets.add(index.getTargetsList().get(i));
						parts.add(index.getPartList().get(i));
						indents.add(index.getIndentsList().get(i));
					}
				}
			}
		} else {
			// Files that NTocDataManager does not know are dropped; every full-text hit gets part
			// 1 and no indent.
			for (String file : new DataBaseHandler(this).accessGTSTable(text)) {
				String hash = tocData.getHashValue(file);
				if (hash != null) {
					names.add(nameOfId(hash));
					targets.add(file);
					parts.add(1);
					indents.add(false);
				}
			}
		}
		ListView results = (ListView) searchScreen.findViewById(R.id.listviewSearch);
		results.setAdapter(new SearchList(this, R.layout.search_list_item, names, indents, parts, text, true));
		results.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openSearchHit(names.get(position), targets.get(position), String.valueOf(parts.get(position)));
			}
		});
		// Without hits the search history shows again, and a dialog says so.
		results.setVisibility(names.isEmpty() ? View.GONE : View.VISIBLE);
		searchScreen.findViewById(R.id.llSearchHistory).setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
		logScreen(indexed ? Constants.INDEX_SEARCH_SCREEN : Constants.FullText_SEARCH_SCREEN);
		if (names.isEmpty()) {
			new AlertManager(this).prepareDialog(R.string.suche_header, R.string.no_search_results, 0,
					R.string.history_ok);
		}
	}

	/** Opens a search hit and puts it first in the search history. */
	void openSearchHit(String name, String target, String part) {
		// The hit enters the search history only if its page could be opened; the three values are
		// joined by "#%#".
		if (openDrugFile(target)) {
			historyManager.setSHPiece(name + "#%#" + target + "#%#" + part);
		}
	}

	/** Shows a recorded history piece ("1%<child index>%<child>%<file>%1"); false when it names no page. */
	boolean showHistoryPiece(String piece) {
		// The page is shown without writing history, so stepping through history doesn't change
		// it. "1%56%3%f%1" shows child 3 of child index 56.
		try {
			String[] fields = piece.split("%");
			return showDrugPage(Integer.parseInt(fields[1]), Integer.parseInt(fields[2]));
		} catch (RuntimeException noPage) {
			return false;
		}
	}

	void historyOver() {
		historyManager.prepareDialog(R.string.history_title, R.string.history_over, 0, R.string.history_ok);
	}

	/**
	 * Once the end of the history in this direction is reached, only a dialog is shown.
	 */
	void historyBack() {
		if (historyManager.isBackHistoryOver()) {
			historyOver();
		} else {
			showHistoryPiece(historyManager.getBackHistoryPieceFromPattern());
		}
	}

	void historyNext() {
		if (historyManager.isNextHistoryOver()) {
			historyOver();
		} else {
			showHistoryPiece(historyManager.getNextHistoryPieceFromPattern());
		}
	}

	/** Icon 10: the page last viewed, where history navigation left off. */
	void showLastViewed() {
		// A leading "OO" is stripped before parsing; a piece that names no page shows the
		// history-over dialog.
		String piece = historyManager.getLastViewedPiece();
		if (!showHistoryPiece(piece.startsWith("OO") ? piece.substring(2) : piece)) {
			historyOver();
		}
	}

	static final int REQUEST_HOME_ICONS = 3;
	/** {HomeIcons number, GLGridAdapter number} of each icon that both know: same label, same screen. */
	static final int[][] ICON_TWINS = { { 4, 9 }, { 5, 10 }, { 6, 2 }, { 7, 4 }, { 8, 3 }, { 9, 1 } };
	/**
	 * Followed by a package name, as in TOOLS_LINKS and onGridItemClick.
	 */
	static final String STORE_PAGE = "market://details?id=";
	/** Tools group 0: "E:" English or "G:" German, the name, "#" and the target a tap opens. */
	static final String[] TOOLS_LINKS = { "E:ESC Pocket Guidelines#" + STORE_PAGE + "com.esccardio.escpocketguidelines",
			"G:DGIM Leitlinien#" + STORE_PAGE + "com.pfeiffer.leitlinien" };

	/** The home screen's header: the home folder, and in edit mode the button to add icons. */
	void setHomeHeaderButtons() {
		// The home folder button opens a dialog fragment; the add-icons button starts HomeIcons
		// and is visible only in edit mode.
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
		// Linear search over ICON_TWINS: 7 gives 4, and 0 gives -1.
		for (int[] twin : ICON_TWINS) {
			if (twin[0] == homeIcon) {
				return twin[1];
			}
		}
		return -1;
	}

	/** The HomeIcons number of a GLGridAdapter number, -1 where the icon has no twin. */
	static int toHomeIcon(int gridIcon) {
		// The reverse lookup: 4 gives 7, and 5 gives -1.
		for (int[] twin : ICON_TWINS) {
			if (twin[1] == gridIcon) {
				return twin[0];
			}
		}
		return -1;
	}

	/** HomeIcons offers the icons whose HomeIcons numbers are not among the home screen's; those without a twin count as present. */
	void startHomeIcons() {
		// HomeIcons numbers 0 to 10 without a twin (0, 1, 2, 3, 10) are always reported as
		// present. Twins are reported when their grid icon is on the grid, e.g. grid icon 9
		// reports home icon 4; grid icons without a twin are skipped.
		ArrayList<String> present = new ArrayList<String>();
		for (int homeIcon = 0; homeIcon <= 10; homeIcon++) {
			if (toGridIcon(homeIcon) < 0) {
				present.add("1;" + homeIcon);
			}
		}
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
		// Any result but 1, including a cancel, leaves the grid as it is.
		if (resultCode != 1) {
			return;
		}
		// Leaves edit mode first, which hides the add-icons button and stops the jiggling before
		// the adapter is replaced.
		gridGL.grid.cancelAnimations();
		// Starts from the live arrangement, so moves not yet stored are kept. The new icons land
		// on the last page because it is the last section of the string: "1;1#%%1;13#" plus home
		// icon 5 becomes "1;1#%%1;13#1;10#".
		StringBuilder layout = new StringBuilder(buildHomeLayout());
		for (int homeIcon : data.getIntegerArrayListExtra("home_icons")) {
			int gridIcon = toGridIcon(homeIcon);
			// Skips the -1 of icons without a twin.
			if (gridIcon > 0) {
				layout.append("1;").append(gridIcon).append("#");
			}
		}
		tempDataManager.connectDB();
		tempDataManager.setString(HOME_LAYOUT, layout.toString());
		tempDataManager.closeDB();
		showHomeGrid();
	}

	/**
	 * Help is a separate activity, not a stacked screen.
	 */
	void showHelp() {
		startActivity(new Intent(this, HelpActivity.class));
		logScreen(Constants.INFO_HELP_SCREEN);
	}

	/** One child per group: Aboutus shows the group's page in it. */
	void showImprint() {
		// Each group's only child is the group's own title.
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
		// Uses showScreen rather than showTabScreen, so from the tab bar the tools screen stacks
		// over the current screen.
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
					// Takes the text after the last "#": "E:Name#target" opens "target".
					String target = TOOLS_LINKS[childPosition].substring(TOOLS_LINKS[childPosition].lastIndexOf("#") + 1);
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
				} else {
					// Child 0 of the tables group opens FFC_1, and any other child opens FFC_4.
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
		// Taps in this dialog come back through onGridItemClick.
		new GuidelineFolder(this).show(getFragmentManager(), "guideline_folder");
	}

	/** A GA event (while analytics is on) and the store page of the app. */
	@Override
	public void onGridItemClick(String logName, String guidelineName) {
		// logName serves as the event label and as the package name appended to STORE_PAGE.
		if (googleAnalytics.isOn()) {
			googleAnalytics.catchOnClickEvent(Constants.CLICK_EVENT, String.format(Constants.BB_GUIDELINE_STORE, guidelineName),
					logName, null, Constants.HOME_SCREEN);
		}
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + logName)));
	}

	/**
	 * Kept so onNewsScreenClosed can tell which fragment sat on a popped screen.
	 */
	NewsFragment newsFragment;
	NewsContentView newsContentView;

	/** Icon 13: the news list (section BB first) in a screen of its own. */
	void showNews() {
		// The screen is set first so its container R.id.rlNewsSectionHeader exists in the content
		// view before the fragment is added.
		showScreen(R.layout.rl_newsfl_toc);
		newsFragment = new NewsFragment(this, new NewsDataBaseHandler(this), 0, isNewsNetworkAllowed(), googleAnalytics);
		newsFragment.setNewsClick(this);
		getFragmentManager().beginTransaction().add(R.id.rlNewsSectionHeader, newsFragment).commit();
	}

	/** The news go online on any network but mobile data, and on mobile data when the settings allow it. */
	boolean isNewsNetworkAllowed() {
		// No active network counts as allowed, and so does any network not of mobile type; mobile
		// data depends on the settings.
		NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return isMobileDataAllowed() || network == null || network.getType() != ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * A closed screen takes its news fragment along; the list shows what the pages marked read,
	 * and home shows the unread count again.
	 */
	void onNewsScreenClosed(View screen) {
		// A fragment belongs to the closed screen when its view's parent is that screen's root
		// view; closing a news page also redraws the list rows.
		for (Fragment fragment : new Fragment[] { newsContentView, newsFragment }) {
			if (fragment != null && fragment.getView() != null && fragment.getView().getParent() == screen) {
				getFragmentManager().beginTransaction().remove(fragment).commit();
				if (fragment == newsContentView && newsFragment != null) {
					newsFragment.listViewNewsTools.invalidateViews();
				}
			}
		}
		// Back on home, the unread count is read again and the grid repopulated so the icon shows
		// it.
		if (screens.size() == 1) {
			homeAdapter.unreadNewsCount = new NewsDataBaseHandler(this).getAllNewsUnReadCount();
			gridGL.notifyDataSetChanged();
		}
	}

	/** Back on the news list or on a news page. */
	@Override
	public void loadViews(int view_type, int view_index) {
		// Both loadViews variants only pop the top screen; their arguments are not used.
		closeScreen();
	}

	@Override
	public void loadViews() {
		closeScreen();
	}

	/** A news item: the pager over all items of its section, starting at the one tapped. */
	@Override
	public void onNewsItemClick(ArrayList<NewsProfile> shownodes, int toolsnewsPos, ArrayList<NewsProfile> mainnodes, int newssection) {
		// mainnodes, not shownodes, goes to the pager; section 0 gets the "BB News" label and any
		// other section "Ap News".
		showScreen(R.layout.rl_newsfl_toc);
		newsContentView = new NewsContentView(this, new NewsDataBaseHandler(this), toolsnewsPos, mainnodes,
				newssection == 0 ? "BB News" : "Ap News", googleAnalytics);
		newsContentView.setNewsClick(this);
		getFragmentManager().beginTransaction().add(R.id.rlNewsSectionHeader, newsContentView).commit();
	}

	/** A link on a news page: a video plays in VideoPlayer (its stored copy if any), anything else opens. */
	@Override
	public void onLinkClick(int whichPlace, String link, String newsId, int newsType) {
		// Only a lowercase ".mp4" ending counts as a video.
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

	/**
	 * Network changes need no action here, so these callbacks are empty.
	 */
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

	static final int REQUEST_FACH_DOWNLOAD = 18;
	/** The Fachinfo chapters by number (the zip on the server, the n of fichap_n) and by name. */
	static final int[] FACH_CHAPTERS = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 19, 20 };
	/**
	 * Parallel to FACH_CHAPTERS by position. Number 18 is absent, so from position 18 on, the
	 * position and number differ: position 18 is chapter 19.
	 */
	static final int[] FACH_CHAPTER_NAMES = { R.string.fichap_0, R.string.fichap_1, R.string.fichap_2, R.string.fichap_3,
			R.string.fichap_4, R.string.fichap_5, R.string.fichap_6, R.string.fichap_7, R.string.fichap_8, R.string.fichap_9,
			R.string.fichap_10, R.string.fichap_11, R.string.fichap_12, R.string.fichap_13, R.string.fichap_14,
			R.string.fichap_15, R.string.fichap_16, R.string.fichap_17, R.string.fichap_19, R.string.fichap_20 };

	/**
	 * fachLabels and fachChosen are the same objects FachList shows; they are changed in place and
	 * then notifyDataSetChanged is called.
	 */
	View fachScreen;
	FachList fachAdapter;
	ArrayList<String> fachLabels;
	ArrayList<Boolean> fachChosen;
	/** Chosen chapters (positions) still to download: one GLDownloader run each, into a folder of its own. */
	final ArrayList<Integer> fachQueue = new ArrayList<Integer>();

	/** The settings entry opens the chapter list, the drug page's Fachinfo button the drug's Fachinfo. */
	final View.OnClickListener fachinfoListener = new View.OnClickListener() {
		// Only the drug page's button has the id llFinfo; any other view, such as the settings
		// entry, opens the chapter list.
		public void onClick(View v) {
			if (v.getId() == R.id.llFinfo) {
				openFachinfo();
			} else {
				showFachChapters();
			}
		}
	};

	/** The folder that a chapter's pages are unzipped into. */
	File fachFolder(int chapter) {
		// Chapter 19 unzips into FachInfo/19 under the app's external files directory.
		return new File(getExternalFilesDir(null), "FachInfo" + File.separator + chapter);
	}

	/**
	 * Takes a list position, not a chapter number, and asks the database by that chapter's name
	 * and number.
	 */
	boolean isFachInstalled(int position) {
		return new FachInfoDBHandler(this).isGlDownloaded(getString(FACH_CHAPTER_NAMES[position]), String.valueOf(FACH_CHAPTERS[position]));
	}

	/**
	 * The labels start empty; showFachStates fills them at the end.
	 */
	void showFachChapters() {
		fachScreen = showScreen(R.layout.ll_fach_info_config);
		fachLabels = new ArrayList<String>();
		fachChosen = new ArrayList<Boolean>();
		for (int i = 0; i < FACH_CHAPTERS.length; i++) {
			fachLabels.add("");
			fachChosen.add(false);
		}
		final CheckBox selectAll = (CheckBox) fachScreen.findViewWithTag("select_all");
		fachAdapter = new FachList(this, R.layout.fc_list_item, fachLabels, fachChosen, selectAll);
		ListView list = (ListView) fachScreen.findViewById(R.id.listFachChapters);
		list.setAdapter(fachAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// A tap anywhere on the row toggles its check box.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((CheckBox) view.findViewById(R.id.chkboxDDStatus)).toggle();
			}
		});
		// Sets every choice to the new state of the select-all box.
		selectAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				for (int i = 0; i < fachChosen.size(); i++) {
					fachChosen.set(i, selectAll.isChecked());
				}
				fachAdapter.notifyDataSetChanged();
			}
		});
		fachScreen.findViewById(R.id.btnFachDownload).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				downloadFachChapters();
			}
		});
		fachScreen.findViewById(R.id.btnFachDelete).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				deleteFachChapters();
			}
		});
		showFachStates();
		logScreen(Constants.DOWNLOAD_SCREEN);
	}

	/** Each chapter's name with its state, installed or not; no chapter chosen. */
	void showFachStates() {
		// Runs after every download run and deletion, so labels are current and all choices
		// cleared.
		for (int i = 0; i < FACH_CHAPTERS.length; i++) {
			fachLabels.set(i, getString(FACH_CHAPTER_NAMES[i]) + " ("
					+ getString(isFachInstalled(i) ? R.string.fach_info_installed : R.string.fach_info_not_installed) + ")");
			fachChosen.set(i, false);
		}
		((CheckBox) fachScreen.findViewWithTag("select_all")).setChecked(false);
		fachAdapter.notifyDataSetChanged();
	}

	void downloadFachChapters() {
		// Chosen positions are queued in list order; with none chosen, only a message is shown.
		fachQueue.clear();
		for (int i = 0; i < FACH_CHAPTERS.length; i++) {
			if (fachChosen.get(i)) {
				fachQueue.add(i);
			}
		}
		if (fachQueue.isEmpty()) {
			fachAlert(R.string.choose_chapters);
			return;
		}
		downloadNextFachChapter();
	}

	void downloadNextFachChapter() {
		// Precondition: the queue is not empty, which both callers check. Each run gets
		// one-element lists and its own folder.
		int position = fachQueue.remove(0);
		Intent intent = new Intent(this, GLDownloader.class);
		intent.putIntegerArrayListExtra("gl_numbers", new ArrayList<Integer>(Arrays.asList(FACH_CHAPTERS[position])));
		intent.putStringArrayListExtra("gl_names", new ArrayList<String>(Arrays.asList(getString(FACH_CHAPTER_NAMES[position]))));
		intent.putIntegerArrayListExtra("gl_data_versions", new ArrayList<Integer>(Arrays.asList(Constants.LATEST_FACH_DATA_VERSION)));
		intent.putExtra("extracted_folder_path", fachFolder(FACH_CHAPTERS[position]).getPath());
		intent.putExtra("mobileconnectionallowed", isMobileDataAllowed());
		startActivityForResult(intent, REQUEST_FACH_DOWNLOAD);
	}

	/** Records the downloaded chapters; after a success the next chosen chapter follows, a failure ends the run. */
	void onFachDownloadResult(int resultCode, Intent data) {
		ArrayList<Integer> numbers = data.getIntegerArrayListExtra("gl_numbers");
		ArrayList<String> names = data.getStringArrayListExtra("gl_names");
		ArrayList<Integer> states = data.getIntegerArrayListExtra("downloaded_states");
		FachInfoDBHandler db = new FachInfoDBHandler(this);
		for (int i = 0; i < numbers.size(); i++) {
			// && binds tighter than ||: a chapter counts when the whole run succeeded, or when its
			// own state is 1.
			if (resultCode == 1 || states != null && states.get(i) == 1) {
				String number = String.valueOf(numbers.get(i));
				// When addGuideline returns false, the existing entry is updated instead.
				if (!db.addGuideline(names.get(i), number, 1, 1, fachFolder(numbers.get(i)).getPath())) {
					db.updateGuideline(names.get(i), number, 1, 0);
				}
			}
		}
		// After a success the next queued chapter starts. A failure, or an empty queue, ends the
		// run with one message, and any chapters still queued are not started.
		if (resultCode == 1 && !fachQueue.isEmpty()) {
			downloadNextFachChapter();
			return;
		}
		showFachStates();
		fachAlert(resultCode == 1 ? R.string.download_completed : fachFailure(data.getIntExtra("from_case", 0)));
	}

	/** The message for GLDownloader's from_case. */
	static int fachFailure(int fromCase) {
		// Codes without a case get the generic failure message.
		switch (fromCase) {
		case 404:
			return R.string.no_sd_card_fachinfo;
		case 405:
			return R.string.state_failed_sdcard_full;
		case 90:
			return R.string.no_internet_connection;
		case 83:
		case 84:
		case 85:
			return R.string.fachinfo_server_failed;
		case 505:
			return R.string.fachinfo_download_not_responding;
		default:
			return R.string.download_failed;
		}
	}

	/** Removes the chosen chapters' pages and their downloaded flag. */
	void deleteFachChapters() {
		// With nothing chosen, only a message is shown.
		if (!fachChosen.contains(true)) {
			fachAlert(R.string.choose_chapters);
			return;
		}
		FachInfoDBHandler db = new FachInfoDBHandler(this);
		for (int i = 0; i < FACH_CHAPTERS.length; i++) {
			if (fachChosen.get(i)) {
				// The folder goes first, then the database entry is set to not downloaded.
				deleteFiles(fachFolder(FACH_CHAPTERS[i]));
				db.updateGuideline(getString(FACH_CHAPTER_NAMES[i]), String.valueOf(FACH_CHAPTERS[i]), 0, 0);
			}
		}
		showFachStates();
	}

	/**
	 * Depth first: File.delete cannot remove a folder that still has contents. listFiles is null
	 * for a plain file or a missing path, which ends the recursion; failed deletes are ignored.
	 */
	static void deleteFiles(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFiles(child);
			}
		}
		file.delete();
	}

	/** Opens the drug's page from an installed chapter in FachInfo; no installed chapter holds it: the message. */
	void openFachinfo() {
		// Opens the first chapter, in FACH_CHAPTERS order, that both holds the drug's page and is
		// marked installed, so files left in a folder marked not installed are not opened.
		for (int i = 0; i < FACH_CHAPTERS.length; i++) {
			File page = new File(fachFolder(FACH_CHAPTERS[i]), pageFile + ".html");
			if (page.isFile() && isFachInstalled(i)) {
				String name = drugName(pageChildIndex, pageChild);
				startActivity(new Intent(this, FachInfo.class).putExtra("fach_html_link", Uri.fromFile(page).toString())
						.putExtra("hash_id", pageId).putExtra("active_agent_name", name));
				logScreen(Constants.FACHINFO_CONTENT_SCREEN + name);
				return;
			}
		}
		fachAlert(R.string.fachinfo_not_found);
	}

	/**
	 * Every Fachinfo message shares this title and button.
	 */
	void fachAlert(int message) {
		new AlertManager(this).prepareDialog(R.string.fachinfo_header, message, 0, R.string.iab_button_1);
	}
}
