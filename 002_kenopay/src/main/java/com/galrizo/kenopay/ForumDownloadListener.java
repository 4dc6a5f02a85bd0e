/*
 * Hands each download that the forum's web view starts to another app as an ACTION_VIEW intent on
 * its URL. The user agent, disposition, type and size are ignored.
 */
package com.galrizo.kenopay;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Opens the forum's downloads outside the app.
 */
class ForumDownloadListener implements DownloadListener {

	private final ForumActivity activity;

	ForumDownloadListener(ForumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
