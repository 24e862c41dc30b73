/*
 * Keeps one instance, bound to the application context, that reports whether a network is
 * connected and of which type, and owns the HttpUtils that LoginActivity and the study sync send
 * through. syncStudyRecord posts the unsynced study rows from MyDbHelper as one JSON array. It
 * marks those rows synced only when the body reads "1"; any other answer, or a failed request,
 * leaves them for a later call.
 */
package com.callerix.cloudclassroom_zjxy.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_zjxy.HttpUrls;
import com.callerix.cloudclassroom_zjxy.bean.Scorm;
import com.callerix.cloudclassroom_zjxy.db.MyDbHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * The network state and the one HttpUtils of the app.
 */
public class NetWorkUtil {
	private static NetWorkUtil instance;
	private Context context;
	private HttpUtils http = new HttpUtils();

	private NetWorkUtil(Context context) {
		this.context = context;
	}

	public static synchronized NetWorkUtil getInstance(Context context) {
		if (instance == null) {
			// Only the application context is kept, so the singleton never holds the activity that
			// first asked for it, and later callers' contexts are ignored.
			instance = new NetWorkUtil(context.getApplicationContext());
		}
		return instance;
	}

	private NetworkInfo getActiveNetwork() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public boolean isNetworkAvailable() {
		NetworkInfo info = getActiveNetwork();
		// No active network and a known but unconnected one both count as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * The ConnectivityManager type of the active network (ConnectivityManager.TYPE_WIFI is 1), or
	 * -1 with none.
	 */
	public int isMPNetwork() {
		NetworkInfo info = getActiveNetwork();
		return info == null ? -1 : info.getType();
	}

	public HttpUtils getHttp() {
		return http;
	}

	/**
	 * Posts the study records not yet synced; once the server answers "1" they count as synced.
	 */
	public void syncStudyRecord(final MyDbHelper dbHelper, String uuid, String user_id) {
		final List<Scorm> records = dbHelper.getCourseID();
		// With nothing to send, no request is made at all.
		if (records.isEmpty()) {
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("uuid", uuid);
		params.addBodyParameter("record", new Gson().toJson(records));
		http.send(HttpRequest.HttpMethod.POST, HttpUrls.STUDY_SYNC_URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The rows marked are the ones captured before the request, so rows added
						// while it was in flight stay unsynced; surrounding whitespace in the body
						// is ignored.
						if ("1".equals(responseInfo.result.trim())) {
							dbHelper.setSynced(records);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}
}
