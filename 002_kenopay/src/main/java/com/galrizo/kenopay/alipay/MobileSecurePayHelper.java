package com.galrizo.kenopay.alipay;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.galrizo.kenopay.BaseHelper;
import com.galrizo.kenopay.R;

/**
 * Tells whether the Alipay secure-payment app is installed.
 */
public class MobileSecurePayHelper {

	static final String SECURE_PAY_PACKAGE = "com.alipay.android.app";

	private final Activity activity;

	public MobileSecurePayHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * When the app is missing, a dialog says that it must be installed first.
	 */
	public boolean detectMobile_sp() {
		try {
			activity.getPackageManager().getPackageInfo(SECURE_PAY_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			BaseHelper.showDialog(activity, "提示", "请先安装支付宝安全支付服务，才能使用支付宝快捷支付",
					R.drawable.infoicon);
			return false;
		}
	}
}
