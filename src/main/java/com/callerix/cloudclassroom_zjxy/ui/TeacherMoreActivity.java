/*
 * A title-bar-only screen titled teacher_more unless the caller passes one.
 */
package com.callerix.cloudclassroom_zjxy.ui;

import com.callerix.cloudclassroom_zjxy.R;

public class TeacherMoreActivity extends TitleActivity {
	public TeacherMoreActivity() {
		super(R.string.teacher_more);
	}
}
