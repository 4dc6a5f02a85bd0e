// Stand-in for the pay server behind api.gateway.example, app2.paygate.example and
// app2.payserver.example: JDK HttpServers on 127.0.0.1, port 80 and, with the JVM's key store, TLS on
// 443 (the names reach it through the hosts file handed to the JVM). It takes payments over TLS
// only, checks the parameters it is given, makes order ids, keeps the orders for the pay log, and
// serves the version a test or the example has published.
package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayServer {

	static final List<String> CARD_TYPES = Arrays.asList("SZX", "UNICOM", "TELECOM");
	/** The paths that take payments, over TLS only. */
	static final List<String> PAYMENTS = Arrays.asList("/v2/aliwap/payto", "/v2/alipay/sign", "/v2/unionpay/sign",
			"/v2/yeepay/pay");

	private static HttpServer server;
	private static final List<JSONObject> orders = new ArrayList<JSONObject>();
	private static JSONObject latestVersion;

	public static synchronized void start() throws IOException, GeneralSecurityException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		tls.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		HttpHandler handler = new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange);
				} catch (Exception e) {
					send(exchange, 500, "text/plain", e.toString());
				}
			}
		};
		server.createContext("/v2/", handler);
		tls.createContext("/v2/", handler);
		server.start();
		tls.start();
	}

	/** Publishes a Kenopay build for the version check; versionCode 0 withdraws it. */
	public static synchronized void publish(int versionCode, String url) throws JSONException {
		latestVersion = versionCode == 0 ? null
				: new JSONObject().put("versionCode", versionCode).put("versionName", "1." + versionCode).put("url", url);
	}

	/** The orders a user has placed, oldest first. */
	public static synchronized JSONArray payLog(String userId) {
		JSONArray log = new JSONArray();
		for (JSONObject order : orders) {
			if (order.optString("userId").equals(userId)) {
				log.put(order);
			}
		}
		return log;
	}

	private static void answer(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
		p.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		if (!(exchange instanceof HttpsExchange) && PAYMENTS.contains(path)) {
			send(exchange, 403, "text/plain", "payments need https");
		} else if (path.equals("/v2/kenopay/version")) {
			JSONObject version = latestVersion;
			send(exchange, version == null ? 404 : 200, "application/json", String.valueOf(version));
		} else if (path.equals("/v2/user/paylog")) {
			boolean known = p.containsKey("userId") && !p.get("userId").isEmpty();
			send(exchange, known ? 200 : 400, "application/json", known ? payLog(p.get("userId")).toString() : "userId");
		} else if (path.equals("/v2/user/forum")) {
			send(exchange, 200, "text/html", "<html><body><h1>游戏论坛 " + p.get("gameId") + "</h1></body></html>");
		} else if (path.equals("/v2/aliwap/payto")) {
			String refused = refusal(p);
			JSONObject order = refused == null ? order(p, p.containsKey("cashierCode") ? "支付宝网页 " + p.get("cashierCode") : "支付宝网页", "待支付") : null;
			send(exchange, 200, "text/html", order == null ? "<html><body>" + refused + "</body></html>"
					: "<html><body><a href=\"http://wappaygw.alipay.com/cashier/wapcashier_login.htm?awid="
							+ order.getString("orderId") + "\">登录支付宝</a></body></html>");
		} else if (PAYMENTS.contains(path)) {
			send(exchange, 200, "application/json", pay(path, p).toString());
		} else {
			send(exchange, 404, "text/plain", path);
		}
	}

	private static JSONObject pay(String path, Map<String, String> p) throws Exception {
		boolean card = path.equals("/v2/yeepay/pay");
		String refused = refusal(p);
		if (refused == null && card && !(digits(p.get("cardNo")) && digits(p.get("cardPwd"))
				&& CARD_TYPES.contains(p.get("cardType")))) {
			refused = "充值卡信息不合法";
		}
		if (refused != null) {
			return new JSONObject().put("success", false).put("info", refused);
		}
		JSONObject order = card ? order(p, "充值卡 " + p.get("cardType"), "已提交")
				: order(p, path.contains("alipay") ? "支付宝快捷" : "银联", "待支付");
		String id = order.getString("orderId");
		String amount = p.get("merchantOrderAmt");
		String info;
		if (path.contains("alipay")) {
			String content = "out_trade_no=\"" + id + "\"&subject=\"" + p.get("merchantName") + "\"&body=\""
					+ p.get("merchantDesc") + "\"&total_fee=\"" + amount + "\"&notify_url=\"" + p.get("notifyUrl") + "\"";
			info = content + "&sign_type=\"MD5\"&sign=\"" + md5(content) + "\"";
		} else if (!card) {
			String content = "<merchantOrderId>" + id + "</merchantOrderId><merchantOrderAmt>"
					+ Math.round(Double.parseDouble(amount) * 100) + "</merchantOrderAmt><backEndUrl>" + p.get("notifyUrl")
					+ "</backEndUrl>";
			info = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp application=\"LanchPay.Req\">" + content
					+ "<sign>" + md5(content) + "</sign></upomp>";
		} else {
			info = "订单已提交";
		}
		return new JSONObject().put("success", true).put("merchantOrderId", id).put("info", info);
	}

	/** Why an order is refused, or null. */
	private static String refusal(Map<String, String> p) {
		for (String name : new String[] { "gameId", "userId", "merchantName", "channel" }) {
			if (p.get(name) == null || p.get(name).trim().isEmpty()) {
				return "缺少参数 " + name;
			}
		}
		String amount = p.get("merchantOrderAmt");
		if (amount == null || !amount.matches("[0-9]+(\\.[0-9]{1,2})?") || Double.parseDouble(amount) <= 0) {
			return "金额不合法";
		}
		String notifyUrl = p.get("notifyUrl");
		if (notifyUrl == null || !notifyUrl.matches("https?://.+")) {
			return "通知地址不合法";
		}
		return null;
	}

	private static synchronized JSONObject order(Map<String, String> p, String way, String status)
			throws JSONException {
		String id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", orders.size() + 1);
		JSONObject order = new JSONObject().put("orderId", id).put("userId", p.get("userId"))
				.put("amount", p.get("merchantOrderAmt")).put("way", way)
				.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).put("status", status);
		orders.add(order);
		return order;
	}

	private static boolean digits(String s) {
		return s != null && s.matches("[0-9]+");
	}

	private static String md5(String s) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}

	private static Map<String, String> params(String form) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				try {
					value = URLDecoder.decode(value, "UTF-8");
				} catch (IllegalArgumentException e) {
					// a web view's form may hold a bare '%'
				}
				params.put(eq < 0 ? pair : pair.substring(0, eq), value);
			}
		}
		return params;
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
