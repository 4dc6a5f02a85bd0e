/*
 * Exercises Kenopay's activities and helpers under Robolectric against PayServer, which setUp
 * starts before each test. Tests build activities from intents and press grid cells and buttons.
 * They then wait with await, because the pay flows answer from worker threads. Results are read
 * from the latest alert as title:message, from dialogs found by a view id, from the
 * started-activity queue, and from PayServer's per-user pay log. PostingWebView is installed as
 * the WebView shadow so that posted form data can be checked.
 */
package com.galrizo.kenopay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alipay.android.app.AlixPayService;
import com.galrizo.kenopay.plugin.KenoPayUtil;
import com.unionpay.upomp.lthj.util.PluginActivity;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import payserver.PayServer;

/**
 * The Config shadows entry puts PostingWebView behind every WebView created in these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KenopayTest.PostingWebView.class)
public class KenopayTest {

	/** Records WebView.postUrl, which ShadowWebView does not. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Both stay null until the page posts; the body is decoded with the default charset.
		 */
		String postedUrl;
		String postedData;

		@Implementation
		protected void postUrl(String url, byte[] data) {
			postedUrl = url;
			postedData = new String(data);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		PayServer.start();
	}

	/**
	 * Idling each round lets handlers posted from worker threads run, so the condition can change;
	 * after 10 seconds the test fails with timed out.
	 */
	private static void await(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns null when no alert was shown or the latest one is a ProgressDialog, so await(() ->
	 * alert() != null) skips progress dialogs.
	 */
	private static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || d instanceof ProgressDialog ? null
				: shadowOf(d).getTitle() + ":" + shadowOf(d).getMessage();
	}

	/**
	 * Returns the first showing dialog that contains the view id, which lets a test reach a dialog
	 * by its content.
	 */
	private static Dialog dialogWith(int id) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(id) != null) {
				return d;
			}
		}
		return null;
	}

	/**
	 * Idles after the click so work posted by the button's handler runs.
	 */
	private static void clickPositive() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Carries the extras that kenopayNeedsItsExtras shows Kenopay requires. Each test passes its
	 * own user id, so PayServer's per-user logs stay apart between tests.
	 */
	private Intent game(String userId) {
		return new Intent(app, Kenopay.class).putExtra("gameId", "g1").putExtra("userId", userId)
				.putExtra("merchantName", "示例游戏").putExtra("merchantDesc", "金币")
				.putExtra("notifyUrl", "http://game.example/notify").putExtra("channel", "502");
	}

	/** Starts Kenopay and picks a way: 0 xykkj, 1 cxkkj, 2 zfb, 3 zfbkj, 4 szx, 5 lt, 6 dx, 7 yl. */
	private Kenopay pick(Intent intent, int way) {
		// A way of -1 only starts Kenopay. Grid positions are not pay types: position 4 szx
		// matches payTypeNames[4], but position 1 cxkkj is payTypeNames[8].
		Kenopay kenopay = Robolectric.buildActivity(Kenopay.class, intent).setup().get();
		if (way >= 0) {
			((GridView) kenopay.findViewById(R.id.gridView1)).performItemClick(null, way, way);
		}
		return kenopay;
	}

	private void payByCard(String userId, String cardNo) {
		// Way 4 opens the card dialog that holds gridViewB. Cell 3 is clicked with a real cell
		// view from getView, the card number and a fixed password are filled in, and kenopayB
		// submits; prepaidCardIsSubmitted expects amount 50 in the log for cell 3.
		Kenopay kenopay = pick(game(userId), 4);
		Dialog b = dialogWith(R.id.gridViewB);
		GridView amounts = (GridView) b.findViewById(R.id.gridViewB);
		amounts.performItemClick(amounts.getAdapter().getView(3, null, amounts), 3, 3);
		((EditText) b.findViewById(R.id.card_number_et)).setText(cardNo);
		((EditText) b.findViewById(R.id.card_password_et)).setText("654321");
		kenopay.kenopayB(null);
	}

	@Test
	public void appStartsJPushAndNamesTheWays() {
		// Application start is expected to put JPush in debug mode with the app as its context.
		assertTrue(JPushInterface.debugMode);
		assertSame(app, JPushInterface.context);
		// payTypeNames is indexed by pay type: 4 is szx and 8 is cxkkj.
		assertEquals(app.getString(R.string.szx), Kenopay.payTypeNames[4]);
		assertEquals(app.getString(R.string.cxkkj), Kenopay.payTypeNames[8]);
	}

	@Test
	public void kenopayShowsTheEightWays() {
		Kenopay kenopay = pick(game("u2"), -1);
		GridView ways = (GridView) kenopay.findViewById(R.id.gridView1);
		int[] names = { R.string.xykkj, R.string.cxkkj, R.string.zfb, R.string.zfbkj, R.string.szx, R.string.lt,
				R.string.dx, R.string.yl };
		// Eight ways, in the order the names array lists, with each map's itv holding the way
		// name.
		assertEquals(names.length, ways.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(app.getString(names[i]), ((Map<?, ?>) ways.getAdapter().getItem(i)).get("itv"));
		}
		// The notice is expected to start with its fixed prefix, and the static Kenopay.userId
		// takes the intent's user.
		assertTrue(((TextView) kenopay.findViewById(R.id.notice_tv)).getText().toString().startsWith("友情提示"));
		assertEquals("u2", Kenopay.userId);
	}

	@Test
	public void kenopayNeedsItsExtras() {
		// With no extras at all, or with only channel removed, Kenopay finishes during setup.
		assertTrue(Robolectric.buildActivity(Kenopay.class).setup().get().isFinishing());
		Intent noChannel = game("u2");
		noChannel.removeExtra("channel");
		assertTrue(Robolectric.buildActivity(Kenopay.class, noChannel).setup().get().isFinishing());
	}

	@Test
	public void newerKenopayIsOffered() throws Exception {
		// Publishing version code 2 makes the server's version higher than the installed one, so
		// the offer alert appears. The finally block resets it, so other tests see no update.
		PayServer.publish(2, "http://app2.payserver.example/kenopay-1.2.apk");
		try {
			Kenopay kenopay = pick(game("u2"), -1);
			await(() -> alert() != null);
			clickPositive();
			// The started intent carries the published URL as its data.
			Intent download = shadowOf(kenopay).getNextStartedActivity();
			assertEquals("http://app2.payserver.example/kenopay-1.2.apk", download.getDataString());
		} finally {
			PayServer.publish(0, null);
		}
	}

	@Test
	public void aliWebPayPostsTheOrderAndGoesToTheBankList() throws Exception {
		// Way 1 with kenopayA opens a dialog whose browser posts the order, and await covers the
		// post arriving later. The redirect check expects the debit-card bank list, which
		// WebpayWebViewClient also gives for pay type 8, the type that payTypeNames maps to cxkkj.
		Kenopay kenopay = pick(game("u3"), 1);
		kenopay.kenopayA(null);
		Dialog web = dialogWith(R.id.browser);
		WebView browser = (WebView) web.findViewById(R.id.browser);
		PostingWebView posting = Shadow.extract(browser);
		await(() -> posting.postedUrl != null);
		assertEquals("https://127.0.0.1/v2/aliwap/payto", posting.postedUrl);
		assertTrue(posting.postedData.contains("userId=u3&merchantName=示例游戏&merchantDesc=金币&merchantOrderAmt=100"));
		shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser,
				"http://wappaygw.alipay.com/cashier/wapcashier_login.htm?awid=A1");
		assertEquals("http://wappaygw.alipay.com/cashier/bank_list.htm?channelType=GATEWAY_DEBIT_CARD&awid=A1",
				shadowOf(browser).getLastLoadedUrl());
		// Back in the web dialog is expected to ask before leaving rather than close it.
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("退出支付插件:确定返回游戏？", alert());
		// a gateway that can't be resolved is reported as a failure
		Message[] answer = new Message[1];
		// aliWebPay with an unresolvable host is expected to send what 0. The message is copied
		// with Message.obtain because the looper recycles the original after handleMessage
		// returns.
		KenoPayUtil.aliWebPay("nowhere.example", new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answer[0] = Message.obtain(msg);
			}
		}, 4);
		await(() -> answer[0] != null);
		assertEquals(0, answer[0].what);
	}

	@Test
	public void quickPayNeedsTheSecurePaymentApp() {
		// Without the secure-payment package, kenopayA shows detectMobile_sp's install prompt, and
		// no progress dialog is shown at any point.
		pick(game("u4"), 3).kenopayA(null);
		assertEquals("提示:请先安装支付宝安全支付服务，才能使用支付宝快捷支付", alert());
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof ProgressDialog);
		}
	}

	@Test
	public void quickPayGoesThroughTheSecurePaymentService() throws Exception {
		// Installs a package under the secure-payment name and maps the bind intent to
		// AlixPayService's binder, so MobileSecurePayer.pay can bind. setPaid is reset in finally
		// so later tests start unpaid.
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.alipay.android.app";
		shadowOf(app.getPackageManager()).installPackage(alipay);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.alipay.android.app.IAlixPay").setPackage(alipay.packageName),
				new ComponentName(alipay.packageName, AlixPayService.class.getName()), new AlixPayService().onBind(null));
		AlixPayService.setPaid(true);
		try {
			pick(game("u4"), 3).kenopayA(null);
			await(() -> "提示:支付成功".equals(alert()));
		} finally {
			AlixPayService.setPaid(false);
		}
	}

	@Test
	public void unionPayLaunchesThePluginWithTheSignedOrder() throws Exception {
		Kenopay kenopay = pick(game("u5"), 7);
		kenopay.kenopayA(null);
		ShadowActivity shadow = shadowOf(kenopay);
		// The plugin is started for result only after a reply, so the test waits for it. Its xml
		// extra must carry amount 10000, and a PluginActivity built from that intent supplies the
		// result code and intent that receiveResult hands back to Kenopay.
		await(() -> shadow.peekNextStartedActivityForResult() != null);
		Intent plugin = shadow.getNextStartedActivityForResult().intent;
		assertTrue(new String(plugin.getByteArrayExtra("xml")).contains("<merchantOrderAmt>10000</merchantOrderAmt>"));
		PluginActivity.setPaid(true);
		try {
			ShadowActivity answer = shadowOf(Robolectric.buildActivity(PluginActivity.class, plugin).create().get());
			shadow.receiveResult(plugin, answer.getResultCode(), answer.getResultIntent());
			assertEquals("支付结果 :支付成功", alert());
		} finally {
			PluginActivity.setPaid(false);
		}
	}

	@Test
	public void refusedUnionPaySignIsShown() throws Exception {
		// A notifyUrl of plain notify is expected to make the sign step fail, which shows as an
		// alert.
		pick(game("u5").putExtra("notifyUrl", "notify"), 7).kenopayA(null);
		await(() -> "签名失败:通知地址不合法".equals(alert()));
	}

	@Test
	public void prepaidCardIsSubmitted() throws Exception {
		// The submission is expected in PayServer's log for u6, with amount 50 and the SZX card
		// way.
		payByCard("u6", "1234567890");
		await(() -> alert() != null);
		assertEquals("支付结果:提交成功，充值结果会在几分钟内通知您，请耐心等待", alert());
		assertEquals("50", PayServer.payLog("u6").getJSONObject(0).getString("amount"));
		assertEquals("充值卡 SZX", PayServer.payLog("u6").getJSONObject(0).getString("way"));
	}

	@Test
	public void prepaidCardMustBeDigits() throws Exception {
		// A card number containing letters is refused, and nothing is logged for u6b.
		payByCard("u6b", "12ab");
		await(() -> "操作失败:输入不合法".equals(alert()));
		assertEquals(0, PayServer.payLog("u6b").length());
	}

	@Test
	public void backAsksBeforeLeaving() {
		Kenopay kenopay = pick(game("u7"), -1);
		// Back shows the confirm alert first; only its positive button finishes Kenopay.
		kenopay.onBackPressed();
		assertEquals("取消支付:确定退出？", alert());
		clickPositive();
		assertTrue(kenopay.isFinishing());
	}

	/**
	 * Starts ValueCollector with amounts 10, 30 and 50, cell 0 preselected, and the result code to
	 * hand back.
	 */
	private ValueCollector collect(int resultCode) {
		Intent intent = new Intent(app, ValueCollector.class).putExtra("selectedIndex", 0).putExtra("resultCode", resultCode)
				.putExtra("user_id", "u8").putExtra("amounts", new String[] { "10", "30", "50" });
		return Robolectric.buildActivity(ValueCollector.class, intent).setup().get();
	}

	@Test
	public void valueCollectorReturnsTheCardAndAmount() {
		// With code 4 the title names the card and the typed-amount row is hidden. The picked cell
		// gets SELECTED_COLOR, pay refuses empty card fields with a toast, and then pay returns
		// code 4 with amount 50 and the card number.
		ValueCollector collector = collect(4);
		assertEquals("神州行支付", ((TextView) collector.findViewById(R.id.zzzzz_kenopay_title_tv)).getText().toString());
		assertEquals(View.GONE, collector.findViewById(R.id.zzzzz_kenopay_amount_ll).getVisibility());
		GridView grid = (GridView) collector.findViewById(R.id.zzzzz_kenopay_gridViewA);
		grid.performItemClick(null, 2, 2);
		View picked = grid.getAdapter().getView(2, null, grid);
		assertEquals(AmountSelectorAdapter.SELECTED_COLOR, ((ColorDrawable) picked.getBackground()).getColor());
		collector.payButtonClicked(null);
		assertEquals("充值卡信息不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) collector.findViewById(R.id.zzzzz_kenopay_card_number_et)).setText("111");
		((EditText) collector.findViewById(R.id.zzzzz_kenopay_card_password_et)).setText("222");
		collector.payButtonClicked(null);
		assertEquals(4, shadowOf(collector).getResultCode());
		assertEquals("50", shadowOf(collector).getResultIntent().getStringExtra("amount"));
		assertEquals("111", shadowOf(collector).getResultIntent().getStringExtra("cardNo"));

		// With code 10 the plain title is used, and pay returns the clicked cell's amount, 30.
		collector = collect(10);
		assertEquals("支付", ((TextView) collector.findViewById(R.id.zzzzz_kenopay_title_tv)).getText().toString());
		((GridView) collector.findViewById(R.id.zzzzz_kenopay_gridViewA)).performItemClick(null, 1, 1);
		collector.payButtonClicked(null);
		assertEquals(10, shadowOf(collector).getResultCode());
		assertEquals("30", shadowOf(collector).getResultIntent().getStringExtra("amount"));

		// With code 1 the amount field starts at the preselected 10; emptying it makes pay refuse
		// with a toast.
		collector = collect(1);
		assertEquals("10", collector.amountEdit.getText().toString());
		collector.amountEdit.setText("");
		collector.payButtonClicked(null);
		assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast());
		// the title strip's 返回 button goes back
		View title = collector.findViewById(R.id.zzzzz_kenopay_title_tv);
		((ViewGroup) title.getParent()).getChildAt(0).performClick();
		assertTrue(collector.isFinishing());
	}

	@Test
	public void webpayPostsWithTheCashierCode() {
		// payType 8 is expected to append cashierCode=DEBITCARD to the posted data. The progress
		// dialog closes on onPageFinished, and confirm-login pages redirect to the debit-card bank
		// list.
		Intent intent = new Intent(app, Webpay.class).putExtra("payType", 8).putExtra("postData", "gameId=g1");
		Webpay webpay = Robolectric.buildActivity(Webpay.class, intent).setup().get();
		WebView browser = (WebView) webpay.findViewById(R.id.zzzzz_kenopay_browser);
		PostingWebView posting = Shadow.extract(browser);
		assertEquals("https://app2.payserver.example/v2/aliwap/payto", posting.postedUrl);
		assertEquals("gameId=g1&cashierCode=DEBITCARD", posting.postedData);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		shadowOf(browser).getWebViewClient().onPageFinished(browser, posting.postedUrl);
		assertFalse(progress.isShowing());
		shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser,
				"http://wappaygw.alipay.com/cashier/wapcashier_confirm_login.htm?awid=B2");
		assertEquals("http://wappaygw.alipay.com/cashier/bank_list.htm?channelType=GATEWAY_DEBIT_CARD&awid=B2",
				shadowOf(browser).getLastLoadedUrl());
		// Back asks first; the positive button finishes Webpay.
		webpay.onBackPressed();
		assertEquals("取消支付:确定退出？", alert());
		clickPositive();
		assertTrue(webpay.isFinishing());
	}

	@Test
	public void forumOpensTheGamesForumOrAWebUrl() {
		// gameId is static and read by the forum, so it is set before any ForumActivity is built.
		Kenopay.gameId = "g10";
		// A missing url and an ftp url both fall back to the game's forum page; an https url loads
		// as given.
		String[][] cases = { { null, "http://app2.payserver.example/v2/user/forum?gameId=g10" },
				{ "https://bbs.example/t/1", "https://bbs.example/t/1" },
				{ "ftp://bbs.example/t/1", "http://app2.payserver.example/v2/user/forum?gameId=g10" } };
		for (String[] c : cases) {
			Intent intent = new Intent(app, ForumActivity.class).putExtra("url", c[0]);
			ForumActivity forum = Robolectric.buildActivity(ForumActivity.class, intent).setup().get();
			assertEquals(c[1], shadowOf(forum.webView).getLastLoadedUrl());
		}
	}

	@Test
	public void forumControlsDriveTheWebView() {
		Kenopay.gameId = "g10";
		ForumActivity forum = Robolectric.buildActivity(ForumActivity.class).setup().get();
		ShadowWebView web = shadowOf(forum.webView);
		// Progress under 100 shows the bar with that value, and 100 hides it.
		web.getWebChromeClient().onProgressChanged(forum.webView, 40);
		assertEquals(View.VISIBLE, forum.progressBar.getVisibility());
		assertEquals(40, forum.progressBar.getProgress());
		web.getWebChromeClient().onProgressChanged(forum.webView, 100);
		assertEquals(View.GONE, forum.progressBar.getVisibility());
		forum.refreshButton.performClick();
		assertEquals(1, web.getReloadInvocations());
		// With canGoBack true, back steps once. Forward is also clicked, but canGoForward stays
		// false, so it does nothing.
		web.setCanGoBack(true);
		forum.backButton.performClick();
		forum.forwardButton.performClick();
		assertEquals(1, web.getGoBackInvocations());
		// A download becomes an ACTION_VIEW intent on the file's URL.
		web.getDownloadListener().onDownloadStart("http://app2.payserver.example/a.apk", "", "", "", 1);
		assertEquals("http://app2.payserver.example/a.apk", shadowOf(forum).getNextStartedActivity().getDataString());

		CheckBox subscribe = (CheckBox) forum.findViewById(R.id.keno_user_forum_subscribe);
		// Checking the box adds forum_g10 to the JPush tags, and unchecking removes it along with
		// the subscribed flag.
		subscribe.performClick();
		assertTrue(forum.subscribed && JPushInterface.tags.contains("forum_g10"));
		subscribe.performClick();
		assertFalse(forum.subscribed || JPushInterface.tags.contains("forum_g10"));

		// The back key steps back while there is history and finishes the activity once there is
		// none.
		forum.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(2, web.getGoBackInvocations());
		web.setCanGoBack(false);
		forum.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(forum.isFinishing());
	}

	@Test
	public void payInfoListsTheUsersOrders() throws Exception {
		// Places two card orders and waits for each to be logged before placing the next, so every
		// count check sees the new length.
		for (int placed = 0; placed < 2; placed++) {
			payByCard("u11", "12345" + placed);
			int orders = placed + 1;
			await(() -> PayServer.payLog("u11").length() == orders);
		}
		// PayInfoActivity reads the user from the static Kenopay.userId.
		Kenopay.userId = "u11";
		PayInfoActivity payInfo = Robolectric.buildActivity(PayInfoActivity.class).setup().get();
		ListView list = (ListView) payInfo.findViewById(R.id.keno_user_pay_log_list);
		// The adapter appears once PayInfoHandler has run, and by then its progress dialog must be
		// gone.
		await(() -> list.getAdapter() != null);
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof ProgressDialog && d.isShowing());
		}
		assertEquals(2, list.getAdapter().getCount());
		// Rows come in log order: the first has amount 50, and the second has the SZX card way.
		assertEquals("50", ((Map<?, ?>) list.getAdapter().getItem(0)).get("amount"));
		assertEquals("充值卡 SZX", ((Map<?, ?>) list.getAdapter().getItem(1)).get("way"));
	}
}
