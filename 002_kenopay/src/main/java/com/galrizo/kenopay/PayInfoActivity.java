/*
 * Shows the recharge log screen under a custom title bar. onCreate opens a progress dialog, then
 * starts a background thread running PayInfoRequestRunnable for Kenopay.userId with a
 * PayInfoHandler bound to this activity. Back closes the activity.
 */
package com.galrizo.kenopay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class PayInfoActivity extends Activity {
	Resources resources;
	
	@SuppressWarnings("deprecation")
	ProgressDialog progressDialog = null;

	
	/**
	 * Created with this activity when the object is constructed and handed to the request runnable
	 * started in onCreate.
	 */
	Handler handler = new PayInfoHandler(this);
	
	public void backButtonClicked(View v) {
 		finish();
 	}
 	
 	public void onBackPressed() {
 		this.backButtonClicked(null);
 	}
 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		
 		resources = this.getResources();
 		
		// The custom title must be requested before setContentView, and its layout set right
		// after.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
 		
     	setContentView(resources.getIdentifier("keno_user_pay_log_listview", "layout", getPackageName()));
     	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, resources.getIdentifier("zzzzz_kenopay_titlebar", "layout", getPackageName())); 
     	
     	setRequestedOrientation(Kenopay.orientation);
     	
		TextView t = (TextView)getWindow().findViewById(getResources().getIdentifier("zzzzz_kenopay_title_tv", "id", getPackageName()));
    	t.setText("充值记录");
     	
     	// The dialog is shown before the thread starts, so it is already on screen while the
     	// request runs.
     	this.progressDialog = DialogHelper.showProgressDialog(PayInfoActivity.this, "请等待");
     	
     	// The request runs off the main thread; Kenopay.userId is read at this moment, so it must
     	// be set before the activity opens.
     	new Thread(new PayInfoRequestRunnable(this, Kenopay.userId, handler)).start();

	}
}
