/*
 * Checks the UC channel under Robolectric by driving the channel and the UCGameSDK object
 * together. Each test builds a fresh J2AB activity, clears the static login state and takes the
 * channel from FactoryChannel. It then inits, logs in or pays, and reads SDK fields,
 * SdkPreferences, shown dialogs and logs. Work the channel posts to the main looper runs only when
 * a test idles it, so most steps are followed by idle() or by await(), which polls a condition for
 * up to 10 seconds. MainMenu.showServer turning true is the sign that a login finished.
 */
package com.dorvafen.channelutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Log;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.prefs.SdkPreferences;

import com.dorvafen.channelutil.pay.PayMainView;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.tool.PlatformUser;
import com.evrabex.welcome.main.MainMenu;

import j2ab.android.appstar.J2ABMIDletActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ChannelUCTest {

	private J2ABMIDletActivity activity;
	private ChannelUC channel;
	/**
	 * The assertions read the results of init, login and pay from this object's fields, so they
	 * rely on the channel acting on the object that defaultSDK returns.
	 */
	private final UCGameSDK sdk = UCGameSDK.defaultSDK();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(J2ABMIDletActivity.class).setup().get();
		// Static state lives on between tests in the same JVM, so the server flag and the stored
		// sid are reset before each test; otherwise await(SHOW_SERVER) could pass at once on a
		// flag left from an earlier login.
		MainMenu.showServer = false;
		ConnPool.getLoginHandler().UCSid = null;
		channel = (ChannelUC) FactoryChannel.getChannelInstance();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper (unless told not to) until the condition holds. */
	private static void await(Callable<Boolean> condition, boolean idle) throws Exception {
		// A condition still false after 10 seconds fails the test instead of looping forever. With
		// idle false the loop only sleeps, so a test can watch a state while work posted to the
		// main looper stays queued.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			if (idle) {
				idle();
			}
			Thread.sleep(10);
		}
	}

	private static final Callable<Boolean> SHOW_SERVER = new Callable<Boolean>() {
		public Boolean call() {
			return MainMenu.showServer;
		}
	};

	/**
	 * Idling after init and again after login lets each posted step run before the next call, and
	 * before a test types into the login screen.
	 */
	private void loginScreen() {
		channel.init(activity);
		idle();
		channel.login();
		idle();
	}

	/**
	 * Counts every progress dialog shown with the init message, whether or not it is still
	 * showing. One init gives 1, so a count of 2 means init ran a second time.
	 */
	private static int initDialogs() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			n += d instanceof ProgressDialog && "正在初始化".equals(shadowOf((AlertDialog) d).getMessage().toString()) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void factoryGivesUcChannelAsLoginCallback() {
		// The factory is expected to give the 502 channel with login, pay and user on and bind
		// off, to set the UC region flag, and to register the channel as the login handler's
		// callback.
		assertEquals(502, channel.channel_id);
		assertTrue(channel.has_login && channel.has_pay && channel.has_user);
		assertFalse(channel.has_bind);
		assertTrue(Region.isUC);
		assertSame(channel, ConnPool.getLoginHandler().callback);
	}

	@Test
	public void ucLogoIsTheDrawable() {
		// The logo is expected to measure 96 by 48 pixels.
		assertEquals(96, FactoryChannel.createUcLogo().getWidth());
		assertEquals(48, FactoryChannel.createUcLogo().getHeight());
	}

	@Test
	public void initHandsTheGameToTheSdkAndShowsTheFloatButton() {
		channel.init(activity);
		// The init progress dialog is up as soon as init returns and gone after one idle, so init
		// finishes its work on the main looper.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		idle();
		assertFalse(dialog.isShowing());
		// These are the game params, orientation and float-button position that init is expected
		// to give the SDK. The position 400 by 240 is checked exactly, with a zero delta.
		assertEquals(593, sdk.gameParams.getCpId());
		assertEquals(105538, sdk.gameParams.getGameId());
		assertEquals(1244, sdk.gameParams.getServerId());
		assertEquals(UCOrientation.LANDSCAPE, sdk.orientation);
		assertEquals(UCLoginFaceType.USE_STANDARD, sdk.loginFaceType);
		assertSame(activity, sdk.floatButtonActivity);
		assertTrue(sdk.floatButtonShown);
		assertEquals(400.0, sdk.floatButtonX, 0);
		assertEquals(240.0, sdk.floatButtonY, 0);
	}

	@Test
	public void initWithoutNetworkOffersSettings() {
		// Clearing the active network makes init show the no-network alert instead. The loop below
		// checks that no init progress dialog is left showing.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		channel.init(activity);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络未连接,请设置网络", shadowOf(alert).getMessage().toString());
		assertEquals("退出", alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse("正在初始化 stays up", d instanceof ProgressDialog && d.isShowing());
		}
		// The positive button is expected to open the system settings screen, seen as the action
		// of the next started activity.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("android.settings.SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void gameAccountIsCheckedByTheGameServer() throws Exception {
		loginScreen();
		sdk.typeGameAccount("alice", "secret");
		await(SHOW_SERVER, true);
		// After a game-account login the sgLogin flag is set, the SDK holds a sid, and
		// getLogingState is back to false.
		assertTrue(ThridPartUC.sgLogin);
		assertNotNull(sdk.getSid());
		assertFalse(channel.getLogingState());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		loginScreen();
		sdk.typeGameAccount("bob", "right");
		await(SHOW_SERVER, true);
		// The first good login's flag and sid are reset, so the wrong-password attempt starts from
		// the same cleared state as a fresh login.
		MainMenu.showServer = false;
		ConnPool.getLoginHandler().UCSid = null;
		channel.login();
		idle();
		sdk.typeGameAccount("bob", "wrong");
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the SDK log tag to report code -201. The test then expects the
				// handler's loginError text and no server screen.
				for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UCGameSDK")) {
					if (item.msg.contains("code=-201")) {
						return true;
					}
				}
				return false;
			}
		}, true);
		assertEquals("密码错误", ConnPool.getLoginHandler().loginError);
		assertFalse(MainMenu.showServer);
	}

	@Test
	public void ucAccountLogsInOnChannel502() throws Exception {
		loginScreen();
		sdk.typeUcAccount("carol");
		await(SHOW_SERVER, true);
		// A UC-account login leaves both sgLogin and loginEnable false, unlike the game-account
		// path.
		assertFalse(ThridPartUC.sgLogin);
		assertFalse(ConnPool.getLoginHandler().loginEnable);
	}

	@Test
	public void timeOutEndsTheAccountCheck() throws Exception {
		loginScreen();
		sdk.typeGameAccount("dave", "secret");
		// Polls without idling until the account check is under way, calls timeOut, then waits for
		// the state to drop back. The evrabex log must then hold the destroy message, and after an
		// idle there must be no server screen.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return channel.getLogingState();
			}
		}, false);
		channel.timeOut();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !channel.getLogingState();
			}
		}, false);
		boolean destroyed = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("evrabex")) {
			destroyed |= item.msg.equals("destory ThridPartUC");
		}
		assertTrue(destroyed);
		idle();
		assertFalse(MainMenu.showServer);
	}

	@Test
	public void payHandsTheUserToTheSdk() {
		channel.init(activity);
		idle();
		PlatformUser user = new PlatformUser();
		user.channel = "502";
		user.user_id = "7";
		user.serverl_id = "1244";
		channel.pay(user);
		// The custom info joins serverip, channel, user id and server id with '#'. A null user id
		// prints as the word null, as the second pay through the two-argument form shows.
		assertEquals("serverip=ddt#channel=502#user=7#fuid=1244", sdk.lastPayment.getCustomInfo());
		assertTrue(sdk.lastPayment.isAllowContinuousPay());
		user.user_id = null;
		channel.pay(user, new PayMainView());
		assertEquals("serverip=ddt#channel=502#user=null#fuid=1244", sdk.lastPayment.getCustomInfo());
	}

	@Test
	public void userCenterBeforeInitRunsInitAgain() {
		channel.init(activity);
		// Calling openUserUrl right after init, before any idle, is expected to run init again, so
		// two init dialogs have been shown.
		channel.getThirdPart().openUserUrl();
		idle();
		assertEquals(2, initDialogs());
	}

	@Test
	public void logoutNotices() throws Exception {
		loginScreen();
		sdk.typeUcAccount("erin");
		await(SHOW_SERVER, true);
		// Logout code -2 is expected to clear the sid; code -10 starts a new init, seen as a
		// second init dialog.
		sdk.sendLogoutNotice(-2, "用户退出");
		idle();
		assertNull(sdk.getSid());
		sdk.sendLogoutNotice(-10, "未初始化");
		idle();
		assertEquals(2, initDialogs());
	}

	@Test
	public void sdkPreferencesOnceTheSdkIsInitialised() {
		channel.init(activity);
		idle();
		// Defaults once init has run: no channel id, auto login on, an empty last UC account, and
		// orient P with no stored value.
		assertNull(SdkPreferences.getChannelId());
		assertTrue(SdkPreferences.isAutoLoginState());
		assertEquals("", SdkPreferences.getLastLoginUcAccount());
		assertEquals("P", SdkPreferences.getOrient());
		assertFalse(SdkPreferences.hasOrient());
		SdkPreferences.setOrient("L");
		assertEquals("L", SdkPreferences.getOrient());
		// A blank si is not valid. hasLastRexProjDirSize turns true once any size is stored, even
		// 0.
		SdkPreferences.setSi("  ");
		assertFalse(SdkPreferences.isSiValid());
		SdkPreferences.setSi("si-1");
		assertEquals("si-1", SdkPreferences.getSi());
		assertTrue(SdkPreferences.isSiValid());
		assertFalse(SdkPreferences.hasLastRexProjDirSize());
		SdkPreferences.setLastRexProjDirSize(0);
		assertTrue(SdkPreferences.hasLastRexProjDirSize());
		SdkPreferences.setAutoLoginState(false);
		assertFalse(SdkPreferences.isAutoLoginState());
		assertNotNull(SdkPreferences.getEditor());
	}
}
