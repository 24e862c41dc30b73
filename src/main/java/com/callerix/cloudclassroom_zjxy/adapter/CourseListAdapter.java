package com.callerix.cloudclassroom_zjxy.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_zjxy.MyApplication;
import com.callerix.cloudclassroom_zjxy.R;
import com.callerix.cloudclassroom_zjxy.bean.DownCourse;
import com.callerix.cloudclassroom_zjxy.db.MyDbHelper;
import com.callerix.cloudclassroom_zjxy.tools.BitmapHelp;
import com.callerix.cloudclassroom_zjxy.tools.DateUtil;
import com.callerix.cloudclassroom_zjxy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_zjxy.widget.OnDeleteListioner;
import com.lidroid.xutils.BitmapUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 课程列表adapter
 */
public class CourseListAdapter extends BaseAdapter {
	/**
	 * Turns a flat list of DownCourse items into course cards for a list view. Each getView fills
	 * the card text with blue-highlighted numbers and loads the second logo through xUtils
	 * BitmapUtils. It marks courses created within 30 days as new and, for some course and
	 * courseware types, shows progress from MyDbHelper. Each row's checkbox follows its course's
	 * flag and is visible only after setVisflag(true). Tapping a row's delete action reports its
	 * position to the listener from setOnDeleteListioner. setList and setVisflag both trigger a
	 * redraw.
	 */
	private Context ctx;
	private int currentYear;
	private MyDbHelper dbHelper;
	private BitmapUtils bitmapUtils;
	private NetWorkUtil netWorkUtil;
	public List<DownCourse> list;
	private LayoutInflater mInflater;
	/**
	 * Type passed to the constructor; getView uses it to decide whether the progress area can
	 * appear.
	 */
	private int courseType;
	/**
	 * When true every row shows its checkbox; when false they are all hidden.
	 */
	private boolean visflag = false;
	private OnDeleteListioner mOnDeleteListioner;
	public Boolean mClick = false;

	public void setOnDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
		this.mOnDeleteListioner = mOnDeleteListioner;
	}

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param list
	 *            数据
	 * @param type
	 *            课程类型
	 */
	public CourseListAdapter(Context context, List<DownCourse> list, int type) {
		this.ctx = context;
		this.list = list;
		this.courseType = type;
		this.mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The bitmap loader and the database helper are fetched once here and reused by every
		// getView call.
		bitmapUtils = BitmapHelp.getBitmapUtils(ctx);
		dbHelper = MyDbHelper.getInstance(ctx);
		netWorkUtil = NetWorkUtil.getInstance(ctx);
	}

	@Override
	public int getCount() {
		// A null list reports no rows instead of throwing.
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

	public void setYear(int currentYear) {
		this.currentYear = currentYear;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_course, null);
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

			holder.course_time = (TextView) convertView
					.findViewById(R.id.course_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if ((position & 1) == 0)
			convertView.setBackgroundResource(R.color.white);
		else
			convertView.setBackgroundResource(R.color.gray1);
		// A new listener is built on each bind and captures this call's position. A recycled row
		// therefore reports the position it currently shows, not the one it was first built for.
		View.OnClickListener mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnDeleteListioner != null) {
					mOnDeleteListioner.onDelete(position);
				}
			}
		};

		// The checked state is set from the course's flag on every bind, so a recycled row does
		// not carry over the previous course's tick.
		holder.checkBox.setChecked(list.get(position).getFlag());
		holder.checkBox.setVisibility(View.VISIBLE);
		if (visflag) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}

		holder.tv_delete.setOnClickListener(mOnClickListener);

		DownCourse mCourse = list.get(position);

		holder.ll_bottom.setVisibility(View.GONE);

		// Same sizing as the detail adapter: two fifths of MyApplication.getWidth(), with the
		// height scaled by 252/326. Integer division truncates, so 1081 / 5 * 2 = 432.
		int mWidth = MyApplication.getWidth() / 5 * 2;

		int mHeight = mWidth * 252 / 326;

		holder.course_time.setText("上传：" + mCourse.getCreate_time());

		holder.iv_coursebg.setLayoutParams(new LinearLayout.LayoutParams(mWidth, mHeight));
		// The default loading and failure images are set before each display call, so a row whose
		// logo2 cannot be loaded shows the course placeholder.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.bg_course_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.bg_course_image);
		String imageUrl = list.get(position).getLogo2();
		bitmapUtils.display(holder.iv_coursebg, imageUrl);

		// The count stored through MyDbHelper wins. A stored 0 falls back to the course's own
		// count, so database 0 and course 12 shows 12.
		int elective_countInt = dbHelper.getElectiveCount(mCourse.getId());
		if (elective_countInt == 0) {
			elective_countInt = mCourse.getElective_count();
		}
		holder.course_name.setText(mCourse.getCourse_name());
		holder.tv_lecturer.setText(String.format(ctx.getResources().getString(
				R.string.tv_lecturer), mCourse.getLecturer()));
		String elective_countStr = String.format(ctx.getResources().getString(
				R.string.tv_elective_count), elective_countInt + "");
		// Colors the first occurrence of the count's digits in the formatted text blue. The same
		// indexOf-and-span steps are repeated below for credit and period.
		int elective_count_start = elective_countStr.indexOf(String
				.valueOf(elective_countInt));
		int elective_count_end = elective_count_start
				+ String.valueOf(elective_countInt).length();
		SpannableStringBuilder elective_count = new SpannableStringBuilder(
				elective_countStr);
		elective_count.setSpan(new ForegroundColorSpan(ctx.getResources()
				.getColor(R.color.blue)), elective_count_start,
				elective_count_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tv_elective_count.setText(elective_count);
		holder.tv_lecturer_introduction.setText(mCourse
				.getLecturer_introduction());
		String xueshi = String.format(ctx.getResources().getString(
				R.string.tv_lecturer_xueshi), mCourse.getCredit());
		int xueshi_start = xueshi.indexOf(String
				.valueOf(mCourse.getCredit()));
		int xueshi_end = xueshi_start
				+ String.valueOf(mCourse.getCredit()).length();
		SpannableStringBuilder xueshi_style = new SpannableStringBuilder(
				xueshi);
		xueshi_style.setSpan(new ForegroundColorSpan(ctx.getResources()
				.getColor(R.color.blue)), xueshi_start, xueshi_end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tv_lecturer_xueshi.setText(xueshi_style);
		String str = String.format(ctx.getResources().getString(
				R.string.tv_lecturer_period), mCourse.getPeriod());
		int str_start = str.indexOf(String.valueOf(mCourse.getPeriod()));
		int str_end = str_start + String.valueOf(mCourse.getPeriod()).length();
		SpannableStringBuilder str_style = new SpannableStringBuilder(str);
		str_style.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(
				R.color.blue)), str_start, str_end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tv_lecturer_period.setText(str_style);

		// Courses whose creation date is within 30 days of DateUtil.getdate() get the new icon.
		// Unparseable dates give 0 and so also count as new.
		int dateDiff = dateDiff(mCourse.getCreate_time(), DateUtil.getdate());

		if (dateDiff <= 30) {
			holder.iv_type.setVisibility(View.VISIBLE);
			holder.iv_type.setImageResource(R.drawable.ico_new);
		} else {
			holder.iv_type.setVisibility(View.GONE);
		}

		// The progress area appears only when courseType is below 5 or equal to 9 and the
		// courseware type is not 2. For example, type 3 with courseware 1 shows progress, while
		// type 5 always hides it.
		if (courseType < 5 || courseType == 9) {
			if (mCourse.getCourseware_type() != 2) {
				holder.ll_bottom.setVisibility(View.VISIBLE);
				double getprogressBar = dbHelper.getprogressBar(mCourse.getId(), mCourse);
				holder.progressBar1.setMax(100);
				holder.progressBar1.setProgress((int) getprogressBar);
				// The bar gets the truncated integer and the label the full double, so 45.7 shows
				// a bar at 45 and "45.7%".
				holder.tv_progress.setText(getprogressBar + "%");
			} else {
				holder.ll_bottom.setVisibility(View.GONE);
			}
		} else {
			holder.ll_bottom.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Replaces the whole list. The field is public, so edits made to it directly only appear after
	 * notifyDataSetChanged.
	 */
	public void setList(List<DownCourse> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setVisflag(Boolean falg) {
		this.visflag = falg;
		notifyDataSetChanged();
	}

	// 计算天数
	public static int dateDiff(String startTime, String endTime) {
		// 按照传入的格式生成一个simpledateformate对象
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		// Same calculation as ClassStudyDetailAdapter.dateDiff: both strings are parsed as
		// yyyy-MM-dd, whole days are truncated and made absolute, and the result is 0 when either
		// string fails to parse.
		int nd = 1000 * 24 * 60 * 60;// 一天的毫秒数

		int difference = 0; // 返回相差天数
		try {
			// 获得两个时间的毫秒时间差异
			Date date = sd.parse(startTime);// 相对早的时间
			Date mydate = sd.parse(endTime);// 后来的时间
			long diff = mydate.getTime() - date.getTime();
			long day = diff / nd;// 计算差多少天
			difference = (int) Math.abs(day);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return difference;

	}

}
