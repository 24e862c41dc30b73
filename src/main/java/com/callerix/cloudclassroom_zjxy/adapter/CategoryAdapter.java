/*
 * Shows a list of Category names with one row, chosen by position, drawn as selected: blue text
 * and a checked border. Every other row gets black text and a plain border. The selected position
 * starts at 0. refresh(pos) moves it and refreshList swaps the data, and both call
 * notifyDataSetChanged so the list redraws.
 */
package com.callerix.cloudclassroom_zjxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callerix.cloudclassroom_zjxy.R;
import com.callerix.cloudclassroom_zjxy.bean.Category;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Category> list;
	/**
	 * Index of the highlighted row. refreshList leaves it unchanged, so it keeps pointing at the
	 * same index in the new list.
	 */
	private int cur_pos = 0;
	private Context context;

	public CategoryAdapter(Context context, List<Category> mListItems) {
		this.context = context;
		list = mListItems;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		CategoryHolder mHolder = null;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.item_category, null);
			mHolder = new CategoryHolder();
			// xUtils fills the holder's @ViewInject field from the inflated row, so later binds
			// reuse the view without looking it up again.
			ViewUtils.inject(mHolder, convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (CategoryHolder) convertView.getTag();
		}
		mHolder.tv_name.setText(list.get(position).getName());
		// Both branches set the color and the background, so a recycled row never keeps the look
		// of the position it showed before.
		if (cur_pos == position) {
			mHolder.tv_name.setTextColor(context.getResources().getColor(
					R.color.blue));
			mHolder.tv_name.setBackgroundResource(R.drawable.border_checked);
		} else {
			mHolder.tv_name.setTextColor(context.getResources().getColor(
					R.color.black));
			mHolder.tv_name.setBackgroundResource(R.drawable.border);
		}

		return convertView;
	}

	private class CategoryHolder {
		@ViewInject(R.id.category_tv)
		TextView tv_name;
	}

	public void refresh(int pos) {
		cur_pos = pos;
		notifyDataSetChanged();
	}

	public void refreshList(List<Category> mListItems) {
		list = mListItems;
		notifyDataSetChanged();
	}
}
