/*
 * A study-progress row of the scorm table; only the id has a getter, which setSynced uses.
 */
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
}
