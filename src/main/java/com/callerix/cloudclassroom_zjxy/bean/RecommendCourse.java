/*
 * A recommended course with a numeric id, display name and logo, listed under a RecommendSmall
 * block.
 */
package com.callerix.cloudclassroom_zjxy.bean;

public class RecommendCourse {
	private int course_id;
	private String course_name;
	private String logo;

	public int getCourse_id() {
		return course_id;
	}

	public String getCourse_name() {
		return course_name;
	}

	public String getLogo() {
		return logo;
	}
}
