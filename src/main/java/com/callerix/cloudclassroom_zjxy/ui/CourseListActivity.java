/*
 * A title-bar-only screen titled course_list_title unless the caller passes one.
 */
package com.callerix.cloudclassroom_zjxy.ui;

import com.callerix.cloudclassroom_zjxy.R;

public class CourseListActivity extends TitleActivity {
	public CourseListActivity() {
		super(R.string.course_list_title);
	}
}
