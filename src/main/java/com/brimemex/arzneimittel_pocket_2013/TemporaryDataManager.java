/*
 * Keeps every value as a string in one SQLite table keyed by name. The int and boolean accessors
 * convert to and from that string, so all types share one row layout. Reads and writes use the db
 * field, which only connectDB fills, so calling them before connectDB throws NullPointerException.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Persistent key/value store of the app's settings and lists. Every access sits between
 * connectDB and closeDB; an unset key reads as "", 0 or false.
 */
public class TemporaryDataManager extends SQLiteOpenHelper {

	private static final String DB_NAME = "temporary_data.db";
	private SQLiteDatabase db;

	public TemporaryDataManager(Context ctx) {
		super(ctx, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Making data_key the primary key lets setString's CONFLICT_REPLACE overwrite an existing
		// row instead of adding a second one.
		db.execSQL("CREATE TABLE temp_data (data_key TEXT PRIMARY KEY, data_value TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void connectDB() {
		db = getWritableDatabase();
	}

	public void closeDB() {
		close();
	}

	public String getString(String key) {
		Cursor cursor = db.rawQuery("SELECT data_value FROM temp_data WHERE data_key = ?", new String[] { key });
		// moveToFirst is false when no row matches, and the resulting empty string is what getInt
		// and getBoolean turn into 0 and false.
		String value = cursor.moveToFirst() ? cursor.getString(0) : "";
		cursor.close();
		return value;
	}

	public void setString(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("data_key", key);
		values.put("data_value", value);
		db.insertWithOnConflict("temp_data", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public int getInt(String key) {
		String value = getString(key);
		// A stored text that is not a whole number, such as "abc", makes parseInt throw
		// NumberFormatException.
		return value.equals("") ? 0 : Integer.parseInt(value);
	}

	public void setInt(String key, int value) {
		setString(key, String.valueOf(value));
	}

	public boolean getBoolean(String key) {
		// Any stored text other than "true", compared without regard to case, reads as false.
		return Boolean.parseBoolean(getString(key));
	}

	public void setBoolean(String key, boolean value) {
		setString(key, String.valueOf(value));
	}
}
