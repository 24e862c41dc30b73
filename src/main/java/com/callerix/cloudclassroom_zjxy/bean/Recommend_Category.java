/*
 * A category keyed by a text id, unlike the int ids used elsewhere, with its name and the Subject
 * entries it contains.
 */
package com.callerix.cloudclassroom_zjxy.bean;

import java.util.List;

public class Recommend_Category {
	private String category_id;
	private String category_name;
	private List<Subject> subject;

	public String getCategory_id() {
		return category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public List<Subject> getSubject() {
		return subject;
	}
}
