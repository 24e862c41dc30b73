/*
 * A status answer whose status is text rather than an int as in the other beans, so compare it
 * with equals, not ==.
 */
package com.callerix.cloudclassroom_zjxy.bean;

public class UserStatus {
	private String status;
	private String clientid;
	private String message;
	private String course_share;

	public String getStatus() {
		return status;
	}

	public String getClientid() {
		return clientid;
	}

	public String getMessage() {
		return message;
	}

	public String getCourse_share() {
		return course_share;
	}
}
