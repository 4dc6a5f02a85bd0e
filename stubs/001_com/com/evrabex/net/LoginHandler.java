// Stand-in for the game framework's login handler and, behind it, the game server's login: it keeps
// the accounts it has seen and answers on the main looper, after reqLogin has returned.
package com.evrabex.net;

import android.os.Handler;
import android.os.Looper;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;

import java.util.HashMap;
import java.util.Map;

public class LoginHandler {

	public static final int LOGIN_OK = 3;
	public static final int LOGIN_FAILED = -1;

	public IEventCallback callback;
	public String UCSid;
	public String loginError;
	public int loginOption;
	public boolean loginEnable;

	/** account (channel:name) -> { password, id } */
	private final Map<String, String[]> accounts = new HashMap<String, String[]>();

	public void reqLogin(String name, String token, int channel) {
		reqLogin(name, token, channel, -1);
	}

	public void reqLogin(String name, String token, int channel, int serverId) {
		final String id;
		synchronized (accounts) {
			String key = channel + ":" + name;
			String[] account = accounts.get(key);
			if (account == null) {
				account = new String[] { token, String.valueOf(10001 + accounts.size()) };
				accounts.put(key, account);
			}
			id = account[0].equals(token) ? account[1] : null;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UCSid = id;
				loginError = id == null ? "密码错误" : null;
				loginOption = 0;
				loginEnable = id != null;
				if (callback != null) {
					callback.eventCallback(new EventResult(id == null ? LOGIN_FAILED : LOGIN_OK), LoginHandler.this);
				}
			}
		});
	}
}
