/*
 * Holds one insurance order and builds orders from XML responses. parseOrderList first hands the
 * XML to ApiResult.parseResult and pull-parses it only when that returns null. It creates an order
 * for each InsuPolicyInfo element inside a Policy element and fills it from the child tags.
 * fillOrderInfo does the same for a single OrderInfo element, writing onto an order that already
 * exists. The adapter reads the fields for display, and copy gives a separate instance by Java
 * serialization.
 */
package com.android.ebaoxian.insurance.product;

import com.android.ebaoxian.insurance.InsuranceConfig;
import com.android.ebaoxian.insurance.util.InsuranceUtils;
import com.android.ebaoxian.insurance.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 保险单对象
 *
 */
public class InsureOrder implements Serializable {
	
	/**
	 * Stored by fillOrderInfo from ApiResult.parseResult; a non-null value means the response was
	 * not read as order fields.
	 */
	private ApiResult insureInfo;				// 保险单预处理信息
	private int type;							// 类型
	private String orderId;						// 服务器端的订单 ID。
	private String thirdOrderId;				// 保险公司内部的订单 ID。
	private String orderDesc;					// 订单的描述
	private String policyNo;					// 订单号，即保单号。
	private String recName;						// 收件人姓名。
	private String idCard;						// 收件人身份证号。
	private String email;						// 电子邮箱
	private String insurer;						// 保险公司
	private String mobile;						// 收件人手机号。
	private String productExtName;              // 产品名称
	private String payPlatforms;				// 支持的支付平台
	private String operators;					// 支持的运营商
	private int productNum;						// 购买产品数
	/**
	 * Set together with periodEnd by parseOrderList from the InsuPeriod text; when no pair of
	 * dates is found, both fields point to the same Date object.
	 */
	private Date periodStart;					// 有效期限起始日期
	private Date periodEnd;						// 有效期限截至日期
	private int price;                          // 单价
	private int status;							// 订单的状态标识。
	private String insuRange;					// 保险范围
	private int sellMode;						// 售卖方式，0以外按月卖
	private int totalPrice;						// 订单的总金额
	private Date orderTime;						// 订单的下单时间。	
	private int policyId;
	private int sortId;
	/**
	 * The adapter uses only the last slash-separated segment of this path to find a local icon
	 * file.
	 */
	private String imagePath;
	
	/**
	 * 订单列表解析
	 * 
	 * @param type 1＝加入全部订单；0＝只加入没有保单号的订单
	 */
	public static List parseOrderList(String xmlData, ApiResult errInfo, int type) {
		
		// Input that StringUtils.isEmpty rejects returns null before any parsing.
		if(StringUtils.isEmpty(xmlData)) {
			return null;
		}
		
		// Any non-null result from ApiResult.parseResult ends parsing, and the method returns null
		// without reading orders; the result is copied into errInfo when one is given.
		ApiResult result= ApiResult.parseResult(xmlData);
		if(result != null) {
			if(errInfo != null) {
				errInfo.setResultCode(result.getResultCode());
				errInfo.setResultDesc(result.getResultDesc());
			}
			return null;
		}
		
		// The element being filled; it is null outside an InsuPolicyInfo element, so child tags
		// seen there are ignored.
		InsureOrder order = null;
		// Stays null until a Policy start tag is seen; a second Policy start tag replaces the list
		// with a new empty one.
		List orders = null;
		int eventType;
		
		try {	
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			// The string is encoded and then decoded with the same configured charset, so the
			// Chinese date text survives the round trip.
			ByteArrayInputStream is = new ByteArrayInputStream(xmlData.getBytes(InsuranceConfig.charset));
			parser.setInput(is, InsuranceConfig.charset);
			eventType = parser.getEventType();
			// Finds two dates written as year, month and day with their Chinese markers, separated
			// by any non-digits; for example, '2014年03月01日至2015年02月28日' gives group 1
			// '2014年03月01日' and group 2 '2015年02月28日'.
			Pattern patt = Pattern.compile("(\\d{4}年\\d{2}月\\d{2}日)\\D*(\\d{4}年\\d{2}月\\d{2}日)");
			SimpleDateFormat sdfOrderPeriod = new SimpleDateFormat("yyyy年MM月dd日");
			// SimpleDateFormat.parse(String) does not need to use the whole text, so '2014-03-01
			// 10:20' still parses as 1 March 2014.
			SimpleDateFormat sdfOrderTime = new SimpleDateFormat("yyyy-MM-dd");
			
			while(eventType != XmlPullParser.END_DOCUMENT) {
				switch(eventType) {
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						// All tag names are matched case-insensitively.
						if(name.equalsIgnoreCase("Policy")) {
							orders = new ArrayList();
						} else if(name.equalsIgnoreCase("InsuPolicyInfo")) {
							order = new InsureOrder();
						} else if(order != null) {
							if(name.equalsIgnoreCase("OrderId")) {
								// nextText reads the element's text and leaves the parser on its
								// end tag, so the next() at the bottom of the loop moves past it.
								order.setOrderId(parser.nextText());
							} else if(name.equalsIgnoreCase("InsuPolicy")) {
								order.setPolicyNo(parser.nextText());
							} else if(name.equalsIgnoreCase("RecName")) {
								order.setRecName(parser.nextText());
							} else if(name.equalsIgnoreCase("IdCard")) {
								order.setIdCard(parser.nextText());
							} else if(name.equalsIgnoreCase("Mobile")) {
								order.setMobile(parser.nextText());
							} else if(name.equalsIgnoreCase("ProductExtName")) {
								order.setProductExtName(parser.nextText());
							} else if(name.equalsIgnoreCase("SellPrice")) {
							} else if(name.equalsIgnoreCase("ProductNum")) {
								// Non-numeric text throws NumberFormatException out of this
								// method, since only parser, IO and date errors are caught; a
								// number below 1 is stored as 1.
								order.setProductNum(Integer.parseInt(parser.nextText()));
							} else if(name.equalsIgnoreCase("InsuPeriod")) {
								Matcher matcher = patt.matcher(parser.nextText());
								if (matcher.find()) {
									order.setPeriodStart(sdfOrderPeriod.parse(matcher.group(1)));
									order.setPeriodEnd(sdfOrderPeriod.parse(matcher.group(2)));
								} else {
									// Fallback when no date pair is found: the Date(year-1900,
									// month, day) constructor gives 1 January 1900, and the end
									// date shares the same object.
									order.setPeriodStart(new Date(0, 0, 1));
									order.setPeriodEnd(order.getPeriodStart());
								}
							} else if(name.equalsIgnoreCase("Range")) {
							} else if(name.equalsIgnoreCase("OrderTime")) {
								order.setOrderTime(sdfOrderTime.parse(parser.nextText()));
							} else if(name.equalsIgnoreCase("State")) {
								// The adapter shows 0 as expired and 1 as valid; any other value
								// shows a placeholder.
								order.setStatus(Integer.parseInt(parser.nextText()));
							}
						}
						break;
			
					case XmlPullParser.END_TAG:
						name = parser.getName();
						// Closing Policy returns at once, so nothing after it in the document is
						// read.
						if(name.equalsIgnoreCase("Policy")) {
							is.close();
							return orders;
						} else if(name.equalsIgnoreCase("InsuPolicyInfo")) {
				            // type 1 keeps every order and type 0 keeps only orders without a
				            // policy number; any other type keeps none.
				            if(type == 1 || (type == 0 && StringUtils.isEmpty(order.getPolicyNo()))) {
								orders.add(order);
				            }
				            
							// Cleared so that tags between elements are not applied to the
							// finished order.
							order = null;
						}			
						break;
				} // switch(eventType)
				
				eventType = parser.next();
			}
			is.close();
		
		} catch(XmlPullParserException ex) {
			// On a parser, IO or date error, the error and the input are logged, and the list
			// built so far is returned; that list may be partial or null.
			InsuranceUtils.logError("Insurance", ex);
			InsuranceUtils.logDebug("Insurance", xmlData);
		} catch(IOException ex) {
			InsuranceUtils.logError("Insurance", ex);
			InsuranceUtils.logDebug("Insurance", xmlData);
		} catch(ParseException ex) {
			InsuranceUtils.logError("Insurance", ex);
			InsuranceUtils.logDebug("Insurance", xmlData);
		}
		// Reached when the document ends with no closing Policy tag, or after a caught error.
		return orders;
	}
	
	/**
	 * 填充单对象订单信息
	 */
	public static void fillOrderInfo(String xmlData, InsureOrder order) {

		// Empty input leaves the order unchanged.
		if(StringUtils.isEmpty(xmlData)) {
			return;
		}
		// insureInfo is overwritten on every call, so a null from parseResult also clears an
		// earlier result before the fields are read.
		order.setInsureInfo(ApiResult.parseResult(xmlData));
		if(order.getInsureInfo() != null) {
			return;
		}
		try {	
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			ByteArrayInputStream is = new ByteArrayInputStream(xmlData.getBytes(InsuranceConfig.charset));
			parser.setInput(is, InsuranceConfig.charset);
			int eventType = parser.getEventType();
			
			while(eventType != XmlPullParser.END_DOCUMENT) {
				switch(eventType) {
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						// Every start tag except OrderInfo itself is checked, so the three known
						// tags are read wherever they appear before the closing OrderInfo.
						if(!name.equalsIgnoreCase("OrderInfo") && order != null) {
							if(name.equalsIgnoreCase("OrderId")) {
								order.setOrderId(parser.nextText());
							} else if(name.equalsIgnoreCase("ThdOrderId")) {
								order.setThirdOrderId(parser.nextText());
							} else if(name.equalsIgnoreCase("OrderDesc")) {
								order.setOrderDesc(parser.nextText());
							}
						} 
						break;
			
					case XmlPullParser.END_TAG:
						name = parser.getName();
						// Closing OrderInfo ends reading, so tags after it do not change the
						// order.
						if(name.equalsIgnoreCase("OrderInfo")) {
							is.close();
							return;
						}
						break;
				} // switch(eventType)
				
				eventType = parser.next();
			}
			is.close();
		} catch (Exception ex) {
			// Any exception is logged, and fields already set stay on the order.
			InsuranceUtils.logError("Insurance", ex);
		}
	}
	
	public void setInsureInfo(ApiResult insureInfo) {
		this.insureInfo = insureInfo;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setThirdOrderId(String thirdOrderId) {
		this.thirdOrderId = thirdOrderId;
	}

	public void setOrderDesc(String orderDesc) {
		this.orderDesc = orderDesc;
	}

	public void setPolicyNo(String policyNo) {
		this.policyNo = policyNo;
	}

	public void setRecName(String recName) {
		this.recName = recName;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setInsurer(String insurer) {
		this.insurer = insurer;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setProductExtName(String productExtName) {
		this.productExtName = productExtName;
	}

	public void setPayPlatforms(String payPlatforms) {
		this.payPlatforms = payPlatforms;
	}

	public void setOperators(String operators) {
		this.operators = operators;
	}

	public void setProductNum(int productNum) {
		// Values below 1 become 1, so the adapter can divide the total by the product count.
		this.productNum = productNum < 1 ? 1 : productNum;
	}

	public void setPeriodStart(Date periodStart) {
		this.periodStart = periodStart;
	}

	public void setPeriodEnd(Date periodEnd) {
		this.periodEnd = periodEnd;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setInsuRange(String insuRange) {
		this.insuRange = insuRange;
	}

	public void setSellMode(int sellMode) {
		this.sellMode = sellMode;
	}

	public void setTotalPrice(int totalPrice) {
		this.totalPrice = totalPrice;
	}

	public void setOrderTime(Date orderTime) {
		this.orderTime = orderTime;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public ApiResult getInsureInfo() {
		return insureInfo;
	}

	public int getType() {
		return type;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getThirdOrderId() {
		return thirdOrderId;
	}

	public String getPolicyNo() {
		return policyNo;
	}

	public String getRecName() {
		return recName;
	}

	public String getIdCard() {
		return idCard;
	}

	public String getEmail() {
		return email;
	}

	public String getInsurer() {
		return insurer;
	}

	public String getMobile() {
		return mobile;
	}

	public String getProductExtName() {
		return productExtName;
	}

	public String getPayPlatforms() {
		return payPlatforms;
	}

	public String getOperators() {
		return operators;
	}

	public int getProductNum() {
		// A new order has count 0 until one is set; reading it here stores 1, so a total of 3000
		// with no count set shows a unit price of 3000.
		if(productNum < 1) {
			productNum = 1;
		}
		return productNum;
	}

	public Date getPeriodStart() {
		return periodStart;
	}

	public Date getPeriodEnd() {
		return periodEnd;
	}

	public int getPrice() {
		return price;
	}

	public int getStatus() {
		return status;
	}

	public String getInsuRange() {
		return insuRange;
	}

	public int getSellMode() {
		return sellMode;
	}

	public int getTotalPrice() {
		return totalPrice;
	}

	public Date getOrderTime() {
		return orderTime;
	}

	public String getImagePath() {
		return imagePath;
	}
	
	public int getPolicyId() {
		return policyId;
	}

	public int getSortId() {
		return sortId;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}
	
	/**
	 * 通过序列化复制对象
	 */
	public InsureOrder copy() {
		
		try {
			    // Writing the object graph and reading it back gives an order that shares no
			    // objects with the original, including its Date fields.
			    ByteArrayOutputStream baos = new ByteArrayOutputStream();
			    ObjectOutputStream oos = new ObjectOutputStream(baos);
			    // Every non-transient field must be serializable; if insureInfo is not,
			    // writeObject throws NotSerializableException, which is logged, and null is
			    // returned.
			    oos.writeObject(this);
			    ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
			    ObjectInputStream ois = new ObjectInputStream(bais);
			    InsureOrder res = (InsureOrder) ois.readObject();
			    baos.close();
			    oos.close();
			    bais.close();
			    ois.close();
			    return res;
			    
		} catch (IOException ex) {
			    InsuranceUtils.logError("Insurance", ex);
		} catch (ClassNotFoundException ex) {
			    InsuranceUtils.logError("Insurance", ex);	 
		} catch (Exception ex) {
            InsuranceUtils.logError("Insurance", ex);    
        }
		// null stands for any failure, so callers must check for it.
		return null;
	}

}
