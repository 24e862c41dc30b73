/*
 * Shared base for the app's screens. onCreate wires each activity to app-wide objects (activity
 * stack, database helper, download manager, network helper), restores the saved login and builds a
 * loading dialog that subclasses show and hide. Each onStart re-reads the stored login and resumes
 * queued downloads when on Wi-Fi. It uploads pending study records when the app is visible and no
 * course screen is on top, then asks the server whether the account is still valid. A reply that
 * disables the account or reports another clientid ends in loginout, which keeps only the
 * credentials, pauses downloads and returns to the login screen.
 */
package com.callerix.cloudclassroom_zjxy.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_zjxy.MyApplication;
import com.callerix.cloudclassroom_zjxy.R;
import com.callerix.cloudclassroom_zjxy.bean.Download_Course;
import com.callerix.cloudclassroom_zjxy.bean.Login;
import com.callerix.cloudclassroom_zjxy.bean.Scorm;
import com.callerix.cloudclassroom_zjxy.bean.UserStatus;
import com.callerix.cloudclassroom_zjxy.db.MyDbHelper;
import com.callerix.cloudclassroom_zjxy.download.DownloadCourseManager;
import com.callerix.cloudclassroom_zjxy.download.DownloadCourseService;
import com.callerix.cloudclassroom_zjxy.receiver.ConnectionChangeReceiver;
import com.callerix.cloudclassroom_zjxy.receiver.NetworkStateService;
import com.callerix.cloudclassroom_zjxy.tools.AppManager;
import com.callerix.cloudclassroom_zjxy.tools.BitmapHelp;
import com.callerix.cloudclassroom_zjxy.tools.DesUtil;
import com.callerix.cloudclassroom_zjxy.tools.Encrypt;
import com.callerix.cloudclassroom_zjxy.tools.FileUtil;
import com.callerix.cloudclassroom_zjxy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_zjxy.tools.Parse;
import com.callerix.cloudclassroom_zjxy.tools.SPUtil;
import com.callerix.cloudclassroom_zjxy.tools.UIs;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

public class BaseActivity extends FragmentActivity {
	public Context context;

	public Activity ctx;
	public Context appContext;
	public AppManager appManager;
	public MyApplication app;
	public int mWidth;
	public int mHeight;
	/**
	 * Starts from the "user_id" preference ("no" when absent) and is replaced by the decoded login
	 * in isUserActivated; it is the user_id sent to the server.
	 */
	public String user_id;
	public String uuid, status, realname, is_class_teacher, avatar, system_uuid;
	/**
	 * Device client id from the stored login; isLoginStatus compares it with the server's value,
	 * and an empty one turns that comparison off.
	 */
	public String clientid;

	public LayoutInflater mInflater;
	public MyDbHelper dbHelper;
	public SharedPreferences sp;
	public DbUtils dbUtil;
	public FragmentManager mFragmentManager;
	public DownloadCourseManager downloadManager;
	public BitmapUtils bitmapUtils;
	public SPUtil spUtil;
	public NetWorkUtil netWorkUtil;
	public DesUtil des;
	public Parse parse;
	private ConnectionChangeReceiver myReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		ctx = this;
		appContext = this.getApplicationContext();
		if (context == null || ctx == null || appContext == null) {
			Intent i = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(
							getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		// Registers this activity with the shared stack; onDestroy removes it again through
		// finishActivity.
		appManager = AppManager.getAppManager();
		appManager.addActivity(this);
		app = (MyApplication) this.getApplication();
		mWidth = MyApplication.getWidth();
		mHeight = MyApplication.getHeight();
		mInflater = getLayoutInflater();
		mFragmentManager = getSupportFragmentManager();
		// All subclasses share the private "config" preferences; loginout clears them except
		// username and password.
		sp = this.getSharedPreferences("config", Activity.MODE_PRIVATE);
		this.user_id = sp.getString("user_id", "no");

		netWorkUtil = NetWorkUtil.getInstance(context);
		parse = new Parse(ctx);
		dbHelper = MyDbHelper.getInstance(context);
		// dbUtil is only set when a helper is returned.
		if (dbHelper != null) {
			dbUtil = dbHelper.getDbUtils();

		}
		downloadManager = DownloadCourseService.getDownloadManager(ctx);
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		// 监听用户状态
		isUserActivated();

		spUtil = new SPUtil(ctx);
		// The loading dialog is built once per activity. Back cancels it but a touch outside does
		// not, and the dismissDialog call right after keeps it hidden until showDialog.
		dialog_loading = new Dialog(context, R.style.mydialog);
		dialog_loading.setContentView(R.layout.dialog_loading);
		dialog_loading.setCancelable(true);
		dialog_loading.setCanceledOnTouchOutside(false);
		dismissDialog();

		dialog_loading.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

			}

		});
		dialog_loading.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
		FileUtil.deleteApp(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Re-reads the stored login on every start so clientid and user_id match the latest login
		// before isLoginStatus uses them.
		isUserActivated();

		// 用户下载离线视频网络发生变化下载无法继续
		if (netWorkUtil.isMPNetwork() == ConnectivityManager.TYPE_WIFI) {
			// Only on Wi-Fi: fetch the download manager again and restart downloading if the
			// database has courses waiting.
			downloadManager = DownloadCourseService.getDownloadManager(ctx);
			boolean waitDownload = dbHelper.isWaitDownload();
			if (waitDownload) {
				downloadManager.onNewDownLoad();
			}
		}
		// 判断前后台，在线学习时学习记录更新不上去
		boolean IsCourseDetail = isForeground(BaseActivity.this,
				"com.callerix.cloudclassroom_zjxy.ui.CourseDetailOneActivity");
		boolean IsCourseStudy = isForeground(BaseActivity.this,
				"com.callerix.cloudclassroom_zjxy.ui.StudyCourseActivity");
		boolean IsWebCourse = isForeground(BaseActivity.this,
				"com.callerix.cloudclassroom_zjxy.ui.WebVideoActivity");
		boolean IsDownloadCourse = isForeground(
				BaseActivity.this,
				"com.callerix.cloudclassroom_zjxy.ui.DownloadManagerActivity");
		// Records are synced only when the app process is not in the background and none of the
		// four course or download screens is the top activity. With network and at least one
		// stored Scorm course, the upload then runs on an AsyncTask.
		if (!isBackground(BaseActivity.this) && !IsCourseDetail
				&& !IsCourseStudy && !IsWebCourse && !IsDownloadCourse) {
			if (netWorkUtil.isNetworkAvailable()) {

				List<Scorm> courseID = dbHelper.getCourseID();
				if (courseID.size() > 0) {
					new syncLearningRecordTask().execute();
				}

			}
		}

		// With null, a valid status only refreshes the saved course host.
		isLoginStatus(null);

	}

	/**
	 * Asks the server whether user_id is still active. The runnable runs when the network is down,
	 * the request fails, the reply is not JSON or the status is fine. It is skipped, and the user
	 * logged out instead, only when the status is "0" or both clientids are non-empty and differ.
	 */
	public void isLoginStatus(final Runnable runnable) {
		if (netWorkUtil.isNetworkAvailable()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("user_id", user_id);
			params.addBodyParameter("version", "1");
			netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST,
					"http://api.training.example/tm/device/user_status.do",
					params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;

							if (FileUtil.isJson(result)) {
								Gson gson = new Gson();
								UserStatus status = gson.fromJson(result,
										UserStatus.class);
								String status_code = status.getStatus();
								String clientidString = status.getClientid();
								String message = status.getMessage();

								// The course host is saved from every JSON reply before the status
								// is checked, so it updates even for a disabled account.
								SPUtil.saveCourseHost(ctx,
										status.getCourse_share());

								if (status_code.equals("0")) {
									// 用户被禁用，清除本地用户信息
									UIs.showToast(ctx, message, Toast.LENGTH_LONG);
									Encrypt.deleteUserInfo(ctx);
									loginout();
								} else if (!TextUtils.isEmpty(clientid)
										&& !TextUtils.isEmpty(clientidString)
										&& !clientidString.equals(clientid)) {
									// 在最新登录时本机的clientid与服务器端的不符，则退到登录界面
									UIs.showToast(
											ctx,
											ctx.getString(R.string.login_status),
											Toast.LENGTH_LONG);
									Encrypt.deleteUserInfo(ctx);
									loginout();
								} else {
									if (runnable != null) {
										runnable.run();
									}
									return;
								}
							} else {
								if (runnable != null) {
									runnable.run();
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (runnable != null) {
								runnable.run();
							}
						}
					});
		} else if (runnable != null) {
			runnable.run();
		}
	}

	/**
	 * Logs the user out. It hides the dialog and deletes the files in the app's shared_prefs
	 * directory. It rewrites "config" with only username and password (each "no" if absent) and
	 * pauses running downloads. It then stops the network-state service and opens LoginActivity
	 * with FLAG_ACTIVITY_CLEAR_TOP before finishing this screen.
	 */
	protected void loginout() {
		dismissDialog();
		// Credentials are read before the preference files are deleted so they can be written
		// back.
		String sp_usrename = sp.getString("username", "no");
		String sp_password = sp.getString("password", "no");

		SetActivity.deleteFilesByDirectory(new File("/data/data/"
				+ context.getPackageName() + "/shared_prefs"));

		// clear() also empties the in-memory preferences; commit writes synchronously, so the kept
		// credentials are stored before the login screen starts.
		Editor edit = sp.edit().clear();
		edit.putString("username", sp_usrename);
		edit.putString("password", sp_password);
		edit.commit();

		// 停止下载
		boolean downLoading = dbHelper.isDownLoading();
		if (downLoading) {
			// Each download marked in progress is cancelled through its handler in
			// DownloadCourseManager.downloadHandlers, keyed by course_sco_id. A missing handler is
			// skipped, and PauseDownload then marks the downloads paused in the database.
			List<Download_Course> mlist = dbHelper
					.getINTODownloadCourse();
			for (int i = 0; i < mlist.size(); i++) {
				String course_sco_id = mlist.get(i).getCourse_sco_id();
				HttpHandler<File> httpHandler = DownloadCourseManager.downloadHandlers
						.get(course_sco_id);
				if (httpHandler != null) {
					httpHandler.cancel();
				}
			}
			dbHelper.PauseDownload();
		}

		// 退出该应用程序时停止网络监听的后台Service
		Intent intentService = new Intent(ctx, NetworkStateService.class);
		stopService(intentService);

		Intent intent = new Intent(ctx, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissDialog();
		// Removes this activity from the shared stack it joined in onCreate.
		appManager.finishActivity(this);
	}

	// --------------------dialog-----------------------------
	/** 耗时操作时的对话框 */
	private Dialog dialog_loading;

	/**
	 * Neither method acts when the dialog is absent, and neither repeats show or dismiss on a
	 * dialog already in that state.
	 */
	public void showDialog() {
		if (dialog_loading != null) {
			if (!dialog_loading.isShowing()) {
				dialog_loading.show();
			}
		}
	}

	public void dismissDialog() {
		if (dialog_loading != null) {
			if (dialog_loading.isShowing()) {
				dialog_loading.dismiss();
			}
		}
	}

	public Dialog getDialogLoading() {
		return dialog_loading;
	}

	/**
	 * Restores the logged-in user. It decrypts the stored user info, parses it into
	 * MyApplication.MUserLogin and copies ids, status, name, avatar and clientid into the fields.
	 * Empty info leaves the fields as they were. A decrypt or parse failure is printed and returns
	 * early, also leaving them unchanged. Numeric id and status become strings by appending "".
	 */
	private void isUserActivated() {
		String info = Encrypt.getUserInfo(context);
		if (!TextUtils.isEmpty(info)) {
			try {
				info = Encrypt.decrypt("ENCRYPTION_KEY_PLACEHOLDER", info);
				MyApplication.MUserLogin = new Gson().fromJson(info,
						Login.class);
			} catch (Exception e1) {
				e1.printStackTrace();
				return;
			}

			system_uuid = MyApplication.MUserLogin.getSystem_uuid();
			user_id = MyApplication.MUserLogin.getUser().getId() + "";
			uuid = MyApplication.MUserLogin.getUser().getUuid();
			status = MyApplication.MUserLogin.getUser().getStatus() + "";
			realname = MyApplication.MUserLogin.getUser().getRealname();
			avatar = MyApplication.MUserLogin.getUser().getAvatar();
			clientid = MyApplication.MUserLogin.getUser().getClientid();
			try {
				// Keeps the avatar in the local chat table in step with the logged-in user; a
				// database error is only printed.
				dbUtil.execNonQuery(new SqlInfo("update chat set avatar=? where user_id = ?", avatar, user_id));
			} catch (DbException e) {

				e.printStackTrace();
			}

			// Published app-wide so code outside this activity sees the same user_id.
			MyApplication.user_id = user_id;
		}
	}

	/** 对话框===设置文本 */
	protected void setDialogContent(String content) {
		// Changes the loading dialog's tv_content text; it does nothing if the dialog or that view
		// is missing.
		if (dialog_loading != null) {
			TextView tv = (TextView) dialog_loading
					.findViewById(R.id.tv_content);
			if (tv != null) {
				tv.setText(content);
			}
		}
	}

	/**
	 * Decrypts with the same key as the stored user info; returns null when decryption throws.
	 */
	public String decode(String chares) {
		String characters = null;
		try {
			characters = Encrypt.decrypt("ENCRYPTION_KEY_PLACEHOLDER", chares);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return characters;
	}

	/**
	 * 判断当前应用程序处于前台还是后台
	 * 
	 * @param ctx
	 * @return 处于后台，返回true；否则返回false
	 */
	public static boolean isBackground(Context ctx) {
		// Finds the process whose name equals the package name. It reports background only when
		// that process's importance is IMPORTANCE_BACKGROUND. Any other importance, or no matching
		// process, gives false.
		ActivityManager activityManager = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(ctx.getPackageName())) {
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					Log.i("后台", appProcess.processName);
					return true;
				} else {
					Log.i("前台", appProcess.processName);
					return false;
				}
			}
		}
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest one.
		setIntent(intent);
	}

	/**
	 * True only when the top activity of the most recent task has exactly this class name;
	 * getRunningTasks(1) looks at that one task only.
	 */
	private boolean isForeground(Context context, String className) {
		if (context == null || TextUtils.isEmpty(className)) {
			return false;
		}
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> list = am.getRunningTasks(1);
		if (list != null && list.size() > 0) {
			ComponentName cpn = list.get(0).topActivity;
			if (className.equals(cpn.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 同步学习记录
	 */
	private class syncLearningRecordTask extends AsyncTask<String, Integer, String> {
		String studyRecord = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			// Runs the upload off the main thread, using the uuid and user_id set by
			// isUserActivated.
			netWorkUtil.syncStudyRecord(dbHelper, uuid, user_id);
			return studyRecord;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
}
