/*
 * Keeps a local insurance catalogue (product sorts, products, advertisements, claim pages and sort
 * images) in step with a remote server, and reads it back for display. One shared instance,
 * obtained from getInstance, owns a database helper and an HTTP helper bound to the latest
 * Context. syncData is the main entry point: on first run initDatabase seeds the app data
 * directory from bundled assets; on later runs each version entry the server publishes is compared
 * with the stored versions and sent to insertItem or updateItem. Those two methods refresh one
 * kind of content and record the version only when the refresh succeeded. Every server request
 * starts from buildCommonParams, and every image write is checked with isInsideDir first.
 */
package com.android.ebaoxian.insurance;

import android.content.Context;

import com.android.ebaoxian.insurance.database.InsuranceDbHelper;
import com.android.ebaoxian.insurance.database.ProductCursor;
import com.android.ebaoxian.insurance.database.SortCursor;
import com.android.ebaoxian.insurance.database.VersionCursor;
import com.android.ebaoxian.insurance.product.AdvertisingItem;
import com.android.ebaoxian.insurance.product.ApiResult;
import com.android.ebaoxian.insurance.product.AppInfo;
import com.android.ebaoxian.insurance.product.InfoItem;
import com.android.ebaoxian.insurance.product.ProductItem;
import com.android.ebaoxian.insurance.product.ProductSort;
import com.android.ebaoxian.insurance.product.UpdateFile;
import com.android.ebaoxian.insurance.product.UpgradeInfo;
import com.android.ebaoxian.insurance.util.CryptoUtils;
import com.android.ebaoxian.insurance.util.FileUtils;
import com.android.ebaoxian.insurance.util.HttpHelper;
import com.android.ebaoxian.insurance.util.InsuranceUtils;
import com.android.ebaoxian.insurance.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Content kinds are keyed by InfoItem type throughout: 0 sort images, 1 sort list, 2
 * advertisements, 3 claim pages, 4 the products of one sort, whose id is the item's category.
 */
public class InsuranceDataManager {
	/**
	 * Guards only the first creation of instance; the rebinding branch in getInstance runs without
	 * it.
	 */
	private static Object lock = new Object();

	private Context context;
	private InsuranceDbHelper database;
	private HttpHelper httpClient;
	/**
	 * Created lazily by getInstance; its helpers are replaced whenever a caller passes a different
	 * Context.
	 */
	private static InsuranceDataManager instance;

	/**
	 * Private so that callers go through getInstance and share one database helper and one HTTP
	 * helper.
	 */
	private InsuranceDataManager(Context context) {
		this.context = context;
		database = new InsuranceDbHelper(this.context);
		httpClient = new HttpHelper(context);
	}

	// Copies the bundled database on first run, then the claim, advertisement and sort image files.
	public Boolean initDatabase(UpgradeInfo info) {
		Boolean result;
		try {
			// Whether this file exists is the first-run test. Once it is present, every later call
			// returns false at once.
			String dbPath = FileUtils.getAppDataDir(this.context) + "databases/ebaoxian.db";
			// True is returned only when the database was missing and the asset copy succeeded.
			// The three follow-up copies are only logged, so a failed claim, advertisement or
			// image copy still yields true.
			if (!new File(dbPath).exists()) {
				Boolean flag = FileUtils.writeStreamToFile(this.context.getAssets().open("Data/ebaoxian.db"), dbPath);
				InsuranceUtils.logDebug("Insurance", "initDb:"+flag);
				if (flag) {
					InsuranceUtils.logDebug("Insurance", "initCliam:"+this.copyClaimsFromAssets());
					InsuranceUtils.logDebug("Insurance", "initAdvertisement:"+this.copyAdsFromAssets());
					// A null info throws here, and the catch turns that into false even though the
					// database file was already written.
					InsuranceUtils.logDebug("Insurance", "initSortImage:"+this.copySortImages(info.updateFiles));
					return true;
				}
			}
			// False covers both "already initialised" and "copy failed". syncData reads either one
			// as a cue to run the incremental sync.
			result = false;
		} catch (IOException e) {
			result = false;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	// 0: not stored locally, 1: same value, 2: value changed
	private byte compareVersion(InfoItem productVersion,
			List<InfoItem> databaseVersions) {
		// An entry matches only when both type and category are equal, and the first match
		// decides. For example, stored (type 4, category 7, value "3") against server (4, 7, "4")
		// gives 2. No match, or an empty list, gives 0.
		byte result = 0;
		for (InfoItem databaseVersion : databaseVersions) {
			if (databaseVersion.getType() == productVersion.getType()
					&& databaseVersion.getCategory() == productVersion
							.getCategory()) {
				// The stored entry's value must be non-null, because equals is called on it.
				if (databaseVersion.getValue().equals(productVersion.getValue()))
					result = 1;
				else
					result = 2;
				break;
			}
		}
		return result;
	}

	/**
	 * Double-checked creation: the null test is repeated inside the lock, so two racing first
	 * callers still build only one instance.
	 */
	public static InsuranceDataManager getInstance(Context context) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new InsuranceDataManager(context);
				}
			}
		} else if (instance.context.hashCode() != context.hashCode()) {
			instance.context = context;
			instance.database = new InsuranceDbHelper(context);
			instance.httpClient = new HttpHelper(context);
		}
		return instance;
	}
	
	/**
	 * A refresh that fails leaves the stored version value unchanged. The next sync therefore
	 * still sees a difference and tries again.
	 */
	private void updateItem(InfoItem item, List<UpdateFile> files) {
		Boolean flag = false;
		// Types outside 0–4 leave flag false, so no version row is written for them.
		switch (item.getType()) {
		case 0:
			flag = saveProductSortImages(files);
			InsuranceUtils.logDebug("Insurance", "UpdateProductSortImg:"+flag);
			break;
		case 1:
			flag = updateSorts((byte)0);
			InsuranceUtils.logDebug("Insurance", "UpdateProductSortTxt:"+flag);
			break;
		case 3:
			flag=downloadClaimFiles();
			break;
		case 4:
			flag = updateProductsBySort(item.getCategory());
			InsuranceUtils.logDebug("Insurance", "UpdateProduct:"+flag);
			break;
		case 2:
			flag = updateAdvertisements();
			InsuranceUtils.logDebug("Insurance", "UpdateAdvertisement:"+flag);
			break;
		}
		if(flag) this.database.updateVersion(item);
	}

	/**
	 * Same dispatch as updateItem, but it runs when compareVersion found no stored row, so the
	 * version is inserted rather than updated.
	 */
	private void insertItem(InfoItem item, List<UpdateFile> files) {
		Boolean flag = false;
		switch (item.getType()) {
		case 0:
			flag = saveProductSortImages(files);
			InsuranceUtils.logDebug("Insurance", "InsertProductSortImg:"+flag);
			break;
		case 1:
			flag = updateSorts((byte) 0);
			InsuranceUtils.logDebug("Insurance", "InsertProductSort:"+flag);
			break;
		case 2:
			flag = updateAdvertisements();
			InsuranceUtils.logDebug("Insurance", "InsertAdvertisement:"+flag);
			break;
		case 3:
			flag = downloadClaimFiles();
			break;
		case 4:
			flag = updateProductsBySort(item.getCategory());
			InsuranceUtils.logDebug("Insurance", "InsertProducts:"+flag);
			break;
		default:
			break;
		}
		if(flag)
			this.database.insertVersion(item);
	}

	/**
	 * Sends the feedback fields on top of the signed common parameters and returns the server's
	 * reply parsed as an ApiResult.
	 */
	public ApiResult submitFeedback(String sysVersion, String appVersion,
			String feedbackMessage, String qqOrEmail, String business,
			String sdCardId) {
		Map<String, String> params = buildCommonParams();
		params.put("SystemVersions", sysVersion);
		params.put("ClientVersions", appVersion);
		params.put("Message", feedbackMessage);
		params.put("QQOrEmail", qqOrEmail);
		params.put("Business", business);
		params.put("SDCardID", sdCardId);
		String response = httpClient
				.post("http://server.example:8082/FeedbackMessage.aspx", params);
		return ApiResult.parseResult(response);
	}

	/**
	 * Returns the claim-page entry (type 3) if it was inserted or updated during this run, whether
	 * or not its download succeeded, and null otherwise. If several type 3 entries qualify, the
	 * last one wins.
	 */
	public InfoItem syncData(UpgradeInfo upgradeInfo) {
		InfoItem result=null;
		if (upgradeInfo != null) {
			// When initDatabase reports a fresh seed from assets, this call does nothing more and
			// returns null.
			if (!this.initDatabase(upgradeInfo)) {
				VersionCursor cursor = this.database.getLatestUpdateVersion();
				if (cursor != null && cursor.getCount() > 0) {
					List<InfoItem> localVersions = new ArrayList<InfoItem>();
					InfoItem sourceVersion;
					// Stored versions are copied into InfoItems so that compareVersion can scan
					// them as a list.
					for (int i = 0; i < cursor.getCount(); i++) {
						cursor.moveToPosition(i);
						sourceVersion = new InfoItem(cursor.getVersionName(),
								cursor.getVersionCode(), cursor.getVersionType(), cursor.getExtraId());
						localVersions.add(sourceVersion);
					}
					// Entries that compare as 1 (unchanged) fall to the default case and are left
					// alone.
					if (upgradeInfo.versions != null
							&& upgradeInfo.versions.size() > 0) {
						for (InfoItem item : upgradeInfo.versions) {
							byte updateAction = compareVersion(item,
									localVersions);
							switch (updateAction) {
							case 0:
								InsuranceUtils.logDebug("Insurance", "插入数据");
								insertItem(item, upgradeInfo.updateFiles);
								if(item.getType()==3)
									result = item;
								break;
							case 2:
								InsuranceUtils.logDebug("Insurance", "更新数据");
								updateItem(item, upgradeInfo.updateFiles);
								if(item.getType()==3)
									result = item;
								break;
							case 1:
							default:
								break;
							}
						}
					}
				} else {
					// The database exists but holds no version rows, so everything is rebuilt from
					// the server and assets. Only the kinds whose initialisation succeeded get a
					// version recorded.
					InsuranceUtils.logDebug("Insurance", "初始化数据");
					Boolean initProductSortProduct = this.initProductSortsAndProducts();
					Boolean initClaim = this.copyClaimsFromAssets();
					Boolean initAdvertising =this.copyAdsFromAssets();
					Boolean initSortImage=this.copySortImages(upgradeInfo.updateFiles);
					List<InfoItem> lastVersions = new ArrayList<InfoItem>();
					if (upgradeInfo.versions != null
							&& upgradeInfo.versions.size() > 0) {
						for (InfoItem item : upgradeInfo.versions) {
							// Type 4 entries are never recorded here. On the next sync they
							// compare as 0 and go through insertItem, which fetches that sort's
							// products.
							switch (item.getType()) {
							case 0:
								if(initSortImage)
									lastVersions.add(item);
								break;
							case 1:
								if(initProductSortProduct)
									lastVersions.add(item);
								break;
							case 2:
								if(initAdvertising)
									lastVersions.add(item);
								break;
							case 3:
								if(initClaim)
									lastVersions.add(item);
								break;
							}
						}
						// Called even when lastVersions ended up empty because every
						// initialisation failed.
						this.database.insertVersions(lastVersions);
					}
				}
				// Closes the cursor on both the compare branch and the rebuild branch.
				if (cursor != null)
					cursor.close();
			}
		}
		return result;
	}

	/**
	 * Fetches the six claim HTML pages into the Claim folder. Several local names differ from the
	 * remote ones, for example R_tel.html is saved as phone.html.
	 */
	public Boolean downloadClaimFiles() {
		int updateCount=0;
		Boolean result = false;
		String localDir=FileUtils.getAppDataDir(this.context)+"Claim/";
		InputStream claimPhoneStream=httpClient.getStream("http://server.example:8082/Files/Claims_0005/R_tel.html");
		if(FileUtils.writeStreamToFile(claimPhoneStream,localDir+"phone.html"))
			updateCount++;
		InputStream claimProcessStream=httpClient.getStream("http://server.example:8082/Files/Claims_0005/process.html");
		if(FileUtils.writeStreamToFile(claimProcessStream, localDir+"process.html"))
			updateCount++;
		InputStream claimMaterialStream=httpClient.getStream("http://server.example:8082/Files/Claims_0005/material.html");
		if(FileUtils.writeStreamToFile(claimMaterialStream,localDir+"material.html"))
			updateCount++;
		InputStream claimApplyStream=httpClient.getStream("http://server.example:8082/Files/Claims_0005/A_time.html");
		if(FileUtils.writeStreamToFile(claimApplyStream,localDir+"applytime.html"))
			updateCount++;
		InputStream claimTimeStream=httpClient.getStream("http://server.example:8082/Files/Claims_0005/C_time.html");
		if(FileUtils.writeStreamToFile(claimTimeStream,localDir+"time.html"))
			updateCount++;
		InputStream claimQueryStream=httpClient.getStream("http://server.example:8082/Files/Claims_0005/query.html");
		if(FileUtils.writeStreamToFile(claimQueryStream,localDir+"query.html"))
			updateCount++;
		InsuranceUtils.logDebug("Insurance", "UpdateCliamCount:"+updateCount);
		// All six writes must succeed. With 5 of 6 the result is false, the pages already written
		// stay on disk, and the caller leaves the version unchanged so the next sync retries.
		result=updateCount==6;
		return result;
	}
	
	/**
	 * mode is passed straight to updateProductSorts. Here 0 is used for full sort rows, while
	 * saveProductSortImages uses 1 for rows that carry only an id and an image path.
	 */
	public Boolean updateSorts(byte mode){
		Boolean flag = false;
		List<ProductSort> sorts = this.fetchProductSorts(null);
		// A null or empty sort list returns false without touching the database.
		if (flag==false&& sorts != null&&sorts.size()!=0) {
			flag = this.database.updateProductSorts(sorts, mode);
		}
		return flag;
	}
	
	/**
	 * Fetches one sort's products and stores them under that sort id. An empty reply returns
	 * false, so the version is not advanced.
	 */
	public Boolean updateProductsBySort(int productSort){
		Boolean flag = false;
		List<ProductItem> items = this.fetchProductsBySort(productSort, null);
		if (flag==false&&items != null&&items.size()!=0) {
			flag = this.database.updateProducts(items, productSort);
		}
		return flag;
	}

	/**
	 * saveName is used as the full destination path.
	 */
	public Boolean downloadFile(String url, String saveName) {
		Boolean result = false;
		InputStream stream=this.httpClient.getStream(url);
		result=FileUtils.writeStreamToFile(stream, saveName);
		return result;
	}
	
	/**
	 * Hands the sales figures straight to the database helper.
	 */
	public Boolean updateProductSales(List<ProductSort> sorts){
		return this.database.updateProductSales(sorts);
	}

	/**
	 * Returns null rather than an empty list when no rows match. Otherwise each cursor row becomes
	 * one ProductItem.
	 */
	public List queryProducts(int sortId,int extId) {
		List items = null;
		ProductCursor cursor = this.database.queryProducts(sortId, extId);
		if (cursor != null && cursor.getCount() != 0) {
			items = new ArrayList<ProductItem>();
			ProductItem item = null;
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				item = new ProductItem();
				item.setAgeRange(cursor.getAgeRange());
				item.setEffectMode(cursor.getEffectMode());
				item.setImagePath(cursor.getImagePath());
				item.setInsuClause(cursor.getInsuClause());
				item.setInsuCrowd(cursor.getInsuCrowd());
				item.setInsuExample(cursor.getInsuExample());
				item.setInsuRange(cursor.getInsuRange());
				item.setInsurer(cursor.getInsurer());
				item.setIsForOther(cursor.getIsForOther());
				item.setJobCategory(cursor.getJobCategory());
				item.setLimitMax(cursor.getLimitMax());
				item.setMarketPrice(cursor.getMarketPrice());
				item.setOperators(cursor.getOperators());
				item.setPayPlatforms(cursor.getPayPlatforms());
				item.setProductAdvantage(cursor.getProductAdvantage());
				item.setProductCharacter(cursor.getProductCharacter());
				item.setProductExtDesc(cursor.getProductDesc());
				item.setProductExtId(cursor.getProductId());
				item.setProductExtName(cursor.getProductName());
				item.setSafeDay(cursor.getSafeDay());
				// SafeMoney is read by column name directly rather than through a ProductCursor
				// getter.
				item.setSafeMoney(cursor.getString(cursor.getColumnIndexOrThrow("SafeMoney")));
				item.setSellMode(cursor.getSellMode());
				item.setSellPrice(cursor.getSellPrice());
				item.setSortId(cursor.getSortId());
				item.setSpecialIntro(cursor.getSpecialIntr());
				item.setSortName(cursor.getSortName());
				item.setDefaultSetting(cursor.getDefaultSetting());
				item.setPayPlatforms(cursor.getPayPlatforms());
				item.setOperators(cursor.getOperators());
				items.add(item);
			}
		}
		if (cursor != null)
			cursor.close();
		return items;
	}
	
	/**
	 * GetType "2" is the same value used by fetchProductsForSorts. The list is never null, and
	 * result may be null when the caller does not need error details.
	 */
	public List<ProductItem> fetchProductsBySort(int sortId,ApiResult result){
		Map<String, String> params = buildCommonParams();
		params.put("SortId", String.valueOf(sortId));
		params.put("GetType", "2");
		String response = httpClient
				.post("http://server.example:8082/Product.aspx", params);
		List<ProductItem> items=new ArrayList<ProductItem>();
		ProductItem.parseProducts(response, result, items);
		return items;
	}
	
	/**
	 * When the caller passes an ApiResult and the parser sets a result code, the list is discarded
	 * and null is returned.
	 */
	public List fetchProductSorts(ApiResult result) {
		Map<String, String> params = buildCommonParams();
		String response = httpClient
				.post("http://server.example:8082/ProductSort.aspx", params);
		List productSorts = null;
		productSorts = ProductSort.parseProductSorts(
				response, result);
		if (result != null && result.getResultCode() != null) {
			productSorts = null;
		}
		return productSorts;
	}
	
	/**
	 * Copies the same six claim pages from bundled assets. A missing asset throws, and the method
	 * returns false while leaving the files already written in place.
	 */
	public Boolean copyClaimsFromAssets() {
		Boolean result=false;
		String localDir=FileUtils.getAppDataDir(this.context)+"Claim/";
		try {
			int updateCount=0;
			InputStream claimPhoneStream=this.context.getAssets().open("Claim/phone.html");
			if(FileUtils.writeStreamToFile(claimPhoneStream,localDir+"phone.html"))
				updateCount++;
			InputStream claimProcessStream=this.context.getAssets().open("Claim/process.html");
			if(FileUtils.writeStreamToFile(claimProcessStream, localDir+"process.html"))
				updateCount++;
			InputStream claimMaterialStream=this.context.getAssets().open("Claim/material.html");
			if(FileUtils.writeStreamToFile(claimMaterialStream,localDir+"material.html"))
				updateCount++;
			InputStream claimApplyStream=this.context.getAssets().open("Claim/applytime.html");
			if(FileUtils.writeStreamToFile(claimApplyStream,localDir+"applytime.html"))
				updateCount++;
			InputStream claimTimeStream=this.context.getAssets().open("Claim/time.html");
			if(FileUtils.writeStreamToFile(claimTimeStream,localDir+"time.html"))
				updateCount++;
			InputStream claimQueryStream=this.context.getAssets().open("Claim/query.html");
			if(FileUtils.writeStreamToFile(claimQueryStream,localDir+"query.html"))
				updateCount++;
			InsuranceUtils.logDebug("Insurance", "UpdateCliamCount:"+updateCount);
			result=updateCount==6;
		} catch (Exception e) {
			result=false;
		}
		return result;
	}

	/**
	 * Image rows go to the database only after every download succeeded; the && keeps
	 * updateProductSorts from running otherwise. Each row carries the file's product category as
	 * its sort id and the remote URL as its image path.
	 */
	public Boolean saveProductSortImages(List<UpdateFile> files) {
		Boolean result = false;
		if(files!=null&&files.size()!=0){
			Boolean flag = downloadSortImages(files);
			List<ProductSort> sorts = new ArrayList<ProductSort>();
			ProductSort sort = null;
			for (UpdateFile file : files) {
				sort = new ProductSort();
				sort.setSortId(file.getProductCategory());
				sort.setImagePath(file.getUrl());
				sorts.add(sort);
			}
			InsuranceUtils.logDebug("Insurance", "SaveProductSortImage:"+flag);
			if (flag && this.database.updateProductSorts(sorts, (byte) 1)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * The raw reply is saved as adv.xml so that readAdvertisements can parse it again later. It is
	 * saved only when it contains at least one advertisement.
	 */
	public Boolean updateAdvertisements() {
		Boolean result = false;
		String localDir=FileUtils.getAppDataDir(this.context);
		Map<String, String> params = buildCommonParams();
		String advXml= httpClient
				.post("http://server.example:8082/Advertising.aspx", params);
		try {
			List<AdvertisingItem> advertisings = AdvertisingItem.parseAdvertising(advXml);
			if (advertisings != null && advertisings.size() > 0) {
				Boolean flag = FileUtils.writeBytesToFile(advXml.getBytes(InsuranceConfig.charset), localDir + "adv.xml");
				InsuranceUtils.logDebug("Insurance", "SaveAdFile:"+flag);
				// adv.xml has already been replaced by this point, so a failed image download
				// returns false while the new XML stays on disk.
				flag = flag && downloadAdImages(advertisings);
				InsuranceUtils.logDebug("Insurance", "SaveAdImg:"+flag);
				if(flag){
					result=true;
				}
			}
		} catch (UnsupportedEncodingException ex) {
			InsuranceUtils.logError("Insurance", ex);
		} catch (Exception ex) {
			InsuranceUtils.logError("Insurance", ex);
		}
		return result;
	}
	
	/**
	 * One params map is reused for every sort. Only SortId changes, so all requests carry the same
	 * timestamp and signature.
	 */
	public Boolean fetchProductsForSorts(List<Integer> productSorts) {
		Boolean result=false;
		List<ProductItem> list = new ArrayList<ProductItem>();
		if(productSorts!=null&&productSorts.size()!=0){
			int count=0;
			Map<String, String> params = buildCommonParams();
			String productsXml;
			for (Integer sortId : productSorts) {
				params.put("SortId", String.valueOf(sortId.intValue()));
				params.put("GetType", "2");
				productsXml=httpClient.post("http://server.example:8082/Product.aspx", params);
				ProductItem.parseProducts(
						productsXml,
						null,
						list);
				// A sort counts as fetched when the reply is non-empty and does not parse as an
				// ApiResult, which marks it as product data rather than an error reply.
				if(!StringUtils.isEmpty(productsXml)&&ApiResult.parseResult(productsXml)==null){
					count++;
				}
			}
			// Products from all sorts are saved together in one call. Example: 5 sorts with 4 good
			// replies still saves those products, but the method returns false.
			Boolean flag =this.database.updateProducts(list, 0);
			InsuranceUtils.logDebug("Insurance", "initProduct-InsertData:"+flag);
			if ( flag&&count==productSorts.size()) {
				result = true;
			}
			InsuranceUtils.logDebug("Insurance", "initProduct-count:"+count+"-SortIdCount:"+productSorts.size());
		}
		return result;
	}

		
	/**
	 * Seeds adv.xml and the advertisement images from bundled assets, using the same success rule
	 * as updateAdvertisements.
	 */
	public Boolean copyAdsFromAssets(){
		Boolean result=false;
		String localDir=FileUtils.getAppDataDir(this.context);
		try {
			String advXml=InsuranceUtils.readStream(this.context.getAssets().open("Adv/adv.xml"));
			// Applies the same "<?xml" to "<? xml" substitution as fetchUpdateConfig before
			// parsing, so the saved adv.xml holds the altered text.
			if(!StringUtils.isEmpty(advXml))
				advXml=advXml.replace("<?xml", "<? xml");
			List<AdvertisingItem> advertisings = AdvertisingItem.parseAdvertising(advXml);
			if (advertisings != null && advertisings.size() > 0) {
				Boolean flag = FileUtils.writeBytesToFile(advXml.getBytes(InsuranceConfig.charset), localDir + "adv.xml");
				InsuranceUtils.logDebug("Insurance", "SaveAdFile:"+flag);
				flag = flag && copyAdImages(advertisings);
				InsuranceUtils.logDebug("Insurance", "SaveAdImg:"+flag);
				if(flag){
					result=true;
				}
			}
		} catch (UnsupportedEncodingException ex) {
			InsuranceUtils.logError("Insurance", ex);
		} catch (Exception ex) {
			InsuranceUtils.logError("Insurance", ex);
		}
		return result;
	}

	/**
	 * Each image is saved under the last path segment of its URL, so ".../a/b/x.png" becomes
	 * image/sort/x.png.
	 */
	public Boolean downloadSortImages(List<UpdateFile> files) {
		Boolean result = false;
		if (files != null&&files.size()!=0) {
			try {
				String localDir = FileUtils.getAppDataDir(this.context)
						+ "image/sort/";
				int count = 0;
				for (UpdateFile image : files) {
					if (!StringUtils.isEmpty(image.getUrl())) {
						String[] unitUrl = image.getUrl().split("/");
						if (unitUrl != null && unitUrl.length != 0
								&& isInsideDir(localDir, localDir + unitUrl[unitUrl.length - 1])) {
							String saveName = localDir
									+ unitUrl[unitUrl.length - 1];
							InputStream stream=httpClient.getStream(image.getUrl());							
							if (FileUtils.writeStreamToFile(stream, saveName)) {
								count++;
							}
						}
					}
				}
				// Rejected names and empty URLs are not counted, so any of them makes the result
				// false.
				result = count == files.size();
			} catch (Exception e) {
				InsuranceUtils.logError("Insurance", e);
			}
		}
		return result;
	}
	
	/**
	 * Same naming and checks as downloadSortImages, but it takes the bundled ProductSort/<name>
	 * first and falls back to the network only when opening that asset throws.
	 */
	public Boolean copySortImages(List<UpdateFile> files) {
		Boolean result = false;
		if (files != null&&files.size()!=0) {
			try {
				String localDir = FileUtils.getAppDataDir(context)
						+ "image/sort/";
				int count = 0;
				for (UpdateFile image : files) {
					if (!StringUtils.isEmpty(image.getUrl())) {
						String[] unitUrl = image.getUrl().split("/");
						if (unitUrl != null && unitUrl.length != 0
								&& isInsideDir(localDir, localDir + unitUrl[unitUrl.length - 1])) {
							String saveName = localDir
									+ unitUrl[unitUrl.length - 1];
							InputStream stream;
							try {
								stream = context.getAssets().open("ProductSort/"+unitUrl[unitUrl.length - 1]);
							} catch (Exception e) {
								stream=this.httpClient.getStream(image.getUrl());
							}
							if (FileUtils.writeStreamToFile(stream, saveName)) {
								count++;
							}
						}
					}
				}
				// As with the other image methods, every file must be written for the result to be
				// true.
				result = count == files.size();
			} catch (Exception e) {
				InsuranceUtils.logError("Insurance", e);
			}
		}
		return result;
	}
	
	/**
	 * Asset-first copy of advertisement images into image/adv/; the network is used only when the
	 * Adv/<name> asset cannot be opened.
	 */
	public Boolean copyAdImages(List<AdvertisingItem> advertisings) {
		Boolean result = false;
		if (advertisings != null&&advertisings.size()!=0) {
			try {
				String localDir = FileUtils.getAppDataDir(context)+ "image/adv/";
				int count = 0;
				for (AdvertisingItem item : advertisings) {
					if (!StringUtils.isEmpty(item.getImagePath())) {
						String[] unitUrl = item.getImagePath().split("/");
						if (unitUrl != null && unitUrl.length != 0
								&& isInsideDir(localDir, localDir + unitUrl[unitUrl.length - 1])) {
							String saveName = localDir
									+ unitUrl[unitUrl.length - 1];
							InputStream stream;
							try {
								stream = this.context.getAssets().open("Adv/"+unitUrl[unitUrl.length - 1]);
							} catch (Exception e) {
								if("http://server.example:8082/".equalsIgnoreCase("http://192.168.1.57:8087/IIP2.0/"))
									item.setImagePath(item.getImagePath().replace("http://203.0.113.10:8087/iip2.0/".toLowerCase(), "http://192.168.1.57:8087/IIP2.0/"));
								stream=this.httpClient.getStream(item.getImagePath());
							}
							if (FileUtils.writeStreamToFile(stream, saveName)) {
								count++;
							}
						}
					}				
				}
				result = count == advertisings.size();
			} catch (Exception e) {
				InsuranceUtils.logError("Insurance", e);
			}
		}
		return result;
	}

	/**
	 * Network-only counterpart of copyAdImages, used by updateAdvertisements.
	 */
	public Boolean downloadAdImages(List<AdvertisingItem> advertisings) {
		Boolean result = false;
		if (advertisings != null&&advertisings.size()!=0) {
			try {
				String localDir = FileUtils.getAppDataDir(context)+ "image/adv/";
				int count = 0;
				for (AdvertisingItem item : advertisings) {
					if (!StringUtils.isEmpty(item.getImagePath())) {
						String[] unitUrl = item.getImagePath().split("/");
						if (unitUrl != null && unitUrl.length != 0
								&& isInsideDir(localDir, localDir + unitUrl[unitUrl.length - 1])) {
							String saveName = localDir
									+ unitUrl[unitUrl.length - 1];
							if("http://server.example:8082/".equalsIgnoreCase("http://192.168.1.57:8087/IIP2.0/"))
								item.setImagePath(item.getImagePath().replace("http://203.0.113.10:8087/iip2.0/".toLowerCase(), "http://192.168.1.57:8087/IIP2.0/"));
							InputStream stream=httpClient.getStream(item.getImagePath());
							if (FileUtils.writeStreamToFile(stream, saveName)) {
								count++;
							}
						}
					}
				}
				// An exception partway through returns false; images written before it remain on
				// disk.
				result = count == advertisings.size();
				return result;
			} catch (Exception e) {				
				InsuranceUtils.logError("Insurance", e);
				return result;
			}
		} else {
			return result;
		}
	}

	/**
	 * Canonical paths resolve "." and ".." segments. The trailing separator stops a sibling such
	 * as image/sort2/x.png from passing a prefix check against image/sort.
	 */
	private static boolean isInsideDir(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath() + File.separator;
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as outside the folder.
			return false;
		}
	}

	/**
	 * Parses the adv.xml written by updateAdvertisements or copyAdsFromAssets.
	 */
	public List<AdvertisingItem> readAdvertisements() {
		List<AdvertisingItem> result = null;
		String localDir = FileUtils.getAppDataDir(this.context) + "adv.xml";
		String xml = FileUtils.readFileToString(new File(localDir));
		result = AdvertisingItem.parseAdvertising(xml);
		return result;
	}

	/**
	 * Sorts are saved before their products are fetched, so they stay stored even when the product
	 * fetch fails. True requires both steps to succeed.
	 */
	public Boolean initProductSortsAndProducts() {
		Boolean result = false;
		Boolean flag = false;
		List productSorts = this.fetchProductSorts(null);
		if (productSorts != null&&productSorts.size()!=0) {
			List<Integer> sortIds = new ArrayList<Integer>();
			// The raw list from fetchProductSorts is cast to ProductSort, which is what
			// ProductSort.parseProductSorts is used to produce elsewhere in this class.
			for (ProductSort sort : (List<ProductSort>) productSorts) {
				sortIds.add(sort.getSortId());
			}
			flag = this.database.updateProductSorts(productSorts, (byte) 0);
			Boolean productsSaved=this.fetchProductsForSorts(sortIds);
			InsuranceUtils.logDebug("Insurance", "initProductSorts:"+flag);
			InsuranceUtils.logDebug("Insurance", "initProducts:"+productsSaved);
			if (flag&&productsSaved) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Returns null rather than an empty list when no sorts are stored.
	 */
	public List<ProductSort> queryProductSorts() {
		List<ProductSort> productSorts = null;
		SortCursor cursor = this.database.getProductSorts();
		if (cursor != null && cursor.getCount() > 0) {
			productSorts = new ArrayList<ProductSort>();
			ProductSort productSort = null;
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				productSort = new ProductSort(cursor.getSortId(),
						cursor.getSortName(), cursor.getSortDesc(),
						cursor.getImagePath(), cursor.getParentSortId(),
						cursor.getSaleCount(), cursor.getSalesVolumeType(),cursor.getInsuPremium(),cursor.getInsuAmount(),cursor.getInsuKinds());
				productSorts.add(productSort);
			}
		}
		if (cursor != null)
			cursor.close();
		return productSorts;
	}

	/**
	 * Never returns null: when the reply cannot be parsed, defaultUpdateConfig is used, and it
	 * fills only updateFiles.
	 */
	public UpgradeInfo fetchUpdateConfig() {
		String productUpdateConfigResponse = httpClient
				.get("http://server.example:8082/config/AndroidUpdateVersion.xml");
		// The declaration is rewritten as "<? xml" before parsing, the same substitution
		// copyAdsFromAssets applies.
		if (!StringUtils.isEmpty(productUpdateConfigResponse))
			productUpdateConfigResponse = productUpdateConfigResponse.replace(
					"<?xml", "<? xml");
		UpgradeInfo updateConfig = UpgradeInfo
				.parseUpgradeInfo(productUpdateConfigResponse);
		if (updateConfig == null)
			updateConfig = defaultUpdateConfig();
		return updateConfig;
	}

	/**
	 * Reads the same config document as fetchUpdateConfig, parsed as AppInfo. It may return null
	 * when parsing fails.
	 */
	public AppInfo fetchVersionInfo() {
		String productUpdateResponse = httpClient
				.get("http://server.example:8082/config/AndroidUpdateVersion.xml");
		AppInfo appInfo = null;
		if (!StringUtils.isEmpty(productUpdateResponse))
			productUpdateResponse = productUpdateResponse.replace("<?xml",
					"<? xml");
		appInfo = AppInfo.parseAppInfo(productUpdateResponse);
		return appInfo;
	}

	// Every request carries the account id, a timestamp and an MD5 signature over both.
	public Map<String, String> buildCommonParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("UID", "YOUR_UID");
		// Local time at one-second resolution. The same Date is formatted for both the parameter
		// and the signature, so the two always agree.
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		Date currentTime = new Date(System.currentTimeMillis());
		String timeStamp = format.format(currentTime);
		params.put("TimeStamp",
				format.format(currentTime));
		// The signature is the MD5 of account id, sign key and timestamp joined with "&", so the
		// server can check it against the TimeStamp parameter.
		String clientSign = CryptoUtils.md5("YOUR_UID" + "&"
				+ "YOUR_SIGN_KEY" + "&" + timeStamp);
		params.put("SIGN", clientSign);
		params.put("ChannelId",
				"0005");
		return params;
	}
	
	/**
	 * Reuses the sort parser for the sales reply. An error code is only logged, and whatever list
	 * was parsed is still returned.
	 */
	public List fetchSalesVolume() {
		ApiResult result = new ApiResult();
		Map<String, String> params = buildCommonParams();
		String response = httpClient
				.post("http://server.example:8082/SalesVolumeQuery.aspx", params);
		List sales = null;
		sales = ProductSort.parseProductSorts(response, result);
		if (result.getResultCode() != null)
			InsuranceUtils.logDebug("Insurance",
					result.getResultDesc());
		return sales;
	}
	
	/**
	 * Fallback list of sort images keyed by product category. Category 5 appears twice with
	 * different images; both are downloaded and both rows are passed on in list order.
	 */
	public UpgradeInfo defaultUpdateConfig() {
		UpgradeInfo info = new UpgradeInfo();
		info.updateFiles = new ArrayList<UpdateFile>();
		info.updateFiles
				.add(new UpdateFile(
						1,
						"http://server.example:8082/Files/ProductSortImage_0005/20120912175721.png"));
		info.updateFiles
				.add(new UpdateFile(
						3,
						"http://server.example:8082/Files/ProductSortImage_0005/20120912175820.png"));
		info.updateFiles
				.add(new UpdateFile(
						5,
						"http://server.example:8082/Files/ProductSortImage_0005/20120912175945.png"));
		info.updateFiles
				.add(new UpdateFile(
						4,
						"http://server.example:8082/Files/ProductSortImage_0005/20120912175912.png"));
		info.updateFiles
				.add(new UpdateFile(
						5,
						"http://server.example:8082/Files/ProductSortImage_0005/20120912175747.png"));
		return info;
	}
}
