/*
 * One named group of categories, the element type of CategoryGroupBean's list.
 */
package com.callerix.cloudclassroom_zjxy.bean;

import java.util.List;

public class Category_group {
	private String group_name;
	private List<Category> category;

	public String getGroup_name() {
		return group_name;
	}

	public List<Category> getCategory() {
		return category;
	}
}
