/*
 * Owns the SQLite schema for product sorts, products, orders, version records and two lookup logs,
 * along with every read and write on them. Each query goes through rawQueryWithFactory, so it
 * yields its own cursor subclass. updateProductSorts, updateProducts and updateProductSales each
 * run in one transaction and return false, changing nothing, on any failure. Times are stored as
 * text from formatDate, and the newest-first queries rely on that text sorting in time order.
 */
package com.android.ebaoxian.insurance.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.ebaoxian.insurance.product.InfoItem;
import com.android.ebaoxian.insurance.product.InsureOrder;
import com.android.ebaoxian.insurance.product.ProductItem;
import com.android.ebaoxian.insurance.product.ProductSort;
import com.android.ebaoxian.insurance.util.InsuranceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The local database "ebaoxian.db". The constructor does not open it, so a bundled copy can be
 * put in place first. Every query returns its typed cursor, never null.
 */
public class InsuranceDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "ebaoxian.db";

	/**
	 * This is stored as the file's user_version. SQLiteOpenHelper calls onCreate when the file's
	 * version is 0 and onUpgrade when it is lower than this.
	 */
	private static final int DATABASE_VERSION = 1;

	// OrderCursor reads the stored times with CommonUtils.parseDate.
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	// Columns offered by queryRecentValues, by kind.
	private static final String[] CONTACT_COLUMNS = { "RealName", "IdCard", "Mobile", "Email" };

	public InsuranceDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A copied-in file with user_version 0 still gets onCreate, and IF NOT EXISTS then leaves
		// its existing tables and rows alone.
		db.execSQL("CREATE TABLE IF NOT EXISTS ProductSort (SortId INTEGER PRIMARY KEY, SortName TEXT, SortDesc TEXT, "
				+ "ImagePath TEXT, ParentSortId INTEGER DEFAULT 0, SaleCount INTEGER DEFAULT 0, "
				+ "SalesVolumeType INTEGER DEFAULT 0, InsuPremium TEXT, InsuAmount TEXT, InsuKinds TEXT, Sequence INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS Product (ProductId INTEGER PRIMARY KEY, SortId INTEGER, ProductName TEXT, "
				+ "ProductDesc TEXT, ImagePath TEXT, Insurer TEXT, MarketPrice INTEGER, SellPrice INTEGER, SafeDay TEXT, "
				+ "SafeMoney TEXT, EffectMode INTEGER NOT NULL DEFAULT 0, SellMode INTEGER NOT NULL DEFAULT 0, "
				+ "IsForOther INTEGER NOT NULL DEFAULT 0, LimitMax INTEGER, ProductCharacter TEXT, ProductAdvantage TEXT, "
				+ "SpecialIntr TEXT, InsuRange TEXT, InsuCrowd TEXT, JobCategory TEXT, AgeRange TEXT, InsuClause TEXT, "
				+ "PayPlatforms TEXT, Operators TEXT, InsuExample TEXT, DefaultSetting INTEGER DEFAULT 0, Sequence INTEGER)");
		// OrderId is UNIQUE, so a second insertOrder with the same id adds no row. State starts at
		// 1.
		db.execSQL("CREATE TABLE IF NOT EXISTS Orders (Id INTEGER PRIMARY KEY AUTOINCREMENT, OrderId TEXT UNIQUE, "
				+ "ThdOrderId TEXT, PolicyOrderId TEXT, ProductId INTEGER, ProductName TEXT, ProductNum INTEGER, "
				+ "PayPlatFormId INTEGER, Amount INTEGER, StartTime TEXT NOT NULL, EndTime TEXT NOT NULL, "
				+ "CreateTime TEXT NOT NULL, State INTEGER DEFAULT 1, RealName TEXT, IdCard TEXT, Mobile TEXT, Email TEXT)");
		// UNIQUE(Type, ExtraId) is what lets insertVersion's INSERT OR REPLACE overwrite the row
		// with the same type and extra id.
		db.execSQL("CREATE TABLE IF NOT EXISTS Version (VersionName TEXT, VersionCode TEXT, Type INTEGER, "
				+ "ExtraId INTEGER, UNIQUE(Type, ExtraId))");
		// Each log is keyed on its number, so INSERT OR REPLACE keeps one row per number and
		// refreshes its CreateTime.
		db.execSQL("CREATE TABLE IF NOT EXISTS IdCardLog (IdCard TEXT PRIMARY KEY, CreateTime TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS ProlicyLog (ProlicyNo TEXT PRIMARY KEY, CreateTime TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * A new SimpleDateFormat is made on each call because one instance must not be used by several
	 * threads at once. Zero-padded fields from year down to second make the text sort in time
	 * order.
	 */
	private static String formatDate(Date date) {
		return new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	public SortCursor getProductSorts() {
		// Rows with equal Sequence come back in no set order.
		return (SortCursor) getReadableDatabase().rawQueryWithFactory(new SortCursorFactory(),
				"SELECT * FROM ProductSort ORDER BY Sequence", null, null);
	}

	/**
	 * sortId > 0: the products of that sort. sortId 0 and extId > 0: the products of the sort that
	 * product extId belongs to. Otherwise every product.
	 */
	public ProductCursor queryProducts(int sortId, int extId) {
		// The LEFT JOIN keeps products whose sort row is missing, giving them a null SortName.
		String sql = "SELECT p.*, s.SortName FROM Product p LEFT JOIN ProductSort s ON s.SortId = p.SortId";
		String[] args = null;
		// For example, (5, 9) filters on sort 5 and ignores 9, and (0, 9) uses product 9's sort.
		// If product 9 is not stored, the subquery yields NULL and no rows match. A negative
		// sortId returns every product.
		if (sortId > 0) {
			sql += " WHERE p.SortId = ?";
			args = new String[] { String.valueOf(sortId) };
		} else if (sortId == 0 && extId > 0) {
			sql += " WHERE p.SortId = (SELECT SortId FROM Product WHERE ProductId = ?)";
			args = new String[] { String.valueOf(extId) };
		}
		sql += " ORDER BY p.Sequence";
		return (ProductCursor) getReadableDatabase().rawQueryWithFactory(new ProductCursorFactory(),
				sql, args, null);
	}

	/**
	 * mode 0 replaces every sort with the list; mode 1 only sets the image path of each listed sort.
	 */
	public Boolean updateProductSorts(List<ProductSort> sorts, byte mode) {
		// Any exception, including a null list or a duplicate SortId rejected by insertOrThrow, is
		// logged and leaves result false. endTransaction then rolls back, so mode 0 never leaves
		// the table emptied.
		Boolean result = false;
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// Any nonzero mode, not just 1, takes the image-path branch.
			if (mode == 0) {
				db.delete("ProductSort", null, null);
				for (ProductSort sort : sorts) {
					ContentValues values = new ContentValues();
					values.put("SortId", sort.getSortId());
					values.put("SortName", sort.getSortName());
					values.put("SortDesc", sort.getSortDesc());
					values.put("ImagePath", sort.getImagePath());
					values.put("ParentSortId", sort.getParentSortId());
					values.put("SaleCount", sort.getSalesVolume());
					values.put("SalesVolumeType", sort.getSalesVolumeType());
					values.put("InsuPremium", sort.getInsuPremium());
					values.put("InsuAmount", sort.getInsuAmount());
					values.put("InsuKinds", sort.getInsuKinds());
					values.put("Sequence", sort.getSequence());
					db.insertOrThrow("ProductSort", null, values);
				}
			} else {
				for (ProductSort sort : sorts) {
					ContentValues values = new ContentValues();
					values.put("ImagePath", sort.getImagePath());
					// A SortId with no stored row updates nothing and raises no error.
					db.update("ProductSort", values, "SortId = ?",
							new String[] { String.valueOf(sort.getSortId()) });
				}
			}
			// This must stay the last statement in the try, because endTransaction commits only a
			// transaction marked successful.
			db.setTransactionSuccessful();
			result = true;
		} catch (Exception e) {
			InsuranceUtils.logError("Insurance", e);
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * Replaces the products of sortId with the list; sortId 0 replaces every product.
	 */
	public Boolean updateProducts(List<ProductItem> items, int sortId) {
		// A null list or any insert error is logged, rolls back the delete below and returns
		// false.
		Boolean result = false;
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// A negative sortId also takes this branch and deletes only the rows with that SortId.
			if (sortId != 0) {
				db.delete("Product", "SortId = ?", new String[] { String.valueOf(sortId) });
			} else {
				db.delete("Product", null, null);
			}
			for (ProductItem item : items) {
				ContentValues values = new ContentValues();
				values.put("ProductId", item.getProductExtId());
				values.put("SortId", item.getSortId());
				values.put("ProductName", item.getProductExtName());
				values.put("ProductDesc", item.getProductExtDesc());
				values.put("ImagePath", item.getImagePath());
				values.put("Insurer", item.getInsurer());
				values.put("MarketPrice", item.getMarketPrice());
				values.put("SellPrice", item.getSellPrice());
				values.put("SafeDay", item.getSafeDay());
				values.put("SafeMoney", item.getSafeMoney());
				values.put("EffectMode", item.getEffectMode());
				values.put("SellMode", item.getSellMode());
				values.put("IsForOther", item.getIsForOther());
				values.put("LimitMax", item.getLimitMax());
				values.put("ProductCharacter", item.getProductCharacter());
				values.put("ProductAdvantage", item.getProductAdvantage());
				values.put("SpecialIntr", item.getSpecialIntro());
				values.put("InsuRange", item.getInsuRange());
				values.put("InsuCrowd", item.getInsuCrowd());
				values.put("JobCategory", item.getJobCategory());
				values.put("AgeRange", item.getAgeRange());
				values.put("InsuClause", item.getInsuClause());
				values.put("PayPlatforms", item.getPayPlatforms());
				values.put("Operators", item.getOperators());
				values.put("InsuExample", item.getInsuExample());
				values.put("DefaultSetting", item.getDefaultSetting());
				values.put("Sequence", item.getSequence());
				// replaceOrThrow means a ProductId that repeats in the list, or is still stored
				// under another sort, ends as one row holding the last values.
				db.replaceOrThrow("Product", null, values);
			}
			db.setTransactionSuccessful();
			result = true;
		} catch (Exception e) {
			InsuranceUtils.logError("Insurance", e);
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * Stores the sales volume and its type of each listed sort; null gives false.
	 */
	public Boolean updateProductSales(List<ProductSort> sorts) {
		Boolean result = false;
		// The check comes before getWritableDatabase, so a null list opens no database and begins
		// no transaction.
		if (sorts == null) {
			return result;
		}
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (ProductSort sort : sorts) {
				ContentValues values = new ContentValues();
				values.put("SaleCount", sort.getSalesVolume());
				values.put("SalesVolumeType", sort.getSalesVolumeType());
				// Sorts not yet stored match no row and are skipped without error.
				db.update("ProductSort", values, "SortId = ?",
						new String[] { String.valueOf(sort.getSortId()) });
			}
			db.setTransactionSuccessful();
			result = true;
		} catch (Exception e) {
			InsuranceUtils.logError("Insurance", e);
		} finally {
			db.endTransaction();
		}
		return result;
	}

	public VersionCursor getLatestUpdateVersion() {
		// Returns every Version row, unfiltered and in no set order.
		return (VersionCursor) getReadableDatabase().rawQueryWithFactory(new VersionCursorFactory(),
				"SELECT VersionName, VersionCode, Type, ExtraId FROM Version", null, null);
	}

	public void insertVersion(InfoItem item) {
		// The mapping is title to VersionName, value to VersionCode, type to Type and category to
		// ExtraId, and updateVersion uses the same mapping.
		getWritableDatabase().execSQL(
				"INSERT OR REPLACE INTO Version (VersionName, VersionCode, Type, ExtraId) VALUES (?, ?, ?, ?)",
				new Object[] { item.getTitle(), item.getValue(), item.getType(), item.getCategory() });
	}

	public void insertVersions(List<InfoItem> items) {
		// No transaction wraps the loop, so each insert commits on its own and a failure midway
		// keeps the rows already written.
		for (InfoItem item : items) {
			insertVersion(item);
		}
	}

	public void updateVersion(InfoItem item) {
		// Unlike insertVersion, this adds no row when no row has that (Type, ExtraId).
		getWritableDatabase().execSQL(
				"UPDATE Version SET VersionCode = ?, VersionName = ? WHERE Type = ? AND ExtraId = ?",
				new Object[] { item.getValue(), item.getTitle(), item.getType(), item.getCategory() });
	}

	/**
	 * Every order, newest first, with the product columns of its product and sort.
	 */
	public OrderCursor queryOrders() {
		// The product columns come from LEFT JOINs and are null when the product or its sort is no
		// longer stored. ImagePath is the sort's, not the product's.
		return (OrderCursor) getReadableDatabase().rawQueryWithFactory(new OrderCursorFactory(),
				"SELECT o.OrderId, o.ThdOrderId, o.PolicyOrderId, o.ProductId, o.ProductName, o.ProductNum, "
						+ "o.PayPlatFormId, o.Amount, o.StartTime, o.EndTime, o.CreateTime, o.State, o.RealName, "
						+ "o.IdCard, o.Mobile, o.Email, p.SortId, s.ImagePath, p.Insurer, p.InsuRange, p.SellMode, "
						+ "p.PayPlatforms, p.Operators FROM Orders o LEFT JOIN Product p ON p.ProductId = o.ProductId "
						+ "LEFT JOIN ProductSort s ON s.SortId = p.SortId ORDER BY o.CreateTime DESC", null, null);
	}

	/**
	 * price holds the pay platform, as everywhere in the app.
	 */
	public void insertOrder(InsureOrder order) {
		ContentValues values = new ContentValues();
		values.put("OrderId", order.getOrderId());
		values.put("ThdOrderId", order.getThirdOrderId());
		values.put("PolicyOrderId", order.getPolicyNo());
		values.put("ProductId", order.getType());
		values.put("ProductName", order.getProductExtName());
		values.put("ProductNum", order.getProductNum());
		values.put("PayPlatFormId", order.getPrice());
		values.put("Amount", order.getTotalPrice());
		values.put("StartTime", formatDate(order.getPeriodStart()));
		values.put("EndTime", formatDate(order.getPeriodEnd()));
		// CreateTime is the local time of insertion, and updateOrderPolicy may later overwrite it
		// with the server's order time.
		values.put("CreateTime", formatDate(new Date()));
		values.put("State", 1);
		values.put("RealName", order.getRecName());
		values.put("IdCard", order.getIdCard());
		values.put("Mobile", order.getMobile());
		values.put("Email", order.getEmail());
		// insert reports a conflict, such as a repeated OrderId, by returning -1 instead of
		// throwing, so the stored row stays as it was.
		getWritableDatabase().insert("Orders", null, values);
	}

	/**
	 * The distinct non-empty values of one order column, most recently used first: kind 0 RealName,
	 * 1 IdCard, 2 Mobile, 3 Email.
	 */
	public OrderCursor queryRecentValues(byte kind) {
		// kind must be 0 to 3; any other value, including a negative byte, throws
		// ArrayIndexOutOfBoundsException.
		String column = CONTACT_COLUMNS[kind];
		// NULL values drop out too, since NULL <> '' is not true. GROUP BY gives one row per
		// value, ranked by its latest use. For example, IdCard A used at 10:00 and 12:00 and B
		// used at 11:00 lists A before B.
		return (OrderCursor) getReadableDatabase().rawQueryWithFactory(new OrderCursorFactory(),
				"SELECT " + column + " FROM Orders WHERE " + column + " <> '' GROUP BY " + column
						+ " ORDER BY MAX(CreateTime) DESC", null, null);
	}

	/**
	 * Stores the policy number, state and order time the server reported for each order.
	 */
	public void updateOrderPolicy(List<InsureOrder> orders) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (InsureOrder order : orders) {
				// An OrderId that is not stored matches no row. Any failure rolls back the whole
				// list and is only logged, since the method returns nothing.
				db.execSQL("UPDATE Orders SET PolicyOrderId = ?, State = ?, CreateTime = ? WHERE OrderId = ?",
						new Object[] { order.getPolicyNo(), order.getStatus(),
								formatDate(order.getOrderTime()), order.getOrderId() });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			InsuranceUtils.logError("Insurance", e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Stores the state the server reported for each order.
	 */
	public void updateOrderState(List<InsureOrder> orders) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (InsureOrder order : orders) {
				// Same transaction rule as updateOrderPolicy: all of the list's states are stored,
				// or none are.
				db.execSQL("UPDATE Orders SET State = ? WHERE OrderId = ?",
						new Object[] { order.getStatus(), order.getOrderId() });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			InsuranceUtils.logError("Insurance", e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Records an ID card number searched for; searching it again makes it the most recent.
	 */
	public Boolean insertIdCardLog(String idCard) {
		// execSQL errors are not caught, so the method returns true only after the row is written.
		getWritableDatabase().execSQL("INSERT OR REPLACE INTO IdCardLog (IdCard, CreateTime) VALUES (?, ?)",
				new Object[] { idCard, formatDate(new Date()) });
		return true;
	}

	public IdCardCursor getIdCardLogs() {
		// Most recent first, because CreateTime text sorts in time order.
		return (IdCardCursor) getReadableDatabase().rawQueryWithFactory(new IdCardCursorFactory(),
				"SELECT IdCard FROM IdCardLog ORDER BY CreateTime DESC", null, null);
	}

	/**
	 * Records a policy number queried; querying it again makes it the most recent.
	 */
	public Boolean insertProlicyLog(String prolicyNo) {
		getWritableDatabase().execSQL("INSERT OR REPLACE INTO ProlicyLog (ProlicyNo, CreateTime) VALUES (?, ?)",
				new Object[] { prolicyNo, formatDate(new Date()) });
		return true;
	}

	public ProlicyCursor getProlicyLogs() {
		return (ProlicyCursor) getReadableDatabase().rawQueryWithFactory(new ProlicyCursorFactory(),
				"SELECT ProlicyNo FROM ProlicyLog ORDER BY CreateTime DESC", null, null);
	}
}
