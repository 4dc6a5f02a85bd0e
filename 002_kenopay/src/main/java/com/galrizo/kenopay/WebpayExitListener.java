/*
 * Finishes the Webpay activity when the dialog button it is attached to is pressed; which button
 * was pressed is ignored.
 */
package com.galrizo.kenopay;

import android.content.DialogInterface;

class WebpayExitListener implements DialogInterface.OnClickListener {

	private final Webpay webpay;

	WebpayExitListener(Webpay webpay) {
		this.webpay = webpay;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		webpay.finish();
	}
}
