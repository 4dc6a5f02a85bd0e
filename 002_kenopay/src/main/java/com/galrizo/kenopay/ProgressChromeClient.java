package com.galrizo.kenopay;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Shows the loading progress of a web view in a progress bar, hidden once the page is loaded.
 */
class ProgressChromeClient extends WebChromeClient {

	private final ProgressBar progressBar;

	ProgressChromeClient(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
		progressBar.setProgress(newProgress);
	}
}
