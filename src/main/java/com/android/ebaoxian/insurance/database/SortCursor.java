/*
 * Typed reader for sort rows: each getter fetches one named column from the current row and throws
 * IllegalArgumentException if the query lacks it. SortCursorFactory creates these cursors.
 */
package com.android.ebaoxian.insurance.database;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public class SortCursor extends SQLiteCursor 
{
	public SortCursor(SQLiteDatabase db,  SQLiteCursorDriver driver, String editTable, SQLiteQuery query) 
	{
	    super(db, driver, editTable, query);
	}
	 
	public int getSortId() 
	{
	    return getInt(getColumnIndexOrThrow("SortId"));
	}
    
	public byte getSalesVolumeType() 
	{
	    // The value is read as an int and narrowed by cast rather than parsed. A stored 1 gives 1,
	    // but 300 wraps to 44, because only the low eight bits are kept.
	    return (byte)getInt(getColumnIndexOrThrow("SalesVolumeType"));
	}
	
	public String getInsuPremium() 
	{
	    // Premium and amount are both returned as text, with no numeric conversion here.
	    return getString(getColumnIndexOrThrow("InsuPremium"));
	}
	
	public  String getInsuAmount() 
	{
	    return getString(getColumnIndexOrThrow("InsuAmount"));
	}
	
	public String getInsuKinds()
	{
		 return getString(getColumnIndexOrThrow("InsuKinds"));
	}
	
	public String getSortName() 
	{
	    return getString(getColumnIndexOrThrow("SortName"));
	}
	
	public String getSortDesc()
	{
		return getString(getColumnIndexOrThrow("SortDesc"));
	}
	
	public String getImagePath()
	{
		return getString(getColumnIndexOrThrow("ImagePath"));
	}
	
	public int getParentSortId()
	{
		return getInt(getColumnIndexOrThrow("ParentSortId"));
	}
	
	public int getSaleCount()
	{
		return getInt(getColumnIndexOrThrow("SaleCount"));
	}
}
