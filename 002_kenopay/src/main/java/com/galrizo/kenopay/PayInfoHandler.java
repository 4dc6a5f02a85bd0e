/*
 * Runs on the main looper and turns the JSON array string in the message into list rows, one map
 * per order with the FIELDS values. It then sets a SimpleAdapter on the pay-log list. The progress
 * dialog is dismissed first, so it also goes away when parsing fails.
 */
package com.galrizo.kenopay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the pay log that PayInfoRequestRunnable fetched, and closes the progress dialog.
 */
class PayInfoHandler extends Handler {

	static final String[] FIELDS = { "amount", "way", "time", "status" };

	private final PayInfoActivity activity;

	PayInfoHandler(PayInfoActivity activity) {
		// Bound to the main looper, so it can touch views whichever thread builds it.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			// Nulled so that a later message does not dismiss the dialog again.
			activity.progressDialog = null;
		}
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		try {
			JSONArray log = new JSONArray((String) msg.obj);
			for (int i = 0; i < log.length(); i++) {
				JSONObject order = log.getJSONObject(i);
				HashMap<String, String> row = new HashMap<String, String>();
				for (String field : FIELDS) {
					// optString turns a missing field into an empty string.
					row.put(field, order.optString(field));
				}
				rows.add(row);
			}
		} catch (JSONException | NullPointerException e) {
			Toast.makeText(activity, "获取充值记录失败", Toast.LENGTH_SHORT).show();
		}
		ListView list = (ListView) activity.findViewById(R.id.keno_user_pay_log_list);
		list.setAdapter(new SimpleAdapter(activity, rows, R.layout.keno_user_pay_log_item, FIELDS, new int[] {
				R.id.keno_user_pay_log_amount, R.id.keno_user_pay_log_way, R.id.keno_user_pay_log_time,
				R.id.keno_user_pay_log_status }));
	}
}
