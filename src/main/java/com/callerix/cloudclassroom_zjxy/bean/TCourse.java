/*
 * A schedule entry that can also serve as a day header. The same type holds one lesson's fields
 * and, through mCoursesList, the lessons of its date, so one class covers both levels.
 */
package com.callerix.cloudclassroom_zjxy.bean;

import java.util.List;

/**
 * One entry of a class schedule. Parse.getMapCourse gives one TCourse per date, whose
 * mCoursesList holds all the entries of that date.
 */
public class TCourse {
	private String course_date;
	private String course_name;
	private String start_time;
	private String end_time;
	private String teacher;
	private String address;
	/**
	 * Null on an entry until a caller sets it. It is the only field with a setter, so grouping is
	 * the one change made after parsing.
	 */
	private List<TCourse> mCoursesList;

	public String getCourse_date() {
		return course_date;
	}

	public String getCourse_name() {
		return course_name;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getTeacher() {
		return teacher;
	}

	public String getAddress() {
		return address;
	}

	public List<TCourse> getmCoursesList() {
		return mCoursesList;
	}

	public void setmCoursesList(List<TCourse> mCoursesList) {
		this.mCoursesList = mCoursesList;
	}
}
