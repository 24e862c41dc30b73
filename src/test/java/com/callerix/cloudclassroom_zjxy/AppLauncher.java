/*
 * Prints the visible texts of the launcher screen, then logs in as the seed user and prints the
 * main screen reached that way, so the app's opening flow can be read from the console.
 */
package com.callerix.cloudclassroom_zjxy;

import android.app.Activity;
import android.view.ViewGroup;

import com.callerix.cloudclassroom_zjxy.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/**
 * The start (README): the launcher activity against the training server stand-in, a login as the
 * seed user, then the home page; each screen is printed. Run with -Dtest=AppLauncher.
 */
public class AppLauncher extends AppHarness {

	@Test
	public void start() throws Exception {
		print(launch().get());
		final Activity main = Robolectric.buildActivity(MainActivity.class, login(USERNAME, PASSWORD))
				.setup().get();
		// Waits until ll_view has children, so the print shows filled content rather than an empty
		// layout.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewGroup) main.findViewById(R.id.ll_view)).getChildCount() > 0;
			}
		});
		print(main);
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		for (String text : texts(activity)) {
			System.out.println("   " + text);
		}
	}
}
