/*
 * Installs itself as the default uncaught-exception handler, writes each crash to its own log
 * file, then passes the exception on.
 */
package com.callerix.cloudclassroom_zjxy.tools;

import android.content.Context;

import com.callerix.cloudclassroom_zjxy.MyApplication;

import java.io.File;
import java.io.PrintWriter;

/**
 * Writes an uncaught exception's stack trace to crash-&lt;time&gt;.log under MyApplication.rootFile,
 * then hands it on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skips saving itself, so calling init twice does not make the handler hand the exception
		// back to itself without end.
		if (current != this) {
			defaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// One file per crash, named by the time in milliseconds. If rootFile is missing or
			// cannot be written, the error is printed and the handler chain continues.
			PrintWriter writer = new PrintWriter(new File(MyApplication.rootFile, "crash-"
					+ System.currentTimeMillis() + ".log"), "UTF-8");
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With no previous handler, the crash is logged and nothing else is done here.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
