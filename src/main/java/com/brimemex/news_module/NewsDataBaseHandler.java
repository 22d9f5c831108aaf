/*
 * Keeps news items in one SQLite table, one row per feed news id, and reads them back as
 * NewsProfile objects. Each public method opens the writable database, runs one statement, closes
 * any cursor held in the shared mCursor field and closes the database before returning, so no
 * cursor or connection outlasts a call. addNewsToolNewsItem writes the text fields and read
 * status, either inserting or updating by news id. Thumbnails and downloaded video paths are
 * written by separate updates keyed by news id or path. Section and read status act as small codes
 * (section 0 or 1, status 0 or 1) that several queries compare as quoted literals.
 */
package com.brimemex.news_module;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.ArrayList;

public class NewsDataBaseHandler extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "database_news_tools";
	private static final int DATABASE_VERSION = 1;

	// news items
	private static final String tbl_newstool_table_news_items = "newstool_news_items";
	private static final String tbl_newstool_table_news_items_col_id = "_id";
	private static final String tbl_newstool_table_news_items_col_news_id = "_news_id";
	private static final String tbl_newstool_table_news_items_col_news_section = "_news_section";
	private static final String tbl_newstool_table_news_items_col_news_date = "_news_date";
	private static final String tbl_newstool_table_news_items_col_news_title = "_news_title";
	private static final String tbl_newstool_table_news_items_col_news_description = "_news_description";
	private static final String tbl_newstool_table_news_items_col_news_type = "_news_type";
	private static final String tbl_newstool_table_news_items_col_news_video_thumb_image = "_news_video_thumbnail";
	private static final String tbl_newstool_table_news_items_col_news_video_downloaded_path = "_news_video_downloaded_device_path";
	private static final String tbl_newstool_table_news_items_col_news_read_status = "_news_read_status";
	private static final String tbl_newstool_table_news_items_col_extra_1 = "_news_extracol_1";
	private static final String tbl_newstool_table_news_items_col_extra_2 = "_news_extracol_2";
	private static final String tbl_newstool_table_news_items_col_extra_3 = "_news_extracol_3";
	/**
	 * _id is only a local key; the feed's id goes into _news_id as text with no unique constraint,
	 * so one row per id depends on addNewsToolNewsItem looking the id up first.
	 */
	private static final String tbl_newstool_table_news_items_create_statement = "create table "
			+ tbl_newstool_table_news_items
			+ " ("
			+ tbl_newstool_table_news_items_col_id
			+ " integer primary key autoincrement, "
			+ tbl_newstool_table_news_items_col_news_id
			+ " text null, "
			+ tbl_newstool_table_news_items_col_news_section
			+ " text null, "
			+ tbl_newstool_table_news_items_col_news_date
			+ " text null, "
			+ tbl_newstool_table_news_items_col_news_title
			+ " text null, "
			+ tbl_newstool_table_news_items_col_news_description
			+ " text null, "
			+ tbl_newstool_table_news_items_col_news_type
			+ " text null, "
			+ tbl_newstool_table_news_items_col_news_video_thumb_image
			+ " blob null, "
			+ tbl_newstool_table_news_items_col_news_video_downloaded_path
			+ " text null, "
			+ tbl_newstool_table_news_items_col_news_read_status
			+ " integer, "
			+ tbl_newstool_table_news_items_col_extra_1
			+ " text null, "
			+ tbl_newstool_table_news_items_col_extra_2
			+ " text null, "
			+ tbl_newstool_table_news_items_col_extra_3 + " text null" + " );";

	public NewsDataBaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(tbl_newstool_table_news_items_create_statement);
	}

	/**
	 * Raising DATABASE_VERSION drops the table and recreates it empty, so every stored item, read
	 * status and path is lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		db.execSQL("drop table if exists "+ tbl_newstool_table_news_items);
		onCreate(db);
	}

	/**
	 * Every query method assigns its cursor to mCursor and closes it before returning, so the
	 * field is reused across calls.
	 */
	Cursor mCursor;
	Cursor mCursor2;
	Cursor tempcursor1;
	Cursor tempcursor2;
	boolean success;

	/**
	 * A null cursor is ignored, which lets callers close unconditionally.
	 */
	public void closeCursor(Cursor mCursor) {
		if (mCursor != null)
			mCursor.close();
	}

	public void closeDB(SQLiteDatabase db) {
		db.close();
	}

	// news items
	public long addNewsToolNewsItem(String newsID, String newsSection,
			String newsDate, String newsTitle, String newsDescription,String newsType,
			byte[] newsThumbnailBitmapBytes,
			String newsVideoDownloadedPath, int newsReadStatus)
	{
		// Holds either the number of updated rows or the new row id from insert, which is -1 if
		// the insert fails.
		long rowsUpdated=-1;
		SQLiteDatabase db = this.getWritableDatabase();

		// The lookup only decides between update and insert; its columns are never read.
		mCursor = db.query(tbl_newstool_table_news_items, null,
				tbl_newstool_table_news_items_col_news_id + "=?",
				new String[] { String.valueOf(newsID) }, null, null, null);

		if (mCursor.moveToFirst()) 
		{
			ContentValues values = new ContentValues();
			values.put(tbl_newstool_table_news_items_col_news_id, newsID);
			values.put(tbl_newstool_table_news_items_col_news_section, newsSection);
			values.put(tbl_newstool_table_news_items_col_news_date,	newsDate);		
			values.put(tbl_newstool_table_news_items_col_news_title, newsTitle);
			values.put(tbl_newstool_table_news_items_col_news_description,	newsDescription);
			values.put(tbl_newstool_table_news_items_col_news_type,	newsType);
			values.put(tbl_newstool_table_news_items_col_news_read_status,	newsReadStatus);
			// The update applies to every row with this news id, so duplicate rows would all get
			// the same values.
			rowsUpdated = db.update(tbl_newstool_table_news_items, values,
					tbl_newstool_table_news_items_col_news_id + "=?",
					new String[] { String.valueOf(newsID) });
		} else {
			ContentValues values = new ContentValues();
			values.put(tbl_newstool_table_news_items_col_news_id, newsID);
			values.put(tbl_newstool_table_news_items_col_news_section, newsSection);
			values.put(tbl_newstool_table_news_items_col_news_date,	newsDate);		
			values.put(tbl_newstool_table_news_items_col_news_title, newsTitle);
			values.put(tbl_newstool_table_news_items_col_news_description,	newsDescription);			
			values.put(tbl_newstool_table_news_items_col_news_type,	newsType);
			values.put(tbl_newstool_table_news_items_col_news_read_status,newsReadStatus);
			rowsUpdated = db.insert(tbl_newstool_table_news_items, null, values);
		}
		closeCursor(mCursor);
		closeDB(db);
		return rowsUpdated;

	}

	/**
	 * Returns 0 and logs "not updated" when no row has this news id yet, so the thumbnail is not
	 * stored for items not yet added.
	 */
	public int updateNewsVideoThumbnail(String newsID,byte[] newsThumbnailBitmapBytes) {
		int rowsUpdated = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(tbl_newstool_table_news_items_col_news_video_thumb_image,
				newsThumbnailBitmapBytes);
		rowsUpdated = db.update(tbl_newstool_table_news_items, values,
				tbl_newstool_table_news_items_col_news_id + "=?",
				new String[] { String.valueOf(newsID) });
		closeDB(db);
		if (rowsUpdated > 0) {
			Log.i("BB_News", "Video thumbnail updated for news id:" + newsID);
		} else {
			Log.i("BB_News", "Video thumbnail not updated for news id:" + newsID);
		}
		return rowsUpdated;
	}

	/**
	 * Writes the same column as updateNewsVideoDownloadedPath, matched by news id.
	 */
	public int updateNewsVideoDeviceDownloadPath(String newsID,String videoDeviceDownloadPath)
	{
		int rowsUpdated = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(tbl_newstool_table_news_items_col_news_video_downloaded_path,
				videoDeviceDownloadPath);
		rowsUpdated = db.update(tbl_newstool_table_news_items, values,
				tbl_newstool_table_news_items_col_news_id + "=?",
				new String[] { String.valueOf(newsID) });
		closeDB(db);
		return rowsUpdated;
	}

	public int updateNewsVideoDownloadedPath(String newsID,
			String newsVideoDownloadedPath)
	{
		int rowsUpdated = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(tbl_newstool_table_news_items_col_news_video_downloaded_path,
				newsVideoDownloadedPath);
		rowsUpdated = db.update(tbl_newstool_table_news_items, values,
				tbl_newstool_table_news_items_col_news_id + "=?",
				new String[] { String.valueOf(newsID) });
		closeDB(db);
		return rowsUpdated;
	}

	/**
	 * Rewrites every row whose stored path equals existingVideoPath; String.valueOf turns a null
	 * argument into the text "null", so null matches rows holding that text.
	 */
	public int updateNewsVideoDownloadedPathByPath(String existingVideoPath,
			String newsVideoDownloadedPath)
	{
		int rowsUpdated = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(tbl_newstool_table_news_items_col_news_video_downloaded_path,newsVideoDownloadedPath);
		rowsUpdated = db.update(tbl_newstool_table_news_items, values,
				tbl_newstool_table_news_items_col_news_video_downloaded_path	+ "=?",
				new String[] { String.valueOf(existingVideoPath) });
		closeDB(db);
		return rowsUpdated;
	}

	/**
	 * Returns null both when no row has this id and when its path column is empty.
	 */
	public String getNewsVideoDownloadedPath(String newsID)
	{
		String newsVideoPath = null;
		SQLiteDatabase db = this.getWritableDatabase();

		mCursor = db
				.query(tbl_newstool_table_news_items,
						new String[] { tbl_newstool_table_news_items_col_news_video_downloaded_path },
						tbl_newstool_table_news_items_col_news_id + "=?",
						new String[] { String.valueOf(newsID) }, null, null, null);

		if (mCursor.moveToFirst()) {
			newsVideoPath = mCursor.getString(0);
		}
		closeCursor(mCursor);
		closeDB(db);
		return newsVideoPath;
	}


	public int updateNewsReadStatus(String newsID, int newsReadStatus) 
	{
		int rowsUpdated = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(tbl_newstool_table_news_items_col_news_read_status,newsReadStatus);
		rowsUpdated = db.update(tbl_newstool_table_news_items, values,
				tbl_newstool_table_news_items_col_news_id + "=?",
				new String[] { String.valueOf(newsID) });
		closeDB(db);
		return rowsUpdated;
	}

	/**
	 * The section number is put into the SQL text as a quoted literal, e.g. 1 gives
	 * _news_section='1', matching the section text stored by addNewsToolNewsItem.
	 */
	public int setNewsRead(int newsSection)
	{
		int rowsUpdated = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(tbl_newstool_table_news_items_col_news_read_status, 1);
		rowsUpdated = db.update(tbl_newstool_table_news_items, values,
				tbl_newstool_table_news_items_col_news_section + "='" + newsSection + "'",
				null);
		closeDB(db);
		return rowsUpdated;
	}

	/**
	 * The text '0' is compared against the integer-affinity read status column, so SQLite converts
	 * it and rows with status 0 match; the result is the cursor's row count, 0 when nothing
	 * matches.
	 */
	public int getNewsUnReadCount(int newsSection)
	{
		int unReadNewsCount = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		mCursor = db.query(tbl_newstool_table_news_items, null,
				tbl_newstool_table_news_items_col_news_section + "='" + newsSection
				+ "' and "+tbl_newstool_table_news_items_col_news_read_status+"='0'"
						, null, null, null, null);

		if (mCursor.moveToFirst()) {
			unReadNewsCount = mCursor.getCount();
		}
		closeCursor(mCursor);
		closeDB(db);
		return unReadNewsCount;
	}

	public int getAllNewsUnReadCount() 
	{
		int unReadNewsCount = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		mCursor = db.query(tbl_newstool_table_news_items, null,
				tbl_newstool_table_news_items_col_news_read_status+"='0'"
				, null, null, null, null);

		if (mCursor.moveToFirst()) {
			unReadNewsCount = mCursor.getCount();
		}
		closeCursor(mCursor);
		closeDB(db);
		return unReadNewsCount;
	}

	public int getAllNewsReadCount() 
	{
		int readNewsCount = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		mCursor = db.query(tbl_newstool_table_news_items, null,
				tbl_newstool_table_news_items_col_news_read_status+"='1'"
				, null, null, null, null);

		if (mCursor.moveToFirst()) {
			readNewsCount = mCursor.getCount();
		}
		closeCursor(mCursor);
		closeDB(db);
		return readNewsCount;
	}
	
	/**
	 * Rows whose path is SQL NULL never satisfy <>, so this skips them as well as rows holding the
	 * text "null"; paths come newest id first in text order.
	 */
	public ArrayList<String> getAllVideoList(){
		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<String> videoList = new ArrayList<String>();

		mCursor = db.query(	tbl_newstool_table_news_items,
				new String[] { tbl_newstool_table_news_items_col_news_video_downloaded_path },
				tbl_newstool_table_news_items_col_news_video_downloaded_path	+ "<>'null'", null, null, null,
				tbl_newstool_table_news_items_col_news_id	+ " DESC");

		while (mCursor.moveToNext()) {
			videoList.add(mCursor.getString(0));
		}
		closeCursor(mCursor);
		closeDB(db);
		return videoList;
	}

	/**
	 * Deletes every row of the given section whose news id is not in the comma-separated list.
	 * Example: "'a', \"b\", c" with section 0 splits to a, b, c, builds the clause _news_id NOT
	 * IN(?,?,?) and _news_section=?, and binds a, b, c, 0.
	 */
	public void deleteOldNews(int newsSection,String newsIDListtoDelete)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<String> args = splitNewsIDList(newsIDListtoDelete);
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < args.size(); i++) {
			if (i > 0) {
				placeholders.append(",");
			}
			placeholders.append("?");
		}
		// The section value is appended after the ids because its placeholder comes last in the
		// where clause.
		args.add(String.valueOf(newsSection));
		db.delete(tbl_newstool_table_news_items, 
				tbl_newstool_table_news_items_col_news_id+ " NOT IN("+placeholders+") and "+tbl_newstool_table_news_items_col_news_section+"=?" ,
				args.toArray(new String[args.size()]));
		closeCursor(mCursor);
		closeDB(db);
	}

	/**
	 * Trims each comma-separated part and strips one pair of matching single or double quotes.
	 * Example: " '12' , ,34" gives 12 and 34; the empty middle part is skipped, but a quoted empty
	 * part such as '' is kept as an empty id.
	 */
	private static ArrayList<String> splitNewsIDList(String newsIDList)
	{
		ArrayList<String> ids = new ArrayList<String>();
		if (newsIDList == null) {
			return ids;
		}
		for (String part : newsIDList.split(",")) {
			String id = part.trim();
			if (id.length() >= 2 && ((id.startsWith("'") && id.endsWith("'"))
					|| (id.startsWith("\"") && id.endsWith("\"")))) {
				id = id.substring(1, id.length() - 1);
			} else if (id.length() == 0) {
				continue;
			}
			ids.add(id);
		}
		return ids;
	}

	/**
	 * Returns 0 when the id is not stored, the same value as an unread item.
	 */
	public int getNewsReadStatus(String newsID) 
	{
		int newsReadStatus = 0;
		SQLiteDatabase db = this.getWritableDatabase();

		mCursor = db.query(tbl_newstool_table_news_items, null,
				tbl_newstool_table_news_items_col_news_id + "=?",
				new String[] { String.valueOf(newsID) }, null, null, null);

		if (mCursor.moveToFirst()) 
		{
			newsReadStatus = mCursor.getInt(mCursor.getColumnIndex(tbl_newstool_table_news_items_col_news_read_status));
		}
		closeCursor(mCursor);
		closeDB(db);
		return newsReadStatus;
	}

	/**
	 * Rows are ordered by the text news id descending, so "9" comes before "10".
	 */
	public ArrayList<NewsProfile> getAllNewsItems(int newsSection)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<NewsProfile> newsItemsList = new ArrayList<NewsProfile>();
		mCursor = db.query(tbl_newstool_table_news_items, null,
				tbl_newstool_table_news_items_col_news_section+ "='" + newsSection+"'", null, null, null,
				tbl_newstool_table_news_items_col_news_id + " DESC");

		while (mCursor.moveToNext()) 
		{
			NewsProfile newsItem=new NewsProfile();
			newsItem.setId(mCursor.getString(mCursor.getColumnIndex(tbl_newstool_table_news_items_col_news_id)));

			newsItem.setDate(mCursor.getString(mCursor.getColumnIndex(tbl_newstool_table_news_items_col_news_date)));
			newsItem.setTitle(mCursor.getString(mCursor.getColumnIndex(tbl_newstool_table_news_items_col_news_title)));
			newsItem.setDescription(mCursor.getString(mCursor.getColumnIndex(tbl_newstool_table_news_items_col_news_description)));
			newsItem.setSection(mCursor.getString(mCursor.getColumnIndex(tbl_newstool_table_news_items_col_news_section)));

			// The read status is read as a string; only "1" counts as visited, every other value
			// gives false.
			String isVisited = mCursor.getString(mCursor.getColumnIndex(tbl_newstool_table_news_items_col_news_read_status));
			if(isVisited.equals("1"))
			{
				newsItem.setIsvisited(true);
			}
			else
			{
				newsItem.setIsvisited(false);
			}

			newsItem.setType(mCursor.getString(mCursor.getColumnIndex(tbl_newstool_table_news_items_col_news_type)));
			// Only type "1" items load a thumbnail and download path; a missing thumbnail blob
			// leaves the video icon unset.
			if(newsItem.getType().equals("1"))
			{
				byte [] bitmap = mCursor.getBlob(mCursor.getColumnIndex(tbl_newstool_table_news_items_col_news_video_thumb_image));
				if (bitmap != null) 
				{
					Bitmap b = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length);
					newsItem.setVideoIcon(b);
				}
				newsItem.setVideo_download_path_link(mCursor.getString(mCursor.getColumnIndex(tbl_newstool_table_news_items_col_news_video_downloaded_path)));
			}
			newsItemsList.add(newsItem);
		}
		closeCursor(mCursor);
		closeDB(db);
		return newsItemsList;
	}
}
