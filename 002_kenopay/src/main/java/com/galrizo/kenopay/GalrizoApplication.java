/*
 * Initializes the JPush SDK in debug mode when the process starts and loads the pay type names
 * into Kenopay.payTypeNames, which ValueCollector indexes by result code.
 */
package com.galrizo.kenopay;

import android.app.Application;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

public class GalrizoApplication extends Application {
	@Override
	public void onCreate() {
		Log.d("GalrizoApplication", "onCreate");
		super.onCreate();
		
		JPushInterface.setDebugMode(true); 
		JPushInterface.init(this);
		Kenopay.payTypeNames = getResources().getStringArray(R.array.pay_type_names);
	}

}
