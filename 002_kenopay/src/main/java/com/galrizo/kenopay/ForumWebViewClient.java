package com.galrizo.kenopay;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the forum's links in the forum's web view.
 */
class ForumWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
