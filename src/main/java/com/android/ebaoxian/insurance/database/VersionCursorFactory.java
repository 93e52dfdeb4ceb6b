/*
 * Makes queries run with this factory return VersionCursor, so callers can cast the result and
 * read version columns.
 */
package com.android.ebaoxian.insurance.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

class VersionCursorFactory implements SQLiteDatabase.CursorFactory 
{
	@Override
	public Cursor newCursor(SQLiteDatabase db,
	        SQLiteCursorDriver driver, String editTable, SQLiteQuery query) 
	{
	    return new VersionCursor(db,driver, editTable, query);
	}
}
