/*
 * A title-bar-only screen titled course_detail_title unless the caller passes one.
 */
package com.callerix.cloudclassroom_zjxy.ui;

import com.callerix.cloudclassroom_zjxy.R;

public class CourseDetailOneActivity extends TitleActivity {
	public CourseDetailOneActivity() {
		super(R.string.course_detail_title);
	}
}
