/*
 * Lists one day's timetable entries. getView fills each row's name, plus the time, teacher and
 * address through format strings from the resources. Rows reuse an injected holder kept in the
 * view's tag, and setData swaps the day's list.
 */
package com.callerix.cloudclassroom_zjxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callerix.cloudclassroom_zjxy.R;
import com.callerix.cloudclassroom_zjxy.bean.TCourse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 课程表adapter: the entries of one day, each with its name, time, teacher and address.
 */
public class ScheduleAdapter extends BaseAdapter {

	/**
	 * Kept for reading the format strings on every bind.
	 */
	private Context ctx;
	private LayoutInflater mInflater;
	private List<TCourse> list;

	public ScheduleAdapter(Context context, List<TCourse> list) {
		this.ctx = context;
		this.list = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		ScheduleHolder mHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_schedule, null);
			mHolder = new ScheduleHolder();
			ViewUtils.inject(mHolder, convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ScheduleHolder) convertView.getTag();
		}
		TCourse course = list.get(position);
		mHolder.tv_course_name.setText(course.getCourse_name());
		// The schedule_time format takes the start time and then the end time, in that order.
		mHolder.tv_time.setText(String.format(ctx.getResources().getString(
				R.string.schedule_time), course.getStart_time(), course.getEnd_time()));
		// Each of these formats gets exactly one value, the teacher or the address.
		mHolder.tv_teacher.setText(String.format(ctx.getResources().getString(
				R.string.tv_lecturer), course.getTeacher()));
		mHolder.tv_address.setText(String.format(ctx.getResources().getString(
				R.string.schedule_address), course.getAddress()));
		return convertView;
	}

	private class ScheduleHolder {
		@ViewInject(R.id.tv_schedule_name)
		TextView tv_course_name;
		@ViewInject(R.id.tv_schedule_time)
		TextView tv_time;
		@ViewInject(R.id.tv_schedule_teacher)
		TextView tv_teacher;
		@ViewInject(R.id.tv_schedule_address)
		TextView tv_address;
	}

	/**
	 * Replaces the data and redraws. Null shows an empty list.
	 */
	public void setData(List<TCourse> list) {
		this.list = list;
		notifyDataSetChanged();
	}
}
