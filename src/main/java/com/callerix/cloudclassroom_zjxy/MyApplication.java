/*
 * An Application subclass that, at start-up, stores itself and its context in static fields,
 * installs the crash handler, creates two storage folders, and caches the display metrics. The
 * folders go on app-specific external storage when it is available and on internal storage
 * otherwise. The static path helpers then build a per-user tree under rootFile, creating folders
 * as they go, so they work only after onCreate has set rootFile and context. App-wide state also
 * lives in static fields: the current course and login, keyed widget and download maps, and two
 * Handler slots.
 */
package com.callerix.cloudclassroom_zjxy;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;

import com.callerix.cloudclassroom_zjxy.bean.Course;
import com.callerix.cloudclassroom_zjxy.bean.Login;
import com.callerix.cloudclassroom_zjxy.bean.Title_Manifest;
import com.callerix.cloudclassroom_zjxy.receiver.ConnectionChangeReceiver;
import com.callerix.cloudclassroom_zjxy.tools.CrashHandler;
import com.callerix.cloudclassroom_zjxy.view.RoundProgressBar;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {
	private List<Title_Manifest> group = new ArrayList<Title_Manifest>();
	private HashMap<String, List<Title_Manifest>> child = new HashMap<String, List<Title_Manifest>>();
	public static Course mCourse;
	private ConnectionChangeReceiver myReceiver;
	public static DisplayMetrics metrics;
	public static String user_id;
	/**
	 * These two slots are written by setHandler: index 0 is for ordinary course ids and index 1
	 * for ids ending in "_mp3". Either slot may be null until a handler has been set.
	 */
	private static Handler[] handler = new Handler[2];
	private static Handler studyhandler = null;

	public static Handler getStudyhandler() {
		return studyhandler;
	}

	public static void setStudyhandler(Handler mstudyhandler) {
		studyhandler = mstudyhandler;
	}

	public static int mark = 0;

	public static int getMark() {
		return mark;
	}

	public static void setMark(int mm_mark) {
		mark = mm_mark;
	}

	public static boolean IsGPRS = false;

	public static boolean isIsGPRS() {
		return IsGPRS;
	}

	public static void setIsGPRS(boolean isGPRS) {
		IsGPRS = isGPRS;
	}

	public static TabHost onlyTabHost = null;

	public static Course getmCourse() {
		return mCourse;
	}

	public static void setmCourse(Course mCourse) {
		MyApplication.mCourse = mCourse;
	}

	private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

	public WindowManager.LayoutParams getWindowParams() {
		return windowParams;
	}

	final public static String DIRNAME = "CloudClassRoom_gxy";
	final public static String Delete_DIRNAME = "CloudClassRoom";
	public static Context context;
	public static File rootFile;
	public static File deleteFile;
	public static Login MUserLogin;
	public static MyApplication instance;
	/**
	 * There are two parallel sets of maps, the _r set and the unsuffixed set; each relates a
	 * string key to a progress bar, an image view and a download handle held in three separate
	 * maps.
	 */
	public static Map<String, RoundProgressBar> pbMaps_r = new HashMap<String, RoundProgressBar>();
	public static Map<String, ImageView> ivMaps_r = new HashMap<String, ImageView>();
	public static Map<String, HttpHandler<File>> downloadHandlers_r = new HashMap<String, HttpHandler<File>>();
	public static Map<String, RoundProgressBar> pbMaps = new HashMap<String, RoundProgressBar>();
	public static Map<String, ImageView> ivMaps = new HashMap<String, ImageView>();
	public static Map<String, HttpHandler<File>> downloadHandlers = new HashMap<String, HttpHandler<File>>();

	@Override
	public void onCreate() {
		super.onCreate();
		// This is set first so that getInstance, called in the fallback branch below, returns this
		// system-created object instead of constructing a new one.
		instance = this;
		context = getApplicationContext();
		CrashHandler.getInstance().init(getApplicationContext());
		File sdRoot;
		String sdState = Environment.getExternalStorageState();
		// External storage is used only when its state is mounted and its root directory exists;
		// otherwise both folders go under internal storage.
		boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(sdState);
		boolean sdRootExist = Environment.getExternalStorageDirectory()
				.exists();
		if (sdCardExist && sdRootExist) {
			sdRoot = getExternalFilesDir(null);
			rootFile = new File(sdRoot, DIRNAME);
			if (!rootFile.exists()) {
				rootFile.mkdirs();
			}
			deleteFile = new File(sdRoot, Delete_DIRNAME);
			if (!deleteFile.exists()) {
				deleteFile.mkdirs();
			}
		} else {
			// No usable external storage: fall back to internal app storage
			sdRoot = getInstance().getFilesDir();
			rootFile = new File(sdRoot, DIRNAME);
			if (!rootFile.exists()) {
				rootFile.mkdirs();
			}
			deleteFile = new File(sdRoot, Delete_DIRNAME);
			if (!deleteFile.exists()) {
				deleteFile.mkdirs();
			}
		}
		// getWidth and getHeight read these metrics, so they depend on onCreate having run.
		metrics = getResources().getDisplayMetrics();
	}

	private void unregisterReceiver() {
		unregisterReceiver(myReceiver);
	}

	/**
	 * Returns the object recorded in onCreate; only before that does it construct one with new,
	 * and the system has not started that object or run onCreate on it.
	 */
	public static MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	/**
	 * This folder is shared by all users: it sits directly under rootFile, not under a per-user
	 * folder.
	 */
	public static String getJsonDir() {
		File file = new File(rootFile, "Json");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/**
	 * Reads user_id from the "config" preferences on every call rather than from the static
	 * user_id field; with no stored id the folder is named "no". For example, a stored id of 7
	 * gives rootFile/7.
	 */
	public static String getUserDir() {
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		File file = new File(rootFile, sp.getString("user_id", "no"));
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	public static String getUserJsonDir() {
		File file = new File(getUserDir(), "Json");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	public static String getUserCourseDir() {
		File file = new File(getUserDir(), "COURSE");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/**
	 * For example, user 7 and course id 42 give rootFile/7/COURSE/42, with each level created
	 * along the chain getUserDir, getUserCourseDir, this method.
	 */
	public static String getCourseDir(String sco_course_id) {
		File file = new File(getUserCourseDir(), sco_course_id);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	public static String getCoursePathDir(String sco_course_id, String path) {
		File file = new File(getCourseDir(sco_course_id), path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/**
	 * Creates the folder but not the file; the returned path is only where data.zip is meant to
	 * go, for example rootFile/7/COURSE/42/<path>/data.zip.
	 */
	public static String getDataSavePath(String sco_course_id, String path) {
		String result = new File(getCoursePathDir(sco_course_id, path),
				"data.zip").getAbsolutePath();
		return result;
	}

	public static String getResourceDir() {
		File file = new File(getUserDir(), "resource");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	public static String getImgDir() {
		File file = new File(getUserDir(), "img");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	public static Context getAppContext() {
		return context;
	}

	public static int getWidth() {
		return metrics.widthPixels;
	}

	public static int getHeight() {
		return metrics.heightPixels;
	}

	public List<Title_Manifest> getGroup() {
		return group;
	}

	public void setGroup(List<Title_Manifest> group) {
		this.group = group;
	}

	public HashMap<String, List<Title_Manifest>> getChild() {
		return child;
	}

	public void setChild(HashMap<String, List<Title_Manifest>> child) {
		this.child = child;
	}

	// Ids ending in "_mp3" use the second handler slot, all others the first
	public static Handler getHandler(String sco_course_id) {
		// For example, "42_mp3" selects handler[1] and "42" selects handler[0]; a null id throws
		// NullPointerException here.
		if (sco_course_id.endsWith("_mp3")) {
			return handler[1];
		} else {
			return handler[0];
		}
	}

	/**
	 * mTpe must be 0 or 1, or the array store throws ArrayIndexOutOfBoundsException. The array is
	 * static, so the last handler set in a slot replaces it for every caller of getHandler.
	 */
	public void setHandler(Handler nHandler, int mTpe) {
		handler[mTpe] = nHandler;
	}
}
