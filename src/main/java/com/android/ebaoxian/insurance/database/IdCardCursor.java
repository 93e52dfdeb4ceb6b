/*
 * Wraps a SQLite query result so the IdCard column of the current row can be read by name;
 * IdCardCursorFactory builds these cursors.
 */
package com.android.ebaoxian.insurance.database;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public class IdCardCursor extends SQLiteCursor 
{
	public IdCardCursor(SQLiteDatabase db,  SQLiteCursorDriver driver, String editTable, SQLiteQuery query) 
	{
	    super(db, driver, editTable, query);
	}
	 
	public String getIdCard() 
	{
	    // Throws IllegalArgumentException when the query did not select an IdCard column.
	    return getString(getColumnIndexOrThrow("IdCard"));
	}
}
