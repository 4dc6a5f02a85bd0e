/*
 * Reloads the page the forum activity's web view is showing when the refresh button is clicked.
 */
package com.galrizo.kenopay;

import android.view.View;

class ForumRefreshListener implements View.OnClickListener {

	private final ForumActivity activity;

	ForumRefreshListener(ForumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.webView.reload();
	}
}
