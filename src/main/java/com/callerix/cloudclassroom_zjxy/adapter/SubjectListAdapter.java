/*
 * Lists subjects, each row with its logo, name and create time. Rows are recycled through an
 * injected holder kept in the view's tag, and the logo goes to the shared BitmapUtils from
 * BitmapHelp. RecommendCategoryAdapter extends this class and inherits all of it.
 */
package com.callerix.cloudclassroom_zjxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_zjxy.R;
import com.callerix.cloudclassroom_zjxy.bean.Subject;
import com.callerix.cloudclassroom_zjxy.tools.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 专题列表adapter: each row shows a subject's logo, name and create time.
 */
public class SubjectListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Subject> list;
	private BitmapUtils bitmapUtils;

	public SubjectListAdapter(Context context, List<Subject> list) {
		this.list = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One loader per adapter, shared by all rows.
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubjectHolder mHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_subject, null);
			mHolder = new SubjectHolder();
			ViewUtils.inject(mHolder, convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (SubjectHolder) convertView.getTag();
		}
		Subject subject = list.get(position);
		mHolder.tv_name.setText(subject.getName());
		mHolder.tv_time.setText(subject.getCreate_time());
		// Asked on every bind, so a recycled row requests the new subject's logo.
		bitmapUtils.display(mHolder.iv_logo, subject.getLogo());
		return convertView;
	}

	private class SubjectHolder {
		@ViewInject(R.id.iv_subject_logo)
		ImageView iv_logo;
		@ViewInject(R.id.tv_subject_name)
		TextView tv_name;
		@ViewInject(R.id.tv_subject_time)
		TextView tv_time;
	}

	/**
	 * Replaces the data and redraws. Null shows an empty list.
	 */
	public void refresh(List<Subject> list) {
		// Passing the same list after changing it also works, since the redraw reads the list
		// again.
		this.list = list;
		notifyDataSetChanged();
	}
}
