/*
 * Creates one BitmapUtils on the first call and returns that same object afterwards; the context
 * of any later call is ignored.
 */
package com.callerix.cloudclassroom_zjxy.tools;

import android.content.Context;

import com.callerix.cloudclassroom_zjxy.R;
import com.lidroid.xutils.BitmapUtils;

/**
 * The one BitmapUtils of the app.
 */
public class BitmapHelp {
	private static BitmapUtils bitmapUtils;

	public static synchronized BitmapUtils getBitmapUtils(Context context) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(context);
			// The same course image is shown while an image loads and after a load fails.
			bitmapUtils.configDefaultLoadingImage(R.drawable.bg_course_image);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.bg_course_image);
		}
		return bitmapUtils;
	}
}
