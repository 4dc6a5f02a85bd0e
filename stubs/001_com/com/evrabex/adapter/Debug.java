// Stand-in for the game framework's debug log (com.evrabex.adapter): writes to the Android log.
package com.evrabex.adapter;

import android.util.Log;

public class Debug {
	public static void d(String msg) {
		Log.d("evrabex", msg);
	}
}
