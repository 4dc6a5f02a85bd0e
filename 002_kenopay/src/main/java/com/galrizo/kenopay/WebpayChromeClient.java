/*
 * Feeds the Webpay page's loading progress into the Webpay activity's progress bar.
 */
package com.galrizo.kenopay;

class WebpayChromeClient extends ProgressChromeClient {

	WebpayChromeClient(Webpay webpay) {
		super(webpay.progressBar);
	}
}
