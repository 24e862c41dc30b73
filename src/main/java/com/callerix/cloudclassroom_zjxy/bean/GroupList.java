/*
 * Holds one group entry as parsed. setStatus is the only setter, so status is the one field a
 * caller can change after the object is built.
 */
package com.callerix.cloudclassroom_zjxy.bean;

/**
 * A group (class); status 1 means the user is a member, class_exam 1 that the class has an exam.
 */
public class GroupList {
	private int id;
	private String uuid;
	private String group_name;
	private int status;
	private int class_exam;

	public int getId() {
		return id;
	}

	public String getUuid() {
		return uuid;
	}

	public String getGroup_name() {
		return group_name;
	}

	public int getStatus() {
		return status;
	}

	public int getClass_exam() {
		return class_exam;
	}

	/**
	 * Lets a caller change the membership flag locally without rebuilding the whole entry.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
}
