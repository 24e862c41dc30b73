package com.callerix.cloudclassroom_zjxy.bean;

public class Download_Course {
	private String course_sco_id;
	private int course_id;
	private String url;
	private String path;
	private int state;

	public String getCourse_sco_id() {
		return course_sco_id;
	}

	public int getCourse_id() {
		return course_id;
	}

	public String getUrl() {
		return url;
	}

	public String getPath() {
		return path;
	}

	public int getState() {
		return state;
	}
}
