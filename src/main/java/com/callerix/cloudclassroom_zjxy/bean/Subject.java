/*
 * A read-only subject entry. Its id is an int, unlike Recommend_Category's text id, and its type
 * and creation time are kept as given.
 */
package com.callerix.cloudclassroom_zjxy.bean;

public class Subject {
	private int id;
	private String name;
	private int type;
	private String create_time;
	private String logo;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getLogo() {
		return logo;
	}
}
