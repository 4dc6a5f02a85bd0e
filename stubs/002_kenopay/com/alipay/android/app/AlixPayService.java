// Stand-in for the Alipay secure-payment app's pay service. Its Pay answers unpaid (resultStatus
// 6001, the user left) unless a test's own call has set it paid (9000).
package com.alipay.android.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AlixPayService extends Service {

	private static boolean paid = false;

	public static void setPaid(boolean paid) {
		AlixPayService.paid = paid;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new IAlixPay.Stub() {
			@Override
			public String Pay(String info) {
				boolean ok = paid && info.contains("sign=");
				return "resultStatus={" + (ok ? "9000" : "6001") + "};memo={" + (ok ? "支付成功" : "用户中途取消")
						+ "};result={" + info + "&success=\"" + ok + "\"}";
			}
		};
	}
}
