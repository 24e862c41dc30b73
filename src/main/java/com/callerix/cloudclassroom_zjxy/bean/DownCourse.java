/*
 * Holds one course with getters only. flag marks whether the row is ticked in a list.
 */
package com.callerix.cloudclassroom_zjxy.bean;

/**
 * A course as the course lists and class pages show it. flag is the row's tick in a list.
 */
public class DownCourse {
	private int id;
	private String course_name;
	private String lecturer;
	private String lecturer_introduction;
	/**
	 * credit and period are kept as strings and returned as they were received.
	 */
	private String credit;
	private String period;
	private int elective_count;
	private String create_time;
	private String logo1;
	private String logo2;
	private int class_id;
	private int course_type;
	private int courseware_type;
	private int status;
	private boolean flag;

	public int getId() {
		return id;
	}

	public String getCourse_name() {
		return course_name;
	}

	public String getLecturer() {
		return lecturer;
	}

	public String getLecturer_introduction() {
		return lecturer_introduction;
	}

	public String getCredit() {
		return credit;
	}

	public String getPeriod() {
		return period;
	}

	public int getElective_count() {
		return elective_count;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getLogo1() {
		return logo1;
	}

	public String getLogo2() {
		return logo2;
	}

	public int getCourse_type() {
		return course_type;
	}

	public int getCourseware_type() {
		return courseware_type;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Read through getFlag, not isFlag.
	 */
	public boolean getFlag() {
		return flag;
	}
}
