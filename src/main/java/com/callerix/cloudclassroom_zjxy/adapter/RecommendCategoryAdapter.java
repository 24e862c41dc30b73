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
 * 首页分类推荐adapter: grid cells with a subject's image and name.
 */
public class RecommendCategoryAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Subject> list;
	private BitmapUtils bitmapUtils;

	public RecommendCategoryAdapter(Context context, List<Subject> list) {
		this.list = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
	}

	@Override
	public int getCount() {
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
		CategoryHolder mHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_recommend, null);
			mHolder = new CategoryHolder();
			ViewUtils.inject(mHolder, convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (CategoryHolder) convertView.getTag();
		}
		Subject subject = list.get(position);
		mHolder.tv_name.setText(subject.getName());
		bitmapUtils.display(mHolder.iv_image, subject.getLogo());
		return convertView;
	}

	private class CategoryHolder {
		@ViewInject(R.id.iv_recommend_image)
		ImageView iv_image;
		@ViewInject(R.id.tv_recommend_name)
		TextView tv_name;
	}
}
