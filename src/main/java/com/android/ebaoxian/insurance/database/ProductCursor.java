/*
 * Typed reader for product rows: each getter finds its column by name on the current row, throwing
 * IllegalArgumentException if the query did not select it. Most values are returned directly as an
 * int or String. EffectMode, SellMode and IsForOther are instead read as text and parsed to a
 * byte. ProductCursorFactory supplies these cursors to queries that pass it.
 */
package com.android.ebaoxian.insurance.database;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Positioning is inherited from SQLiteCursor, so move onto a row before calling any getter here.
 */
public class ProductCursor extends SQLiteCursor 
{
	public ProductCursor(SQLiteDatabase db,  SQLiteCursorDriver driver, String editTable, SQLiteQuery query) 
	{
	    super(db, driver, editTable, query);
	}
	 
	public int getProductId() 
	{
	    return getInt(getColumnIndexOrThrow("ProductId"));
	}
    
	public int getSortId() 
	{
	    return getInt(getColumnIndexOrThrow("SortId"));
	}
    
	public String getProductName() 
	{
	    return getString(getColumnIndexOrThrow("ProductName"));
	}
	
	public String getProductDesc()
	{
		return getString(getColumnIndexOrThrow("ProductDesc"));
	}
	
	public String getImagePath()
	{
		return getString(getColumnIndexOrThrow("ImagePath"));
	}
	
	public String getInsurer()
	{
		return getString(getColumnIndexOrThrow("Insurer"));
	}
	
    public int getMarketPrice() 
    {
	    return getInt(getColumnIndexOrThrow("MarketPrice"));
	}
    
    public int getSellPrice() 
    {
	    return getInt(getColumnIndexOrThrow("SellPrice"));
	}
    
    /**
     * Kept as text rather than a number, so no parsing happens here.
     */
    public String getSafeDay()
    {
    	return getString(getColumnIndexOrThrow("SafeDay"));
    }
    
    public byte getEffectMode()
    {
    	// Byte.parseByte needs decimal text in the range -128 to 127. For example, "1" gives 1,
    	// while "" or "200" throw NumberFormatException. A SQL NULL passes null to parseByte,
    	// which also throws NumberFormatException.
    	return  Byte.parseByte(getString(getColumnIndexOrThrow("EffectMode")));
    }
    
    public byte getSellMode()
    {
    	// Same parsing and failure cases as getEffectMode.
    	return  Byte.parseByte(getString(getColumnIndexOrThrow("SellMode")));
    }
    public byte getIsForOther()
    {
    	// Same byte parsing, unlike SortCursor, which narrows an int by cast instead of parsing
    	// text.
    	return  Byte.parseByte(getString(getColumnIndexOrThrow("IsForOther")));
    }
    public int getLimitMax() 
    {
	    return getInt(getColumnIndexOrThrow("LimitMax"));
	}
    
    public String getProductCharacter() 
	{
	    return getString(getColumnIndexOrThrow("ProductCharacter"));
	}
	
	public String getProductAdvantage() 
	{
	    return getString(getColumnIndexOrThrow("ProductAdvantage"));
	}
	
	public String getSpecialIntr() 
	{
	    return getString(getColumnIndexOrThrow("SpecialIntr"));
	}
	
	public String getInsuRange() 
	{
	    return getString(getColumnIndexOrThrow("InsuRange"));
	}
	
	public String getInsuCrowd() 
	{
	    return getString(getColumnIndexOrThrow("InsuCrowd"));
	}
	
	public String getJobCategory() 
	{
	    return getString(getColumnIndexOrThrow("JobCategory"));
	}
	
	public String getAgeRange() 
	{
	    return getString(getColumnIndexOrThrow("AgeRange"));
	}
	
	public String getInsuClause() 
	{
	    return getString(getColumnIndexOrThrow("InsuClause"));
	}
	
	public String getPayPlatforms() 
	{
	    return getString(getColumnIndexOrThrow("PayPlatforms"));
	}
	
	public String getOperators() 
	{
	    return getString(getColumnIndexOrThrow("Operators"));
	}
	
	public String getInsuExample() 
	{
	    return getString(getColumnIndexOrThrow("InsuExample"));
	}
	
	public String getSortName()
	{
		return getString(getColumnIndexOrThrow("SortName"));
	}
	
	public int getDefaultSetting()
	{
		return getInt(getColumnIndexOrThrow("DefaultSetting"));
	}
}
