package com.galrizo.kenopay;

import android.content.Context;
import android.os.Handler;

import com.galrizo.kenopay.plugin.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches a user's pay log from the pay server and hands it (null on failure) to the handler.
 */
class PayInfoRequestRunnable implements Runnable {

	static final String PAY_LOG_URL = "http://app2.payserver.example/v2/user/paylog";

	private final String userId;
	private final Handler handler;

	PayInfoRequestRunnable(Context context, String userId, Handler handler) {
		this.userId = userId;
		this.handler = handler;
	}

	@Override
	public void run() {
		String log = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			log = HttpUtil.postRequest(PAY_LOG_URL, params);
		} catch (Exception e) {
			BaseHelper.log("PayInfo", e.toString());
		}
		handler.sendMessage(handler.obtainMessage(0, log));
	}
}
