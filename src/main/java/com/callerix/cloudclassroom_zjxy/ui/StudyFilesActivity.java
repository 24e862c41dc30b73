/*
 * Shows a user's yearly study-hour record, one year at a time, chosen from a row of year tabs. The
 * year list comes from DateUtil, and its first entry is treated as the current year. Each
 * selection rebuilds the path of that year's cached JSON file. With a network the record is
 * downloaded over that file and then parsed; without one, or when the download fails, the cached
 * file is read instead. Parsing fills five text views, mostly from the entry whose complete_year
 * matches the selected year.
 */
package com.callerix.cloudclassroom_zjxy.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_zjxy.MyApplication;
import com.callerix.cloudclassroom_zjxy.R;
import com.callerix.cloudclassroom_zjxy.bean.UserRecord;
import com.callerix.cloudclassroom_zjxy.bean.UserRecord.UserRecordYear;
import com.callerix.cloudclassroom_zjxy.tools.DateUtil;
import com.callerix.cloudclassroom_zjxy.tools.FileUtil;
import com.callerix.cloudclassroom_zjxy.tools.UIs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

public class StudyFilesActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_files);
		// findView must run first, because getYWCdate adds the tabs to hsv_content and the click
		// handlers scroll hsv_view, and both are set there.
		findView();
		getYWCdate();
	}

	private TextView tv_bixiuhours1;
	private TextView tv_bixiuhours2;
	private TextView tv_bixiuhours3;
	private TextView tv_bixiuhours4;
	private TextView tv_bixiuhours5;
	private ImageView iv_back;
	private HorizontalScrollView hsv_view;
	private LinearLayout hsv_content;

	public void findView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_bixiuhours1 = (TextView) findViewById(R.id.tv_bixiuhours1);
		tv_bixiuhours2 = (TextView) findViewById(R.id.tv_bixiuhours2);
		tv_bixiuhours3 = (TextView) findViewById(R.id.tv_bixiuhours3);
		tv_bixiuhours4 = (TextView) findViewById(R.id.tv_bixiuhours4);
		tv_bixiuhours5 = (TextView) findViewById(R.id.tv_bixiuhours5);
		hsv_content = (LinearLayout) findViewById(R.id.hsv_content);
		hsv_view = (HorizontalScrollView) findViewById(R.id.hsv_view);
	}

	private String userRecodJson;

	protected String currentYear;

	private void getYWCdate() {
		view_list = new ArrayList<View>();
		// years[0] is the default selection and gets the fixed this-year label; later entries are
		// labelled with the year plus the year character.
		final String[] years = DateUtil.Arr_YearsDate();
		currentYear = years[0];

		// The cache path is <user JSON dir>/<year>_user_record.json. DownloadUserLRecordJson both
		// writes to and reads from this field, so it must be set before that call.
		userRecodJson = MyApplication.getUserJsonDir() + "/" + currentYear
				+ "_user_record.json";
		if (netWorkUtil.isNetworkAvailable()) {
			DownloadUserLRecordJson(years[0]);
		} else {
			getFileJson(this.userRecodJson);
		}

		for (int i = 0; i < years.length; i++) {
			final int position = i;
			View item_ywcdate = LayoutInflater.from(ctx).inflate(
					R.layout.item_ywcdate, null);
			final TextView tv = (TextView) item_ywcdate.findViewById(R.id.tv);
			final View line = item_ywcdate.findViewById(R.id.line);
			if (i == 0) {
				tv.setText("本年度");
			} else {
				tv.setText(years[i] + "年");
			}
			tv.setGravity(Gravity.CENTER);
			view_list.add(item_ywcdate);
			// Each tab is a quarter of the screen width, so four tabs fit across the screen at
			// once.
			hsv_content.addView(item_ywcdate, MyApplication.getWidth() / 4,
					LayoutParams.MATCH_PARENT);
			// Every tab starts in the unselected style with its underline hidden; only tab 0 is
			// then switched to the selected style.
			tv.setTextAppearance(ctx, R.style.Variable_date_black);
			line.setVisibility(View.GONE);
			if (i == 0) {
				tv.setTextAppearance(ctx, R.style.VariableCheck_date);
				line.setVisibility(View.VISIBLE);
			}
			item_ywcdate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Scrolls so the clicked tab sits one slot from the left edge, using a fifth
					// of the screen width per slot. At width 1080, tab 3 scrolls to 2 × 216 = 432,
					// and tab 0 asks for a negative offset that the scroll view clamps to the
					// start.
					hsv_view.smoothScrollTo((position - 1)
							* (int) (MyApplication.getWidth() / 5 + 0.5f), 0);
					// Clears every tab's highlight before marking the clicked one, so one tab
					// appears selected.
					for (View views : view_list) {
						TextView tv1 = (TextView) views.findViewById(R.id.tv);
						View line1 = views.findViewById(R.id.line);
						tv1.setTextAppearance(ctx, R.style.Variable_date_black);
						line1.setVisibility(View.GONE);
					}
					tv.setTextAppearance(ctx, R.style.VariableCheck_date);
					line.setVisibility(View.VISIBLE);
					// Both fields are updated before loading, because showInitData matches on
					// currentYear and the download callbacks read userRecodJson.
					currentYear = years[position];
					userRecodJson = MyApplication.getUserJsonDir() + "/"
							+ StudyFilesActivity.this.currentYear
							+ "_user_record.json";
					if (netWorkUtil.isNetworkAvailable()) {
						DownloadUserLRecordJson(StudyFilesActivity.this.currentYear);
					} else {
						getFileJson(StudyFilesActivity.this.userRecodJson);
					}
				}
			});
		}

	}

	/**
	 * Holds the inflated tab views in creation order; it is filled only in getYWCdate.
	 */
	private ArrayList<View> view_list;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

	protected void getFileJson(String file) {
		// A missing or non-JSON cache file is ignored here, so the numbers from the previous
		// selection stay on screen.
		String json = FileUtil.ReadTxtFile(file);
		if (FileUtil.isJson(json)) {
			getUserLRecordJson(file);
		}
	}

	/**
	 * Re-reads the file itself. A record counts only when Gson parses it and its status is 1;
	 * otherwise an empty UserRecord is passed on.
	 */
	protected void getUserLRecordJson(String file) {
		UserRecord mBean;
		String json = FileUtil.ReadTxtFile(file);
		Gson gson = new Gson();
		if (FileUtil.isJson(json)) {
			mBean = gson.fromJson(json, UserRecord.class);
			if (mBean != null && mBean.getStatus() == 1) {
				showInitData(mBean);
			} else {
				showInitData(new UserRecord());
			}
		} else {
			showInitData(new UserRecord());
		}
	}

	private void showInitData(UserRecord mBean) {
		// If the record has no year list, the views keep their old values. If the list has no
		// entry for currentYear, a fresh UserRecordYear supplies the four per-year values.
		ArrayList<UserRecordYear> userRecord = mBean.getUserRecord();
		UserRecordYear ur = new UserRecordYear();
		if (userRecord != null) {
			for (UserRecordYear userRecordYear : userRecord) {
				if (userRecordYear.getComplete_year().equals(currentYear)) {
					ur = userRecordYear;
					break;
				}
			}
		}
		if (userRecord != null) {
			tv_bixiuhours1.setText(ur.getTotal_period());
			tv_bixiuhours2.setText(ur.getPeriod_sum());
			tv_bixiuhours3.setText(ur.getSum());
			tv_bixiuhours4.setText(ur.getCom_sum());
			// The fifth figure comes from the whole record, not from the per-year entry.
			tv_bixiuhours5.setText(mBean.getSumPeriod());
		}
	}

	private String url = "http://training.example/tm/device/user_record.do";

	public void DownloadUserLRecordJson(String year) {
		// The dialog is dismissed in both callbacks.
		showDialog();
		RequestParams params = new RequestParams();
		// Only the user id is sent. The response body is saved to whatever userRecodJson holds
		// when the call is made.
		params.addBodyParameter("user_id", user_id);
		netWorkUtil
				.getHttp()
				.download(HttpRequest.HttpMethod.POST, url, userRecodJson, params, true,
						new RequestCallBack<File>() {

							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								dismissDialog();
								getUserLRecordJson(userRecodJson);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								dismissDialog();
								// On failure, a cache file from an earlier run is used if present;
								// the toast appears only when there is none.
								if (FileUtil.isExists(userRecodJson)) {
									getFileJson(userRecodJson);
								} else {
									UIs.showToast(ctx, R.string.dialog_updating_err, Toast.LENGTH_SHORT);
								}
							}
						});
	}
}
