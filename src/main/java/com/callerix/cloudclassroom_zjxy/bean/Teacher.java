/*
 * A teacher entry with an int id, a name and a type as text, listed inside RecommendTeacher.
 */
package com.callerix.cloudclassroom_zjxy.bean;

public class Teacher {
	private int id;
	private String teacher_name;
	private String teacher_type;

	public int getId() {
		return id;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public String getTeacher_type() {
		return teacher_type;
	}
}
