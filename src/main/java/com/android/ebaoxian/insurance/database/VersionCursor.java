/*
 * Reads version rows by column name from the current row; VersionCursorFactory creates these
 * cursors.
 */
package com.android.ebaoxian.insurance.database;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public class VersionCursor extends SQLiteCursor 
{
	public VersionCursor(SQLiteDatabase db,  SQLiteCursorDriver driver, String editTable, SQLiteQuery query) 
	{
	    super(db, driver, editTable, query);
	}
	 
	public String getVersionName() 
	{
	    return getString(getColumnIndexOrThrow("VersionName"));
	}
	
	public String getVersionCode() 
	{
	    // VersionCode comes back as a String, so any numeric comparison of codes is left to
	    // callers.
	    return getString(getColumnIndexOrThrow("VersionCode"));
	}
	
	public int getVersionType() 
	{
	    // The getter name differs from the column it reads, which is called Type.
	    return getInt(getColumnIndexOrThrow("Type"));
	}
	
	public int getExtraId() 
	{
	    return getInt(getColumnIndexOrThrow("ExtraId"));
	}
}
