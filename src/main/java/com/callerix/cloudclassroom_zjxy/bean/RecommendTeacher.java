/*
 * Wraps the teacher list so that it sits under its own object in the answer.
 */
package com.callerix.cloudclassroom_zjxy.bean;

import java.util.List;

public class RecommendTeacher {
	private List<Teacher> teacher;

	public List<Teacher> getTeacher() {
		return teacher;
	}
}
