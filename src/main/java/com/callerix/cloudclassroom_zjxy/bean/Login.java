/*
 * Maps the login answer into a top-level status, message and system id, with a nested User record.
 * There are no setters, so nothing can be changed after parsing.
 */
package com.callerix.cloudclassroom_zjxy.bean;

/**
 * The answer of login.do; LoginActivity stores it (encrypted) as the user info.
 */
public class Login {
	private int status;
	private String message;
	private String system_uuid;
	private User user;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public String getSystem_uuid() {
		return system_uuid;
	}

	public User getUser() {
		return user;
	}

	/**
	 * Static nested, so it can be built without a Login instance; its status belongs to the user
	 * and is separate from the status of the answer.
	 */
	public static class User {
		private int id;
		private String uuid;
		private int status;
		private String realname;
		private String avatar;
		private String clientid;

		public int getId() {
			return id;
		}

		public String getUuid() {
			return uuid;
		}

		public int getStatus() {
			return status;
		}

		public String getRealname() {
			return realname;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getClientid() {
			return clientid;
		}
	}
}
