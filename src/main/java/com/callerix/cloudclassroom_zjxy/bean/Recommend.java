/*
 * Holds one recommendation answer: the big banner list, the small per-category course lists, a
 * teacher block and the category list with its subjects. With private fields and no setters, the
 * tree can only be filled by reflection, as a JSON parser does.
 */
package com.callerix.cloudclassroom_zjxy.bean;

import java.util.List;

public class Recommend {
	private int status;
	private List<RecommendBig> recommend_big;
	private List<RecommendSmall> recommend_small;
	private RecommendTeacher recommend_teacher;
	private List<Recommend_Category> category;

	public int getStatus() {
		return status;
	}

	public List<RecommendBig> getRecommend_big() {
		return recommend_big;
	}

	public List<RecommendSmall> getRecommend_small() {
		return recommend_small;
	}

	public RecommendTeacher getRecommend_teacher() {
		return recommend_teacher;
	}

	public List<Recommend_Category> getCategory() {
		return category;
	}
}
