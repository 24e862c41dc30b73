/*
 * Opens the private "config" preferences file, the one LoginActivity also uses; saveCourseHost
 * writes its course_host key.
 */
package com.callerix.cloudclassroom_zjxy.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The "config" preferences.
 */
public class SPUtil {
	private SharedPreferences sp;

	public SPUtil(Context context) {
		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/**
	 * Keeps the host that courses are shared from.
	 */
	public static void saveCourseHost(Context context, String host) {
		// commit writes synchronously before returning.
		new SPUtil(context).sp.edit().putString("course_host", host).commit();
	}
}
