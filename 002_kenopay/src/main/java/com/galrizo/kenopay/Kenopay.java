/*
 * Runs a payment picker: the caller's intent extras supply game, user and merchant fields, a grid
 * of eight payment methods opens one of two amount dialogs, and confirming a dialog starts an
 * Alipay web, Alipay quick, UnionPay plugin or prepaid-card request through KenoPayUtil. Each
 * request passes mHandler and a request code (1 card, 2 Alipay quick, 3 UnionPay, 4 Alipay web),
 * and mHandler switches on msg.what to pick the follow-up step. Shared fields carry state between
 * steps: amount is set by either amount grid, card fields come from dialog B, and mProgress holds
 * the progress dialog that each request shows and closeProgress removes when a result, a page load
 * or the plugin's return arrives.
 */
package com.galrizo.kenopay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galrizo.kenopay.alipay.MobileSecurePayHelper;
import com.galrizo.kenopay.alipay.MobileSecurePayer;
import com.galrizo.kenopay.plugin.KenoPayUtil;
import com.unionpay.upomp.lthj.util.PluginHelper;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public class Kenopay extends Activity {
    
	static String TAG = "Kenopay";
    
    /**
     * The progress dialog currently shown, or null; closeProgress dismisses and clears it, so
     * every path that ends a request goes through closeProgress.
     */
    private ProgressDialog mProgress = null;
    /**
     * Lets anonymous listeners and handlers reach the activity; it is set first in onCreate,
     * before any dialog that uses it as context is built.
     */
    private Kenopay mActivity = null;
    
    /**
     * Card type codes that kenopayB can store in cardType before payYee sends them.
     */
    static String CARD_TYPE_SZX = "SZX";
	static String CARD_TYPE_LT = "UNICOM";
	static String CARD_TYPE_DX = "TELECOM";

    /**
     * Static, so they hold the values from the most recent onCreate and every instance shares
     * them.
     */
    static String gameId = null;
    static String userId = null;
    private String merchantName = null;
    private String merchantDesc = null;
    private String notifyUrl = null;
    private String channel = null;
    /**
     * Shared by both amount dialogs: it starts at "100" and is replaced by the text of whichever
     * amount cell was tapped last, in either grid.
     */
    private String amount = null;
    private String cardNo = null;
    private String cardPassWd = null;
    
    private String cardType = null;

    /**
     * Set only from the optional "debug" extra; when true, dialog A's list starts with an extra
     * 0.01 entry.
     */
    private Boolean isDebug = false;

    static int orientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    static String[] payTypeNames;

	/**
	 * dialogA collects only an amount; dialogB also collects a card number and password; dialogWeb
	 * hosts the Alipay web page and is rebuilt on every aliWebPay call.
	 */
	private Dialog dialogA;
	private Dialog dialogB;
	private Dialog dialogWeb;

	private TextView methodTitleTvA;
	private TextView methodTitleTvB;
	private EditText cardNumberET;
	private EditText cardPasswordET;
    
    private GridView gv;
	private GridView gvA;
	private GridView gvB;

	private WebView browserWV;
	private ProgressBar webProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kenopay_main);
        
        mActivity = this;

		// Without extras there is nothing to pay for, so the activity closes at once and none of
		// the dialogs or the grid are built.
		Bundle b = getIntent().getExtras();

		// pre check
		if (b == null) {
			finish();
			return;
		}

		gameId = b.getString("gameId");
		userId = b.getString("userId");
		merchantName = b.getString("merchantName");
		merchantDesc = b.getString("merchantDesc");
		notifyUrl = b.getString("notifyUrl");
		channel = b.getString("channel");

		// debug is optional; when the key is absent, isDebug keeps its false default.
		if (b.containsKey("debug")) {
			isDebug = b.getBoolean("debug");
		}

		// The default amount matches the cell preselected at index 4 in dialog B and in dialog A's
		// non-debug list.
		amount = "100";

		// merchantDesc may be null, but if any of these five is missing the activity ends before
		// any UI is built.
		if (gameId == null || userId == null || merchantName == null
				|| notifyUrl == null || channel == null) {
			finish();
			return;
		}

		// Both dialogs must exist before initGrid, because tapping a grid item shows one of them.
		initDialogA();
		initDialogB();
		
        initGrid();

		KenopayHelper helper = new KenopayHelper(this);
		helper.updateKenopay();
    }
    
    /**
     * Builds the amount-only dialog shared by the credit card, debit card, Alipay web, Alipay
     * quick and UnionPay items; its title TextView later tells kenopayA which method was picked.
     */
    private void initDialogA() {
		dialogA = new Dialog(mActivity, android.R.style.Theme_Light);
        
        View v = LayoutInflater.from(mActivity).inflate(R.layout.value_collector_a, null);
		gvA = (GridView) v.findViewById(R.id.gridViewA);
		ArrayList<HashMap<String, Object>> gvItems = new ArrayList<HashMap<String, Object>>();
		String[] amounts;
		if (isDebug) {
			amounts = new String[] { "0.01", "10", "20", "30", "50", "100",
					"200", "300", "500", "1000", "2000", "3000", "5000" };
		} else {
			amounts = new String[] { "10", "20", "30", "50", "100", "200",
					"300", "500", "1000", "2000", "3000", "5000" };
		}
		for (String amount : amounts) {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("money", amount);

			gvItems.add(hm);
		}

		AmountSelectorAdapter ma = new AmountSelectorAdapter(this, gvItems,
				R.layout.moneyitem, new String[] { "money" },
				new int[] { R.id.money });
		// selectedIndex drives the adapter's highlight, so the fifth cell shows as selected before
		// any tap.
		ma.selectedIndex = 4;
		gvA.setAdapter(ma);

		gvA.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the amount back from the tapped cell's text, then moves the highlight to
				// that position and redraws the grid so the new selection shows.
				amount = ((TextView) view.findViewById(R.id.money)).getText()
						.toString();
				((AmountSelectorAdapter) gvA.getAdapter()).selectedIndex = position;
				((AmountSelectorAdapter) gvA.getAdapter())
						.notifyDataSetChanged();
			}
		});

		dialogA.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// Back on this dialog only dismisses it, leaving the main grid visible; see
		// DialogBackKeyListener.
		dialogA.setOnKeyListener(new DialogBackKeyListener(dialogA));
		
		methodTitleTvA = (TextView)v.findViewById(R.id.method_title_tv);
    }
    
    /**
     * Builds the prepaid-card dialog: the same amount grid with a shorter list that stops at 1000,
     * plus the card number and password fields that kenopayB reads.
     */
    private void initDialogB() {
    	dialogB = new Dialog(mActivity, android.R.style.Theme_Light);

		View v = LayoutInflater.from(mActivity).inflate(R.layout.value_collector_b, null);
		gvB = (GridView) v.findViewById(R.id.gridViewB);
		ArrayList<HashMap<String, Object>> gvItems = new ArrayList<HashMap<String, Object>>();
		String[] amounts = { "10", "20", "30", "50", "100", "200", "300",
				"500", "1000" };
		for (String amount : amounts) {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("money", amount);

			gvItems.add(hm);
		}

		AmountSelectorAdapter ma = new AmountSelectorAdapter(this, gvItems,
				R.layout.moneyitem, new String[] { "money" },
				new int[] { R.id.money });
		// In this list index 4 is "100", the same as the initial amount.
		ma.selectedIndex = 4;
		gvB.setAdapter(ma);

		gvB.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				amount = ((TextView) view.findViewById(R.id.money)).getText()
						.toString();
				((AmountSelectorAdapter) gvB.getAdapter()).selectedIndex = position;
				((AmountSelectorAdapter) gvB.getAdapter())
						.notifyDataSetChanged();
			}
		});

		dialogB.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		dialogB.setOnKeyListener(new DialogBackKeyListener(dialogB));
		
		methodTitleTvB = (TextView)v.findViewById(R.id.method_title_tv);
		cardNumberET = (EditText)v.findViewById(R.id.card_number_et);
		cardPasswordET = (EditText)v.findViewById(R.id.card_password_et);
    }
    
    
    /**
     * Fills the main grid with eight payment methods; each item map holds an icon id under "ibtn"
     * and a label under "itv", bound to R.id.ibtn and R.id.itv in griditem.
     */
    private void initGrid() {
		gv = (GridView) findViewById(R.id.gridView1);
		ArrayList<HashMap<String, Object>> gvItems = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> xykkjItem = new HashMap<String, Object>();
		xykkjItem.put("ibtn", R.drawable.xykkj);
		xykkjItem.put("itv", getString(R.string.xykkj));
		gvItems.add(xykkjItem);
		HashMap<String, Object> cxkkjItem = new HashMap<String, Object>();
		cxkkjItem.put("ibtn", R.drawable.cxkkj);
		cxkkjItem.put("itv", getString(R.string.cxkkj));
		gvItems.add(cxkkjItem);
		HashMap<String, Object> zfbItem = new HashMap<String, Object>();
		zfbItem.put("ibtn", R.drawable.zfb);
		zfbItem.put("itv", getString(R.string.zfb));
		gvItems.add(zfbItem);
		HashMap<String, Object> zfbkjItem = new HashMap<String, Object>();
		zfbkjItem.put("ibtn", R.drawable.zfbkj);
		zfbkjItem.put("itv", getString(R.string.zfbkj));
		gvItems.add(zfbkjItem);
		HashMap<String, Object> szxItem = new HashMap<String, Object>();
		szxItem.put("ibtn", R.drawable.szx);
		szxItem.put("itv", getString(R.string.szx));
		gvItems.add(szxItem);
		HashMap<String, Object> ltItem = new HashMap<String, Object>();
		ltItem.put("ibtn", R.drawable.lt);
		ltItem.put("itv", getString(R.string.lt));
		gvItems.add(ltItem);
		HashMap<String, Object> dxItem = new HashMap<String, Object>();
		dxItem.put("ibtn", R.drawable.dx);
		dxItem.put("itv", getString(R.string.dx));
		gvItems.add(dxItem);
		HashMap<String, Object> ylItem = new HashMap<String, Object>();
		ylItem.put("ibtn", R.drawable.yl);
		ylItem.put("itv", getString(R.string.yl));
		gvItems.add(ylItem);

		SimpleAdapter sa = new SimpleAdapter(this, gvItems, R.layout.griditem,
				new String[] { "ibtn", "itv" }, new int[] { R.id.ibtn,
						R.id.itv });
		gv.setAdapter(sa);
		
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The method is identified by its label text and the first matching branch wins,
				// so labels must stay distinct; the label is copied into the chosen dialog's
				// title, which kenopayA or kenopayB read later.
				@SuppressWarnings("unchecked")
				HashMap<String, Object> item = (HashMap<String, Object>)parent.getItemAtPosition(position);
				
				if(item.get("itv").equals(getString(R.string.xykkj))) {
					if(methodTitleTvA != null) {
						methodTitleTvA.setText(R.string.xykkj);
					}
					dialogA.show();
					
				} else if(item.get("itv").equals(getString(R.string.cxkkj))) {
					if(methodTitleTvA != null) {
						methodTitleTvA.setText(R.string.cxkkj);
					}
					dialogA.show();
					
				} else if(item.get("itv").equals(getString(R.string.zfb))) {
					if(methodTitleTvA != null) {
						methodTitleTvA.setText(R.string.zfb);
					}
					dialogA.show();
					
				} else if(item.get("itv").equals(getString(R.string.zfbkj))) {
					if(methodTitleTvA != null) {
						methodTitleTvA.setText(R.string.zfbkj);
					}
					dialogA.show();
				} 
				
				else if(item.get("itv").equals(getString(R.string.szx))) {
					if(methodTitleTvB != null) {
						methodTitleTvB.setText(R.string.szx);
					}
					dialogB.show();
				} else if(item.get("itv").equals(getString(R.string.lt))) {
					if(methodTitleTvB != null) {
						methodTitleTvB.setText(R.string.lt);
					}
					dialogB.show();
				} else if(item.get("itv").equals(getString(R.string.dx))) {
					if(methodTitleTvB != null) {
						methodTitleTvB.setText(R.string.dx);
					}
					dialogB.show();
				} 
				
				else if(item.get("itv").equals(getString(R.string.yl))) {
					if(methodTitleTvA != null) {
						methodTitleTvA.setText(R.string.yl);
					}
					dialogA.show();
				}
			}
		});
		
		// The notice is rendered as HTML so the font colors in the markup are applied to the text.
		TextView noticeTV = (TextView)findViewById(R.id.notice_tv);
		noticeTV.setText(Html.fromHtml("<font color=\"blue\">友情提示：</font><br />" +
				"<font color=\"#EE7600\">支付宝网页</font>可以使用银行卡、信用卡直接支付，无需开通网银！<br />" +
				"<font color=\"blue\">加载网页时请耐心等待</font>"));
	}
    
	/**
	 * Public with a single View argument, the form a layout's onClick attribute calls; the amount
	 * dialog is closed before the payment named by its title is started.
	 */
	public void kenopayA(View v) {
    	dialogA.dismiss();
    	if(methodTitleTvA != null) {
    		String method = methodTitleTvA.getText().toString();
    		// 支付宝网页
			if (method == getString(R.string.zfb)
					|| method == getString(R.string.cxkkj)
					|| method == getString(R.string.xykkj)) {
				aliWebPay(method);
			} 
    		// 支付宝快捷
    		else if (method == getString(R.string.zfbkj)) {
    			aliQuickPay();
			} 
			// 银联支付
			else if (method == getString(R.string.yl)) {
				unionPay();
			}
    	}
    }
    
	/**
	 * Dismissing does not clear the EditTexts, so the card number and password typed in dialog B
	 * can still be read after it closes.
	 */
	public void kenopayB(View v) {
    	dialogB.dismiss();
    	if(methodTitleTvB != null) {
    		String method = methodTitleTvB.getText().toString();
    		cardNo = this.cardNumberET.getText().toString(); 
    		cardPassWd = this.cardPasswordET.getText().toString();
			// 易宝充值卡
			if (method == getString(R.string.szx)) {
				cardType = CARD_TYPE_SZX;
			} else if (method == getString(R.string.lt)) {
				cardType = CARD_TYPE_LT;
			} else if (method == getString(R.string.dx)) {
				cardType = CARD_TYPE_DX;
			}
			
			yeePay();
			
    	}
    }
    
    /**
     * 支付宝网页支付
     */
    @SuppressLint("SetJavaScriptEnabled")
	private void aliWebPay(String type) {
		// A new dialog and WebView are made on every call, so browserWV and webProgressBar point
		// at the latest page when message 4 arrives.
		dialogWeb = new Dialog(mActivity, android.R.style.Theme_Light);

		View v = LayoutInflater.from(mActivity).inflate(R.layout.web_browser, null);
		
		dialogWeb.setContentView(v);
		
		browserWV = (WebView) v.findViewById(R.id.browser);
		webProgressBar = (ProgressBar)v.findViewById(R.id.web_pgb);

		browserWV.getSettings().setJavaScriptEnabled(true); // 支持javascript
		// Keeps the WebView from storing form entries typed on the payment page.
		browserWV.getSettings().setSaveFormData(false);
		
        // 请求获取焦点
        browserWV.requestFocus(); 

        // payType carries the chosen title into MyWebViewClient, which uses it when rewriting
        // Alipay cashier login URLs.
        MyWebViewClient client = new MyWebViewClient();
        client.payType = type;
		browserWV.setWebViewClient(client);
        

		browserWV.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is made visible again whenever a new load reports under 100 while
				// hidden, updated on each step, and hidden when progress reaches 100.
				if (newProgress < 100
						&& webProgressBar.getVisibility() == View.GONE) {
					webProgressBar.setVisibility(View.VISIBLE);
				}
				
				webProgressBar.setProgress(newProgress);
				
				if (newProgress == 100) {
					webProgressBar.setVisibility(View.GONE);
				}
			}
		});
		
		browserWV.getSettings().setDefaultTextEncodingName("utf-8") ;
		dialogWeb.setOnKeyListener(new DialogBackKeyListener(dialogWeb));
		dialogWeb.show();

		// This progress dialog stays up until MyWebViewClient.onPageFinished calls closeProgress;
		// if the request throws, it is closed in the catch instead.
		mProgress = BaseHelper.showProgress(mActivity, null,
				"正在支付", false, 0);
		try {
			// Request code 4: the reply comes back as mHandler message 4, whose obj is the host
			// used to build the POST URL.
			KenoPayUtil.aliWebPay("app2.paygate.example", mHandler, 4);
		} catch (Exception e) {
			e.printStackTrace();
			closeProgress();
		}
    }
    /**
     * 支付宝快捷支付
     */
    private void aliQuickPay() {
    	// Clears any earlier progress dialog first. Only when detectMobile_sp returns true is a
    	// signature requested; otherwise nothing further happens here. The signed order arrives as
    	// message 2.
    	closeProgress();
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(mActivity);
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if(isMobile_spExist) {
			mProgress = BaseHelper.showProgress(mActivity, null,
					"正在支付", false, 0);
			try {
				KenoPayUtil.signAli(gameId, userId, amount,
						merchantName, merchantDesc, channel,
						notifyUrl, mHandler, 2);
			} catch (Exception e) {
				e.printStackTrace();
				closeProgress();
			}
		}
    }
    
    /**
     * 易宝充值卡支付
     */
    private void yeePay() {
    	// Sends the card data under request code 1; message 1 then closes progress and shows a
    	// submitted or failed dialog from the JSON "success" flag.
    	closeProgress();
    	mProgress = BaseHelper.showProgress(mActivity, null,
				"正在支付", false, 0);
		try {
			KenoPayUtil.payYee(gameId, userId, amount,
					merchantName, merchantDesc, channel,
					notifyUrl, cardNo, cardPassWd,
					cardType, mHandler, 1);
		} catch (Exception e) {
			e.printStackTrace();
			closeProgress();
		}
    }
    
    
    /**
     * 银联签名并支付
     */
    private void unionPay() {
    	closeProgress();
    	// Under request code 3 this progress dialog stays open through signing and the plugin, and
    	// is closed in onActivityResult's finally, or here if the request throws.
    	mProgress = BaseHelper.showProgress(mActivity, null,
				"正在支付", false, 0);
		try {
			KenoPayUtil.signUnion(gameId, userId, amount,
					merchantName, merchantDesc, channel,
					notifyUrl, mHandler, 3);
		} catch (Exception e) {
			e.printStackTrace();
			closeProgress();
		}
    }
    

    
    private Handler mHandler = new Handler() {
		// msg.what equals the request code each pay method passed, or 0 for a failure; for codes 1
		// to 3 obj must be a JSON string with a boolean "success", and any cast or parse failure
		// drops to the outer catch, which closes progress.
		@Override
		public void handleMessage(Message msg) {
			try {

				int what = msg.what;
				String ret = (String)msg.obj;
				System.out.println(what);
				switch (what) {
				// Code 0 carries the failure text in obj and ends the flow with an error dialog.
				case 0: {
					closeProgress();
					BaseHelper.showDialog(mActivity, "操作失败",
							msg.obj.toString(), R.drawable.infoicon);
					break;
				}
				case 1: {
					JSONObject json = new JSONObject(ret);
					
					closeProgress();
					if (json.getBoolean("success")) {
						
						BaseHelper.showDialog(mActivity, "支付结果",
								"提交成功，充值结果会在几分钟内通知您，请耐心等待", 0);
					} else {
						BaseHelper.showDialog(mActivity, "支付结果", "提交失败",
								0);					
					}
					break;
				}
				case 2: {
					// Progress is left open on success; quickPayHandler closes it when the Alipay
					// result arrives. The "info" string is the signed order handed to
					// MobileSecurePayer, whose result comes back as quickPayHandler message 1.
					JSONObject json = new JSONObject(ret);
					if (json.getBoolean("success")) {
						json.getString("merchantOrderId");
						String info = json.getString("info");
						
						MobileSecurePayer msp = new MobileSecurePayer();
						msp.pay(info, quickPayHandler, 
								1, Kenopay.this);
					} else {
						BaseHelper.showDialog(mActivity, "支付结果", "提交失败",
								0);
					}
					break;
				}
				case 3: {
					// On success the order XML in "info" is passed as UTF-8 bytes under "xml" with
					// the plugin command; onActivityResult reads the plugin's reply from the same
					// "xml" key.
					JSONObject json = new JSONObject(ret);
					if (json.getBoolean("success")) {
						
						json.getString("merchantOrderId");
						
						// ****** 此处为控件支付代码 ******
						final String CMD_PAY_PLUGIN = "cmd_pay_plugin";
						
						Bundle mBundle = new Bundle();
						
						// xml
						Log.d("DEMO", json.getString("info"));
						mBundle.putByteArray("xml", json.getString("info").getBytes("UTF-8"));
						
						mBundle.putString("action_cmd", CMD_PAY_PLUGIN);
						
						PluginHelper.LaunchPlugin(mActivity, mBundle);
					} else {
						String info = json.getString("info");
						BaseHelper.showDialog(mActivity, "签名失败",
								info,
								R.drawable.infoicon);
					}
					break;
				}
				case 4: {
					// 支付宝网页支付
					String ip = msg.obj.toString();

					String url = "https://"+ip+"/v2/aliwap/payto";
					String postData = "gameId="+gameId+"&userId="+userId+"&merchantName="+merchantName+"&merchantDesc="+merchantDesc+"&merchantOrderAmt="+amount+"&notifyUrl="+notifyUrl+"&channel="+channel;
					browserWV.postUrl(url, EncodingUtils.getBytes(postData,
					"BASE64"));
					break;
				}
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				closeProgress();
				e.printStackTrace();
			}
		}
	};
    
    /**
	 * the handler used to receive the Alipay quick pay result.
	 */
	private Handler quickPayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// obj is the raw Alipay result string, and the cast happens before the switch, so a
			// non-string obj lands in the outer catch and only the stack trace is printed.
			try {
				String strRet = (String) msg.obj;
				Log.e(TAG, strRet);
				switch (msg.what) {
				case 1: {
					closeProgress();
					BaseHelper.log(TAG, strRet);
					try {
						
						// Extracts the status between the "resultStatus={" and "};memo=" markers:
						// for "resultStatus={9000};memo=..." start is 0 plus the 14-character
						// marker, giving 14, end is 18, and substring(14, 18) is "9000". If either
						// marker is missing, indexOf returns -1, substring throws, and the raw
						// string is shown instead.
						String tradeStatus = "resultStatus={";
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = strRet.indexOf("};memo=");

						tradeStatus = strRet.substring(imemoStart, imemoEnd);
						// Only "9000" counts as a paid order; any other status is shown as a
						// failure.
						if (tradeStatus.equals("9000")) {
							
							BaseHelper.showDialog(mActivity, "提示", "支付成功", R.drawable.infoicon);
						}
						else {
							
							BaseHelper.showDialog(mActivity, "提示", "支付失败", R.drawable.infoicon);
						}
					} catch (Exception e) {
						e.printStackTrace();
						BaseHelper.showDialog(mActivity, "提示", strRet,
								R.drawable.infoicon);
					}
					break;
				}
				}

				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
    
    /**
     * Parses the plugin's reply XML: respCode "0000" shows success and any other code shows
     * failure. The progress dialog from unionPay is closed in finally whether parsing succeeds or
     * not.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
    		Intent data) 
    {
    	// ****** 此处为控件支付返回处理代码 *******
    	
    	byte[] xml = data.getExtras().getByteArray("xml");
		try {
			String xmlstr = new String(xml,"UTF-8");
			Log.d("DEMO",xmlstr);
			// 禁止加载外部实体
			SAXReader reader = new SAXReader();
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			} catch (SAXException e) {
				e.printStackTrace();
			}
			try {
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				e.printStackTrace();
			}
			Document dom = reader.read(new StringReader(xmlstr)); // 将字符串转为XML
			
			Element root = dom.getRootElement();
			String respCode = root.element("respCode").getText();
			root.element("respDesc").getText();
			
			if ("0000".equals(respCode)) 
			{ // 处理成功
				BaseHelper.showDialog(mActivity, "支付结果 ", "支付成功",
						R.drawable.infoicon);
			}
			else
			{ // 失败
				BaseHelper.showDialog(mActivity, "支付结果", "支付失败",
						R.drawable.infoicon);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		}finally {
			closeProgress();
		}
    }
    
    /**
     * Can be called any number of times: after the first dismissal mProgress is null, so later
     * calls do nothing, and any exception from dismiss is printed rather than thrown.
     */
    void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	  /**
	   * 监听返回键
	   */
	  class DialogBackKeyListener implements DialogInterface.OnKeyListener
	  {
		  /**
		   * The dialog this listener dismisses on Back; it is fixed at construction so each dialog
		   * gets its own listener.
		   */
		  private Dialog dialog;

	      DialogBackKeyListener(Dialog dialog)
	      {
	    	  this.dialog = dialog;
	      }

	      @Override
	      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	      {
	    	  // Acts only on key release, so one press triggers once, and returns true to consume
	    	  // the event so Back goes no further.
	    	  if ((keyCode == KeyEvent.KEYCODE_BACK) &&
	    				(event.getAction() == KeyEvent.ACTION_UP)) 
	    	  {
	    		  
					// This compares the onKey argument, which shadows the field: for the web
					// dialog Back asks for confirmation and then finishes the whole activity,
					// while for the amount dialogs it only dismisses the stored dialog.
					if (dialog.equals(dialogWeb)) {
						new AlertDialog.Builder(mActivity).setTitle("退出支付插件")
								.setMessage("确定返回游戏？").setPositiveButton("确定",
										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog,
													int whichButton) 
											{
												Kenopay.this.mActivity.finish();
											}
										}).setNegativeButton("取消", null).show();

				} else {
					this.dialog.dismiss();
				}

	    		return true;
	    		
	    	  }

	    	  return false;
	      }
	  }

	  @Override
	public void onBackPressed() {
	  // Back on the main screen asks for confirmation before finishing; choosing cancel leaves the
	  // activity open.
	  new AlertDialog.Builder(mActivity).setTitle("取消支付").setMessage(
				"确定退出？").setPositiveButton("退出",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						mActivity.finish();
					}

				}).setNegativeButton("取消", null).show();
	  }

	class MyWebViewClient extends WebViewClient {
		public String payType;
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// Closes the progress dialog from aliWebPay once a page finishes loading; later pages
			// find mProgress null, so this does nothing more.
			closeProgress();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Keeps every navigation inside this WebView: the possibly rewritten URL is loaded
			// here, and returning true stops the default handling of the original URL.
			view.loadUrl(getUrl(url, payType));
			return true;
		}

		private String getUrl(String url, String type) {
			// Only Alipay WAP cashier login and confirm-login URLs are candidates for rewriting;
			// their awid query value is carried into a bank list URL with a debit or credit
			// channel. Any other URL, or a type matching neither card title, comes back unchanged.
			if (url
					.contains("http://wappaygw.alipay.com/cashier/wapcashier_login.htm")
					|| url.contains("http://wappaygw.alipay.com/cashier/wapcashier_confirm_login.htm")) {
				
				String awid = Uri.parse(url).getQueryParameter("awid");
				
				if (type == getString(R.string.cxkkj)) {
					url = "http://wappaygw.alipay.com/cashier/bank_list.htm?channelType=GATEWAY_DEBIT_CARD&awid="
							+ awid;
				} else if (type == getString(R.string.xykkj)) {
					url = "http://wappaygw.alipay.com/cashier/bank_list.htm?channelType=GATEWAY_CREDIT_CARD&awid="
							+ awid;
				}
			}
			return url;
		}
	}

}
