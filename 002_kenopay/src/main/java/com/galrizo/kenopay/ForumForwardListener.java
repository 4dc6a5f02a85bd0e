/*
 * Steps the forum activity's web view forward one page when it can; otherwise the click does
 * nothing.
 */
package com.galrizo.kenopay;

import android.view.View;

class ForumForwardListener implements View.OnClickListener {

	private final ForumActivity activity;

	ForumForwardListener(ForumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.webView.canGoForward()) {
			activity.webView.goForward();
		}
	}
}
