/*
 * Shows a class's teaching schedule as a row of date tabs above a list of that day's courses. The
 * class id comes from the launching intent. With a network, the schedule is downloaded to a
 * per-class JSON file and shown when the request ends, whether it succeeds or fails; without one,
 * the saved file is shown directly. showUI parses and sorts the days and creates the adapter.
 * initNav then builds the tabs, picks the tab for today or the next scheduled day, scrolls to it
 * and loads its courses.
 */
package com.callerix.cloudclassroom_zjxy.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_zjxy.MyApplication;
import com.callerix.cloudclassroom_zjxy.R;
import com.callerix.cloudclassroom_zjxy.adapter.ScheduleAdapter;
import com.callerix.cloudclassroom_zjxy.bean.MyCourseComparator;
import com.callerix.cloudclassroom_zjxy.bean.TCourse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TeachSchdeulActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teach_schdeul);
		this.class_id = getIntent().getStringExtra("class_id");
		// One file per class, e.g. 1_course.json. Each download overwrites it with that class's
		// schedule, and offline runs read the last one saved for it.
		jsonPath = MyApplication.getUserJsonDir() + "/" + class_id + "_course.json";

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels; // 宽度
		height = dm.heightPixels;
		// Each tab is a third of the screen width, rounded: 1080 pixels gives 360. The scroll
		// offsets use this value.
		item_width = (int) (width / 3.0 + 0.5);
		// findView runs last because its offline path goes straight to showUI, which needs width
		// and item_width.
		findView();
	}

	private void findView() {
		TextView tView = (TextView) findViewById(R.id.tv_title);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tView.setText("教学日程");
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view);
		mLinearLayout = (LinearLayout) findViewById(R.id.hsv_content);
		mListView = (ListView) findViewById(R.id.mList);
		if (netWorkUtil.isNetworkAvailable()) {
			showDialog();
			DownLoadJson();
		} else {
			showUI();
		}
	}

	private ArrayList<TextView> text_list;
	private List<TCourse> mapCourse;

	/**
	 * 加载顶部导航条
	 */
	private void initNav(String today) {
		// Expects mapCourse already sorted and the adapter already created, since it compares
		// neighbouring dates and calls adapter.setData.
		text_list = new ArrayList<TextView>();
		for (int i = 0; i < mapCourse.size(); i++) {
			final TextView view = new TextView(TeachSchdeulActivity.this);
			text_list.add(view);
			final int position = i;
			String course_date = mapCourse.get(i).getCourse_date();
			// The tab label drops the first five characters of the date string.
			view.setText(course_date.substring(5));
			view.setGravity(Gravity.CENTER);
			mLinearLayout
					.addView(view, (int) (width / 3 + 0.5f), LayoutParams.MATCH_PARENT);

			view.setTextAppearance(TeachSchdeulActivity.this,
					R.style.Variable);
			// Date strings are compared lexicographically with today's string. The first day is
			// picked when it is today or later. A middle day is picked when it is today or later
			// and the day before is earlier. The last day is picked when it is not after today or
			// the day before is earlier. For sorted days A, B, C with today between A and B, B is
			// picked.
			if (i == 0) {
				if (course_date.compareTo(today) >= 0) {
					view.setTextAppearance(TeachSchdeulActivity.this,
							R.style.VariableCheck);
					// When several tabs match, the later one wins because index is overwritten.
					// When none matches, index keeps its earlier value, which is 0 on the first
					// build.
					index = i;
				}
			} else if (i == mapCourse.size() - 1) {
				if (course_date.compareTo(today) <= 0 || mapCourse.get(i - 1)
						.getCourse_date().compareTo(today) < 0) {
					view.setTextAppearance(TeachSchdeulActivity.this,
							R.style.VariableCheck);
					index = mapCourse.size() - 1;
				}
			} else {
				String course_date_before = mapCourse.get(i - 1)
						.getCourse_date();
				if (course_date.compareTo(today) >= 0
						&& course_date_before.compareTo(today) < 0) {
					view.setTextAppearance(TeachSchdeulActivity.this,
							R.style.VariableCheck);
					index = i;
				}
			}
			// 设置监听器
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Puts the clicked tab one slot from the left edge: at width 1080, tab 4
					// scrolls to 3 × 360 = 1080.
					mHorizontalScrollView.smoothScrollTo((position - 1)
							* item_width, 0);
					for (TextView tv : text_list) {
						tv.setTextAppearance(TeachSchdeulActivity.this,
								R.style.Variable);
						
					}

					view.setTextAppearance(TeachSchdeulActivity.this,
							R.style.VariableCheck);
					// The course list fades in with the alpha_up animation as its data is swapped.
					Animation alpa = AnimationUtils.loadAnimation(
							TeachSchdeulActivity.this, R.anim.alpha_up);
					mListView.startAnimation(alpa);
					adapter.setData(mapCourse.get(position).getmCoursesList());
				}
			});
		}
		// Posted so the scroll runs after the new tabs are laid out; scrollTo then jumps straight
		// to the same offset that smoothScrollTo targets.
		mHorizontalScrollView.post(new Runnable() {

			@Override
			public void run() {
				mHorizontalScrollView.smoothScrollTo((index - 1) * item_width,
						0);
				mHorizontalScrollView.scrollTo((index - 1) * item_width, 0);
			}
		});
		// Replaces the first day's courses, set in showUI, with the courses of the selected day.
		adapter.setData(mapCourse.get(index).getmCoursesList());
	}

	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mLinearLayout;
	private ListView mListView;
	private ScheduleAdapter adapter;
	private int width;
	private int height;
	private int item_width;
	private String class_id;
	private String jsonPath;
	/**
	 * Position of the selected tab. As a field, it keeps its value across builds.
	 */
	private int index = 0;

	private void DownLoadJson() {
		// The response is written over jsonPath, which showUI reads afterwards.
		final String url = "http://training.example/tm/device/clazz!schedule.do";
		RequestParams params = new RequestParams();
		params.addBodyParameter("class_id", class_id);

		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url, jsonPath, params,
				true, new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						dismissDialog();
						showUI();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed download still shows this class's last saved schedule, if any.
						dismissDialog();
						showUI();
					}
				});
	}

	private void showUI() {
		// A null parse result leaves the tabs and the list empty.
		mapCourse = parse.getMapCourse(jsonPath);
		if (mapCourse != null) {
			MyCourseComparator comparator = new MyCourseComparator();
			// Sorting must come first, because initNav compares each date with the one before it.
			Collections.sort(mapCourse, comparator);
			// Today is formatted with the year, month and day characters, and initNav compares
			// course dates against this string.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
			Date curTime = new Date(System
					.currentTimeMillis());

			String str = sdf.format(curTime);
			adapter = new ScheduleAdapter(TeachSchdeulActivity.this, mapCourse
					.get(0).getmCoursesList());
			mListView.setAdapter(adapter);
			initNav(str);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		}
	}
}
