/*
 * Base class for Robolectric tests of the app. Before each test it starts a new TrainingServer and
 * points the JVM's plain HTTP proxy properties at its port, so the app's requests reach it. It
 * also clears the app's static singletons by reflection and reports a connected Wi-Fi network;
 * after the test it stops the server and closes the database helper. Subclasses then drive screens
 * with the helpers: launch and login go through the launcher activity, waitFor spins the main
 * looper while background requests finish, and the rest read texts, check started screens, tap,
 * pull or post directly to the same server.
 */
package com.callerix.cloudclassroom_zjxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.callerix.cloudclassroom_zjxy.db.MyDbHelper;
import com.callerix.cloudclassroom_zjxy.download.DownloadCourseService;
import com.callerix.cloudclassroom_zjxy.tools.AppManager;
import com.callerix.cloudclassroom_zjxy.tools.BitmapHelp;
import com.callerix.cloudclassroom_zjxy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_zjxy.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import trainingserver.TrainingServer;

/**
 * Runs each test against a fresh training server stand-in, reached through the JVM's HTTP proxy
 * setting, with the app's singletons of an earlier test dropped.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	public static final String USERNAME = "zhangsan";
	public static final String PASSWORD = "123456";
	/**
	 * A new one per test; tests stop it partway through to make the app's requests fail.
	 */
	protected TrainingServer server;
	protected Context app;

	@Before
	public void startServer() throws Exception {
		server = new TrainingServer();
		int port = server.start();
		// Only the http.* properties are set, so plain HttpURLConnection traffic to any host goes
		// to the local server while https is left alone.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port + "");
		app = RuntimeEnvironment.getApplication();
		// Nulling these static fields makes each test rebuild the objects against its own
		// Application and database instead of reusing those of an earlier test. If a class no
		// longer has the field, getDeclaredField throws and setup fails.
		for (Class<?> c : new Class<?>[] { NetWorkUtil.class, MyDbHelper.class, AppManager.class }) {
			drop(c, "instance");
		}
		drop(DownloadCourseService.class, "downloadManager");
		drop(BitmapHelp.class, "bitmapUtils");
		// These static collections live on MyApplication and would otherwise carry entries from
		// one test into the next.
		MyApplication.downloadHandlers.clear();
		MyApplication.downloadHandlers_r.clear();
		// Every test begins online; tests call network(-1) to go offline.
		network(ConnectivityManager.TYPE_WIFI);
	}

	@After
	public void stopServer() {
		server.stop();
		// The next setup drops the instance field again, so the following test gets a helper
		// opened anew.
		MyDbHelper.getInstance(app).close();
	}

	/**
	 * Sets a static field to null; setAccessible lets it reach private fields, and a non-static
	 * field would make set(null, ...) throw.
	 */
	private static void drop(Class<?> c, String name) throws Exception {
		Field field = c.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Connects the device by that ConnectivityManager type; -1 takes it offline. */
	protected void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what makes the device read as offline; otherwise an available,
		// CONNECTED NetworkInfo of the given type with subtype 0 is installed.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Runs the main looper until the condition holds (requests answer on other threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The limit is 15 seconds; fail throws AssertionError, which is what ends the loop on
		// timeout.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling runs tasks posted to the main thread, so callbacks handed over from worker
			// threads reach the UI before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			// The short sleep gives the background threads time to answer between checks.
			Thread.sleep(20);
		}
	}

	/** The manifest's launcher activity, started as the launcher starts it. */
	@SuppressWarnings("unchecked")
	protected ActivityController<Activity> launch() throws Exception {
		// Resolving the launcher through the package manager avoids naming its class; start is
		// null if the manifest has no launcher, which ends in a NullPointerException. setup()
		// takes the activity through create, start, resume and visible.
		Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity((Class<Activity>) Class.forName(start.getComponent()
				.getClassName()), start).setup();
	}

	/** Logs in through the launcher activity, as a user does; returns the screen it opens next. */
	protected Intent login(String username, String password) throws Exception {
		final ActivityController<Activity> login = launch();
		((TextView) login.get().findViewById(R.id.et_username)).setText(username);
		((TextView) login.get().findViewById(R.id.et_password)).setText(password);
		// The click starts the login; waitFor then polls until the login screen starts another
		// activity.
		login.get().findViewById(R.id.btn_login).performClick();
		// A one-element array, because the anonymous Callable can only assign through a holder
		// captured as a final local.
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent from the shadow's queue, so later
				// calls will not see it again.
				next[0] = shadowOf(login.get()).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	protected ActivityController<MainActivity> loginToMain() throws Exception {
		// MainActivity is built from the very intent the login screen started, so it gets the same
		// extras as in the app.
		return Robolectric.buildActivity(MainActivity.class, login(USERNAME, PASSWORD)).setup();
	}

	/** The texts of the visible TextViews under the view, in order. */
	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Hidden subtrees are skipped whole, including visible children of a GONE or INVISIBLE
		// parent.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out; Button and EditText are TextViews too and are collected.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			// Depth-first, parent before children, so the list follows layout order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	protected static List<String> texts(Activity activity) {
		// The decor view covers the whole window, title bar included.
		return texts(activity.getWindow().getDecorView());
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String toast() {
		// Null when no toast has been shown.
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String dialogMessage() {
		// Throws NullPointerException when no alert dialog has been shown.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The screen the activity started last, which must be of that class. */
	protected static Intent opened(Activity activity, Class<?> screen) {
		// Consumes the intent; if nothing was started, intent is null and the assertion line
		// throws NullPointerException.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	protected static void tap(Object root, int id, int position) {
		// root must be an Activity or a View, otherwise the cast throws. performItemClick with a
		// null view and id 0 fires only the item-click listener.
		View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
		((AdapterView<?>) view).performItemClick(null, position, 0);
	}

	/** A finger pulling the view down from its top. */
	protected static void pullDown(View view) {
		// All events share one timestamp: down at y=10, fifty moves in 30-pixel steps from 30 to
		// 1500, then up at 1500, a pull of 1490 pixels.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 1500; y += 30) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1500, 0));
	}

	/** A form post to the stand-in, as another device would send it. */
	protected static String post(String endpoint, String form) throws Exception {
		// The host named here only fills the request; the proxy properties set in startServer send
		// the connection to the local server.
		HttpURLConnection c = (HttpURLConnection) new URL("http://server.example/tm/device/" + endpoint
				+ ".do").openConnection();
		// setDoOutput makes HttpURLConnection send the request as a POST.
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		// With the \A delimiter, the whole response body is read as one token; an empty body makes
		// next() throw NoSuchElementException.
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}
}
