/*
 * Adapts the UC third-party SDK, through ThridPartUC, to the game's Channel interface. The
 * constructor makes this instance the login handler's callback, and init passes fixed ids to
 * ThridPartUC before starting it. onCheckAcoount reconnects to the game server and sends a login
 * request. It then polls until eventCallback reports any login-handler answer or timeOut fires.
 * onLoginSucceed handles a type-1 user by sending its own request with code 502 and marking
 * isUCLogin, so that eventCallback acts on the matching result. The volatile flags carry this
 * state between the polling thread and the callbacks.
 */
package com.dorvafen.channelutil;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.net.ConnPool;
import com.evrabex.tool.Channel;
import com.evrabex.tool.PlatformInfo;
import com.evrabex.tool.PlatformUser;
import com.evrabex.welcome.main.MainMenu;
import com.evrabex.window.Activity;

public class ChannelUC extends Channel implements IEventCallback {

	/**
	 * Fixed ids handed to ThridPartUC.set in init, before the third-party init call.
	 */
	private int cpId = 593;
	private int gameId = 105538;
	private int serverId = 1244;
	private boolean isDebug = false;
	/**
	 * Set only on the type-1 path of onLoginSucceed and cleared by eventCallback when result 3
	 * arrives, so each request is handled once.
	 */
	private volatile boolean isUCLogin = false;

	/**
	 * Set by timeOut and cleared before each login attempt. The wait loop in onCheckAcoount polls
	 * it to give up waiting.
	 */
	private volatile boolean isTimeOut = false;

	public ChannelUC(int channelId) {
		super(new ThridPartUC());
		this.setChannel_id(channelId);
		this.setHas_login(true);// 是否存在登陆
		this.setHas_pay(true);// 是否存在充值
		this.setHas_bind(false);
		this.setHas_user(true);
		// Only one callback field exists on the login handler, so the most recently built
		// ChannelUC is the one that receives eventCallback.
		ConnPool.getLoginHandler().callback = this;
	}

	@Override
	public void init(android.app.Activity context) {
		this.context = context;
		ThridPartUC.set(cpId, gameId, serverId, isDebug);
		getThirdPart().init(context);
	}

	@Override
	public void timeOut() {
		super.timeOut();
		isTimeOut = true;
	}

	@Override
	public Activity login() {
		getThirdPart().autoLogin(this);
		return null;
	}

	@Override
	// 是否登陆中
	public boolean getLogingState() {
		return ThridPartUC.logining;
	}

	@Override
	public void pay(PlatformUser user) {
		getThirdPart().openPayUrl(user);
	}

	@Override
	public Activity doSdk() {
		return null;
	}

	@Override
	public void eventCallback(EventResult result, Object target) {
		// Any event from the login handler sets loginAnswered, whatever its value. This releases
		// the wait loop in onCheckAcoount.
		if (target == ConnPool.getLoginHandler()) {
			loginAnswered = true;
			Debug.d("UC登陆,result.value="+result.value + "isUCLogin" + isUCLogin);
			// Only value 3 is acted on, and only while a type-1 request is pending. Clearing
			// isUCLogin first makes a repeated 3 do nothing.
			if (result.value == 3 && isUCLogin) {
				isUCLogin = false;
				if (handler.loginOption == 0 && handler.loginEnable) {
					Debug.d("UC登陆");
					MainMenu.showServer = true;
					handler.loginEnable = false;
				} else {
					Debug.d("UC登陆错误");
				}
			}
		}
	}

	@Override
	public void onCheckAcoount(PlatformUser user) {
		Debug.d("CHANNEL_UC" + user.name);
		isTimeOut = false;
		ConnPool.close();
		ConnPool.getGameConn().openDirect(Consts.DEFAULT_IP, false);
		handler.loginEnable = false;
		ThridPartUC.logining = true;
		loginAnswered = false;
		handler.reqLogin(user.name, user.token, 0);

		// wait until the login handler answers or the channel times out
		while (!loginAnswered) {
			try {
				Thread.sleep(10);
				// The timeout is checked after every 10 ms sleep. On timeout the third party is
				// destroyed and the loop exits with loginAnswered still false. An interrupt is
				// only printed, and waiting continues.
				if (isTimeOut) {
					getThirdPart().destory();
					break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Debug.d("CHANNEL_UC"+"  loginAnswered=" + loginAnswered);
		}

		// user.id is copied from the handler whether the wait ended by an answer or by timeout. A
		// null id marks failure, and the handler's error text becomes the tip.
		user.id = handler.UCSid;
		ThridPartUC.logining = false;
		handler.loginEnable = false;
		// Reset so that the next call starts waiting from a clean state.
		loginAnswered = false;

		if (user.id == null) {
			user.tip = handler.loginError;
		}

		Debug.d("CHANNEL_UC" + "  id=" + user.id);
	}

	/**
	 * Written by eventCallback and read by the polling loop, so it is volatile. It is cleared both
	 * before and after each wait.
	 */
	private volatile boolean loginAnswered = false;

	@Override
	public void onFailed(PlatformInfo info) {
		super.onFailed(info);
	}

	@Override
	public void onLoginSucceed(PlatformInfo platform, PlatformUser user) {
		super.onLoginSucceed(platform, user);
		if (user != null) {
			// A type-0 user goes straight to the server list. A type-1 user gets a fresh game
			// connection and a login request, and the answer is handled in eventCallback.
			if (user.type == 0) {
				MainMenu.showServer = true;
			}
			else if (user.type == 1) {
				ConnPool.close();
				ConnPool.getGameConn().openDirect(Consts.DEFAULT_IP, false);
				handler.loginEnable = false;
				ThridPartUC.logining = true;

				isTimeOut = false;
				// The request is sent only if the network has not timed out. Otherwise isUCLogin
				// stays false and eventCallback ignores value 3.
				if (!ConnPool.isNetTimeout()) {
					if (ConnPool.getGameConn() != null && !ConnPool.isNetTimeout()) {
						isUCLogin = true;
						handler.reqLogin(user.name, "", 502, -1);
					}
				}
			}
		}
	}

	@Override
	public void pay(PlatformUser user, Activity activity) {
		super.pay(user, activity);
		getThirdPart().openPayUrl(user);
	}
}
