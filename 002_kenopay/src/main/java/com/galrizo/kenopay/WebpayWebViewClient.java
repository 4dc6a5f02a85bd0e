package com.galrizo.kenopay;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Closes the pay progress once the page is loaded, and sends the cashier's login pages to its bank
 * list: debit cards for pay type 8, credit cards for 7.
 */
class WebpayWebViewClient extends WebViewClient {

	static final String CASHIER = "http://wappaygw.alipay.com/cashier/";

	int payType;

	private final Webpay webpay;

	WebpayWebViewClient(Webpay webpay) {
		this.webpay = webpay;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		webpay.dismissProgressDialog();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		String channelType = payType == 8 ? "GATEWAY_DEBIT_CARD" : payType == 7 ? "GATEWAY_CREDIT_CARD" : null;
		if (channelType != null && (url.contains(CASHIER + "wapcashier_login.htm")
				|| url.contains(CASHIER + "wapcashier_confirm_login.htm"))) {
			url = CASHIER + "bank_list.htm?channelType=" + channelType + "&awid="
					+ Uri.parse(url).getQueryParameter("awid");
		}
		view.loadUrl(url);
		return true;
	}
}
