/*
 * Steps the forum activity's web view back one page when it has history; with none, the click does
 * nothing.
 */
package com.galrizo.kenopay;

import android.view.View;

class ForumBackListener implements View.OnClickListener {

	private final ForumActivity activity;

	ForumBackListener(ForumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.webView.canGoBack()) {
			activity.webView.goBack();
		}
	}
}
