package com.callerix.cloudclassroom_zjxy.bean;

/**
 * A group (class); status 1 means the user is a member.
 */
public class GroupList {
	private int id;
	private String uuid;
	private String group_name;
	private int status;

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

	public void setStatus(int status) {
		this.status = status;
	}
}
