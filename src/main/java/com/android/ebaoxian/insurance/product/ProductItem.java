/*
 * Describes one purchasable sub-product and parses the product XML into a list of them.
 * parseProducts walks the document with a pull parser. A ProductInfo element gathers the fields
 * shared by its items. Each ItemList element becomes one ProductItem that receives those shared
 * fields plus its own child values, and an InsuRange block is rebuilt as an XML string that
 * getInsuRangeList parses later. Items get a 1-based sequence in document order, and toString
 * formats the price in yuan from a value held in fen.
 */
package com.android.ebaoxian.insurance.product;

import android.text.TextUtils;

import com.android.ebaoxian.insurance.InsuranceConfig;
import com.android.ebaoxian.insurance.util.InsuranceUtils;
import com.android.ebaoxian.insurance.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 产品子产品
 *
 */
public class ProductItem {

	/** 产品序列 */
	private int sequence;
	
	/** 是否默认选中 */
	private int defaultSetting;
	
	/** 子产品Id */
	private int productExtId;
	
	/** 产品名称 */
	private String productExtName;
	
	/** 产品名称描述 */
	private String productExtDesc;
	
	/** 图片路径 */
	private String imagePath;
	
	/** 市场价 */
	private int marketPrice;
	
	/** 售价,单位为分 */
	private int sellPrice;
	
	/** 保险期限 */
	private String safeDay;
	
	/** 保额 */
	private String safeMoney;
	
	/** 生效模式，即起保时间 */
	private byte effectMode;
	
	/** 售卖方式，0以外按月卖 */
	private byte sellMode;
	
	/** 是否可为他人购买 */
	private byte isForOther;
	
	/** 最大购买数量 */
	private int limitMax;
	
	/** 产品特点 */
	private String productCharacter;
	
	/** 产品优势 */
	private String productAdvantage;
	
	/** 特别说明 */
	private String specialIntro;
	
	/** 保险范围 */
	private String insuRange;
	
	/** 投保人群 */
	private String insuCrowd;
	
	/** 投保职业类别 */
	private String jobCategory;
	
	/** 投保年龄范围 */
	private String ageRange;
	
	/** 投保条款 */
	private String insuClause;
	
	/** 支持的支付平台 */
	private String payPlatforms;
	
	/** 营运商 */
	private String operators;
	
	/** 产品示例 */
	private String insuExample;
	
	/** 所属的产品分类名称 */
	private String sortName;
	
	/** 所属的产品分类信息 */
	private int sortId;

	/** 保险公司 */
	private String insurer;
	
	/**
	 * 解析产品信息
	 * 
	 * @param xml 解析的xml
	 * @param apiResult 解析结果
	 * @param products 产品集合
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void parseProducts(String xml, ApiResult apiResult, List products){
		// Empty xml leaves products untouched. Any parse failure is caught at the end and logged
		// with the raw xml, and the items already added stay in the list.
		if (!StringUtils.isEmpty(xml)){
			try{
				XmlPullParserFactory pullParserFactory=XmlPullParserFactory.newInstance();
				pullParserFactory.setNamespaceAware(true);
				XmlPullParser parser=pullParserFactory.newPullParser();
				// The string is encoded and decoded with the same InsuranceConfig.charset, so
				// non-ASCII text survives the round trip through bytes.
				ByteArrayInputStream inputStream=new ByteArrayInputStream(xml.getBytes(InsuranceConfig.charset));
				parser.setInput(inputStream, InsuranceConfig.charset);
				/**
				 * 当前事件类型
				 */
				int eventType=parser.getEventType();
				/**
				 * 产品信息
				 */
				ProductInfo productInfo=null;
				/**
				 * 保险范围
				 */
				String insuRange="";
				// productItem is non-null only between an ItemList start tag and its end tag; item
				// child tags outside that window are not stored anywhere.
				ProductItem productItem = null;
				// insuRange is both the accumulator and a flag: non-empty means the parser is
				// inside an InsuRange element, which changes how both start and end tags are
				// handled.
				while(eventType!=XmlPullParser.END_DOCUMENT){
					switch (eventType) {
					case XmlPullParser.START_TAG:
						/**
						 * 节点名称
						 */
						String tagName=parser.getName();
						// Product only makes sure a list exists; sub-products are added to
						// products as their ItemList elements close.
						if(tagName.equalsIgnoreCase("Product")){
							if (products == null){
								products = new ArrayList();
							}
						}else if(tagName.equalsIgnoreCase("ProductInfo")){
							productInfo = new ProductInfo();
							// Integer.parseInt throws on a missing SortId attribute, which ends
							// the parse through the catch block below.
							productInfo.setSortId((Integer.parseInt(parser.getAttributeValue(null, "SortId"))));
							productInfo.setInsurer(parser.getAttributeValue(null, "Insurer"));
						}else if (productInfo != null){
							if(tagName.equalsIgnoreCase("EffectMode")){
								// nextText reads the element's text and leaves the parser on its
								// end tag, so the END_TAG case below never sees these simple
								// elements.
								productInfo.setEffectMode(Byte.parseByte(parser.nextText()));
							}else if(tagName.equalsIgnoreCase("SellMode")){
								productInfo.setSellMode(Byte.parseByte(parser.nextText()));
							}else if(tagName.equalsIgnoreCase("IsForOther")){
								productInfo.setIsForOther(Byte.parseByte(parser.nextText()));
							}else if(tagName.equalsIgnoreCase("InsuCrowd")){
								productInfo.setInsuCrowd(parser.nextText());
							}else if(tagName.equalsIgnoreCase("JobCategory")){
								productInfo.setJobCategory(parser.nextText());
							}else if(tagName.equalsIgnoreCase("ProductCharacter")){
								productInfo.setProductCharacter(parser.nextText());
							}else if(tagName.equalsIgnoreCase("ProductAdvantage")){
								productInfo.setProductAdvantage(parser.nextText());
							}else if(tagName.equalsIgnoreCase("SpecialIntr")){
								productInfo.setSpecialIntro(parser.nextText());
							}else if(tagName.equalsIgnoreCase("ItemList")){
								productItem = new ProductItem();
							}
							// The shared values are copied again on every start tag inside the
							// item, so a ProductInfo field whose element appears after ItemList
							// opened still reaches this item.
							if (productItem != null){
								productItem.setEffectMode(productInfo.getEffectMode());
								productItem.setInsuCrowd(productInfo.getInsuCrowd());
								productItem.setInsurer(productInfo.getInsurer());
								productItem.setIsForOther(productInfo.getIsForOther());
								productItem.setJobCategory(productInfo.getJobCategory());
								productItem.setProductAdvantage(productInfo.getProductAdvantage());
								productItem.setProductCharacter(productInfo.getProductCharacter());
								productItem.setSellMode(productInfo.getSellMode());
								productItem.setSortId(productInfo.getSortId());
								productItem.setSpecialIntro(productInfo.getSpecialIntro());
								// Per-item numeric tags go through Integer.parseInt; a non-numeric
								// value stops the whole parse, and only the items already
								// completed are kept.
								if (tagName.equalsIgnoreCase("ProductExtId")){
									productItem.setProductExtId(Integer.parseInt(parser.nextText()));
								} else if (tagName.equalsIgnoreCase("ProductExtName")){
									productItem.setProductExtName(parser.nextText());
								} else if (tagName.equalsIgnoreCase("ProductExtDesc")){
									productItem.setProductExtDesc(parser.nextText());
								} else if (tagName.equalsIgnoreCase("ImagePath")){
									productItem.setImagePath(parser.nextText());
								} else if (tagName.equalsIgnoreCase("MarketPrice")){
									productItem.setMarketPrice(Integer.parseInt(parser.nextText()));
								} else if (tagName.equalsIgnoreCase("SellPrice")){
									productItem.setSellPrice(Integer.parseInt(parser.nextText()));
								} else if (tagName.equalsIgnoreCase("SafeDay")){
									productItem.setSafeDay(parser.nextText());
								} else if (tagName.equalsIgnoreCase("SafeMoney")){
									productItem.setSafeMoney(parser.nextText());
								} else if (tagName.equalsIgnoreCase("LimitMax")){
									productItem.setLimitMax(Integer.parseInt(parser.nextText()));
								} else if (tagName.equalsIgnoreCase("AgeRange")){
									productItem.setAgeRange(parser.nextText());
								} else if (tagName.equalsIgnoreCase("InsuClause")){
									productItem.setInsuClause(parser.nextText());
								} else if (tagName.equalsIgnoreCase("PayPlatforms")){
									productItem.setPayPlatforms(parser.nextText());
								} else if (tagName.equalsIgnoreCase("Operators")){
									productItem.setOperators(parser.nextText());
								} else if (tagName.equalsIgnoreCase("DefaultSetting")){
									productItem.setDefaultSetting(Integer.parseInt(parser.nextText()));
								} else if (tagName.equalsIgnoreCase("InsuExample")){
									productItem.setInsuExample(parser.nextText());
								} else if (tagName.equalsIgnoreCase("InsuRange")){
									// Opening InsuRange starts the accumulator. From here until
									// its end tag the string is non-empty and acts as the in-range
									// flag.
									insuRange = "<InsuRange>";
								} else {
									if (!StringUtils.isEmpty(insuRange)){
										if (tagName.equalsIgnoreCase("Range")){
											insuRange += "<Range>";
										} else if (tagName.equalsIgnoreCase("RangeItem")){
											// RangeItem and Amount text is HTML-encoded so that
											// characters like < or & cannot break the rebuilt XML.
											// Their closing tags are appended here because
											// nextText consumes the end tag. For example,
											// RangeItem text A&B is stored as
											// <RangeItem>A&amp;B</RangeItem>.
											insuRange += "<RangeItem>" + TextUtils.htmlEncode(parser.nextText()) + "</RangeItem>";
										} else if (tagName.equalsIgnoreCase("Amount")){
											insuRange += "<Amount>" + TextUtils.htmlEncode(parser.nextText()) + "</Amount>";
										}
									}
								}
							}						
						}						
						break;
					case XmlPullParser.END_TAG:
						// While inside InsuRange, only Range and InsuRange end tags are handled;
						// ItemList, ProductInfo and Product end tags take effect only once the
						// range is closed.
						if (!StringUtils.isEmpty(insuRange)){
							if (parser.getName().equalsIgnoreCase("Range")){
								insuRange += "</Range>";
							} else if (parser.getName().equalsIgnoreCase("InsuRange")){						
								// Storing the completed string and then clearing insuRange ends
								// range mode. For example,
								// <InsuRange><Range><RangeItem>A</RangeItem></Range></InsuRange>
								// becomes this item's insuRange.
								productItem.setInsuRange(insuRange += "</InsuRange>");
								insuRange = "";
							}
						} else {
							if (parser.getName().equalsIgnoreCase("ItemList")){							
								// Sequence is the item's 1-based position: the third ItemList to
								// close gets 3, because two items are already in the list.
								productItem.setSequence(products.size() + 1);
								products.add(productItem);
								productItem = null;
							} else if (parser.getName().equalsIgnoreCase("ProductInfo")){							
								// Clearing productInfo stops later tags from being treated as item
								// or shared fields until the next ProductInfo starts.
								productInfo = null;
							} else if (parser.getName().equalsIgnoreCase("Product")){
								// The Product end tag returns at once, so nothing after it in the
								// document is read.
								inputStream.close();
								return;
							}						
						}
						break;
					}
					eventType=parser.next();
				}
				inputStream.close();
			}catch (Exception ex){
				// Any exception, including a number format error, is logged together with the full
				// xml.
				InsuranceUtils.logError("Insurance", ex);
				InsuranceUtils.logDebug("Insurance", xml);
			}
		}
	}
	
	public String getSortName() {
		return sortName;
	}

	public int getSequence() {
		return sequence;
	}
	
	public int getDefaultSetting() {
		return defaultSetting;
	}
	
	/**
	 * Returns null when no InsuRange was parsed; otherwise InsuranceRange.parseRanges turns the
	 * stored string into a list on every call.
	 */
	public List getInsuRangeList(){
		return (StringUtils.isEmpty(insuRange) ? null : InsuranceRange.parseRanges(insuRange));
	}
	
	public void setEffectMode(byte effectMode) {
		this.effectMode = effectMode;
	}

	public void setProductExtId(int productExtId) {
		this.productExtId = productExtId;
	}

	public void setProductExtName(String productExtName) {
		this.productExtName = productExtName;
	}

	public int getSortId() {
		return sortId;
	}

	public void setSellMode(byte sellMode) {
		this.sellMode = sellMode;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	public void setProductExtDesc(String productExtDesc) {
		this.productExtDesc = productExtDesc;
	}

	public int getProductExtId() {
		return productExtId;
	}

	public void setIsForOther(byte isForOther) {
		this.isForOther = isForOther;
	}

	public void setMarketPrice(int marketPrice) {
		this.marketPrice = marketPrice;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getProductExtName() {
		return productExtName;
	}

	public void setSellPrice(int sellPrice) {
		this.sellPrice = sellPrice;
	}
	
	public void setInsurer(String insurer) {
		this.insurer = insurer;
	}

	public String getProductExtDesc() {
		return productExtDesc;
	}

	public void setLimitMax(int limitMax) {
		this.limitMax = limitMax;
	}

	public void setSafeDay(String safeDay) {
		this.safeDay = safeDay;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public void setSafeMoney(String safeMoney) {
		this.safeMoney = safeMoney;
	}

	public String getInsurer() {
		return insurer;
	}

	public void setDefaultSetting(int defaultSetting) {
		this.defaultSetting = defaultSetting;
	}

	public void setProductCharacter(String productCharacter) {
		this.productCharacter = productCharacter;
	}

	public int getMarketPrice() {
		return marketPrice;
	}

	public void setProductAdvantage(String productAdvantage) {
		this.productAdvantage = productAdvantage;
	}

	public int getSellPrice() {
		return sellPrice;
	}

	public void setSpecialIntro(String specialIntro) {
		this.specialIntro = specialIntro;
	}

	public void setInsuRange(String insuRange) {
		this.insuRange = insuRange;
	}

	public void setInsuCrowd(String insuCrowd) {
		this.insuCrowd = insuCrowd;
	}

	public void setJobCategory(String jobCategory) {
		this.jobCategory = jobCategory;
	}

	public void setAgeRange(String ageRange) {
		this.ageRange = ageRange;
	}

	public void setInsuClause(String insuClause) {
		this.insuClause = insuClause;
	}

	public void setPayPlatforms(String payPlatforms) {
		this.payPlatforms = payPlatforms;
	}

	public void setOperators(String operators) {
		this.operators = operators;
	}

	public void setInsuExample(String insuExample) {
		this.insuExample = insuExample;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public String getSafeDay() {
		return safeDay;
	}

	public String getSafeMoney() {
		return safeMoney;
	}

	public byte getEffectMode() {
		return effectMode;
	}

	public byte getSellMode() {
		return sellMode;
	}

	public byte getIsForOther() {
		return isForOther;
	}

	public int getLimitMax() {
		return limitMax;
	}

	public String getProductCharacter() {
		return productCharacter;
	}

	public String getProductAdvantage() {
		return productAdvantage;
	}

	public String getSpecialIntro() {
		return specialIntro;
	}

	public String getInsuRange() {
		return insuRange;
	}

	public String getInsuCrowd() {
		return insuCrowd;
	}

	public String getJobCategory() {
		return jobCategory;
	}

	public String getAgeRange() {
		return ageRange;
	}

	public String getInsuClause() {
		return insuClause;
	}

	public String getPayPlatforms() {
		return payPlatforms;
	}

	public String getOperators() {
		return operators;
	}

	public String getInsuExample() {
		return insuExample;
	}
	
	@Override
	public String toString() {
		String strSellPrice = null;
		// sellPrice is in fen, and a fraction is shown only when the price is not a whole number
		// of yuan. For example, 1500 gives 15.0, which equals 15, so it prints 15, while 1550
		// gives 15.5 and prints 15.5.
		if (this.getSellPrice() / 100.0 == (this.getSellPrice() / 100)){
			strSellPrice = String.valueOf(this.getSellPrice() / 100);
		} else {
			strSellPrice = String.valueOf(this.getSellPrice() / 100.0);
		}
		// sellMode 0 appends the SafeDay text as the period; any other value shows a monthly
		// price.
		switch (this.sellMode){
		case 0:
			return strSellPrice + "元/" + this.getSafeDay();
		default:
			return strSellPrice + "元/月";
		}		
	}
}
