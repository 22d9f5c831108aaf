/*
 * Searches a prebuilt SQLite file. pushDBFile copies gts.db from the app assets into internal
 * storage, and accessGTSTable opens that copy directly and returns names of rows whose value
 * contains the search text. The helper's own database_gts, created in onCreate and dropped and
 * recreated in onUpgrade, is separate and not used by the search. pushDBFile must run first,
 * because the open does not create a missing file, and that failure ends in an empty list.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class DataBaseHandler extends SQLiteOpenHelper
{

	private static final String DATABASE_NAME = "database_gts";
	private static final int DATABASE_VERSION = 1;
	private static final String tbl_gts_data = "gts";
	private static final String tbl_gts_data_col_htmltext = "value";
	private static final String tbl_gts_data_col_htmlfilename = "key";
	Context context;

	private static final String tbl_gts_data_create = "create table " + tbl_gts_data + " ("
			+ tbl_gts_data_col_htmlfilename + " text null, " + tbl_gts_data_col_htmltext
			+ " text null );";

	Cursor mCursor, mCursor2;
	boolean success;

	public DataBaseHandler(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(tbl_gts_data_create);
		db.setLocale(Locale.ENGLISH);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int old_version, int new_version)
	{
		db.execSQL("drop table if exists " + tbl_gts_data);
		onCreate(db);
	}

	public void closeCursor(Cursor mCursor)
	{
		if (mCursor != null)
		{
			mCursor.close();
		}
	}

	public void closeDB(SQLiteDatabase db)
	{
		db.close();
	}

	public ArrayList<String> accessGTSTable(String searchedText)
	{
		ArrayList<String> targetArrayList = new ArrayList<String>();
		SQLiteDatabase db = null;
		try
		{
			db = SQLiteDatabase.openDatabase(context.getFilesDir()
					+ File.separator + "gts.db", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			// search text is bound as an argument, not concatenated into the SQL
			mCursor = db.query(true, tbl_gts_data, null, tbl_gts_data_col_htmltext + " LIKE ?",
					new String[] { "%" + searchedText + "%" }, null, null, null, null);
			success = mCursor.moveToFirst();
			if (success)
			{
				do
				{
					String searchedTarget = mCursor.getString(0);
					// ".html" is stripped before ".htm", so "a.html" becomes "a"; in the reverse
					// order it would become "al".
					searchedTarget = searchedTarget.replace(".html", "");
					searchedTarget = searchedTarget.replace(".htm", "");
					searchedTarget = searchedTarget.replace(".HTML", "");
					targetArrayList.add(searchedTarget);
				} while (mCursor.moveToNext());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			// Runs on success and on failure, so the cursor and database are released even when
			// the search throws.
			closeCursor(mCursor);
			if (db != null)
			{
				closeDB(db);
			}
		}
		return targetArrayList;
	}

	public void pushDBFile()
	{
		try
		{

			final InputStream assetsFile = context.getAssets().open("gts.db");

			final File fileToSaveDB = new File(context.getFilesDir() + File.separator + "gts.db");

			// createNewFile does nothing if the file exists. FileOutputStream then truncates it,
			// so each call replaces the copy with the asset's contents.
			fileToSaveDB.createNewFile();
			final FileOutputStream outputStream = new FileOutputStream(fileToSaveDB);

			final byte[] b = new byte[1024];
			int noOfBytes = 0;
			// read returns -1 at end of stream. Each pass writes only the noOfBytes actually read,
			// which can be fewer than 1024.
			while ((noOfBytes = assetsFile.read(b)) != -1)
			{
				outputStream.write(b, 0, noOfBytes);
			}
			assetsFile.close();

			// Close file stream if it is open
			if (outputStream != null)
			{
				outputStream.close();
			}
		} catch (final Exception e)
		{
			e.printStackTrace();
		}
	}

	public void pushNewsViewFile()
	{
		try
		{

			// Same copy as pushDBFile, applied to BehavioralFile.json.
			InputStream assetsFile = context.getAssets().open("BehavioralFile.json");

			File fileToSaveDB = new File(context.getFilesDir() + File.separator
					+ "BehavioralFile.json");

			fileToSaveDB.createNewFile();
			final FileOutputStream outputStream = new FileOutputStream(fileToSaveDB);

			final byte[] b = new byte[1024];
			int noOfBytes = 0;
			while ((noOfBytes = assetsFile.read(b)) != -1)
			{
				outputStream.write(b, 0, noOfBytes);
			}
			assetsFile.close();

			// Close file stream if it is open
			if (outputStream != null)
			{
				outputStream.close();
			}
		} catch (final Exception e)
		{
			e.printStackTrace();
		}
	}
}
