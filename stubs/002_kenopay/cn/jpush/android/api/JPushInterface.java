// Stand-in for JPush's client API: it keeps the debug flag, the context it was started with and the
// tags this device has given.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

	public static boolean debugMode;
	public static Context context;
	public static Set<String> tags = new HashSet<String>();

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		JPushInterface.context = context.getApplicationContext();
	}

	/** A null alias leaves the alias as it is; the tags replace the device's tags. */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		if (JPushInterface.context != null && tags != null) {
			JPushInterface.tags = new HashSet<String>(tags);
		}
	}
}
