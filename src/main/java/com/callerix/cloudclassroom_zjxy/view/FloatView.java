/*
 * Plain ImageView with only the code constructor, so layout XML cannot inflate it.
 */
package com.callerix.cloudclassroom_zjxy.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * An image that floats above the home page.
 */
public class FloatView extends ImageView {

	public FloatView(Context context) {
		super(context);
	}
}
