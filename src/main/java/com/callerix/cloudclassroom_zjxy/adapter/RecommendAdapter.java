/*
 * Fills a grid of recommended courses, one cell per course showing its name and logo. getView
 * reuses the holder kept in a recycled view's tag and hands the image to the BitmapUtils from
 * BitmapHelp, which loads it into the ImageView from the logo url. The list is fixed at
 * construction, because no method replaces it.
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
import com.callerix.cloudclassroom_zjxy.bean.RecommendCourse;
import com.callerix.cloudclassroom_zjxy.tools.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 首页频道课程adapter: grid cells with a course's image and name.
 */
public class RecommendAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<RecommendCourse> list;
	private BitmapUtils bitmapUtils;
	/**
	 * The channel: 1 newest, 2 hottest, 3 best. Kept only; every channel is drawn alike.
	 */
	private int type;

	public RecommendAdapter(Context context, List<RecommendCourse> list, int type) {
		this.list = list;
		this.type = type;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Made once per adapter, so every cell shares the same loader.
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
	}

	@Override
	public int getCount() {
		// A null list shows no cells.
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
		RecommendHolder mHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_recommend, null);
			mHolder = new RecommendHolder();
			ViewUtils.inject(mHolder, convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (RecommendHolder) convertView.getTag();
		}
		RecommendCourse course = list.get(position);
		mHolder.tv_name.setText(course.getCourse_name());
		// Called on every bind, including for recycled cells, so each cell asks for the logo of
		// the course it shows now.
		bitmapUtils.display(mHolder.iv_image, course.getLogo());
		return convertView;
	}

	private class RecommendHolder {
		@ViewInject(R.id.iv_recommend_image)
		ImageView iv_image;
		@ViewInject(R.id.tv_recommend_name)
		TextView tv_name;
	}
}
