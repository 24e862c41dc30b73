/*
 * Feeds an ExpandableListView with groups of DownCourse items. Each group is drawn as a plain gray
 * title bar and each child as a course card. refreshData stores the groups, notifies the list and
 * then opens every group; until it is called the list is null and the adapter reports no groups.
 * Child rows go through createCourseView. It fills the card from the course, reads progress from
 * MyDbHelper and loads the logo with Picasso. It also shows a new-course icon when the creation
 * date is at most 30 days from DateUtil.getdate().
 */
package com.callerix.cloudclassroom_zjxy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_zjxy.MyApplication;
import com.callerix.cloudclassroom_zjxy.R;
import com.callerix.cloudclassroom_zjxy.bean.DownCourse;
import com.callerix.cloudclassroom_zjxy.bean.ListBean;
import com.callerix.cloudclassroom_zjxy.db.MyDbHelper;
import com.callerix.cloudclassroom_zjxy.tools.DateUtil;
import com.callerix.cloudclassroom_zjxy.tools.DensityUtil;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ClassStudyDetailAdapter extends BaseExpandableListAdapter {

	/**
	 * Kept so refreshData can expand each group after new data arrives.
	 */
	private ExpandableListView list_content;
	private List<ListBean<DownCourse>> list;

	public ClassStudyDetailAdapter(ExpandableListView list_content) {
		this.list_content = list_content;
	}

	@Override
	public int getGroupCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Only reached for existing groups, since getGroupCount reports 0 while list is null.
		return list.get(groupPosition).list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).list.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TextView textView;
		Context context = parent.getContext();
		// Group headers are built in code rather than inflated: a TextView 40dp tall (converted by
		// DensityUtil), with 20sp text and 10dp left padding, centered vertically on a gray
		// background. A recycled header is cast back to TextView and only its text changes.
		if (convertView == null) {
			convertView = textView = new TextView(context);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 40));
			textView.setLayoutParams(layoutParams);
			textView.setTextSize(20);
			textView.setPadding(DensityUtil.dip2px(context, 10), 0, 0,
					0);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setBackgroundColor(Color.parseColor("#d4d4d4"));
			textView.setTextColor(Color.parseColor("#333333"));
		} else {
			textView = (TextView) convertView;
		}
		textView.setText(list.get(groupPosition).title);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		DownCourse course;
		Context context = parent.getContext();
		course = (DownCourse) getChild(groupPosition, childPosition);
		// childPosition is the index inside the group, so the alternating row background restarts
		// at white in each group.
		return createCourseView(context, course, convertView, childPosition);
	}

	public View createCourseView(Context context, final DownCourse course,
			View convertView, final int position) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_course, null);
			holder = new ViewHolder();
			holder.course_name = (TextView) convertView
					.findViewById(R.id.course_name);
			holder.tv_lecturer = (TextView) convertView
					.findViewById(R.id.tv_lecturer);
			holder.tv_lecturer_introduction = (TextView) convertView
					.findViewById(R.id.tv_lecturer_introduction);
			holder.tv_lecturer_period = (TextView) convertView
					.findViewById(R.id.tv_lecturer_period);
			holder.tv_lecturer_xueshi = (TextView) convertView
					.findViewById(R.id.tv_lecturer_xueshi);
			holder.iv_coursebg = (ImageView) convertView
					.findViewById(R.id.iv_coursebg);
			holder.tv_elective_count = (TextView) convertView
					.findViewById(R.id.tv_elective_count);
			holder.ll_bottom = (RelativeLayout) convertView
					.findViewById(R.id.ll_bottom);
			holder.tv_delete = (TextView) convertView
					.findViewById(R.id.delete_action);
			holder.iv_type = (ImageView) convertView
					.findViewById(R.id.iv_type);
			holder.tv_progress = (TextView) convertView
					.findViewById(R.id.tv_progress);
			holder.progressBar1 = (ProgressBar) convertView
					.findViewById(R.id.progressBar1);

			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox);
			holder.course_time=(TextView) convertView.findViewById(R.id.course_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Even positions are white and odd ones gray1, so 0 and 2 are white and 1 is gray1.
		if ((position & 1) == 0)
			convertView.setBackgroundResource(R.color.white);
		else
			convertView.setBackgroundResource(R.color.gray1);
		
		// The image width is two fifths of MyApplication.getWidth(), with integer division done
		// first. The height keeps a 326:252 ratio: for 1080, 1080 / 5 * 2 = 432 and 432 * 252 /
		// 326 = 333.
		int mWidth = MyApplication.getWidth() / 5 * 2;

		int mHeight = mWidth * 252 / 326;
		
		holder.course_time.setText("上传："+course.getCreate_time());

		holder.iv_coursebg.setLayoutParams(new LinearLayout.LayoutParams(mWidth, mHeight));

		holder.course_name.setText(course.getCourse_name());
		holder.tv_lecturer.setText(String.format(context.getResources()
				.getString(R.string.tv_lecturer), course.getLecturer()));
		holder.tv_elective_count.setText(fromatBlue(
				R.string.tv_elective_count, course.getElective_count()));
		holder.tv_lecturer_introduction.setText(course
				.getLecturer_introduction());
		holder.tv_lecturer_xueshi.setText(fromatBlue(
				R.string.tv_lecturer_xueshi, course.getCredit()));
		holder.tv_lecturer_period.setText(fromatBlue(
				R.string.tv_lecturer_period, course.getPeriod()));
		// Unlike CourseListAdapter, this card always shows the progress area, whatever the course
		// type.
		holder.ll_bottom.setVisibility(View.VISIBLE);

		double getprogressBar = MyDbHelper.getInstance(context)
				.getprogressBar(course.getId(), course);
		holder.progressBar1.setMax(100);
		// The bar takes the truncated integer while the label prints the full double, so a value
		// of 45.7 gives a bar at 45 and the text "45.7%".
		holder.progressBar1.setProgress((int) getprogressBar);
		holder.tv_progress.setText(getprogressBar + "%");
		
		
		Picasso.with(context).load(course.getLogo1()).placeholder(R.drawable.bg_course_image).into(holder.iv_coursebg);
		
		int dateDiff=dateDiff(course.getCreate_time(), DateUtil.getdate());
		
		// If either date fails to parse, dateDiff returns 0, so such a course also gets the new
		// icon.
		if(dateDiff<=30){
			holder.iv_type.setVisibility(View.VISIBLE);
			holder.iv_type.setImageResource(R.drawable.ico_new);
		}else{
			holder.iv_type.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Formats a string resource with content and colors the first occurrence of content's text
	 * blue. For example, if the result is "Credit: 2", indexOf finds "2" at 8 and the span covers
	 * 8 to 9. If the same text already occurs earlier in the template, that earlier occurrence is
	 * colored instead. Resources come from the application context, so callers need no view
	 * context.
	 */
	SpannableStringBuilder fromatBlue(int resourcesid, Object content) {
		Context context = MyApplication.getAppContext();

		String string = String.format(context.getResources().getString(
				resourcesid), content);
		int str_start = string.indexOf(String.valueOf(content));
		int str_end = str_start + String.valueOf(content).length();
		SpannableStringBuilder str_style = new SpannableStringBuilder(string);
		str_style.setSpan(new ForegroundColorSpan(context.getResources()
				.getColor(R.color.blue)), str_start, str_end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return str_style;
	}

	// 计算天数
	public static int dateDiff(String startTime, String endTime) {
		// 按照传入的格式生成一个simpledateformate对象
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		// Both strings are parsed with the yyyy-MM-dd pattern. DateFormat.parse(String) reads only
		// the leading part, so trailing text such as a time of day is ignored. nd is 86,400,000
		// ms, which fits in an int.
		int nd = 1000 * 24 * 60 * 60;// 一天的毫秒数

		int difference = 0; // 返回相差天数
		try {
			// 获得两个时间的毫秒时间差异
			Date date = sd.parse(startTime);// 相对早的时间
			Date mydate = sd.parse(endTime);// 后来的时间
			long diff = mydate.getTime() - date.getTime();
			// Whole days are truncated toward zero and then made absolute, so argument order does
			// not matter: dates 45 days apart give 45 either way round.
			long day = diff / nd;// 计算差多少天
			difference = (int) Math.abs(day);
		} catch (ParseException e) {
			// On a parse failure difference stays at its initial 0, which callers treat as a
			// zero-day gap.
			e.printStackTrace();
		}

		return difference;

	}

	/**
	 * Collapsing and then expanding each group leaves every group open after every refresh,
	 * including groups that were collapsed and groups that are new in this list.
	 */
	public void refreshData(List<ListBean<DownCourse>> list) {
		this.list = list;
		notifyDataSetChanged();
		int groupCount = getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			list_content.collapseGroup(i);
			list_content.expandGroup(i);
		}
	}

}
