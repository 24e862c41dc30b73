/*
 * On each broadcast, compares the value returned by isMPNetwork with TYPE_MOBILE and stores the
 * result in MyApplication.
 */
package com.callerix.cloudclassroom_zjxy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.callerix.cloudclassroom_zjxy.MyApplication;
import com.callerix.cloudclassroom_zjxy.tools.NetWorkUtil;

/**
 * Tells MyApplication whether the app is on mobile data.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other returned value, such as a Wi-Fi type, sets the flag to false.
		MyApplication.setIsGPRS(NetWorkUtil.getInstance(context).isMPNetwork() == ConnectivityManager.TYPE_MOBILE);
	}
}
