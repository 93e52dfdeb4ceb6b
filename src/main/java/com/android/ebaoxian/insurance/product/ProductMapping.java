/*
 * Maps a sub-product id to an id used by an outside party, together with a map number and a
 * payment platform id, and parses a list of these mappings from XML. parseProductMappings first
 * checks the xml for an error result. It then creates the list on a ProductMap start tag, builds
 * one object per Mapping element and adds it on that element's end tag. Only the third-party id
 * has a getter here.
 */
package com.android.ebaoxian.insurance.product;

import com.android.ebaoxian.insurance.InsuranceConfig;
import com.android.ebaoxian.insurance.util.InsuranceUtils;
import com.android.ebaoxian.insurance.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 保险产品映射
 *
 */
public class ProductMapping {

	/** 保险产品Id */
	private int productExtId;
	
	/** 第三方保险Id */
	private String thdProductId;
	
	/** 映射编号 */
	private int mapNum;
	
	/** 支付平台Id */
	private int payPlatformId;
	
	/**
	 * 解析保单映射
	 * 
	 * @param xml 解析的xml
	 * @param apiResult 结果
	 * 
	 * @return 保单映射信息
	 */
	public static List parseProductMappings(String xml, ApiResult apiResult){
		List mappings = null;
		if (!StringUtils.isEmpty(xml)){
			// An error result is copied into the caller's apiResult, when one is given.
			ApiResult error = ApiResult.parseResult(xml);
			if (error != null) {
				if (apiResult != null) {
					apiResult.setResultCode(error.getResultCode());
					apiResult.setResultDesc(error.getResultDesc());
				}
				return mappings;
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
				/**
				 * 产品映射
				 */
				ProductMapping productMapping=null;
				while(eventType!=XmlPullParser.END_DOCUMENT){
					switch (eventType) {
					case XmlPullParser.START_TAG:
						/**
						 * 节点名称
						 */
						String tagName=parser.getName();						
						// There is no else before the field checks below, so ProductMap and
						// Mapping tags are also tested against the field names; neither matches,
						// so nothing is set.
						if(tagName.equalsIgnoreCase("ProductMap")){
							mappings = new ArrayList();
						}else if(tagName.equalsIgnoreCase("Mapping")){
							productMapping = new ProductMapping();
						}
						// Field tags are stored only between a Mapping start and end. Matching is
						// case-insensitive, so PayplatformId also matches PayPlatformId.
						if (productMapping != null){
							if(tagName.equalsIgnoreCase("ProductExtId")){
								// nextText leaves the parser on the field's end tag, so field end
								// tags never reach the END_TAG case.
								productMapping.setProductExtId(Integer.parseInt(parser.nextText()));
							} else if(tagName.equalsIgnoreCase("ThdProductId")){
								productMapping.setThdProductId(parser.nextText());
							} else if(tagName.equalsIgnoreCase("MapNum")){
								productMapping.setMapNum(Integer.parseInt(parser.nextText()));
							}else if(tagName.equalsIgnoreCase("PayplatformId")){
								productMapping.setPayPlatformId(Integer.parseInt(parser.nextText()));
							}
						}
						break;
					case XmlPullParser.END_TAG:
						tagName=parser.getName();
						if(tagName.equalsIgnoreCase("Mapping")){
							// Mappings are added in document order, and no sequence number is
							// stored.
							mappings.add(productMapping);
							productMapping = null;
						} else if(tagName.equalsIgnoreCase("ProductMap")){
							// Returning on the ProductMap end skips the rest of the document.
							inputStream.close();
							return mappings;
						}
						break;
					}
					eventType=parser.next();
				}
				inputStream.close();
			}catch (XmlPullParserException ex){
				InsuranceUtils.logError("Insurance", ex);
				InsuranceUtils.logDebug("Insurance", xml);
			} catch (UnsupportedEncodingException ex) {
				InsuranceUtils.logError("Insurance", ex);
			} catch (NumberFormatException ex) {
				InsuranceUtils.logError("Insurance", ex);
			} catch (IOException ex) {
				InsuranceUtils.logError("Insurance", ex);
			} catch (Exception ex){
				InsuranceUtils.logError("Insurance", ex);
				InsuranceUtils.logDebug("Insurance", xml);
			}
		}
		return mappings;
	}
	
	public String getThdProductId() {
		return thdProductId;
	}

	public void setProductExtId(int productExtId) {
		this.productExtId = productExtId;
	}

	public void setThdProductId(String thdProductId) {
		this.thdProductId = thdProductId;
	}

	public void setMapNum(int mapNum) {
		this.mapNum = mapNum;
	}

	public void setPayPlatformId(int payPlatformId) {
		this.payPlatformId = payPlatformId;
	}
}
