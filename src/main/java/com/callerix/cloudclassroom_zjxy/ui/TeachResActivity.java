/*
 * Lists the teaching resources linked to one id passed in the launching intent, with a radio group
 * that switches between online and offline lists. Resources live in the local database. With a
 * network, the server's JSON is downloaded to a per-id file and parsed into dbHelper before
 * querying; without one, or when the download fails, the database is queried directly. The
 * isonLine flag set by the radio group decides which rows dbHelper returns and how the adapter
 * shows them, and the offline view also shows a storage bar.
 */
package com.callerix.cloudclassroom_zjxy.ui;

import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_zjxy.MyApplication;
import com.callerix.cloudclassroom_zjxy.R;
import com.callerix.cloudclassroom_zjxy.adapter.DownLoadCourseAdapter;
import com.callerix.cloudclassroom_zjxy.bean.Resource;
import com.callerix.cloudclassroom_zjxy.tools.FileUtil;
import com.callerix.cloudclassroom_zjxy.tools.Parse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TeachResActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.iv_back)
	ImageView iv_back;
	@ViewInject(R.id.rg_study)
	RadioGroup rg_study;

	@ViewInject(R.id.offline)
	RadioButton rb_offline;
	@ViewInject(R.id.online)
	RadioButton rb_online;

	@ViewInject(R.id.mList)
	ListView mListView;
	private List<Resource> resList = new ArrayList<Resource>();

	@ViewInject(R.id.tv_title)
	TextView tView;

	private DownLoadCourseAdapter adapter;

	private String uu_id;
	private String jsonPath;

	@ViewInject(R.id.download_bottom)
	RelativeLayout download_bottom;

	@ViewInject(R.id.pb_size)
	ProgressBar pb_size;
	@ViewInject(R.id.pb_tv)
	TextView pb_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teach_res);
		// Injection fills the @ViewInject fields from the layout just set. It must follow
		// setContentView and come before any use of those fields.
		ViewUtils.inject(this);
		tView.setText(R.string.teachsource);
		// The id is the "uuid" string inside the "bun" bundle extra; the cache file is <user JSON
		// dir>/<id>_resource.json.
		uu_id = getIntent().getBundleExtra("bun").getString("uuid");
		jsonPath = MyApplication.getUserJsonDir() + "/" + uu_id
				+ "_resource.json";
		iv_back.setOnClickListener(this);
		parse = new Parse(this);
		adapter = new DownLoadCourseAdapter(this, resList);
		mListView.setAdapter(adapter);
		// Each switch re-queries the database rather than filtering resList, and passes the new
		// flag to the adapter along with the rows.
		rg_study.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.offline:
					isonLine = false;
					download_bottom.setVisibility(View.VISIBLE);
					// The storage bar is refreshed each time the offline tab is chosen.
					getFreeSpace();
					resList = dbHelper.getResource(uu_id, isonLine);
					adapter.setData(resList, isonLine);
					break;
				case R.id.online:
					isonLine = true;
					download_bottom.setVisibility(View.GONE);
					rb_online.setTextAppearance(TeachResActivity.this,
							R.style.RadioButtonCheck);
					resList = dbHelper.getResource(uu_id, isonLine);
					adapter.setData(resList, isonLine);
					break;

				}
			}
		});
		if (netWorkUtil.isNetworkAvailable()) {
			showDialog();
			DownLoad(uu_id);
		} else {
			resList = dbHelper.getResource(uu_id, isonLine);
			adapter.setData(resList, isonLine);
		}
	}

	/**
	 * Starts true, so the first listing, before any radio change, shows online resources.
	 */
	private boolean isonLine = true;

	private void DownLoad(String relation_id) {
		RequestParams params = new RequestParams();
		// The body sends the uu_id field as relation_id.
		params.addBodyParameter("relation_id", uu_id);
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,
				"http://training.example/tm/device/resource.do",
				jsonPath, params, true, new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						dismissDialog();
						// The downloaded file is parsed into the database first, so the query that
						// follows sees the new rows.
						parse.getResource(jsonPath, uu_id, dbHelper);
						resList = dbHelper.getResource(uu_id, isonLine);
						adapter.setData(resList, isonLine);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissDialog();
						// On failure, the list falls back to whatever the database already holds
						// for this id.
						resList = dbHelper.getResource(uu_id, isonLine);
						adapter.setData(resList, isonLine);
						mListView.setAdapter(adapter);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

	/**
	 * Fills the bottom bar for the external storage volume. The label shows the downloaded file
	 * size and the free space, while the bar shows the used share of the whole volume.
	 */
	public void getFreeSpace() {
		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		StatFs statFs = new StatFs(path.getPath());
		long blockSize = statFs.getBlockSize(); // 获取block的SIZE
		long totalblocks = statFs.getBlockCount();// 获取BLOCK数量
		long availaBlocks = statFs.getAvailableBlocks();//可使用的Block的数量
		long totalSize = blockSize * totalblocks; // 总空间
		long availSize = availaBlocks * blockSize;// 可用空间
		long fileSize = FileUtil.getFileSize();// 已下载文件大小
		String avail = Formatter.formatFileSize(context, availSize);
		String routine = Formatter.formatFileSize(context, fileSize);
		String sizeString = "已下载:" + routine + "/" + "可用:" + avail;
		pb_tv.setText(sizeString);
		// Multiplying before dividing keeps a whole-number percentage: 1000 blocks with 250
		// available gives 750 × 100 / 1000 = 75.
		long progress = (totalSize - availSize) * 100 / totalSize;
		pb_size.setMax(100);
		pb_size.setProgress((int) progress);
	}

}
