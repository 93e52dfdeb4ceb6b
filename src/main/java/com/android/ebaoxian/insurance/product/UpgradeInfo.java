/*
 * Parses an upgrade XML document into app details, a list of update files and a list of version
 * items. parseUpgradeInfo creates the result at the "upgradeinfo" start tag and maps child
 * elements by their attributes: AppInfo fills the app record, Function adds to its functions,
 * updatefile adds an UpdateFile, and each versioned element adds an InfoItem whose type code
 * matches those listed on InfoItem. Element order matters: Function needs an earlier AppInfo,
 * updatefile needs an earlier productcategoryimageinfo, and product must sit inside productinfo.
 * The closing "upgradeinfo" tag returns, and an exception is logged with the input.
 */
package com.android.ebaoxian.insurance.product;

import com.android.ebaoxian.insurance.InsuranceConfig;
import com.android.ebaoxian.insurance.util.InsuranceUtils;
import com.android.ebaoxian.insurance.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class UpgradeInfo {

	public AppInfo appInfo; //应用信息
	public List<UpdateFile> updateFiles; //更新文件信息
	public List<InfoItem> versions; //各类数据的版本信息
	
	public static UpgradeInfo parseUpgradeInfo(String str) {
		
		UpgradeInfo res = null;
		if (!StringUtils.isEmpty(str)) {
			String tagName;
			XmlPullParserFactory factory;
			// True only between a productinfo start tag and its end tag.
			boolean isProduct = false;
			try {
				factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xmlPullParser = factory.newPullParser();
				ByteArrayInputStream ins = new ByteArrayInputStream(str.getBytes(InsuranceConfig.charset));
				xmlPullParser.setInput(ins, InsuranceConfig.charset);
				int eventType = xmlPullParser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						tagName = xmlPullParser.getName();
						if (tagName.equalsIgnoreCase("upgradeinfo")) {
							res = new UpgradeInfo();
							// versions is always non-null once the root is seen. appInfo and
							// updateFiles stay null unless their elements appear.
							res.versions = new ArrayList();
						} else {
							if (res != null) {
								if (tagName.equalsIgnoreCase("AppInfo")) {
									res.appInfo = new AppInfo();
									res.appInfo.setApkName(xmlPullParser.getAttributeValue(null, "ApkName"));
									res.appInfo.setAppName(xmlPullParser.getAttributeValue(null, "AppName"));
									res.appInfo.setUrl(xmlPullParser.getAttributeValue(null, "Url"));
									// Integer.parseInt throws on a missing or non-numeric
									// VersionCode, which ends the parse in the catch below and
									// returns the result built up to that point.
									res.appInfo.setVersionCode(Integer.parseInt(xmlPullParser.getAttributeValue(null, "VersionCode")));
									res.appInfo.setVersionName(xmlPullParser.getAttributeValue(null, "VersionName"));
								} else if (res.appInfo != null && tagName.equalsIgnoreCase("Function")) {
									if (res.appInfo.getFunctions() == null) {
										res.appInfo.setFunctions(new ArrayList());
									}
									res.appInfo.getFunctions().add(new FunctionItem(xmlPullParser.nextText()));
								} else if (tagName.equalsIgnoreCase("productcategoryimageinfo")) {
									//产品分类图片信息 
									String vc = xmlPullParser.getAttributeValue(null, "VersionCode");
									// Creating updateFiles here is what enables later updatefile
									// elements; a second productcategoryimageinfo starts a new
									// empty list and drops the earlier files.
									res.updateFiles = new ArrayList();
									// The value is the VersionCode attribute text, which is null
									// if the attribute is absent.
									res.versions.add(new InfoItem("产品类别图片", vc, 0, 0));
								} else if (tagName.equalsIgnoreCase("productcategorytextinfo")) {
									//产品分类文字信息
									String vc = xmlPullParser.getAttributeValue(null, "VersionCode");
									res.versions.add(new InfoItem("产品类别文字信息", vc, 1, 0));
								} else if (res.updateFiles != null && tagName.equalsIgnoreCase("updatefile")) {
									String url = xmlPullParser.getAttributeValue(null, "Url");
									int productCategory = Integer.parseInt(xmlPullParser.getAttributeValue(null, "ProductCategory"));
									res.updateFiles.add(new UpdateFile(productCategory, url));
								} else if (tagName.equalsIgnoreCase("productinfo")) {
									isProduct = true;
								} else if (isProduct && tagName.equalsIgnoreCase("product")) {
									String vc = xmlPullParser.getAttributeValue(null, "VersionCode");
									int productCategory = Integer.parseInt(xmlPullParser.getAttributeValue(null, "ProductCategory"));
									// For example, ProductCategory="3" VersionCode="12" adds
									// InfoItem("产品", "12", 4, 3).
									res.versions.add(new InfoItem("产品", vc, 4, productCategory));
								} else if (tagName.equalsIgnoreCase("adinfo")) {
									String vc = xmlPullParser.getAttributeValue(null, "VersionCode");
									res.versions.add(new InfoItem("广告", vc, 2, 0));
								} else if (tagName.equalsIgnoreCase("claimsinfo")) {
									String vc = xmlPullParser.getAttributeValue(null, "VersionCode");
									res.versions.add(new InfoItem("理赔指南", vc, 3, 0));
								}
							}
						}
						break;
					case XmlPullParser.END_TAG:
						if (xmlPullParser.getName().equalsIgnoreCase("upgradeinfo")) {
							ins.close();
							return res;
						}
						if (xmlPullParser.getName().equalsIgnoreCase("productcategoryimageinfo")) {
						} else if (xmlPullParser.getName().equalsIgnoreCase("productinfo")) {
							// After productinfo closes, product tags are skipped.
							isProduct = false;
						}
						break;
					}
					eventType = xmlPullParser.next();
				}
				ins.close();
			} catch (Exception e) {
				InsuranceUtils.logError("Insurance", e);
				InsuranceUtils.logDebug("Insurance", str);
			}
		}
		// Null when the input was empty or no "upgradeinfo" start tag was seen; otherwise it may
		// be partly filled after an error.
		return res;
		
	}
	
}
