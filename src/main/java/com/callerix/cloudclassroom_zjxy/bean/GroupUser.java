/*
 * A read-only pair of a person's real name and mobile number.
 */
package com.callerix.cloudclassroom_zjxy.bean;

public class GroupUser {
	private String realname;
	private String mobile;

	public String getRealname() {
		return realname;
	}

	public String getMobile() {
		return mobile;
	}
}
