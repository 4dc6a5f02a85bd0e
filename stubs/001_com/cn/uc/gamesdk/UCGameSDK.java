// Stand-in for the UC game SDK (sign-in, user center, float button, pay). It answers on the main
// looper, and -10 to any call made before a successful initSDK for the caller's application. Its
// login screen waits for the account the user types: typeGameAccount or typeUcAccount, called by the
// example or a test. Its pay answers unpaid and keeps the last PaymentInfo.
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.uc.gamesdk.core.ApplicationHolder;
import cn.uc.gamesdk.core.ContextHolder;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.UUID;

public class UCGameSDK {

	public static final int SUCCESS = 0;
	public static final int FAIL = -2;
	public static final int NO_INIT = -10;
	public static final int NO_LOGIN = -11;
	public static final int PAY_USER_EXIT = -500;

	private static final UCGameSDK sdk = new UCGameSDK();

	/** What the game has handed the SDK, as its screens would show it. */
	public UCOrientation orientation;
	public UCLoginFaceType loginFaceType;
	public GameParamInfo gameParams;
	public Activity floatButtonActivity;
	public double floatButtonX;
	public double floatButtonY;
	public boolean floatButtonShown;
	public PaymentInfo lastPayment;

	private UCCallbackListener<String> logoutListener;
	private UCCallbackListener<String> loginListener;
	private IGameUserLogin gameUserLogin;
	private String sid;

	public static UCGameSDK defaultSDK() {
		return sdk;
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		logoutListener = notNull(listener);
	}

	public void setOrientation(UCOrientation orientation) {
		this.orientation = orientation;
	}

	public void setLoginUISwitch(UCLoginFaceType loginFaceType) {
		this.loginFaceType = loginFaceType;
	}

	public void initSDK(final Context context, UCLogLevel level, boolean debug, GameParamInfo info,
			final UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		notNull(listener);
		gameParams = info;
		final boolean valid = info.getCpId() > 0 && info.getGameId() > 0 && info.getServerId() > 0;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (valid) {
					ApplicationHolder.setContext(context.getApplicationContext());
					ContextHolder.context = context;
				}
				listener.callback(valid ? SUCCESS : FAIL, valid ? "初始化成功" : "参数错误");
			}
		});
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCFloatButtonCreateException {
		notNull(listener);
		if (!initialised(activity)) {
			throw new UCFloatButtonCreateException("未初始化");
		}
		floatButtonActivity = activity;
		floatButtonShown = false;
		answer(listener, SUCCESS, "悬浮按钮已创建");
	}

	public void showFloatButton(Activity activity, double x, double y, boolean visible) {
		if (activity == floatButtonActivity) {
			floatButtonX = x;
			floatButtonY = y;
			floatButtonShown = visible;
		}
	}

	public void login(Activity activity, UCCallbackListener<String> listener, IGameUserLogin gameUserLogin,
			String gameUserName) throws UCCallbackListenerNullException {
		notNull(listener);
		if (!initialised(activity)) {
			answer(listener, NO_INIT, "未初始化");
			return;
		}
		this.gameUserLogin = gameUserLogin;
		loginListener = listener;
	}

	/** The user types a game account in the open login screen; the game's plug-in checks it on a worker thread. */
	public void typeGameAccount(final String name, final String password) {
		final UCCallbackListener<String> listener = openLoginScreen();
		final IGameUserLogin plugin = gameUserLogin;
		new Thread(new Runnable() {
			@Override
			public void run() {
				GameUserLoginResult result = plugin.process(name, password);
				if (result.getLoginResult() == SUCCESS) {
					loggedIn(listener, result.getSid());
				} else {
					answer(listener, result.getLoginResult(), "登录失败");
				}
			}
		}).start();
	}

	/** The user logs in with a UC account in the open login screen: the SDK gives it a new sid. */
	public void typeUcAccount(String name) {
		loggedIn(openLoginScreen(), name + "-" + UUID.randomUUID());
	}

	/** A logout notice from the SDK's own screens (the user leaving in the user center, a lost session). */
	public void sendLogoutNotice(int code, String msg) {
		answer(logoutListener, code, msg);
	}

	public void logout() throws UCCallbackListenerNullException {
		notNull(logoutListener);
		int code = ApplicationHolder.getContext() == null ? NO_INIT : sid == null ? NO_LOGIN : SUCCESS;
		sid = null;
		answer(logoutListener, code, "退出登录");
	}

	public String getSid() {
		return sid;
	}

	public void enterUserCenter(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		notNull(listener);
		answer(listener, !initialised(activity) ? NO_INIT : sid == null ? NO_LOGIN : SUCCESS, "用户中心");
	}

	public void pay(Activity activity, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		notNull(listener);
		if (!initialised(activity)) {
			answer(listener, NO_INIT, null);
			return;
		}
		lastPayment = info;
		answer(listener, PAY_USER_EXIT, null);
	}

	private synchronized UCCallbackListener<String> openLoginScreen() {
		if (loginListener == null) {
			throw new IllegalStateException("登录界面未打开");
		}
		return loginListener;
	}

	private synchronized void loggedIn(UCCallbackListener<String> listener, String sid) {
		this.sid = sid;
		loginListener = null;
		answer(listener, SUCCESS, sid);
	}

	private boolean initialised(Context context) {
		return context != null && ApplicationHolder.getContext() == context.getApplicationContext();
	}

	private static <T> T notNull(T listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException("listener is null");
		}
		return listener;
	}

	private static <T> void answer(final UCCallbackListener<T> listener, final int code, final T data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.callback(code, data);
			}
		});
	}
}
