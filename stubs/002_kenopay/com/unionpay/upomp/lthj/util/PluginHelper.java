// Stand-in for the UnionPay plug-in's launcher: starts the plug-in's pay screen for a result.
package com.unionpay.upomp.lthj.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PluginHelper {
	public static void LaunchPlugin(Activity activity, Bundle bundle) {
		activity.startActivityForResult(new Intent(activity, PluginActivity.class).putExtras(bundle), 0);
	}
}
