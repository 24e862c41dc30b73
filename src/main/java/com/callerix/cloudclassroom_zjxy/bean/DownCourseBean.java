/*
 * Holds a status code and the DownCourse entries of one answer; it has getters only and no
 * setters.
 */
package com.callerix.cloudclassroom_zjxy.bean;

import java.util.List;

public class DownCourseBean {
	private int status;
	private List<DownCourse> course;

	public int getStatus() {
		return status;
	}

	public List<DownCourse> getCourse() {
		return course;
	}
}
