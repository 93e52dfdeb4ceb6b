/*
 * Wraps a query result so the ProlicyNo column of the current row can be read by name;
 * ProlicyCursorFactory builds it.
 */
package com.android.ebaoxian.insurance.database;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public class ProlicyCursor extends SQLiteCursor 
{
	public ProlicyCursor(SQLiteDatabase db,  SQLiteCursorDriver driver, String editTable, SQLiteQuery query) 
	{
	    super(db, driver, editTable, query);
	}
	 
	public String getProlicyNo()
	{
		// Throws IllegalArgumentException when the query omits ProlicyNo.
		return getString(getColumnIndexOrThrow("ProlicyNo"));
	}
}
