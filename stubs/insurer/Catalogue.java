// Part of the stand-in for the insurer's server: reads its catalogue data file and writes the catalogue answers.
package insurer;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The insurer's catalogue for the stand-in server: sorts, products grouped by insurer, adverts,
 * the app release and the data version codes, read from stubs/insurer/catalog.xml. It also writes
 * the XML bodies built from it (ProductSort, Product, Advertising, UpgradeInfo).
 */
final class Catalogue {

	static final class Sort {
		int sortId;
		String sortName;
		String sortDesc;
		String image;
		String insuPremium;
		String insuAmount;
		String insuKinds;
		int versionCode;
	}

	/** One insurer's products in one sort: the fields the products share. */
	static final class Group {
		int sortId;
		String insurer;
		int effectMode;
		int sellMode;
		int isForOther;
		Map<String, String> shared = new LinkedHashMap<String, String>();
		List<Product> products = new ArrayList<Product>();
	}

	static final class Product {
		Group group;
		int productExtId;
		String productExtName;
		String productExtDesc;
		int sellPrice;
		int marketPrice;
		String safeDay;
		String safeMoney;
		int limitMax;
		String ageRange;
		String payPlatforms;
		String operators;
		int defaultSetting;
		String thdProductId;
		String insuExample;
		List<String[]> clauses = new ArrayList<String[]>();
		List<String[]> ranges = new ArrayList<String[]>();

		/** True when "id|name,id|name" lists the given platform id. */
		boolean hasPayPlatform(String id) {
			for (String entry : payPlatforms.split(",")) {
				if (entry.split("\\|")[0].trim().equals(id)) {
					return true;
				}
			}
			return false;
		}
	}

	static final class Advert {
		int type;
		String url;
		String image;
		int time;
		String desc;
	}

	/** The shared ProductInfo fields, in the order the app's parser wants them. */
	private static final String[] SHARED_FIELDS = { "InsuCrowd", "JobCategory", "ProductCharacter",
			"ProductAdvantage", "SpecialIntr" };

	/** The version parts of the update config other than the per-sort product versions. */
	static final String[] VERSION_PARTS = { "ProductCategoryImageInfo", "ProductCategoryTextInfo",
			"AdInfo", "ClaimsInfo" };

	final String baseUrl;
	final String apkName;
	final String appName;
	final String apkFile;
	final int appVersionCode;
	final String appVersionName;
	final List<String> functions = new ArrayList<String>();
	final Map<String, Integer> versions = new LinkedHashMap<String, Integer>();
	final List<Sort> sorts = new ArrayList<Sort>();
	final List<Group> groups = new ArrayList<Group>();
	final Map<Integer, Product> products = new LinkedHashMap<Integer, Product>();
	final List<Advert> adverts = new ArrayList<Advert>();

	Catalogue(File file) throws Exception {
		Element root = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(file)
				.getDocumentElement();
		baseUrl = root.getAttribute("BaseUrl");
		Element app = children(root, "App").get(0);
		apkName = app.getAttribute("ApkName");
		appName = app.getAttribute("AppName");
		apkFile = app.getAttribute("File");
		appVersionCode = Integer.parseInt(app.getAttribute("VersionCode"));
		appVersionName = app.getAttribute("VersionName");
		for (Element function : children(app, "Function")) {
			functions.add(function.getTextContent().trim());
		}
		Element versionCodes = children(root, "Versions").get(0);
		for (String part : VERSION_PARTS) {
			versions.put(part, Integer.parseInt(versionCodes.getAttribute(part)));
		}
		for (Element e : children(root, "Sort")) {
			Sort sort = new Sort();
			sort.sortId = Integer.parseInt(e.getAttribute("SortId"));
			sort.sortName = e.getAttribute("SortName");
			sort.sortDesc = e.getAttribute("SortDesc");
			sort.image = e.getAttribute("Image");
			sort.insuPremium = e.getAttribute("InsuPremium");
			sort.insuAmount = e.getAttribute("InsuAmount");
			sort.insuKinds = e.getAttribute("InsuKinds");
			sort.versionCode = Integer.parseInt(e.getAttribute("VersionCode"));
			sorts.add(sort);
		}
		for (Element e : children(root, "ProductInfo")) {
			Group group = new Group();
			group.sortId = Integer.parseInt(e.getAttribute("SortId"));
			group.insurer = e.getAttribute("Insurer");
			group.effectMode = Integer.parseInt(e.getAttribute("EffectMode"));
			group.sellMode = Integer.parseInt(e.getAttribute("SellMode"));
			group.isForOther = Integer.parseInt(e.getAttribute("IsForOther"));
			for (String field : SHARED_FIELDS) {
				group.shared.put(field, text(e, field));
			}
			for (Element item : children(e, "Item")) {
				Product product = new Product();
				product.group = group;
				product.productExtId = Integer.parseInt(item.getAttribute("ProductExtId"));
				product.productExtName = item.getAttribute("ProductExtName");
				product.productExtDesc = item.getAttribute("ProductExtDesc");
				product.sellPrice = Integer.parseInt(item.getAttribute("SellPrice"));
				product.marketPrice = Integer.parseInt(item.getAttribute("MarketPrice"));
				product.safeDay = item.getAttribute("SafeDay");
				product.safeMoney = item.getAttribute("SafeMoney");
				product.limitMax = Integer.parseInt(item.getAttribute("LimitMax"));
				product.ageRange = item.getAttribute("AgeRange");
				product.payPlatforms = item.getAttribute("PayPlatforms");
				product.operators = item.getAttribute("Operators");
				product.defaultSetting = Integer.parseInt(item.getAttribute("DefaultSetting"));
				product.thdProductId = item.getAttribute("ThdProductId");
				product.insuExample = text(item, "InsuExample");
				for (Element clause : children(item, "Clause")) {
					product.clauses.add(new String[] { clause.getAttribute("Title"),
							fileUrl("Clause_0005/" + clause.getAttribute("Page")) });
				}
				for (Element range : children(item, "Range")) {
					product.ranges.add(new String[] { range.getAttribute("Item"), range.getAttribute("Amount") });
				}
				group.products.add(product);
				products.put(product.productExtId, product);
			}
			groups.add(group);
		}
		for (Element e : children(root, "Advert")) {
			Advert advert = new Advert();
			advert.type = Integer.parseInt(e.getAttribute("Type"));
			advert.url = e.getAttribute("Url");
			advert.image = e.getAttribute("Image");
			advert.time = Integer.parseInt(e.getAttribute("Time"));
			advert.desc = e.getAttribute("Desc");
			adverts.add(advert);
		}
	}

	Sort sort(int sortId) {
		for (Sort sort : sorts) {
			if (sort.sortId == sortId) {
				return sort;
			}
		}
		return null;
	}

	String fileUrl(String path) {
		return baseUrl + "Files/" + path;
	}

	/** ProductSort.aspx and SalesVolumeQuery.aspx: every sort with the copies sold today. */
	String productSortXml(Map<Integer, Integer> salesToday, boolean full) {
		StringBuilder sb = new StringBuilder("<ProductSort>");
		for (Sort sort : sorts) {
			sb.append("<Sort>");
			el(sb, "SortId", sort.sortId);
			if (full) {
				el(sb, "SortName", sort.sortName);
				el(sb, "SortDesc", sort.sortDesc);
				el(sb, "ImagePath", "Files/ProductSortImage_0005/" + sort.image);
				el(sb, "ParentSortId", 0);
			}
			el(sb, "SalesVolume", salesToday.getOrDefault(sort.sortId, 0));
			el(sb, "SalesVolumeType", 1);
			if (full) {
				el(sb, "InsuPremium", sort.insuPremium);
				el(sb, "InsuAmount", sort.insuAmount);
				el(sb, "InsuKinds", sort.insuKinds);
			}
			sb.append("</Sort>");
		}
		return sb.append("</ProductSort>").toString();
	}

	/** Product.aspx: the products of one sort, one ProductInfo per insurer. */
	String productXml(int sortId) {
		StringBuilder sb = new StringBuilder("<Product>");
		for (Group group : groups) {
			if (group.sortId != sortId) {
				continue;
			}
			sb.append("<ProductInfo SortId=\"").append(group.sortId).append("\" Insurer=\"")
					.append(escape(group.insurer)).append("\">");
			// The shared fields must come before the ItemLists.
			el(sb, "EffectMode", group.effectMode);
			el(sb, "SellMode", group.sellMode);
			el(sb, "IsForOther", group.isForOther);
			for (Map.Entry<String, String> field : group.shared.entrySet()) {
				el(sb, field.getKey(), field.getValue());
			}
			for (Product p : group.products) {
				StringBuilder clauses = new StringBuilder();
				for (String[] clause : p.clauses) {
					clauses.append(clauses.length() == 0 ? "" : ",").append(clause[0]).append('|').append(clause[1]);
				}
				sb.append("<ItemList>");
				el(sb, "ProductExtId", p.productExtId);
				el(sb, "ProductExtName", p.productExtName);
				el(sb, "ProductExtDesc", p.productExtDesc);
				el(sb, "MarketPrice", p.marketPrice);
				el(sb, "SellPrice", p.sellPrice);
				el(sb, "SafeDay", p.safeDay);
				el(sb, "SafeMoney", p.safeMoney);
				el(sb, "LimitMax", p.limitMax);
				el(sb, "AgeRange", p.ageRange);
				el(sb, "InsuClause", clauses);
				el(sb, "PayPlatforms", p.payPlatforms);
				el(sb, "Operators", p.operators);
				el(sb, "DefaultSetting", p.defaultSetting);
				el(sb, "InsuExample", p.insuExample);
				sb.append(rangesXml(p));
				sb.append("</ItemList>");
			}
			sb.append("</ProductInfo>");
		}
		return sb.append("</Product>").toString();
	}

	/** The product's cover per copy as InsuRange. */
	static String rangesXml(Product p) {
		StringBuilder sb = new StringBuilder("<InsuRange>");
		for (String[] range : p.ranges) {
			sb.append("<Range>");
			el(sb, "RangeItem", range[0]);
			el(sb, "Amount", range[1]);
			sb.append("</Range>");
		}
		return sb.append("</InsuRange>").toString();
	}

	/** Advertising.aspx. */
	String advertisingXml() {
		StringBuilder sb = new StringBuilder("<Advertising>");
		for (Advert advert : adverts) {
			sb.append("<AdvertisingInfo>");
			el(sb, "ImagePath", fileUrl("Advertising_0005/" + advert.image));
			el(sb, "Url", advert.url);
			el(sb, "Time", advert.time);
			el(sb, "AdvertisingDesc", advert.desc);
			el(sb, "AdvertisingType", advert.type);
			sb.append("</AdvertisingInfo>");
		}
		return sb.append("</Advertising>").toString();
	}

	/**
	 * config/AndroidUpdateVersion.xml. published answers a newer version code for "AppInfo", a
	 * version part or a SortId, or null to keep the catalogue's.
	 */
	String upgradeInfoXml(Function<String, Integer> published) {
		StringBuilder sb = new StringBuilder("<UpgradeInfo>");
		int appVersion = orDefault(published.apply("AppInfo"), appVersionCode);
		String versionName = appVersion == appVersionCode ? appVersionName : "1." + (appVersion - 1);
		sb.append("<AppInfo ApkName=\"").append(escape(apkName)).append("\" AppName=\"").append(escape(appName))
				.append("\" Url=\"").append(escape(fileUrl(apkFile))).append("\" VersionCode=\"").append(appVersion)
				.append("\" VersionName=\"").append(escape(versionName)).append("\">");
		for (String function : functions) {
			el(sb, "Function", function);
		}
		sb.append("</AppInfo>");
		sb.append("<ProductCategoryImageInfo VersionCode=\"").append(version(published, "ProductCategoryImageInfo"))
				.append("\">");
		for (Sort sort : sorts) {
			sb.append("<UpdateFile ProductCategory=\"").append(sort.sortId).append("\" Url=\"")
					.append(escape(fileUrl("ProductSortImage_0005/" + sort.image))).append("\"/>");
		}
		sb.append("</ProductCategoryImageInfo>");
		sb.append("<ProductCategoryTextInfo VersionCode=\"").append(version(published, "ProductCategoryTextInfo"))
				.append("\"/>");
		sb.append("<ProductInfo>");
		for (Sort sort : sorts) {
			sb.append("<Product ProductCategory=\"").append(sort.sortId).append("\" VersionCode=\"")
					.append(orDefault(published.apply(String.valueOf(sort.sortId)), sort.versionCode)).append("\"/>");
		}
		sb.append("</ProductInfo>");
		sb.append("<AdInfo VersionCode=\"").append(version(published, "AdInfo")).append("\"/>");
		sb.append("<ClaimsInfo VersionCode=\"").append(version(published, "ClaimsInfo")).append("\"/>");
		return sb.append("</UpgradeInfo>").toString();
	}

	private int version(Function<String, Integer> published, String part) {
		return orDefault(published.apply(part), versions.get(part));
	}

	private static int orDefault(Integer value, int fallback) {
		return value != null ? value : fallback;
	}

	static void el(StringBuilder sb, String name, Object value) {
		sb.append('<').append(name).append('>').append(escape(String.valueOf(value))).append("</").append(name)
				.append('>');
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node instanceof Element && node.getNodeName().equals(name)) {
				list.add((Element) node);
			}
		}
		return list;
	}

	private static String text(Element parent, String name) {
		List<Element> list = children(parent, name);
		return list.isEmpty() ? "" : list.get(0).getTextContent().trim();
	}
}
