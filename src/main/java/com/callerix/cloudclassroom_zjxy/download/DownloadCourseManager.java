/*
 * Starts every waiting course download and tracks it until it ends. Each row is marked DOWNLOADING
 * before its request starts, and its handler is stored in downloadHandlers under its
 * course_sco_id. When the request ends, the callback removes the handler and records
 * DOWNLOAD_COMPLETE or PAUSE. Because rows are flagged first, a second onNewDownLoad call does not
 * start them again.
 */
package com.callerix.cloudclassroom_zjxy.download;

import android.content.Context;

import com.callerix.cloudclassroom_zjxy.DownloadStatus;
import com.callerix.cloudclassroom_zjxy.MyApplication;
import com.callerix.cloudclassroom_zjxy.bean.Download_Course;
import com.callerix.cloudclassroom_zjxy.db.MyDbHelper;
import com.callerix.cloudclassroom_zjxy.tools.NetWorkUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Map;

/**
 * Downloads the waiting course rows, each to MyApplication.getDataSavePath(sco_id, path).
 */
public class DownloadCourseManager {
	/** The running downloads by course_sco_id: the same map as MyApplication.downloadHandlers. */
	public static Map<String, HttpHandler<File>> downloadHandlers = MyApplication.downloadHandlers;
	/**
	 * The application context, as passed in by DownloadCourseService.getDownloadManager.
	 */
	private Context context;

	/**
	 * Package-private, so instances are created from within this package, as DownloadCourseService
	 * does.
	 */
	DownloadCourseManager(Context context) {
		this.context = context;
	}

	public void onNewDownLoad() {
		final MyDbHelper dbHelper = MyDbHelper.getInstance(context);
		for (Download_Course course : dbHelper.getWaitDownload()) {
			final String sco_id = course.getCourse_sco_id();
			// Marked before the request starts, so getWaitDownload no longer returns this row.
			dbHelper.updateDownloadState(sco_id, DownloadStatus.DOWNLOADING);
			HttpHandler<File> handler = NetWorkUtil.getInstance(context).getHttp().download(
					HttpRequest.HttpMethod.GET, course.getUrl(),
					MyApplication.getDataSavePath(sco_id, course.getPath()), null, true,
					new RequestCallBack<File>() {
						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							downloadHandlers.remove(sco_id);
							dbHelper.updateDownloadState(sco_id, DownloadStatus.DOWNLOAD_COMPLETE);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							downloadHandlers.remove(sco_id);
							// A failure becomes PAUSE rather than WAIT, so the next onNewDownLoad
							// does not retry the course.
							dbHelper.updateDownloadState(sco_id, DownloadStatus.PAUSE);
						}
					});
			// Stored after download returns; the callbacks remove the entry by sco_id once the
			// request ends.
			downloadHandlers.put(sco_id, handler);
		}
	}
}
