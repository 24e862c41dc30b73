package com.callerix.cloudclassroom_zjxy.bean;

public class RecommendBig {
	private int id;
	private String image;
	private int course_id;

	public int getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public int getCourse_id() {
		return course_id;
	}
}
