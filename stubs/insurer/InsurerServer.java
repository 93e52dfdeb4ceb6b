// Stand-in for the insurer's server (outside this project): see the class comment below.
package insurer;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the insurer's server (http://server.example:8082 and http://api.insurer.example:8082;
 * stubs/hosts points both names at this machine), plus the billing licence and authorization paths,
 * which it always refuses. It runs on the JDK's HttpServer at port 8082 and does the work from
 * each request:
 * <ul>
 * <li>the catalogue in stubs/insurer/catalog.xml: ProductSort.aspx, Product.aspx (by SortId),
 * Advertising.aspx and the update config GET config/AndroidUpdateVersion.xml (version codes from the
 * catalogue unless a test published newer ones);</li>
 * <li>GET Files/... from stubs/insurer/files/: sort and advert images, the six claim pages, the promo
 * and clause pages, the APK;</li>
 * <li>every .aspx POST must carry SIGN = md5("UID&amp;secret&amp;TimeStamp") with either app secret;</li>
 * <li>Segment.aspx (operator by mobile prefix), Insure.aspx (decrypts UserInfo, checks it, creates
 * an order), ProductMap.aspx (phone-bill pay code), OnlinePayResultNotice.aspx (marks the order paid
 * and issues its policy), OrderRecordQuery.aspx, PolicyQuery.aspx, PolicyFind.aspx (decrypts IdCard),
 * SalesVolumeQuery.aspx (copies paid today per sort) and FeedbackMessage.aspx, all from the orders
 * and messages it keeps in memory;</li>
 * <li>errors are &lt;Result&gt;&lt;ResultCode&gt;..&lt;/ResultCode&gt;&lt;ResultDesc&gt;..&lt;/ResultDesc&gt;&lt;/Result&gt;;
 * unknown paths are 404.</li>
 * </ul>
 * Files are read relative to the working directory, the project root.
 */
public final class InsurerServer {

	private static final int PORT = 8082;
	private static final String DIR = "stubs/insurer/";
	/** The two app managers sign with different placeholder secrets; both are this account's. */
	private static final String[] SIGN_SECRETS = { "YOUR_SIGN_SECRET", "YOUR_SIGN_KEY" };
	private static final byte[] DESEDE_KEY = "YOUR_24_BYTE_DESEDE_KEY_".getBytes(US_ASCII);
	/**
	 * Published version codes live in system properties under this prefix, so that a publish from
	 * any class loader in the JVM (Robolectric sandboxes load their own copy of this class) reaches
	 * the one server that holds the port.
	 */
	private static final String PUBLISHED = "insurer.InsurerServer.published.";
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter PERIOD_DAY = DateTimeFormatter.ofPattern("yyyy年MM月dd日");
	private static final DateTimeFormatter PAY_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter NUMBER_TIME = DateTimeFormatter.ofPattern("yyMMddHHmmss");

	private static boolean started;

	private interface Endpoint {
		String answer(Map<String, String> form);
	}

	private static final class Order {
		String orderId;
		String thdOrderId;
		Catalogue.Product product;
		int count;
		int amount;
		String payPlatform;
		String mobile;
		String email;
		String recName;
		String idCard;
		LocalDate begin;
		LocalDate end;
		LocalDateTime created;
		LocalDateTime paid;
		String policy;
	}

	private final Catalogue catalogue;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	private int sequence;

	private InsurerServer(Catalogue catalogue) {
		this.catalogue = catalogue;
		endpoints.put("productsort", form -> catalogue.productSortXml(salesToday(), true));
		endpoints.put("salesvolumequery", form -> catalogue.productSortXml(salesToday(), false));
		endpoints.put("product", this::product);
		endpoints.put("advertising", form -> catalogue.advertisingXml());
		endpoints.put("segment", this::segment);
		endpoints.put("insure", this::insure);
		endpoints.put("productmap", this::productMap);
		endpoints.put("onlinepayresultnotice", this::payNotice);
		endpoints.put("orderrecordquery", this::orderRecords);
		endpoints.put("policyquery", this::policyQuery);
		endpoints.put("policyfind", this::policyFind);
		endpoints.put("feedbackmessage", this::feedback);
	}

	/** Starts the server once per JVM on port 8082 of the address server.example names, with daemon threads. */
	public static synchronized void start() {
		if (started) {
			return;
		}
		InsurerServer insurer;
		try {
			insurer = new InsurerServer(new Catalogue(new File(DIR + "catalog.xml")));
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + DIR + "catalog.xml", e);
		}
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("server.example"), PORT), 0);
		} catch (BindException e) {
			// Started earlier in this JVM from another class loader; that server keeps serving.
			started = true;
			return;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", insurer::handle);
		server.setExecutor(Executors.newCachedThreadPool(task -> {
			Thread thread = new Thread(task, "insurer-server");
			thread.setDaemon(true);
			return thread;
		}));
		// The dispatcher thread takes its daemon flag from the thread that starts the server.
		Thread starter = new Thread(server::start, "insurer-server-start");
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		started = true;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("Insurer stand-in serving on http://server.example:" + PORT + "/");
		new CountDownLatch(1).await();
	}

	/** Publishes a newer app release: the update config's AppInfo gets this VersionCode. */
	public static void publishAppVersion(int versionCode) {
		System.setProperty(PUBLISHED + "AppInfo", String.valueOf(versionCode));
	}

	/**
	 * Publishes new data: part is ClaimsInfo, AdInfo, ProductCategoryTextInfo or
	 * ProductCategoryImageInfo, or a SortId for that sort's ProductInfo version.
	 */
	public static void publishVersion(String part, int versionCode) {
		if (!Arrays.asList(Catalogue.VERSION_PARTS).contains(part) && !part.matches("\\d+")) {
			throw new IllegalArgumentException("unknown version part " + part);
		}
		System.setProperty(PUBLISHED + part, String.valueOf(versionCode));
	}

	private static Integer published(String part) {
		String value = System.getProperty(PUBLISHED + part);
		return value == null ? null : Integer.valueOf(value);
	}

	// ---------------------------------------------------------------------------------------
	// HTTP

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod();
			String path = exchange.getRequestURI().getPath();
			String lower = path.toLowerCase(Locale.ROOT);
			boolean get = method.equals("GET") || method.equals("HEAD");
			if (lower.matches("/(copyright|auth)(/.*)?")) {
				// The billing licence and authorization servers: always refused.
				send(exchange, 403, null, null);
			} else if (lower.endsWith(".aspx")) {
				Endpoint endpoint = endpoints.get(lower.substring(1, lower.length() - ".aspx".length()));
				if (endpoint == null) {
					send(exchange, 404, null, null);
				} else if (!method.equals("POST")) {
					sendXml(exchange, 405, result("1000", "请使用POST请求"));
				} else {
					Map<String, String> form = readForm(exchange);
					String body;
					if (!signed(form)) {
						body = result("1001", "签名错误");
					} else {
						synchronized (this) {
							body = endpoint.answer(form);
						}
					}
					sendXml(exchange, 200, body);
				}
			} else if (get && lower.equals("/config/androidupdateversion.xml")) {
				sendXml(exchange, 200, catalogue.upgradeInfoXml(InsurerServer::published));
			} else if (get && path.startsWith("/Files/")) {
				sendFile(exchange, path.substring("/Files/".length()));
			} else {
				send(exchange, 404, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, null, null);
		} finally {
			exchange.close();
		}
	}

	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		Map<String, String> form = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		addPairs(form, exchange.getRequestURI().getRawQuery());
		addPairs(form, new String(exchange.getRequestBody().readAllBytes(), UTF_8));
		return form;
	}

	private static void addPairs(Map<String, String> form, String encoded) {
		if (encoded == null || encoded.isEmpty()) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8);
			form.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
	}

	private void sendFile(HttpExchange exchange, String name) throws IOException {
		Path root = Paths.get(DIR, "files").toAbsolutePath().normalize();
		Path file = root.resolve(name).normalize();
		if (!file.startsWith(root) || !Files.isRegularFile(file)) {
			send(exchange, 404, null, null);
			return;
		}
		String lower = name.toLowerCase(Locale.ROOT);
		String type = lower.endsWith(".png") ? "image/png"
				: lower.endsWith(".html") ? "text/html; charset=utf-8"
				: lower.endsWith(".apk") ? "application/vnd.android.package-archive"
				: lower.endsWith(".xml") ? "text/xml; charset=utf-8"
				: "application/octet-stream";
		send(exchange, 200, type, Files.readAllBytes(file));
	}

	private static void sendXml(HttpExchange exchange, int status, String xml) throws IOException {
		send(exchange, status, "text/xml; charset=utf-8", xml.getBytes(UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		if (type != null) {
			exchange.getResponseHeaders().set("Content-Type", type);
		}
		if (body == null || body.length == 0 || exchange.getRequestMethod().equals("HEAD")) {
			if (body != null) {
				exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			}
			exchange.sendResponseHeaders(status, -1);
		} else {
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
		}
	}

	// ---------------------------------------------------------------------------------------
	// Signing, decryption, answers

	private static boolean signed(Map<String, String> form) {
		String uid = form.get("UID");
		String timeStamp = form.get("TimeStamp");
		String sign = form.get("SIGN");
		if (isEmpty(uid) || isEmpty(timeStamp) || isEmpty(sign)) {
			return false;
		}
		for (String secret : SIGN_SECRETS) {
			if (md5(uid + "&" + secret + "&" + timeStamp).equalsIgnoreCase(sign.trim())) {
				return true;
			}
		}
		return false;
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Base64, then DESede/ECB/PKCS5Padding with the app's key; null if it does not decrypt. */
	private static String decrypt(String base64) {
		if (isEmpty(base64)) {
			return null;
		}
		try {
			// A "+" sent unencoded arrives as a space.
			byte[] data = Base64.getMimeDecoder().decode(base64.trim().replace(' ', '+'));
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DESEDE_KEY, "DESede"));
			return new String(cipher.doFinal(data), UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return null;
		}
	}

	private static String result(String code, String desc) {
		StringBuilder sb = new StringBuilder("<Result>");
		Catalogue.el(sb, "ResultCode", code);
		Catalogue.el(sb, "ResultDesc", desc);
		return sb.append("</Result>").toString();
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** A value the app wrote from a missing field reads "null". */
	private static boolean isMissing(String s) {
		return isEmpty(s) || s.trim().equals("null");
	}

	private static int toInt(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static String yuan(int fen) {
		return String.format("%d.%02d", fen / 100, fen % 100);
	}

	// ---------------------------------------------------------------------------------------
	// Endpoints (called holding this server's lock)

	private String product(Map<String, String> form) {
		int sortId = toInt(form.get("SortId"), -1);
		if (catalogue.sort(sortId) == null) {
			return result("1004", "产品分类不存在");
		}
		return catalogue.productXml(sortId);
	}

	private String segment(Map<String, String> form) {
		String mobile = form.get("Mobile");
		if (mobile == null || !mobile.trim().matches("1\\d{10}")) {
			return result("2001", "手机号码格式错误");
		}
		return "<Segment><Operators>" + operator(Integer.parseInt(mobile.trim().substring(0, 3)))
				+ "</Operators></Segment>";
	}

	/** 1 China Mobile, 2 China Unicom, 3 China Telecom, 4 unknown. */
	private static int operator(int prefix) {
		if ((prefix >= 134 && prefix <= 139) || prefix == 147 || (prefix >= 150 && prefix <= 152)
				|| (prefix >= 157 && prefix <= 159) || prefix == 178 || (prefix >= 182 && prefix <= 184)
				|| prefix == 187 || prefix == 188 || prefix == 198) {
			return 1;
		}
		if ((prefix >= 130 && prefix <= 132) || prefix == 145 || prefix == 155 || prefix == 156 || prefix == 166
				|| prefix == 175 || prefix == 176 || prefix == 185 || prefix == 186) {
			return 2;
		}
		if (prefix == 133 || prefix == 149 || prefix == 153 || prefix == 173 || prefix == 177 || prefix == 180
				|| prefix == 181 || prefix == 189 || prefix == 199) {
			return 3;
		}
		return 4;
	}

	private String insure(Map<String, String> form) {
		Catalogue.Product product = catalogue.products.get(toInt(form.get("ProductExtId"), -1));
		if (product == null) {
			return result("2002", "产品不存在");
		}
		int count = toInt(form.get("ProductNum"), 0);
		if (count < 1 || count > product.limitMax) {
			return result("2003", "投保份数应为1至" + product.limitMax + "份");
		}
		LocalDate begin;
		try {
			begin = LocalDate.parse(String.valueOf(form.get("InsuBeginDay")).trim(), DAY);
		} catch (DateTimeParseException e) {
			return result("2004", "起保日期格式错误");
		}
		String payPlatform = form.get("PayPlatFormId");
		if (isEmpty(payPlatform) || !product.hasPayPlatform(payPlatform.trim())) {
			return result("2005", "该产品不支持此支付方式");
		}
		String userInfo = decrypt(form.get("UserInfo"));
		if (userInfo == null) {
			return result("1003", "投保人信息解密失败");
		}
		// Mobile=..&Email=..&RecName=..&IdCard=.., values unescaped.
		Map<String, String> user = new HashMap<String, String>();
		for (String pair : userInfo.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				user.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
		if (isMissing(user.get("Mobile")) || isMissing(user.get("RecName")) || isMissing(user.get("IdCard"))) {
			return result("2006", "投保人信息不完整");
		}
		Order order = new Order();
		String number = nextNumber();
		order.orderId = "E" + number;
		order.thdOrderId = "T" + number;
		order.product = product;
		order.count = count;
		order.amount = product.sellPrice * count;
		order.payPlatform = payPlatform.trim();
		order.mobile = user.get("Mobile");
		order.email = isMissing(user.get("Email")) ? "" : user.get("Email");
		order.recName = user.get("RecName");
		order.idCard = user.get("IdCard");
		order.begin = begin;
		order.end = endDay(product, begin);
		order.created = LocalDateTime.now();
		orders.put(order.orderId, order);
		StringBuilder sb = new StringBuilder("<OrderInfo>");
		Catalogue.el(sb, "OrderId", order.orderId);
		Catalogue.el(sb, "ThdOrderId", order.thdOrderId);
		Catalogue.el(sb, "OrderDesc", product.productExtName + " " + count + "份，保费" + yuan(order.amount)
				+ "元，保险期间" + period(order));
		return sb.append("</OrderInfo>").toString();
	}

	/** Counting the first day: "30天" from the 1st ends on the 30th; by month, a month less a day. */
	private static LocalDate endDay(Catalogue.Product product, LocalDate begin) {
		if (product.group.sellMode != 0) {
			return begin.plusMonths(1).minusDays(1);
		}
		Matcher days = Pattern.compile("\\d+").matcher(product.safeDay);
		return begin.plusDays((days.find() ? Integer.parseInt(days.group()) : 1) - 1);
	}

	private static String period(Order order) {
		return PERIOD_DAY.format(order.begin) + "至" + PERIOD_DAY.format(order.end);
	}

	/** 12 digits of the current time and 2 of a sequence, unused by any order or policy so far. */
	private String nextNumber() {
		while (true) {
			String number = NUMBER_TIME.format(LocalDateTime.now()) + String.format("%02d", sequence++ % 100);
			if (!orders.containsKey("E" + number) && findPolicy("P" + number) == null) {
				return number;
			}
		}
	}

	private String productMap(Map<String, String> form) {
		Catalogue.Product product = catalogue.products.get(toInt(form.get("ProductExtId"), -1));
		if (product == null) {
			return result("2002", "产品不存在");
		}
		String payPlatform = String.valueOf(form.get("PayPlatformId")).trim();
		if (!payPlatform.equals("15") || !product.hasPayPlatform("15") || isEmpty(product.thdProductId)) {
			return result("2007", "该产品没有此支付方式的计费代码");
		}
		StringBuilder sb = new StringBuilder("<ProductMap><Mapping>");
		Catalogue.el(sb, "ProductExtId", product.productExtId);
		Catalogue.el(sb, "ThdProductId", product.thdProductId);
		Catalogue.el(sb, "MapNum", 1);
		Catalogue.el(sb, "PayplatformId", 15);
		return sb.append("</Mapping></ProductMap>").toString();
	}

	private String payNotice(Map<String, String> form) {
		Order order = orders.get(String.valueOf(form.get("OrderId")).trim());
		if (order == null) {
			return result("3001", "订单不存在");
		}
		if (order.policy != null) {
			return result("0004", "订单已支付");
		}
		String thdOrderId = form.get("ThdOrderId");
		if (!isMissing(thdOrderId) && !thdOrderId.trim().equals(order.thdOrderId)) {
			return result("3002", "第三方订单号不符");
		}
		String amount = form.get("Amount");
		if (!isEmpty(amount) && toInt(amount, -1) != order.amount) {
			return result("3002", "支付金额不符");
		}
		if (!"0".equals(String.valueOf(form.get("PayState")).trim())) {
			return result("3003", "支付未成功");
		}
		try {
			order.paid = LocalDateTime.parse(String.valueOf(form.get("PayTime")).trim(), PAY_TIME);
		} catch (DateTimeParseException e) {
			return result("3004", "支付时间格式错误");
		}
		order.policy = "P" + order.orderId.substring(1);
		return result("0000", "成功");
	}

	private String orderRecords(Map<String, String> form) {
		String orderIds = form.get("OrderId");
		if (isEmpty(orderIds)) {
			return result("1002", "缺少订单号");
		}
		// IsAll=0 is the app's expiry check: the state alone, without the policy number (the app
		// keeps only entries without one for it).
		boolean all = !"0".equals(String.valueOf(form.get("IsAll")).trim());
		StringBuilder sb = new StringBuilder("<Policy>");
		for (String orderId : orderIds.split(",")) {
			Order order = orders.get(orderId.trim());
			if (order == null) {
				continue;
			}
			sb.append("<InsuPolicyInfo>");
			Catalogue.el(sb, "OrderId", order.orderId);
			Catalogue.el(sb, "InsuPolicy", order.policy == null || !all ? "" : order.policy);
			Catalogue.el(sb, "RecName", order.recName);
			Catalogue.el(sb, "IdCard", order.idCard);
			Catalogue.el(sb, "Mobile", order.mobile);
			Catalogue.el(sb, "ProductExtName", order.product.productExtName);
			Catalogue.el(sb, "ProductNum", order.count);
			Catalogue.el(sb, "InsuPeriod", period(order));
			Catalogue.el(sb, "OrderTime", DAY.format(order.created));
			Catalogue.el(sb, "State", order.end.isBefore(LocalDate.now()) ? 0 : 1);
			sb.append("</InsuPolicyInfo>");
		}
		return sb.append("</Policy>").toString();
	}

	private Order findPolicy(String policy) {
		for (Order order : orders.values()) {
			if (order.policy != null && order.policy.equalsIgnoreCase(policy)) {
				return order;
			}
		}
		return null;
	}

	private String policyQuery(Map<String, String> form) {
		Order order = findPolicy(String.valueOf(form.get("InsuPolicy")).trim());
		if (order == null) {
			return result("4001", "保单不存在");
		}
		StringBuilder sb = new StringBuilder("<InsuPolicyInfo>");
		Catalogue.el(sb, "InsuPolicy", order.policy);
		Catalogue.el(sb, "RecName", order.recName);
		Catalogue.el(sb, "IdCard", order.idCard);
		Catalogue.el(sb, "Mobile", order.mobile);
		Catalogue.el(sb, "ProductExtName", order.product.productExtName);
		// The unit price in fen: the screen shows it through centsToYuan.
		Catalogue.el(sb, "SellPrice", order.product.sellPrice);
		Catalogue.el(sb, "ProductNum", order.count);
		Catalogue.el(sb, "InsuPeriod", period(order));
		Catalogue.el(sb, "OrderTime", DAY.format(order.created));
		Catalogue.el(sb, "InsuName", order.product.group.insurer);
		sb.append(Catalogue.rangesXml(order.product));
		return sb.append("</InsuPolicyInfo>").toString();
	}

	private String policyFind(Map<String, String> form) {
		String idCard = decrypt(form.get("IdCard"));
		if (isEmpty(idCard)) {
			return result("1003", "身份证号解密失败");
		}
		List<String> policies = new ArrayList<String>();
		for (Order order : orders.values()) {
			if (order.policy != null && order.idCard.equalsIgnoreCase(idCard.trim())) {
				policies.add(0, order.policy);
			}
		}
		if (policies.isEmpty()) {
			return result("4002", "该身份证号下没有保单");
		}
		StringBuilder sb = new StringBuilder("<Policy>");
		for (String policy : policies) {
			Catalogue.el(sb, "InsuPolicy", policy);
		}
		return sb.append("</Policy>").toString();
	}

	/** Copies paid today, per SortId. */
	private Map<Integer, Integer> salesToday() {
		Map<Integer, Integer> sales = new HashMap<Integer, Integer>();
		LocalDate today = LocalDate.now();
		for (Order order : orders.values()) {
			if (order.paid != null && order.paid.toLocalDate().equals(today)) {
				sales.merge(order.product.group.sortId, order.count, Integer::sum);
			}
		}
		return sales;
	}

	private String feedback(Map<String, String> form) {
		if (isEmpty(form.get("Message"))) {
			return result("5001", "反馈内容不能为空");
		}
		Map<String, String> message = new LinkedHashMap<String, String>();
		for (String field : new String[] { "Message", "QQOrEmail", "SystemVersions", "ClientVersions",
				"Business", "SDCardID" }) {
			message.put(field, form.get(field));
		}
		message.put("Time", LocalDateTime.now().toString());
		feedback.add(message);
		return result("0000", "感谢您的反馈");
	}
}
