/*
 * A title-bar-only screen titled exam_title unless the caller passes one.
 */
package com.callerix.cloudclassroom_zjxy.ui;

import com.callerix.cloudclassroom_zjxy.R;

public class LocalWebActivity extends TitleActivity {
	public LocalWebActivity() {
		super(R.string.exam_title);
	}
}
