/*
 * Submits a payment form to the payment server inside a WebView and shows the pages that come
 * back, asking for confirmation before the user leaves. onCreate reads payType and postData from
 * the intent extras and attaches a WebpayWebViewClient, given the payType, and a
 * WebpayChromeClient. It then shows a progress dialog, appends a cashierCode parameter and posts
 * the data. dismissProgressDialog is public, so code outside this class can close the dialog
 * opened here.
 */
package com.galrizo.kenopay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.apache.http.util.EncodingUtils;

public class Webpay extends Activity {
    private Resources resources = null;
    private WebView webView;
    TextView titleView;
    private ProgressDialog progressDialog;
    private String postData;
	int payType;
	ProgressBar progressBar;
    
    /**
     * Repeat calls do nothing because the field is nulled after dismissing; any exception thrown
     * while dismissing is caught and printed.
     */
    public final void dismissProgressDialog(){
    	try{
    		if(this.progressDialog!=null){
    			this.progressDialog.dismiss();
    			this.progressDialog=null;	
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

 	/**
 	 * Back only asks for confirmation; the exit itself is handled by WebpayExitListener, and the
 	 * negative button, having no listener, just closes the dialog.
 	 */
 	public void backButtonClicked(View v) {
 		new AlertDialog.Builder(Webpay.this)
 		.setTitle("取消支付")
 		.setMessage("确定退出？")
 		.setPositiveButton("退出", new WebpayExitListener(this))
 		.setNegativeButton("取消", null)
 		.show();
 	}

	public void onBackPressed() {
		this.backButtonClicked(null);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		resources = this.getResources();
		
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
		setContentView(resources.getIdentifier("zzzzz_kenopay_web_browser", "layout", getPackageName()));
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, resources.getIdentifier("zzzzz_kenopay_titlebar", "layout", getPackageName()));
		Bundle b = this.getIntent().getExtras();
		// Without extras there is no form to post, so the activity finishes without loading
		// anything.
		if (b == null) {
			finish();
		} else {
			setRequestedOrientation(Kenopay.orientation);

			payType = b.getInt("payType");
			postData = b.getString("postData");

			titleView = (TextView)findViewById(resources.getIdentifier("zzzzz_kenopay_title_tv", "id", getPackageName()));
			progressBar =(ProgressBar)findViewById(resources.getIdentifier("zzzzz_kenopay_web_pgb", "id", getPackageName()));
			webView = (WebView)findViewById(resources.getIdentifier("zzzzz_kenopay_browser", "id", getPackageName()));
			webView.getSettings().setJavaScriptEnabled(true);
		    // Turning off form-data saving keeps the WebView from storing what is typed into the
		    // payment pages.
		    webView.getSettings().setSaveFormData(false);
			webView.requestFocus();
			WebpayWebViewClient webViewClient = new WebpayWebViewClient(this);
			// payType is set on the client before it is attached, so it is in place for the first
			// page event.
			webViewClient.payType = payType;
			webView.setWebViewClient(webViewClient);
		    webView.setWebChromeClient(new WebpayChromeClient(this));		
		    webView.getSettings().setDefaultTextEncodingName("utf-8");
		    
			try{
				// On a fresh creation the field is still null, so the dialog is normally created
				// here; an existing one only gets its message changed.
				if(this.progressDialog!=null){
					this.progressDialog.setMessage("正在支付");
				}else{
					this.progressDialog = DialogHelper.showProgressDialog(Webpay.this, "正在支付");	
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			// Pay types 8 and 7 select the debit and credit card cashier
			String cashierCode = "";
        	if(payType==8){
        		cashierCode = "DEBITCARD";
        	}else if(payType==7){
        		cashierCode = "CREDITCARD";
        	}
        	this.postData += ("&cashierCode="+cashierCode);
        	// The form is posted once for each creation of the activity, and the clients attached
        	// above receive the resulting page events.
        	webView.postUrl("https://app2.payserver.example/v2/aliwap/payto", EncodingUtils.getBytes(postData, "BASE64"));  
		}
	}
}
