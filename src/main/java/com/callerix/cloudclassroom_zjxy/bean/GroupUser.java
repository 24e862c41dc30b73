package com.callerix.cloudclassroom_zjxy.bean;

public class GroupUser {
	private int id;
	private String realname;
	private String avatar;
	private String mobile;

	public int getId() {
		return id;
	}

	public String getRealname() {
		return realname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getMobile() {
		return mobile;
	}
}
