// Stand-in for the UC game SDK's holder of the context, set by initSDK.
package cn.uc.gamesdk.core;

import android.content.Context;

public class ContextHolder {
	public static Context context;
}
