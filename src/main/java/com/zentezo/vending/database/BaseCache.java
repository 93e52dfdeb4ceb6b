/*
 * Each instance has its own helper for the vending.db file. Subclasses call openDatabase before
 * using database and closeDatabase afterwards, and database is null outside that window. Neither
 * table has a key, so callers decide how rows are replaced.
 */
package com.zentezo.vending.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's local store: the verified copyright documents and the authorizations. Subclasses
 * open the database around each use.
 */
public class BaseCache {
	private static final String DB_NAME = "vending.db";
	private static final int DB_VERSION = 1;

	protected SQLiteDatabase database;
	private CacheOpenHelper helper;

	public BaseCache(Context context) {
		helper = new CacheOpenHelper(context);
	}

	public void openDatabase() {
		// The first call creates the file and runs onCreate.
		database = helper.getWritableDatabase();
	}

	public void closeDatabase() {
		// Closing the helper closes the database it opened, and clearing the field keeps the
		// closed handle from being used again.
		helper.close();
		database = null;
	}

	private static class CacheOpenHelper extends SQLiteOpenHelper {

		CacheOpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS copyright (appid TEXT, imsi TEXT, content TEXT)");
			// notAfter is INTEGER so that notAfter>? compares numbers
			db.execSQL("CREATE TABLE IF NOT EXISTS auth (appid TEXT, paycode TEXT, imsi TEXT, "
					+ "notBefore INTEGER, notAfter INTEGER, orderId TEXT, content TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
