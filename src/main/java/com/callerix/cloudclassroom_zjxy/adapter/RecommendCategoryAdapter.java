/*
 * Shows a category's subjects with SubjectListAdapter's rows, holder and refresh, unchanged.
 */
package com.callerix.cloudclassroom_zjxy.adapter;

import android.content.Context;

import com.callerix.cloudclassroom_zjxy.bean.Subject;

import java.util.List;

/**
 * 首页分类推荐adapter: the subjects of a category, as the subject list shows them.
 */
public class RecommendCategoryAdapter extends SubjectListAdapter {

	public RecommendCategoryAdapter(Context context, List<Subject> list) {
		super(context, list);
	}
}
