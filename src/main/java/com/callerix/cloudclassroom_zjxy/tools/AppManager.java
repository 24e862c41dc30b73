/*
 * Keeps a single app-wide stack of activities; addActivity pushes onto the end, and finishActivity
 * removes an activity and finishes it.
 */
package com.callerix.cloudclassroom_zjxy.tools;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of the app's open activities.
 */
public class AppManager {
	private static AppManager instance;
	/**
	 * Holds strong references, so activities stay in memory until finishActivity removes them.
	 */
	private Stack<Activity> activityStack = new Stack<Activity>();

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * Takes the activity off the stack and finishes it unless it is finishing already.
	 */
	public void finishActivity(Activity activity) {
		// Removes only the first matching entry, so an activity added twice stays once.
		activityStack.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}
}
