/*
 * Typed reader for order rows: each getter looks up one column by name on the current row and
 * returns it as an int, String or Date. Lookups happen on every call, so a query missing a column
 * fails only when that getter runs, with IllegalArgumentException from getColumnIndexOrThrow. Time
 * columns are stored as text and turned into Date through CommonUtils.parseDate.
 * OrderCursorFactory builds these cursors for queries that are given that factory.
 */
package com.android.ebaoxian.insurance.database;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.android.ebaoxian.insurance.util.CommonUtils;

import java.util.Date;

/**
 * Row movement such as moveToFirst and moveToNext is inherited, so callers must place the cursor
 * on a row before calling any getter.
 */
public class OrderCursor extends SQLiteCursor 
{
	public OrderCursor(SQLiteDatabase db,  SQLiteCursorDriver driver, String editTable, SQLiteQuery query) 
	{
	    super(db, driver, editTable, query);
	}
	 
	public int getProductId() 
	{
	    return getInt(getColumnIndexOrThrow("ProductId"));
	}
    
	public int getProductNum() 
	{
	    return getInt(getColumnIndexOrThrow("ProductNum"));
	}
    
	public String getProductName() 
	{
	    return getString(getColumnIndexOrThrow("ProductName"));
	}
    
    public Date getStartTime() 
    {
		// The stored text must be in whatever format CommonUtils.parseDate accepts; what happens
		// with null or malformed text is decided by that method.
		return CommonUtils.parseDate(getString(getColumnIndexOrThrow("StartTime")));
    }
    
    public Date getEndTime()
    {
    	// Uses the same text-to-Date parsing as getStartTime.
    	return CommonUtils.parseDate(getString(getColumnIndexOrThrow("EndTime")));
    }
      
	public String getMobile() 
	{
	    return getString(getColumnIndexOrThrow("Mobile"));
	}
    
	public String getRealName() 
	{
	    return getString(getColumnIndexOrThrow("RealName"));
	}
	
	public String getIdCard() 
	{
	    return getString(getColumnIndexOrThrow("IdCard"));
	}
	
	public String getEmail() 
	{
	    return getString(getColumnIndexOrThrow("Email"));
	}
	
	/**
	 * OrderId, ThdOrderId and PolicyOrderId are three separate columns, each read independently as
	 * text.
	 */
	public String getOrderId() 
	{
	    return getString(getColumnIndexOrThrow("OrderId"));
	}
	
	public String getThdOrderId() 
	{
	    return getString(getColumnIndexOrThrow("ThdOrderId"));
	}
	
	public String getPolicyOrderId()
	{
		 return getString(getColumnIndexOrThrow("PolicyOrderId"));
	}
	
	public int getPayPlatFormId() 
	{
	    return getInt(getColumnIndexOrThrow("PayPlatFormId"));
	}
    
	public int getAmount() 
	{
	    return getInt(getColumnIndexOrThrow("Amount"));
	}
	
	public Date getCreateTime()
    {
		// Uses the same text-to-Date parsing as StartTime and EndTime.
		return CommonUtils.parseDate(getString(getColumnIndexOrThrow("CreateTime")));
    }
	
	public int getSortId() 
	{
	    return getInt(getColumnIndexOrThrow("SortId"));
	}
    
	public String getImagePath()
	{
		return getString(getColumnIndexOrThrow("ImagePath"));
	}
	
	public int getState() 
	{
	    return getInt(getColumnIndexOrThrow("State"));
	}
	
	public String getInsurer()
	{
		return getString(getColumnIndexOrThrow("Insurer"));
	}
	
	
	public String getInsuRange()
	{
		return getString(getColumnIndexOrThrow("InsuRange"));
	}
	
	public int getSellMode() 
	{
	    return getInt(getColumnIndexOrThrow("SellMode"));
	}
	
	public String getPayPlatforms()
	{
		return getString(getColumnIndexOrThrow("PayPlatforms"));
	}
	
	public String getOperators()
	{
		return getString(getColumnIndexOrThrow("Operators"));
	}
  
}
