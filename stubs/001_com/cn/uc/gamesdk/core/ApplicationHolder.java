// Stand-in for the UC game SDK's holder of the application context, set by initSDK.
package cn.uc.gamesdk.core;

import android.content.Context;

public class ApplicationHolder {

	private static Context context;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		ApplicationHolder.context = context;
	}
}
