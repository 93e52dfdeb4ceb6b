/*
 * Parses XML insurance policy payloads in two ways. parseInsuPolicyInfo builds one InsuPolicyInfo
 * with its scalar fields and a list of InsuranceRange entries, while parseInsuPolicyList collects
 * the text of InsuPolicy elements as plain strings. Both first pass the payload to
 * ApiResult.parseResult and parse only when that returns null. They then walk pull-parser events
 * and return as soon as the enclosing element closes. Every caught exception is logged, without
 * the raw XML, and turns into a null result.
 */
package com.android.ebaoxian.insurance.product;

import com.android.ebaoxian.insurance.InsuranceConfig;
import com.android.ebaoxian.insurance.util.InsuranceUtils;
import com.android.ebaoxian.insurance.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class InsuPolicyInfo implements Serializable {
	
	private String recName;
	private String insuPolicy;
	private String idCard;
	private long mobile;
	private String productExtName;
	private String sellPrice;
	private String productNum;
	private String insuPeriod;
	private String orderTime;
	private String insuName;
	/**
	 * Raw list of InsuranceRange objects, one added per closed Range element; it stays null until
	 * an InsuRange start tag is seen.
	 */
	private List insuRange;
	
	/**
	 * Returns null for empty input, a recognised ApiResult, any caught exception, or a document
	 * that ends before InsuPolicyInfo closes.
	 */
	public static InsuPolicyInfo parseInsuPolicyInfo(String xml) {
		if (!StringUtils.isEmpty(xml)) {
			ApiResult result = ApiResult.parseResult(xml);
			if (result != null) {
				InsuranceUtils.logDebug("Insurance", "InsuPolicyInfo:" + result.getResultDesc());
			} else {
				try {
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser parser = factory.newPullParser();
					InputStream in = new ByteArrayInputStream(xml.getBytes(InsuranceConfig.charset));
					parser.setInput(in, InsuranceConfig.charset);
	
					InsuranceRange rangeItem = null;
					
					InsuPolicyInfo insuInfo = null;
					// Starting with next() rather than getEventType() moves past START_DOCUMENT,
					// so the START_DOCUMENT case below is never reached in this loop.
					int eventType = parser.next();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						String tagName = null;
						
						switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							tagName = parser.getName();
							// No else follows, so the InsuPolicyInfo tag itself also passes
							// through the field checks below and matches none of them.
							if (tagName.equalsIgnoreCase("InsuPolicyInfo")) {
								insuInfo = new InsuPolicyInfo();
							} 					
							if (insuInfo != null) {
								// The first three names compare case-insensitively, while Mobile
								// through InsuName must match case exactly; for example
								// <insupolicy> is read but <mobile> is ignored.
								if("InsuPolicy".equalsIgnoreCase(tagName)) {
									insuInfo.setInsuPolicy(parser.nextText());
								} else if("RecName".equalsIgnoreCase(tagName)) {
									insuInfo.setRecName(parser.nextText());
								} else if("IdCard".equalsIgnoreCase(tagName)) {
									insuInfo.setIdCard(parser.nextText());
								} else if("Mobile".equals(tagName)) {
									insuInfo.setMobile(StringUtils.toLong(parser.nextText()));
								} else if("ProductExtName".equals(tagName)) {
									insuInfo.setProductExtName(parser.nextText());
								} else if("SellPrice".equals(tagName)) {
									insuInfo.setSellPrice(parser.nextText());
								} else if("ProductNum".equals(tagName)) {
									insuInfo.setProductNum(parser.nextText());
								} else if("InsuPeriod".equals(tagName)) {
									insuInfo.setInsuPeriod(parser.nextText());
								} else if("OrderTime".equals(tagName)) {
									insuInfo.setOrderTime(parser.nextText());
								} else if("InsuName".equals(tagName)) {
									insuInfo.setInsuName(parser.nextText());
								} else if (tagName.equalsIgnoreCase("InsuRange")) {
									// Creating the list opens range parsing: Range, RangeItem and
									// Amount tags are considered only once this list exists.
									insuInfo.setInsuRange(new ArrayList());
								} else if(insuInfo.getInsuRange() != null) { 
									if(tagName.equalsIgnoreCase("Range")) {
										// Range itself also flows into the check below and matches
										// neither RangeItem nor Amount; a RangeItem or Amount
										// outside any Range sets nothing because rangeItem is
										// null.
										rangeItem = new InsuranceRange();
									}
									if (rangeItem != null) {
										if(tagName.equalsIgnoreCase("RangeItem")) {
											rangeItem.setRangeItem(parser.nextText());
										} else if(tagName.equalsIgnoreCase("Amount")) {
											rangeItem.setAmount(parser.nextText());
										}
									}
								} 
							} 
							break;
						case XmlPullParser.END_TAG:
							tagName = parser.getName();
							if (tagName.equalsIgnoreCase("Range")) {
								// Each closing Range appends the current rangeItem. If InsuRange
								// never appeared, or InsuPolicyInfo never opened, this call throws
								// and the method returns null through the generic handler.
								insuInfo.getInsuRange().add(rangeItem);
								rangeItem = null;
							} 
							if (tagName.equalsIgnoreCase("InsuPolicyInfo")) {
								in.close();
								return insuInfo;
							}
						// END_TAG falls through into this case, whose break ends the switch.
						case XmlPullParser.END_DOCUMENT:
							break;
						}
						eventType = parser.next();
					}
					in.close();
				} catch (XmlPullParserException e) {
					InsuranceUtils.logError("Insurance", e);
				} catch (UnsupportedEncodingException e) {
					InsuranceUtils.logError("Insurance", e);
				} catch (IOException e) {
					InsuranceUtils.logError("Insurance", e);
				} catch (Exception e) {
					InsuranceUtils.logError("Insurance", e);
				}
			}
		}
		return null;
	}
	
	/**
	 * Collects the InsuPolicy texts inside a Policy element. Returns null for empty input, a
	 * recognised ApiResult, any caught exception, or a document that ends before Policy closes and
	 * before 20 entries are gathered.
	 */
	public static List parseInsuPolicyList(String xml) {
		if (!StringUtils.isEmpty(xml)) {
			ApiResult result = ApiResult.parseResult(xml);
			if (result != null) {
				InsuranceUtils.logDebug("Insurance", "InsuPolicyList:" + result.getResultDesc());
			} else {
				try {
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser parser = factory.newPullParser();
					InputStream in = new ByteArrayInputStream(xml.getBytes(InsuranceConfig.charset));
					parser.setInput(in, InsuranceConfig.charset);
					
					List policies = null;
					int eventType = parser.next();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							String tagName = parser.getName();
							if (tagName.equalsIgnoreCase("Policy")) {
								// InsuPolicy elements before the first Policy start tag are
								// skipped because policies is still null; another Policy start tag
								// discards what was gathered.
								policies = new ArrayList();
							} 
							if (policies != null) {
								if("InsuPolicy".equalsIgnoreCase(tagName)) {
									policies.add(parser.nextText());
									// at most 20 policy numbers are returned
									if (policies.size() == 20) {
										in.close();
										return policies;
									}
								} 
							}
							break;
						case XmlPullParser.END_TAG:
							tagName = parser.getName();
							// Closing Policy returns what was gathered, which is an empty list if
							// the element held no InsuPolicy children.
							if (tagName.equalsIgnoreCase("Policy")) {
								in.close();
								return policies;
							}
						case XmlPullParser.END_DOCUMENT:
							break;
						}
						eventType = parser.next();
					}
					in.close();
				} catch (XmlPullParserException e) {
					InsuranceUtils.logError("Insurance", e);
				} catch (UnsupportedEncodingException e) {
					InsuranceUtils.logError("Insurance", e);
				} catch (IOException e) {
					InsuranceUtils.logError("Insurance", e);
				} catch (Exception e) {
					InsuranceUtils.logError("Insurance", e);
				}
			}
		}
		return null;
	}
	

	/**
	 * @return the recName
	 */
	public String getRecName() {
		return recName;
	}
	/**
	 * @param mobile the mobile to set
	 */
	public void setMobile(long mobile) {
		this.mobile = mobile;
	}

	/**
	 * @param insuPolicy the insuPolicy to set
	 */
	public void setInsuPolicy(String insuPolicy) {
		this.insuPolicy = insuPolicy;
	}

	/**
	 * @param insuRange the insuRange to set
	 */
	public void setInsuRange(List insuRange) {
		this.insuRange = insuRange;
	}
	
	/**
	 * @return the idCard
	 */
	public String getIdCard() {
		return idCard;
	}

	/**
	 * @param recName the recName to set
	 */
	public void setRecName(String recName) {
		this.recName = recName;
	}

	/**
	 * @return the productExtName
	 */
	public String getProductExtName() {
		return productExtName;
	}

	/**
	 * @param idCard the idCard to set
	 */
	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	/**
	 * @return the sellPrice
	 */
	public String getSellPrice() {
		return sellPrice;
	}

	/**
	 * @param productExtName the productExtName to set
	 */
	public void setProductExtName(String productExtName) {
		this.productExtName = productExtName;
	}

	/**
	 * @return the productNum
	 */
	public String getProductNum() {
		return productNum;
	}

	/**
	 * @param sellPrice the sellPrice to set
	 */
	public void setSellPrice(String sellPrice) {
		this.sellPrice = sellPrice;
	}

	

	/**
	 * @return the insuPeriod
	 */
	public String getInsuPeriod() {
		return insuPeriod;
	}

	/**
	 * @param productNum the productNum to set
	 */
	public void setProductNum(String productNum) {
		this.productNum = productNum;
	}
	/**
	 * @return the orderTime
	 */
	public String getOrderTime() {
		return orderTime;
	}

	/**
	 * @param insuPeriod the insuPeriod to set
	 */
	public void setInsuPeriod(String insuPeriod) {
		this.insuPeriod = insuPeriod;
	}

	/**
	 * @return the insuName
	 */
	public String getInsuName() {
		return insuName;
	}

	/**
	 * @param orderTime the orderTime to set
	 */
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	/**
	 * @return the insuRange
	 */
	public List getInsuRange() {
		return insuRange;
	}

	/**
	 * @param insuName the insuName to set
	 */
	public void setInsuName(String insuName) {
		this.insuName = insuName;
	}
	
	@Override
	public String toString() {
		// Only recName, insuPolicy and idCard appear in the string; the other fields are left out.
		return "InsuPolicyInfo：recName=" + recName + ", insuPolicy=" + insuPolicy + ", idCard=" + idCard;
	}
}
