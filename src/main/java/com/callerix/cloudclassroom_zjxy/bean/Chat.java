/*
 * One chat message, with its sender's id, real name and avatar, and its content and create time.
 */
package com.callerix.cloudclassroom_zjxy.bean;

/**
 * One chat message; two chats are the same message when their ids are equal.
 */
public class Chat {
	private int id;
	private String user_id;
	private String realname;
	private String avatar;
	private String content;
	private String create_time;

	public int getId() {
		return id;
	}

	public String getRealname() {
		return realname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}

	@Override
	public boolean equals(Object o) {
		// Only the id is compared, so the same id with other content counts as equal, e.g. in
		// List.contains.
		return o instanceof Chat && ((Chat) o).id == id;
	}

	@Override
	public int hashCode() {
		// Returns the id, which stays consistent with equals.
		return id;
	}
}
