/*
 * Holds the views of one course row, with no logic of its own. The adapters that inflate the row
 * fill these fields and read them back on each bind.
 */
package com.callerix.cloudclassroom_zjxy.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of one item_course row, shared by CourseListAdapter and ClassStudyDetailAdapter.
 */
class ViewHolder {
	TextView course_name;
	TextView tv_lecturer;
	TextView tv_lecturer_introduction;
	TextView tv_lecturer_period;
	TextView tv_lecturer_xueshi;
	TextView tv_elective_count;
	TextView course_time;
	TextView tv_progress;
	TextView tv_delete;
	ImageView iv_coursebg;
	ImageView iv_type;
	RelativeLayout ll_bottom;
	ProgressBar progressBar1;
	CheckBox checkBox;
}
