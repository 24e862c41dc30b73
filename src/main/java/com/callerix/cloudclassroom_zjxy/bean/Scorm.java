package com.callerix.cloudclassroom_zjxy.bean;

public class Scorm {
	private int id;
	private int course_id;
	private String sco_id;
	private double progress;
	private String update_time;

	public int getId() {
		return id;
	}

	public int getCourse_id() {
		return course_id;
	}

	public String getSco_id() {
		return sco_id;
	}

	public double getProgress() {
		return progress;
	}

	public String getUpdate_time() {
		return update_time;
	}
}
