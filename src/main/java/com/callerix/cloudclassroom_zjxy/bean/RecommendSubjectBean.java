/*
 * An answer wrapper holding a status and one Recommend_Category together with its subjects.
 */
package com.callerix.cloudclassroom_zjxy.bean;

public class RecommendSubjectBean {
	private int status;
	private Recommend_Category category;

	public int getStatus() {
		return status;
	}

	public Recommend_Category getCategory() {
		return category;
	}
}
