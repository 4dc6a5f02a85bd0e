// Stand-in for the game framework's third-party SDK manager base class (com.evrabex.tool).
package com.evrabex.tool;

import android.app.Activity;

import com.evrabex.adapter.Debug;

import java.util.Vector;

public abstract class MF3rdManager {

	protected Activity context;

	public void init(Activity context) {
		this.context = context;
	}

	public abstract Vector<PlatformInfo> getPlatformList();

	public abstract void checkUpdate();

	public abstract void autoLogin(PlatformLoginListener listener);

	public abstract void openUserUrl();

	public abstract void login(PlatformInfo info, String name, String token, PlatformLoginListener listener);

	public abstract void openPayUrl(PlatformUser user);

	/** Lets go of the SDK side: the activity it was given is dropped. */
	public void destory() {
		Debug.d("destory " + getClass().getSimpleName());
		context = null;
	}
}
