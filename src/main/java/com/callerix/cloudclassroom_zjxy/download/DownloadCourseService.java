/*
 * Holds the single DownloadCourseManager in a static field, so it outlives any service instance.
 * onBind returns null, so the service cannot be bound.
 */
package com.callerix.cloudclassroom_zjxy.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that course downloads belong to; it keeps the one DownloadCourseManager.
 */
public class DownloadCourseService extends Service {
	private static DownloadCourseManager downloadManager;

	/**
	 * Synchronized lazy creation with the application context, so the manager never holds an
	 * activity.
	 */
	public static synchronized DownloadCourseManager getDownloadManager(Context context) {
		if (downloadManager == null) {
			downloadManager = new DownloadCourseManager(context.getApplicationContext());
		}
		return downloadManager;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
