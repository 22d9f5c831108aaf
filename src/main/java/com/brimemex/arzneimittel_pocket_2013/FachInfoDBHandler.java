/*
 * Stores chapter records in one SQLite table, fachinfo_table, where each row is looked up by its
 * text column fachinfo_no rather than by the autoincrement _id. addGuideline inserts a row only if
 * no row with that number exists. The update methods change the downloaded flag, the name or the
 * folder configuration of matching rows, and two queries count or test rows whose downloaded flag
 * is 1. Each method opens the writable database and closes it before returning, and query cursors
 * pass through the shared mCursor field.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FachInfoDBHandler extends SQLiteOpenHelper
{
	/**
	 * Hold the cursor and the found-flag of the latest query; each call overwrites them, so they
	 * carry nothing between calls.
	 */
	Cursor mCursor,mCursor2;
	boolean success;
	// All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
 
    // Database Name
    private static final String DATABASE_NAME = "fachinfo_database";
 
    // fachinfo table name
    private static final String tbl_fachinfo = "fachinfo_table";
 
    // fachinfo Table Columns names
    private static final String tbl_fachinfo_col_id = "_id";
    private static final String tbl_fachinfo_col_name = "_fachinfo_chapter_name";
    private static final String tbl_fachinfo_col_guideline_no = "fachinfo_no";
    private static final String tbl_fachinfo_col_downloaded = "_isdownloaded";
    private static final String tbl_fachinfo_col_is_folder_config = "_is_folder_config";
    private static final String tbl_fachinfo_col_folder_config = "_folder_configuration";
    private static final String tbl_fachinfo_col_e1 = "_extracol_1";
    private static final String tbl_fachinfo_col_e2 = "_extracol_2";
    private static final String tbl_fachinfo_col_e3 = "_extracol_3";
 
    // fachinfo create Script
    private static final String tbl_fachinfo_create = "create table " + tbl_fachinfo + " ("
            + tbl_fachinfo_col_id + " integer primary key autoincrement, " + tbl_fachinfo_col_guideline_no + " text null, " + tbl_fachinfo_col_name
            + " text null, " + tbl_fachinfo_col_downloaded + " integer, " + tbl_fachinfo_col_is_folder_config + " integer, "+ tbl_fachinfo_col_folder_config + " text null, "+ tbl_fachinfo_col_e1 
            + " text null, "+ tbl_fachinfo_col_e2 + " text null, "+ tbl_fachinfo_col_e3 + " text null );";
    
    public FachInfoDBHandler(Context context) 
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db)
    {
    	db.execSQL(tbl_fachinfo_create);
	}
    /**
     * Drops the table and recreates it, so any version change discards all stored rows.
     */
    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    	// Drop older table if existed
		db.execSQL("drop table if exists " + tbl_fachinfo);

		// Create tables again
		onCreate(db);
	}
    
    /**
     * Skips null, so callers can pass a cursor that was never opened.
     */
    public void closeCursor(Cursor mCursor)
    {
    	if (mCursor!=null)
        {
        	mCursor.close();
        }
    }
    /**
     * Returns true only when a new row was inserted. An existing row with the same number leaves
     * the table unchanged and gives false. A failed insert also gives false, since db.insert
     * reports failure as -1.
     */
    public boolean addGuideline(String glName,String glNO,int downloaded,int isfolder_config,String folderConfig)
    {
    	long suc =-1;
    	SQLiteDatabase db = this.getWritableDatabase();
        mCursor = db.query(tbl_fachinfo, new String[]{tbl_fachinfo_col_guideline_no}
			, tbl_fachinfo_col_guideline_no+"=?", new String[]{String.valueOf(glNO)}, 
			null, null, null);
    	
    	success=mCursor.moveToFirst();
    	
    	if(success==false)
    	{
    		ContentValues values = new ContentValues();
        	values.put(tbl_fachinfo_col_name, glName);
        	values.put(tbl_fachinfo_col_guideline_no, glNO);
            values.put(tbl_fachinfo_col_downloaded, downloaded);
            values.put(tbl_fachinfo_col_is_folder_config, isfolder_config);
            values.put(tbl_fachinfo_col_folder_config, folderConfig);
            suc=db.insert(tbl_fachinfo, null, values);
    	}
    	closeCursor(mCursor);	
    	closeDB(db);
    	return (suc!=-1)?true:false;
    }
    
    public boolean updtaeFolderConfig(int guidelineNo,String folderConfig)
    {
    	SQLiteDatabase db = this.getWritableDatabase();
    	ContentValues values = new ContentValues();
        values.put(tbl_fachinfo_col_folder_config, folderConfig);
        // The number is written into the WHERE text in quotes, so guidelineNo 12 matches a stored
        // "12" by text comparison but not "012".
        long suc=db.update(tbl_fachinfo,values, tbl_fachinfo_col_guideline_no+"='"+guidelineNo+"'", null);
       
         closeDB(db);
       
    	return (suc>0L)?true : false;
    }
    
    /**
     * Changes only the downloaded column of rows whose number equals glNO, and returns true when
     * at least one row was updated.
     */
    public boolean updateGuideline(String glName,String glNO,int downloaded,int whoIsCalling)
    {
    	SQLiteDatabase db = this.getWritableDatabase();
    	
    	
    		ContentValues values = new ContentValues();
    		values.put(tbl_fachinfo_col_downloaded, downloaded);

    		long suc=db.update(tbl_fachinfo,values, tbl_fachinfo_col_guideline_no+"=?", new String[]{String.valueOf(glNO)});
    		closeDB(db);
    		return (suc>0L)?true : false;
    	
    }
    
    /**
     * Uses the same matching as updateGuideline but writes the name column instead.
     */
    public boolean updateGuidelineName(String glName,String glNO,int downloaded,int whoIsCalling)
    {
    	SQLiteDatabase db = this.getWritableDatabase();
    	ContentValues values = new ContentValues();
		values.put(tbl_fachinfo_col_name, glName);
		long suc=db.update(tbl_fachinfo,values, tbl_fachinfo_col_guideline_no+"=?", new String[]{String.valueOf(glNO)});
		closeDB(db);
		return (suc>0L)?true:false;
    }
    
    /**
     * Counts rows whose downloaded value is exactly 1; any other value, including null, is not
     * counted.
     */
    public int getCountofDownloadedGuidelines()
    {
    	SQLiteDatabase db = this.getWritableDatabase();
    	mCursor = db.query(tbl_fachinfo, new String[] { tbl_fachinfo_col_id, tbl_fachinfo_col_guideline_no}
		, tbl_fachinfo_col_downloaded+"=1", null, 
		null, null, null);
    	int cnt= mCursor.getCount();
    	closeCursor(mCursor);
    	closeDB(db);
    	return cnt;
    }
    
    public void closeDB(SQLiteDatabase db)
    {
    	db.close();
    }
    
    /**
     * Returns true when a row has both the given number and a downloaded value of 1.
     */
    public boolean isGlDownloaded(String glName,String glNO)
    {
    	SQLiteDatabase db = this.getWritableDatabase();
        mCursor = db.query(tbl_fachinfo, new String[]{tbl_fachinfo_col_downloaded}
			, tbl_fachinfo_col_downloaded+"=1"+" and "+tbl_fachinfo_col_guideline_no+"=?", new String[]{String.valueOf(glNO)}, 
			null, null, null);
    	
    	success=mCursor.moveToFirst();
    	closeCursor(mCursor);
    	closeDB(db);
    	return success;
    }
}
