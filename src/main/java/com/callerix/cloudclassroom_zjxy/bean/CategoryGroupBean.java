/*
 * Holds a reply's status code and its list of category groups, each group with its own categories.
 */
package com.callerix.cloudclassroom_zjxy.bean;

import java.util.List;

public class CategoryGroupBean {
	private int status;
	private List<Category_group> category_group;

	public int getStatus() {
		return status;
	}

	public List<Category_group> getCategory_group() {
		return category_group;
	}
}
