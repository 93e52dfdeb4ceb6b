/*
 * Describes one product category, which can point to a parent category, and parses a list of
 * categories from XML. parseProductSorts checks for an error result first, then creates the list
 * on a productsort start tag. It fills one ProductSort per sort element from its child tags and
 * appends it, numbered from 1, when the sort element closes. The class implements Serializable, so
 * instances can be written through Java serialization.
 */
package com.android.ebaoxian.insurance.product;

import com.android.ebaoxian.insurance.InsuranceConfig;
import com.android.ebaoxian.insurance.util.InsuranceUtils;
import com.android.ebaoxian.insurance.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 产品分类
 *
 */
public class ProductSort implements Serializable{

	/** 产品分类Id */
	private int sortId;
	
	/** 产品分类名称 */
	private String sortName;
	
	/** 产品分类描述 */
	private String sortDesc;
	
	/** 图片路径 */
	private String imagePath;
	
	/** 父产品分类Id */
	private int parentSortId;
	
	/** 显示销售量 */
	private int salesVolume;
	
	/** 销售量类型 */
	private byte salesVolumeType;	
	
	/** 保费 */
	private String insuPremium;	
	
	/** 保额 */
	private String insuAmount;
	
	/** 险种 */
	private String insuKinds;
	
	/** 产品分类序列 */
	private int sequence;

	/**
	 * Used by the parser, which then sets each field from the XML.
	 */
	public ProductSort(){
		
	}
	
	/**
	 * Sets every field except sequence, which stays 0 unless setSequence is called.
	 */
	public ProductSort(int sortId, String sortName, String sortDesc, String imagePath,
			int parentSortId, int salesVolume, byte salesVolumeType,
			String insuPremium,	String insuAmount, String insuKinds){
		this.sortId = sortId;
		this.sortName = sortName;
		this.sortDesc = sortDesc;
		this.imagePath = imagePath;
		this.parentSortId = parentSortId;
		this.salesVolume = salesVolume;
		this.salesVolumeType = salesVolumeType;
		this.insuPremium = insuPremium;
		this.insuAmount = insuAmount;
		this.insuKinds = insuKinds;
	}
	
	/**
	 * 解析产品分类信息
	 * 
	 * @param xml 解析的xml
	 * @param apiResult 解析结果
	 * 
	 * @return 产品分类信息
	 */
	public static List parseProductSorts(String xml, ApiResult apiResult){
		List productSorts = null;
		// Returns null for empty xml or when ApiResult.parseResult yields a result, which is
		// copied into the caller's apiResult when one is given.
		if (StringUtils.isEmpty(xml)){
			return productSorts;
		}
		ApiResult error = ApiResult.parseResult(xml);
		if (error != null){
			if (apiResult != null) {
				apiResult.setResultCode(error.getResultCode());
				apiResult.setResultDesc(error.getResultDesc());
			}
			return productSorts;
		}
		try{
			XmlPullParserFactory pullParserFactory=XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser parser=pullParserFactory.newPullParser();
			ByteArrayInputStream inputStream=new ByteArrayInputStream(xml.getBytes(InsuranceConfig.charset));
			parser.setInput(inputStream, InsuranceConfig.charset);
			/**
			 * 当前事件类型
			 */
			int eventType=parser.getEventType();
			// pSort is non-null only while a sort element is open.
			ProductSort pSort=null;			
			while(eventType!=XmlPullParser.END_DOCUMENT){
				switch(eventType){
					case XmlPullParser.START_TAG:
						/**
						 * 获取节点名称
						 */
						String tagName=parser.getName();
						// All tag names are matched case-insensitively, so SortId and sortid are
						// treated alike.
						if(tagName.equalsIgnoreCase("productsort")){
							productSorts = new ArrayList();
						}else if (tagName.equalsIgnoreCase("sort")){
							pSort = new ProductSort();
						}else if (pSort != null){
							if (tagName.equalsIgnoreCase("imagepath")){
								// Backslashes in the image path become forward slashes, so
								// img\a.png is stored as img/a.png.
								pSort.setImagePath(parser.nextText().replace("\\", "/"));
							} else if (tagName.equalsIgnoreCase("InsuAmount")){
								pSort.setInsuAmount(parser.nextText());
							} else if (tagName.equalsIgnoreCase("insukinds")){
								pSort.setInsuKinds(parser.nextText());
							} else if (tagName.equalsIgnoreCase("insupremium")){
								pSort.setInsuPremium(parser.nextText());
							} else if (tagName.equalsIgnoreCase("parentsortid")){
								// parentsortid, SalesVolume and sortid use Integer.parseInt, and
								// salesvolumetype uses Byte.parseByte. A non-numeric value, or a
								// byte value outside -128..127, therefore ends the parse.
								pSort.setParentSortId(Integer.parseInt(parser.nextText()));
							} else if (tagName.equalsIgnoreCase("SalesVolume")){
								pSort.setSalesVolume(Integer.parseInt(parser.nextText()));
							} else if (tagName.equalsIgnoreCase("salesvolumetype")){
								pSort.setSalesVolumeType(Byte.parseByte(parser.nextText()));
							} else if (tagName.equalsIgnoreCase("sortdesc")){
								pSort.setSortDesc(parser.nextText());
							} else if (tagName.equalsIgnoreCase("sortid")){
								pSort.setSortId(Integer.parseInt(parser.nextText()));
							} else if (tagName.equalsIgnoreCase("sortname")){
								pSort.setSortName(parser.nextText());
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// Sequence is the category's 1-based position in the document: the first
						// sort to close gets 1, the second gets 2.
						if (parser.getName().equalsIgnoreCase("sort")){							
							pSort.setSequence(productSorts.size() + 1);
							productSorts.add(pSort);
							pSort = null;
						} else if (parser.getName().equalsIgnoreCase("productsort")){
							// The productsort end tag closes the stream and returns at once.
							inputStream.close();							
							return productSorts;
						}
						break;
				}
				// nextText calls above have already moved the parser past their element's end tag,
				// so this step continues from there.
				eventType=parser.next();
			}
			inputStream.close();
		}catch (Exception ex){
			InsuranceUtils.logError("Insurance", ex);
			InsuranceUtils.logDebug("Insurance", xml);
		}
		return productSorts;
	}
	
	public int getSortId() {
		return sortId;
	}

	public void setSalesVolumeType(byte salesVolumeType) {
		this.salesVolumeType = salesVolumeType;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	public void setInsuPremium(String insuPremium) {
		this.insuPremium = insuPremium;
	}

	/**
	 * The value is kept as read from the XML; this class does not interpret it.
	 */
	public byte getSalesVolumeType() {
		return salesVolumeType;
	}

	public void setParentSortId(int parentSortId) {
		this.parentSortId = parentSortId;
	}

	public void setInsuAmount(String insuAmount) {
		this.insuAmount = insuAmount;
	}

	public String getInsuPremium() {
		return insuPremium;
	}

	public void setSalesVolume(int salesVolume) {
		this.salesVolume = salesVolume;
	}

	public void setInsuKinds(String insuKinds) {
		this.insuKinds = insuKinds;
	}

	public String getInsuAmount() {
		return insuAmount;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getInsuKinds() {
		return insuKinds;
	}

	public void setSortDesc(String sortDesc) {
		this.sortDesc = sortDesc;
	}

	public String getSortName() {
		return sortName;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getSortDesc() {
		return sortDesc;
	}

	public String getImagePath() {
		return imagePath;
	}

	public int getParentSortId() {
		return parentSortId;
	}

	public int getSalesVolume() {
		return salesVolume;
	}

	/**
	 * Returns 0 for categories built by the constructors, since only the parser sets it.
	 */
	public int getSequence() {
		return sequence;
	}
}
