/*
 * Feeds the forum's page-loading progress into the forum activity's progress bar.
 */
package com.galrizo.kenopay;

class ForumChromeClient extends ProgressChromeClient {

	ForumChromeClient(ForumActivity activity) {
		super(activity.progressBar);
	}
}
