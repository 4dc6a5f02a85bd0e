package com.galrizo.kenopay.alipay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.alipay.android.app.IAlixPay;

/**
 * Pays an order through the Alipay secure-payment service.
 */
public class MobileSecurePayer {

	/**
	 * Binds the service and pays on a worker thread; the service's result string goes to the handler
	 * with what. Returns whether the service could be bound.
	 */
	public boolean pay(final String info, final Handler callback, final int what, Activity activity) {
		final Context context = activity.getApplicationContext();
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				final IAlixPay alixPay = IAlixPay.Stub.asInterface(service);
				final ServiceConnection self = this;
				new Thread(new Runnable() {
					@Override
					public void run() {
						String result;
						try {
							result = alixPay.Pay(info);
						} catch (RemoteException e) {
							result = e.toString();
						}
						context.unbindService(self);
						callback.sendMessage(callback.obtainMessage(what, result));
					}
				}).start();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		Intent intent = new Intent(IAlixPay.class.getName()).setPackage(MobileSecurePayHelper.SECURE_PAY_PACKAGE);
		return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}
}
