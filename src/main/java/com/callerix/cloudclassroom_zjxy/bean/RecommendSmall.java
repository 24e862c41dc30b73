/*
 * A category name paired with its RecommendCourse entries, forming one block of small
 * recommendations.
 */
package com.callerix.cloudclassroom_zjxy.bean;

import java.util.List;

public class RecommendSmall {
	private String category_name;
	private List<RecommendCourse> course;

	public String getCategory_name() {
		return category_name;
	}

	public List<RecommendCourse> getCourse() {
		return course;
	}
}
