/*
 * Wraps the insurer's HTTP API and the local order database behind one shared instance. Every
 * remote call starts from buildCommonParams, which supplies the account id, a timestamp and a
 * matching MD5 signature. Each method then adds its own fields, posts the form through httpClient
 * and passes the response text to a parser on the product classes. Personal details sent for
 * insuring and for policy lookup are first DESede-encrypted and Base64-encoded. Local calls read
 * cursors from database, copy the rows into lists and close the cursor; several return null rather
 * than an empty list when nothing is stored.
 */
package com.android.ebaoxian.insurance;

import android.content.Context;

import com.android.ebaoxian.insurance.database.IdCardCursor;
import com.android.ebaoxian.insurance.database.InsuranceDbHelper;
import com.android.ebaoxian.insurance.database.OrderCursor;
import com.android.ebaoxian.insurance.database.ProlicyCursor;
import com.android.ebaoxian.insurance.product.ApiResult;
import com.android.ebaoxian.insurance.product.InsuPolicyInfo;
import com.android.ebaoxian.insurance.product.InsureOrder;
import com.android.ebaoxian.insurance.product.ProductMapping;
import com.android.ebaoxian.insurance.util.Base64Codec;
import com.android.ebaoxian.insurance.util.CryptoUtils;
import com.android.ebaoxian.insurance.util.HttpHelper;
import com.android.ebaoxian.insurance.util.InsuranceUtils;
import com.android.ebaoxian.insurance.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class InsuranceManager {

    /**
     * Shared instance, created lazily by getInstance. Its context, httpClient and database are
     * replaced whenever a caller passes a different context.
     */
    private static InsuranceManager instance;

    /**
     * Monitor held only while the first instance is created.
     */
    private static Object instanceLock = new Object();

    private Context context;

    private HttpHelper httpClient;

    // 运营商查询URL地址
    private final String phoneUrl = "http://api.insurer.example:8082/Segment.aspx";

    // 保单查询URL地址
    private final String policyQueryUrl = "http://api.insurer.example:8082/PolicyQuery.aspx";

    // 产品映射查询URL地址
    private final String productMapUrl = "http://api.insurer.example:8082/ProductMap.aspx";

    // 订单操作记录查询URL地址
    private final String orderRecordUrl = "http://api.insurer.example:8082/OrderRecordQuery.aspx";

    // 投保下单URL地址
    private final String insureUrl = "http://api.insurer.example:8082/Insure.aspx";

    // 在线支付结果通知URL地址
    private final String notifyPayResultUrl = "http://api.insurer.example:8082/OnlinePayResultNotice.aspx";

    // 保单查询URL地址
    private final String policyFindUrl = "http://api.insurer.example:8082/PolicyFind.aspx";

    private InsuranceDbHelper database;

    /**
     * Builds the HTTP helper and the database helper from the same context. getInstance rebuilds
     * both together when the context changes, so they always match the stored context.
     */
    private InsuranceManager(Context context) {
        super();
        this.context = context;
        httpClient = new HttpHelper(context);
        database = new InsuranceDbHelper(context);
    }

    /**
     * 获得API管理器实例
     * 
     * @param context
     *            android.content.Context
     * @return InsuranceManager
     */
    public static InsuranceManager getInstance(Context context) {
        // Double-checked creation. The unsynchronized test skips locking once an instance exists,
        // and the second test inside the lock stops two threads that both saw null from building
        // two managers.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new InsuranceManager(context);
                }
            }
        } else if (instance.context.hashCode() != context.hashCode()) {
            // Reached when the caller's context hash differs from the stored one. The context and
            // both helpers are swapped on the shared instance, so earlier holders of the instance
            // also see the new ones.
            instance.context = context;
            instance.database = new InsuranceDbHelper(context);
            instance.httpClient = new HttpHelper(context);
        }
        return instance;
    }

    /**
     * 查询运营商
     * 
     * @param mobile
     *            用户手机号
     * @param phoneUrl
     *            未使用
     * @return 运营商编号，接口返回错误时为-1，解析失败时为0
     */
    public int getOperator(String mobile, String phoneUrl) {
        Map params = buildCommonParams();
        params.put("Mobile", mobile);
        String result = httpClient.post(this.phoneUrl, params);
        ApiResult apiResult = ApiResult.parseResult(result);
        // Any non-null ApiResult from parseResult is treated as an error response and gives -1;
        // only a null result lets the raw text be read as XML.
        if (apiResult != null) {
            apiResult.getResultDesc();
            return -1;
        }
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(result
                    .getBytes("utf-8"));
            parser.setInput(inputStream, "utf-8");
            // Scans events until the first Operators element, matched case-insensitively, and
            // returns its text as a base-10 integer; for example, <Operators>2</Operators> gives
            // 2. If the element is missing, or its text is not a number (caught by the last
            // catch), the method returns 0.
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                switch (type) {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    if (tagName.equalsIgnoreCase("Operators")) {
                        inputStream.close();
                        return Integer.parseInt(parser.nextText(), 10);
                    }
                    break;
                }
            }
        } catch (XmlPullParserException xmlException) {
            InsuranceUtils.logError("Insurance", xmlException);
        } catch (UnsupportedEncodingException encodeException) {
            InsuranceUtils.logError("Insurance", encodeException);
        } catch (IOException ioException) {
            InsuranceUtils.logError("Insurance", ioException);
        } catch (Exception e) {
            InsuranceUtils.logError("Insurance", e);
        }
        return 0;
    }

    /**
     * 查询保单
     * 
     * @param insuPolicy
     *            保单号
     * @return InsuPolicyInfo
     */
    public InsuPolicyInfo queryPolicy(String insuPolicy) {
        // An empty policy number returns null without any network call.
        if (StringUtils.isEmpty(insuPolicy)) {
            return null;
        }
        Map params = buildCommonParams();
        params.put("InsuPolicy", insuPolicy);
        String result = httpClient.post(policyQueryUrl, params);
        return InsuPolicyInfo.parseInsuPolicyInfo(result);
    }

    /**
     * 查询第三方产品ID
     * 
     * @param productExtId
     *            产品ID
     * @param payPlatformId
     *            支付平台ID
     * @return thdProductId 第三方产品ID
     */
    public String getProductCode(int productExtId, int payPlatformId) {
        Map params = buildCommonParams();
        params.put("ProductExtId", String.valueOf(productExtId));
        params.put("PayPlatformId", String.valueOf(payPlatformId));
        String result = httpClient.post(productMapUrl, params);
        // An empty ApiResult is passed in for parseProductMappings to fill. A non-null result code
        // afterwards marks an API error.
        ApiResult apiResult = new ApiResult();
        List productsList = ProductMapping.parseProductMappings(result, apiResult);
        // An API error and an empty mapping list both yield an empty string.
        if (apiResult.getResultCode() != null) {
            InsuranceUtils.logDebug("Insurance", apiResult.getResultDesc());
            return "";
        }
        if (productsList == null || productsList.size() == 0) {
            return "";
        }
        // When several mappings come back, only the first is used.
        ProductMapping p = (ProductMapping) productsList.get(0);
        return p.getThdProductId();
    }

    /**
     * 获取本地保存的订单列表
     * 
     * @return List，无记录时为null
     */
    public List getOrders() {
        OrderCursor orderCursor = database.queryOrders();
        // Returns null, not an empty list, when the cursor is null or has no rows. The cursor is
        // closed on both the data path and the empty path.
        if (orderCursor != null && orderCursor.getCount() != 0) {
            List list = new ArrayList();
            for (int i = 0; i < orderCursor.getCount(); i++) {
                orderCursor.moveToPosition(i);
                InsureOrder order = new InsureOrder();
                order.setOrderTime(orderCursor.getCreateTime());
                order.setStatus(orderCursor.getState());
                order.setEmail(orderCursor.getEmail());
                order.setProductNum(orderCursor.getProductNum());
                order.setIdCard(orderCursor.getIdCard());
                order.setOrderId(orderCursor.getOrderId());
                order.setThirdOrderId(orderCursor.getThdOrderId());
                order.setMobile(orderCursor.getMobile());
                order.setPeriodStart(orderCursor.getStartTime());
                order.setPeriodEnd(orderCursor.getEndTime());
                // Columns are copied under different names: the pay platform id goes into price
                // and the product id into type. These are the same fields submitInsurance later
                // sends as PayPlatFormId and ProductExtId.
                order.setPrice(orderCursor.getPayPlatFormId());
                order.setRecName(orderCursor.getRealName());
                order.setPolicyNo(orderCursor.getPolicyOrderId());
                order.setType(orderCursor.getProductId());
                order.setTotalPrice(orderCursor.getAmount());
                order.setProductExtName(orderCursor.getProductName());
                order.setSortId(orderCursor.getSortId());
                order.setImagePath(orderCursor.getImagePath());
                order.setInsurer(orderCursor.getInsurer());
                order.setInsuRange(orderCursor.getInsuRange());
                order.setSellMode(orderCursor.getSellMode());
                order.setPayPlatforms(orderCursor.getPayPlatforms());
                order.setOperators(orderCursor.getOperators());
                list.add(order);
            }
            orderCursor.close();
            return list;
        }
        if (orderCursor != null) {
            orderCursor.close();
        }
        return null;
    }

    /**
     * 获取订单操作记录
     * 
     * @param orderId
     *            订单id
     * @param apiResult
     *            返回结果
     * @param isAll
     *            是否获取所有订单
     * @return List
     */
    public List queryOrderRecords(String orderId, ApiResult apiResult, int isAll) {
        // Strips one trailing comma from a comma-joined id list, so "101,102," becomes "101,102";
        // a doubled trailing comma leaves one behind.
        if (!StringUtils.isEmpty(orderId) && orderId.endsWith(",")) {
            orderId = orderId.substring(0, orderId.length() - 1);
        }
        Map params = buildCommonParams();
        params.put("IsAll", String.valueOf(isAll));
        params.put("OrderId", orderId);
        String result = httpClient.post(orderRecordUrl, params);
        // isAll is sent to the server and also passed to parseOrderList, and apiResult is handed
        // to the parser as well.
        return InsureOrder.parseOrderList(result, apiResult, isAll);
    }

    /**
     * 提交投保信息
     * 
     * @param order
     *            订单信息
     */
    public void submitInsurance(InsureOrder order) {
        try {
            Map params = buildCommonParams();
            // Here type and price hold the product extension id and the pay platform id, matching
            // how getOrders fills them from stored rows.
            params.put("ProductExtId", String.valueOf(order.getType()));
            params.put("ProductNum", String.valueOf(order.getProductNum()));
            // Only the day of the period start is sent, with no time part.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            params.put("InsuBeginDay", sdf.format(order.getPeriodStart()));
            params.put("PayPlatFormId", String.valueOf(order.getPrice()));
            // Contact and identity details are not sent as separate fields. They are joined as
            // Mobile=..&Email=..&RecName=..&IdCard=.., encrypted with DESede and Base64-encoded
            // into the single UserInfo field.
            StringBuilder sb = new StringBuilder();
            sb.append("Mobile=").append(order.getMobile()).append("&");
            sb.append("Email=").append(order.getEmail()).append("&");
            sb.append("RecName=").append(order.getRecName()).append("&");
            sb.append("IdCard=").append(order.getIdCard());
            byte[] keybyte = "YOUR_24_BYTE_DESEDE_KEY_".getBytes();
            byte[] src = sb.toString().getBytes("UTF-8");
            String orderInfo = Base64Codec.encode(CryptoUtils.encryptDesede(keybyte, src));
            params.put("UserInfo", orderInfo);
            String result = httpClient.post(insureUrl, params);
            // The response is written back into the same order object. Every exception is logged
            // and swallowed, so the method never throws, and callers must inspect the order's
            // fields afterwards to learn the outcome.
            InsureOrder.fillOrderInfo(result, order);
        } catch (UnsupportedEncodingException encodeException) {
            InsuranceUtils.logError("Insurance", encodeException);
        } catch (Exception e) {
            InsuranceUtils.logError("Insurance", e);
        }
    }

    /**
     * 在线支付通知
     * 
     * @param order
     *            订单信息
     * @return apiResult 返回结果
     */
    public ApiResult notifyPayResult(InsureOrder order) {
        Map params = buildCommonParams();
        // Sends the local and third-party order ids, the pay platform id (kept in price) and the
        // total amount.
        params.put("OrderId", order.getOrderId());
        params.put("ThdOrderId", order.getThirdOrderId());
        params.put("PayPlatformId", String.valueOf(order.getPrice()));
        params.put("Amount", String.valueOf(order.getTotalPrice()));
        // PayTime is taken from the device clock when this method runs, and PayState is always
        // sent as 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        params.put("PayTime", sdf.format(date));
        params.put("PayState", "0");
        String result = httpClient.post(notifyPayResultUrl, params);

        return ApiResult.parseResult(result);
    }

    /**
     * 获取联系人列表
     * 
     * @return HashMap，键为RealName、IdCard、Mobile、Email，值为对应的列表
     */
    public HashMap getContactLists() {
        // Each cursor is read with a single getter below: cursor 0 for real names, 1 for id cards,
        // 2 for mobiles and 3 for emails.
        OrderCursor orderCursorReal = database.queryRecentValues((byte) 0);
        OrderCursor orderCursorIdCard = database.queryRecentValues((byte) 1);
        OrderCursor orderCursorMobile = database.queryRecentValues((byte) 2);
        OrderCursor orderCursorEmail = database.queryRecentValues((byte) 3);

        // All four keys are added up front, so the map always contains them even when a cursor is
        // null or empty. Each value lists strings in cursor order.
        HashMap map = new HashMap();
        map.put("RealName", new ArrayList());
        map.put("IdCard", new ArrayList());
        map.put("Mobile", new ArrayList());
        map.put("Email", new ArrayList());

        if (orderCursorReal != null && orderCursorReal.getCount() > 0) {
            for (int i = 0; i < orderCursorReal.getCount(); i++) {
                orderCursorReal.moveToPosition(i);
                ((List) map.get("RealName")).add(orderCursorReal.getRealName());
            }
        }
        if (orderCursorIdCard != null && orderCursorIdCard.getCount() > 0) {
            for (int i = 0; i < orderCursorIdCard.getCount(); i++) {
                orderCursorIdCard.moveToPosition(i);
                ((List) map.get("IdCard")).add(orderCursorIdCard.getIdCard());
            }
        }
        if (orderCursorMobile != null && orderCursorMobile.getCount() > 0) {
            for (int i = 0; i < orderCursorMobile.getCount(); i++) {
                orderCursorMobile.moveToPosition(i);
                ((List) map.get("Mobile")).add(orderCursorMobile.getMobile());
            }
        }
        if (orderCursorEmail != null && orderCursorEmail.getCount() > 0) {
            for (int i = 0; i < orderCursorEmail.getCount(); i++) {
                orderCursorEmail.moveToPosition(i);
                ((List) map.get("Email")).add(orderCursorEmail.getEmail());
            }
        }
        orderCursorReal.close();
        orderCursorIdCard.close();
        orderCursorMobile.close();
        orderCursorEmail.close();
        return map;
    }

    /**
     * Hands the list straight to the database helper with no checks or filtering.
     */
    public void updateOrderStates(List list) {
        database.updateOrderState(list);
    }

    /**
     * Hands the list straight to the database helper with no checks or filtering.
     */
    public void updateOrderPolicies(List list) {
        database.updateOrderPolicy(list);
    }

    /**
     * 获取保单列表
     * 
     * @param idCard
     *            用户身份证号
     * @return List
     */
    public List findPolicies(String idCard) {
        // An empty id card returns null with no request made.
        if (StringUtils.isEmpty(idCard)) {
            return null;
        }
        Map params = buildCommonParams();
        // This plain value is overwritten below by the encrypted form, because a HashMap keeps one
        // value per key.
        params.put("IdCard", idCard);
        byte[] src = null;
        try {
            // The key and the id card are both encoded with InsuranceConfig.charset before DESede
            // encryption. If any step throws, the error is logged and src is still null when it
            // reaches Base64Codec.
            byte[] keybyte = "YOUR_24_BYTE_DESEDE_KEY_".getBytes(InsuranceConfig.charset);
            byte[] plain = idCard.getBytes(InsuranceConfig.charset);
            src = CryptoUtils.encryptDesede(keybyte, plain);
        } catch (Exception e) {
            InsuranceUtils.logError("Insurance", e);
        }
        params.put("IdCard", Base64Codec.encode(src));
        String result = httpClient.post(policyFindUrl, params);
        return InsuPolicyInfo.parseInsuPolicyList(result);
    }

    /**
     * Null orders are ignored; any other order goes straight to insertOrder.
     */
    public void saveOrder(InsureOrder orderPolicy) {
        if (orderPolicy != null) {
            database.insertOrder(orderPolicy);
        }
    }

    /**
     * An empty id card yields false without touching the database; otherwise the database helper's
     * result is returned.
     */
    public Boolean saveIdCardLog(String idCard) {
        return StringUtils.isEmpty(idCard) ? Boolean.valueOf(false) : database.insertIdCardLog(idCard);
    }

    /**
     * Returns null rather than an empty list when no id cards are logged. The cursor is closed
     * either way.
     */
    public ArrayList getIdCardLogs() {
        IdCardCursor iCursor = database.getIdCardLogs();
        ArrayList<String> list = null;
        if (iCursor.getCount() > 0) {
            list = new ArrayList<String>();
            for (int i = 0; i < iCursor.getCount(); i++) {
                iCursor.moveToPosition(i);
                list.add(iCursor.getIdCard());
            }
        }
        iCursor.close();
        return list;
    }

    /**
     * Follows the same rule as saveIdCardLog, applied to policy numbers.
     */
    public Boolean savePolicyLog(String policyNo) {
        return StringUtils.isEmpty(policyNo) ? Boolean.valueOf(false) : database
                .insertProlicyLog(policyNo);
    }

    /**
     * Works like getIdCardLogs: it returns null when nothing is stored and always closes the
     * cursor.
     */
    public List getPolicyLogs() {
        ProlicyCursor pCursor = database.getProlicyLogs();
        ArrayList<String> list = null;
        if (pCursor.getCount() > 0) {
            list = new ArrayList<String>();
            for (int i = 0; i < pCursor.getCount(); i++) {
                pCursor.moveToPosition(i);
                list.add(pCursor.getProlicyNo());
            }
        }
        pCursor.close();
        return list;
    }

    /**
     * Builds a fresh map on every call, so callers can add or overwrite fields without affecting
     * other requests.
     */
    public Map buildCommonParams() {
        Map params = new HashMap();
        params.put("UID", "YOUR_UID");
        // TimeStamp uses the 14-digit yyyyMMddHHmmss form. A single Date feeds both it and
        // sysTime, so the signed time always equals the sent time.
        SimpleDateFormat stampdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        String sysTime = stampdf.format(date);
        params.put("TimeStamp", stampdf.format(date));
        StringBuilder sb = new StringBuilder();
        sb.append("YOUR_UID").append("&").append("YOUR_SIGN_SECRET").append("&")
                .append(sysTime);
        // SIGN is the MD5 of the UID, the secret and sysTime joined by &. Changing any of the
        // three, or their order, changes the signature.
        String sign = CryptoUtils.md5(sb.toString());
        params.put("SIGN", sign);
        params.put("ChannelId", "0005");
        return params;
    }
}
