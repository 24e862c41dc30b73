/*
 * Registers a ConnectionChangeReceiver for connectivity changes when the service is created and
 * removes it when the service is destroyed.
 */
package com.callerix.cloudclassroom_zjxy.receiver;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

/**
 * Listens for connectivity changes while the user is logged in.
 */
public class NetworkStateService extends Service {
	private ConnectionChangeReceiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new ConnectionChangeReceiver();
		// Registration happens in onCreate, so it takes place once per service instance.
		registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onDestroy() {
		// Must pair with the registration in onCreate, because unregistering a receiver that was
		// never registered throws.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
