/*
 * Checks for a newer Kenopay in two steps. updateKenopay posts an empty form to VERSION_URL on a
 * new thread and compares the answer's versionCode with this package's. Only when the server's
 * code is higher does it switch to the UI thread and show the offer dialog, whose download button
 * opens the URL. Any failure, from network, JSON or package lookup, is only logged, and then no
 * offer appears.
 */
package com.galrizo.kenopay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.galrizo.kenopay.plugin.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Asks the pay server for the newest Kenopay and offers it when it is newer than this one.
 */
public class KenopayHelper {

	static final String VERSION_URL = "http://api.gateway.example/v2/kenopay/version";

	private final Activity activity;

	public KenopayHelper(Activity activity) {
		this.activity = activity;
	}

	public void updateKenopay() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Fetching and parsing stay off the UI thread. For example, a server code of 2
					// against an installed 1 shows the offer, while equal codes do not.
					final JSONObject latest = new JSONObject(HttpUtil.postRequest(VERSION_URL,
							new HashMap<String, String>()));
					int current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
					if (latest.getInt("versionCode") > current) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// optString gives an empty string for a missing name or url.
								offer(latest.optString("versionName"), latest.optString("url"));
							}
						});
					}
				} catch (Exception e) {
					BaseHelper.log("KenopayHelper", "no update: " + e);
				}
			}
		}).start();
	}

	private void offer(String versionName, final String url) {
		new AlertDialog.Builder(activity).setTitle("发现新版本")
				.setMessage("Kenopay " + versionName + " 可以下载了")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
