/*
 * Holds one category's id and name, with getters only.
 */
package com.callerix.cloudclassroom_zjxy.bean;

public class Category {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
