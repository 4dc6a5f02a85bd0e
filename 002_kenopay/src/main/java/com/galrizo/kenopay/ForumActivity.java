/*
 * Shows a forum page in an embedded WebView under a custom title bar, with back, forward, refresh
 * and subscribe controls whose click listeners are built from this activity. onCreate resolves
 * every layout and view by resource name at runtime and picks the page address. That address is a
 * default built from Kenopay.gameId, replaced by a "url" extra only when its scheme is http or
 * https. onCreate then configures the WebView and loads the page. The hardware back key steps
 * through the WebView history first, while onBackPressed and backButtonClicked close the activity
 * outright.
 */
package com.galrizo.kenopay;

import android.app.Activity;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ForumActivity extends Activity {
	WebView webView;
	ProgressBar progressBar;
	ImageButton backButton;
	ImageButton forwardButton;
	ImageButton refreshButton;
	private CheckBox subscribeCheckBox;
	
	Resources resources = null;
	
	Boolean subscribed = false;
	
	/**
	 * Built when the activity object is constructed, so Kenopay.gameId must already be set before
	 * the activity starts; onCreate may overwrite it from the intent.
	 */
	String forumUrl = "http://app2.payserver.example/v2/user/forum?gameId="+Kenopay.gameId;
	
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
 		
		// The title feature has to be requested before setContentView, which the framework
		// requires; the custom title layout is installed right after the content is set.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
 		
     	setContentView(resources.getIdentifier("keno_user_forum", "layout", getPackageName()));
     	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, resources.getIdentifier("zzzzz_kenopay_titlebar", "layout", getPackageName())); 
     	
     	setRequestedOrientation(Kenopay.orientation);
     	
     	Bundle b = getIntent().getExtras();
     	if (b != null && b.containsKey("url")) {
     	    String url = b.getString("url");
     	    if (isWebUrl(url)) {
     	        this.forumUrl = url;
     	    }
     	}
		// The title text view belongs to the custom title layout, so it is looked up through the
		// window rather than the content view.
		TextView t = (TextView)getWindow().findViewById(getResources().getIdentifier("zzzzz_kenopay_title_tv", "id", getPackageName()));
    	t.setText("示例游戏论坛");
     	
     	progressBar = (ProgressBar)findViewById(resources.getIdentifier("keno_user_forum_pgb", "id", getPackageName()));	
     	backButton = (ImageButton)findViewById(resources.getIdentifier("keno_user_forum_back", "id", getPackageName()));
     	forwardButton = (ImageButton)findViewById(resources.getIdentifier("keno_user_forum_forward", "id", getPackageName()));
     	refreshButton = (ImageButton)findViewById(resources.getIdentifier("keno_user_forum_refresh", "id", getPackageName()));
     	subscribeCheckBox = (CheckBox)findViewById(resources.getIdentifier("keno_user_forum_subscribe", "id", getPackageName()));

     	webView = (WebView)findViewById(resources.getIdentifier("keno_user_forum_view", "id", getPackageName()));	
     	
     	webView.getSettings().setJavaScriptEnabled(true);
     	webView.getSettings().setAppCacheEnabled(true);
     	// LOAD_DEFAULT uses a cached response while it is still valid and fetches from the network
     	// otherwise.
     	webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
     	webView.setWebViewClient(new ForumWebViewClient());
		webView.setWebChromeClient(new ForumChromeClient(this));

		webView.setDownloadListener(new ForumDownloadListener(this));
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// Cookies are accepted so a forum session set by one page carries over to later loads.
		CookieManager.getInstance().setAcceptCookie(true);
     	
     	backButton.setOnClickListener(backListener);
     	forwardButton.setOnClickListener(forwardListener);
     	refreshButton.setOnClickListener(refreshListener);
     	subscribeCheckBox.setOnClickListener(subscribeListener);
     	
     	// Loading comes last, after the clients and listeners are attached, so events from the
     	// first page reach them.
     	webView.loadUrl(forumUrl);
    }
    
    private static boolean isWebUrl(String url) {
    	if (url == null) {
    		return false;
    	}
    	String scheme = Uri.parse(url).getScheme();
    	return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * These listener fields are created with a reference to this activity when the object is
     * constructed, before onCreate runs, and are attached to the buttons there.
     */
    private View.OnClickListener backListener = new ForumBackListener(this);

	    private View.OnClickListener forwardListener = new ForumForwardListener(this);
	   
	    private View.OnClickListener refreshListener = new ForumRefreshListener(this);

	    private View.OnClickListener subscribeListener = new ForumSubscribeListener(this);

    // The back key walks back through the web history before closing the activity
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	 // Back is reported as consumed in both branches; other keys return false without calling
    	 // the superclass.
    	 if (keyCode == KeyEvent.KEYCODE_BACK) {
    		 if(webView.canGoBack()){
    			webView.goBack();
    		 }else{
    			 finish();
    		 }
    		 return true;
    	 }
    	return false;
    }
}
