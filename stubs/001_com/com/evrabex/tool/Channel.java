// Stand-in for the game framework's channel base class (com.evrabex.tool): what a channel plug-in sets and overrides.
package com.evrabex.tool;

import com.evrabex.net.ConnPool;
import com.evrabex.net.LoginHandler;
import com.evrabex.window.Activity;

public abstract class Channel implements PlatformLoginListener {

	public int channel_id;
	public boolean has_login;
	public boolean has_pay;
	public boolean has_bind;
	public boolean has_user;

	protected android.app.Activity context;
	protected LoginHandler handler = ConnPool.getLoginHandler();

	private MF3rdManager thirdPart;

	public Channel(MF3rdManager thirdPart) {
		this.thirdPart = thirdPart;
	}

	public void setChannel_id(int channel_id) {
		this.channel_id = channel_id;
	}

	public void setHas_login(boolean has_login) {
		this.has_login = has_login;
	}

	public void setHas_pay(boolean has_pay) {
		this.has_pay = has_pay;
	}

	public void setHas_bind(boolean has_bind) {
		this.has_bind = has_bind;
	}

	public void setHas_user(boolean has_user) {
		this.has_user = has_user;
	}

	public MF3rdManager getThirdPart() {
		return thirdPart;
	}

	public abstract void init(android.app.Activity context);

	public void timeOut() {
	}

	public abstract Activity login();

	public abstract boolean getLogingState();

	public abstract void pay(PlatformUser user);

	public abstract Activity doSdk();

	public void pay(PlatformUser user, Activity activity) {
	}

	public void onLoginSucceed(PlatformInfo platform, PlatformUser user) {
	}

	public void onFailed(PlatformInfo info) {
	}
}
