/*
 * Starts background payment requests and reports each outcome to a caller's Handler as a Message.
 * Each public method starts a thread that checks its inputs and then does its network work. The
 * three request methods build a parameter map, resolve the gateway host into the shared BASE_URL
 * and post to a path under it through HttpUtil. The response string is sent with the caller's what
 * code, while a caught exception sends what = 0 with its text, so 0 should not be used as a caller
 * code. Every method returns true once its thread starts, before any result exists.
 */
package com.galrizo.kenopay.plugin;

import android.os.Handler;
import android.os.Message;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class KenoPayUtil {

	/**
	 * Static, so every request thread reads and overwrites the same value through set_url.
	 */
	private static String BASE_URL = "https://api.gateway.example/v2/";

	public static final String PAY_ALI = "AliPay";
	public static final String PAY_YEE = "YeePay";
	public static final String PAY_UNION = "UnionPay";

	// Resolves the server host and rebuilds BASE_URL with its IP address.
	private static void set_url() throws UnknownHostException {
		// Throws UnknownHostException when resolution fails, which the request methods catch and
		// report as what = 0.
		BASE_URL = "https://" + HttpUtil.getIPAddress("api.gateway.example") + "/v2/";
		System.out.println(BASE_URL);
	}

	/** The error text that a failure sends to the handler. */
	private static String errorText(Exception e) {
		// Falls back to toString because an exception can carry no message, such as a
		// NullPointerException from trim on a null argument.
		return e.getMessage() != null ? e.getMessage() : e.toString();
	}

	/**
	 * Posts a signing request to alipay/sign on a new thread, and callback receives the server's
	 * response string as msg.obj.
	 */
	public static Boolean signAli(final String gameId, final String userId,
			final String merchantOrderAmt, final String merchantName,
			final String merchantDesc, final String channel,
			final String notifyUrl, final Handler callback, final int myWhat) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// A blank required field stops the request before any network call. Channel is
					// not checked and is sent as given.
					if (gameId.trim().equals("") || userId.trim().equals("")
							|| merchantName.trim().equals("")
							|| merchantDesc.trim().equals("")
							|| notifyUrl.trim().equals("")) {
						throw new Exception("支付失败，请联系客服");
					}
					// Accepts digits with an optional two-digit fraction: "10" and "10.50" pass,
					// while "10.5", "-1" and "1,000" fail.
					if (!merchantOrderAmt.matches("^[0-9]+(\\.[0-9]{2})?$")) {
						throw new Exception("输入不合法");
					}
					Map<String, String> params = new HashMap<String, String>();
					params.put("gameId", gameId);
					params.put("userId", userId);
					params.put("merchantOrderAmt", merchantOrderAmt);
					params.put("merchantName", merchantName);
					params.put("merchantDesc", merchantDesc);
					params.put("notifyUrl", notifyUrl);
					params.put("channel", channel);
					// Resolves the host again on every request before the URL is built, so a
					// lookup failure stops the request here.
					set_url();
					String url = BASE_URL + "alipay/sign";
					System.out.println(url);
					String result = HttpUtil.postRequest(url, params);
					System.out.println(result);

					// Sent from the worker thread, and the Handler delivers it on the thread that
					// runs its looper.
					Message msg = new Message();
					msg.what = myWhat;
					msg.obj = result;
					callback.sendMessage(msg);
				} catch (Exception e) {
					StackTraceElement[] stes = e.getStackTrace();
					for (int i = 0; i < stes.length; i++) {
						System.out.println(stes[i].toString());
					}
					e.printStackTrace();

					// Failures are reported with what = 0 and the error text
					Message msg = new Message();
					msg.what = 0;
					msg.obj = errorText(e);
					callback.sendMessage(msg);
				}
			}
		}).start();
		// Says nothing about whether the request succeeded, because the outcome arrives later
		// through callback.
		return true;
	}

	/**
	 * Posts a card payment to yeepay/pay. Unlike the signing methods, it checks card number and
	 * password instead of the amount format.
	 */
	public static Boolean payYee(final String gameId, final String userId,
			final String merchantOrderAmt, final String merchantName,
			final String merchantDesc, final String channel,
			final String notifyUrl, final String cardNo, final String cardPwd,
			final String cardType, final Handler callback, final int myWhat)
			throws JSONException, Exception {
		new Thread(new Runnable() {
			public void run() {
				try {
					if (gameId.trim().equals("") || userId.trim().equals("")
							|| merchantName.trim().equals("")
							|| merchantDesc.trim().equals("")
							|| notifyUrl.trim().equals("")
							|| cardType.trim().equals("")) {
						throw new Exception("支付失败，请联系客服");
					}
					// Each value must be one or more digits: "0123" passes, while "" and "12 34"
					// fail.
					if (!cardNo.matches("^[0-9]+$")
							|| !cardPwd.matches("^[0-9]+$")) {
						throw new Exception("输入不合法");
					}
					Map<String, String> params = new HashMap<String, String>();
					params.put("gameId", gameId);
					params.put("userId", userId);
					// The amount is not validated on this path and is sent as given.
					params.put("merchantOrderAmt", merchantOrderAmt);
					params.put("merchantName", merchantName);
					params.put("merchantDesc", merchantDesc);
					params.put("notifyUrl", notifyUrl);
					params.put("cardNo", cardNo);
					params.put("cardPwd", cardPwd);
					params.put("cardType", cardType);
					params.put("channel", channel);

					set_url();
					String url = BASE_URL + "yeepay/pay";
					String result = HttpUtil.postRequest(url, params);
					System.out.println(result);

					Message msg = new Message();
					msg.what = myWhat;
					msg.obj = result;
					callback.sendMessage(msg);
				} catch (Exception e) {
					System.out.println(e.toString());
					e.printStackTrace();

					Message msg = new Message();
					msg.what = 0;
					msg.obj = errorText(e);
					callback.sendMessage(msg);
				}
			}
		}).start();
		return true;
	}

	/**
	 * Follows the same checks and flow as signAli but posts to unionpay/sign.
	 */
	public static Boolean signUnion(final String gameId, final String userId,
			final String merchantOrderAmt, final String merchantName,
			final String merchantDesc, final String channel,
			final String notifyUrl, final Handler callback, final int myWhat)
			throws Exception {
		System.out.println(merchantName);
		new Thread(new Runnable() {
			public void run() {
				try {
					if (gameId.trim().equals("") || userId.trim().equals("")
							|| merchantName.trim().equals("")
							|| merchantDesc.trim().equals("")
							|| notifyUrl.trim().equals("")) {
						throw new Exception("支付失败，请联系客服");
					}
					if (!merchantOrderAmt.matches("^[0-9]+(\\.[0-9]{2})?$")) {
						throw new Exception("输入不合法");
					}
					Map<String, String> params = new HashMap<String, String>();
					params.put("gameId", gameId);
					params.put("userId", userId);
					params.put("merchantOrderAmt", merchantOrderAmt);
					params.put("merchantName", merchantName);
					params.put("merchantDesc", merchantDesc);
					params.put("notifyUrl", notifyUrl);
					params.put("channel", channel);
					set_url();
					String url = BASE_URL + "unionpay/sign";
					System.out.println(url);
					String result = HttpUtil.postRequest(url, params);
					System.out.println(result);

					Message msg = new Message();
					msg.what = myWhat;
					msg.obj = result;
					callback.sendMessage(msg);
				} catch (Exception e) {
					System.out.println(e.toString());
					e.printStackTrace();

					Message msg = new Message();
					msg.what = 0;
					msg.obj = errorText(e);
					callback.sendMessage(msg);
				}
			}
		}).start();
		return true;
	}

	// Resolves the given domain and sends its IP address to the handler, or what = 0 and the error
	// text when it can't be resolved.
	public static Boolean aliWebPay(final String domain,
			final Handler callback, final int myWhat) {
		new Thread(new Runnable() {
			public void run() {
				try {
					String ip = HttpUtil.getIPAddress(domain);

					Message msg = new Message();
					msg.what = myWhat;
					msg.obj = ip;
					callback.sendMessage(msg);
				} catch (UnknownHostException e) {
					e.printStackTrace();

					Message msg = new Message();
					msg.what = 0;
					msg.obj = errorText(e);
					callback.sendMessage(msg);
				}

			}
		}).start();
		return true;
	}
}
