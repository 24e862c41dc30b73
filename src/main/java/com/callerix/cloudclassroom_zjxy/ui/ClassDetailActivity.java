/*
 * Shows one class's courses in an expandable list split into an unfinished group and a finished
 * group, below a header with two tabs and a grid of four icons. Course data comes from the
 * class_course JSON file, either downloaded from the server when online or read from the saved
 * copy when not. A static mHandler also reloads courses from the database on message 301, sent on
 * each onStart. setAdapterListData is the one place data reaches the adapter, and it keeps only
 * courses whose type matches the selected tab. The grid icons open other screens for the class
 * (member list, album, chat, exam), passing on extras this screen received.
 */
package com.callerix.cloudclassroom_zjxy.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.trinea.android.common.util.ToastUtils;

import com.callerix.cloudclassroom_zjxy.MyApplication;
import com.callerix.cloudclassroom_zjxy.R;
import com.callerix.cloudclassroom_zjxy.adapter.ClassStudyDetailAdapter;
import com.callerix.cloudclassroom_zjxy.bean.DownCourse;
import com.callerix.cloudclassroom_zjxy.bean.ListBean;
import com.callerix.cloudclassroom_zjxy.view.BadgeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClassDetailActivity extends BaseActivity implements View.OnClickListener {
	private GridView gridview;
	private ImageView iv_back;
	private View headView, line01, line02;
	/**
	 * Static, so one handler is shared by all instances: each onCreate replaces it, any onDestroy
	 * clears it, and onStart then sends nothing.
	 */
	public static Handler mHandler;
	private ExpandableListView list;
	private ClassStudyDetailAdapter adapter;
	private TextView tv_title;
	/**
	 * currentIndex is the selected tab, 0 or 1, compared with each course's type; a class_exam of
	 * 0 makes the exam icon show only a toast.
	 */
	private int currentIndex, class_exam;
	private String class_id,relation_id;
	/**
	 * Course type passed to the database query when message 301 arrives.
	 */
	private int courseType = 9;
	private FrameLayout fl_notice;
	private BadgeView badgeView; 
	/**
	 * Path of the saved course JSON, one file per relation id, shared by the download and offline
	 * paths.
	 */
	private String target;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_detail);
		ViewUtils.inject(this);
		class_id = getIntent().getStringExtra("class_id");
		class_exam = getIntent().getIntExtra("class_exam", 0);
		relation_id = getIntent().getStringExtra("uuid");
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 301:
					// Integer.parseInt throws NumberFormatException if the class_id extra is not a
					// number; the first grid item parses it the same way.
					setAdapterListData(dbHelper.getCourseList(courseType,Integer.parseInt(class_id),
							null));
					break;

				}
			}
		};
		findView();
		
		// Offline, the file saved by an earlier download is parsed instead; both paths need the
		// adapter, so findView runs first.
		if(netWorkUtil.isNetworkAvailable()){
			getClassJson();
		}else {
			target = MyApplication.getUserJsonDir() + "/"+relation_id+"_class_course.json";
			setAdapterListData(parse.getClassCourseList(target,dbHelper));
		}
		// 使用透明的选择器，去掉默认的选中效果
		gridview.setSelector(new ColorDrawable(0));
	}

	/**
	 * Shows the dialog, posts user_id and class_id, and saves the reply to target. On success the
	 * file is parsed and shown; on failure only the dialog closes and the list keeps its old data.
	 */
	private void getClassJson() {
		showDialog();
		target = MyApplication.getUserJsonDir() + "/"+relation_id+"_class_course.json";
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("class_id", class_id);
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://api.classroom.example/tm/device/clazz!course.do",
				target,params, new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						dismissDialog();
						setAdapterListData(parse.getClassCourseList(target, dbHelper));
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						dismissDialog();
					}
				});
	}

	/**
	 * Builds the adapter's groups for the current tab: status 1 means finished, and any other
	 * status means unfinished. Unfinished comes first and empty groups are left out, so there are
	 * 0 to 2 groups. For example, on tab 0 the courses (type 0, status 1), (type 0, status 2) and
	 * (type 1, status 1) give one unfinished and one finished row, and the type 1 course is
	 * dropped. list must not be null.
	 */
	void setAdapterListData(List<DownCourse> list) {
		ArrayList<ListBean<DownCourse>> arrayList = new ArrayList<ListBean<DownCourse>>();
		ListBean<DownCourse> com = new ListBean<DownCourse>("已完成课程列表", new ArrayList<DownCourse>());
		ListBean<DownCourse> noCom = new ListBean<DownCourse>("未完成课程列表", new ArrayList<DownCourse>());
		for (DownCourse dc : list) {
			if (currentIndex == dc.getCourse_type()) {
				if (dc.getStatus() == 1) {
					com.list.add(dc);
				} else {
					noCom.list.add(dc);
				}
			}
		}
		if (noCom.list.size() > 0)
			arrayList.add(noCom);
		if (com.list.size() > 0)
			arrayList.add(com);
		adapter.refreshData(arrayList);
	}

	public void findView() {
		// The header is inflated without a parent and added to the list before setAdapter below.
		headView = LayoutInflater.from(this).inflate(R.layout.layout_class_detail_head, null);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		String title = getIntent().getStringExtra("name");
		tv_title.setText(title);
		gridview = (GridView) headView.findViewById(R.id.gridview);
		headView.findViewById(R.id.relativeLayout01).setOnClickListener(this);
		headView.findViewById(R.id.relativeLayout02).setOnClickListener(this);
		line01 = headView.findViewById(R.id.line01);
		line02 = headView.findViewById(R.id.line02);
		iv_back.setOnClickListener(this);
		list = (ExpandableListView) findViewById(R.id.list);
		// One grid column per icon, so all four sit in a single row; their order decides the
		// position cases in ItemClickListener.
		int[] resourceID = { R.drawable.btn_class1, R.drawable.btn_class2, R.drawable.btn_class3,R.drawable.btn_class7};
		/* 设置Gridview中的列数 */
		gridview.setNumColumns(resourceID.length);

		/* 条目元素 */
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		/* 新建Map */
		for (int i = 0; i < resourceID.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", resourceID[i]);// 加入图片
			lstImageItem.add(map);
		}
		/* 新建一个SimpleAdapter适配器 */
		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,
				R.layout.grideview_item, new String[] { "ItemImage" }, new int[] { R.id.ItemImage });
		/* 添加适配器 */
		gridview.setAdapter(saImageItems);
		/* 注册监听 */
		gridview.setOnItemClickListener(new ItemClickListener());

		adapter = new ClassStudyDetailAdapter(list);
		list.addHeaderView(headView);
		list.setAdapter(adapter);
		int groupCount = adapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			list.expandGroup(i);
		}
		list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				DownCourse res = (DownCourse) adapter.getChild(groupPosition, childPosition);
				Intent intent = new Intent(ctx, CourseDetailOneActivity.class);
				intent.putExtra("open_type", "1");
				intent.putExtra("course_id", res.getId());
				ctx.startActivity(intent);
				// Returning false leaves the click unconsumed after the detail screen is started.
				return false;
			}
		});
		list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes group taps, so tapping a group header neither collapses
				// nor expands it.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.relativeLayout01:
			showTab(0);		
			break;
		case R.id.relativeLayout02:
			showTab(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Switches the underline and the course-type filter, then downloads the course list again,
	 * which re-runs setAdapterListData with the new index.
	 */
	void showTab(int index) {
		line01.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		line02.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
		currentIndex = index;
		getClassJson();
	}

	/* 获得gridview子项的点击事件 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent,// The AdapterView where
													// the click happened
				View view,// The view within the AdapterView that was clicked
				int position,// The position of the view in the adapter
				long id// The row id of the item that was clicked
		) {
			HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);// 获取选中项的值
			setTitle((String) item.get("ItemText"));
			Intent intent = new Intent();
			switch (position) {
			case 0:
				Bundle bun = new Bundle();
				// The member list gets its extras in a Bundle under "bun", with the class id as an
				// int.
				bun.putInt("group_id", Integer.parseInt(class_id));
				bun.putString("uuid", getIntent().getStringExtra("uuid"));
				bun.putString("name", "同学名单");
				intent.putExtra("bun", bun);
				intent.setClass(ClassDetailActivity.this,
						GroupListActivity.class);
				startActivity(intent);
				break;
			case 1:
				intent.putExtra("uuid",  getIntent().getStringExtra("uuid"));
				intent.putExtra("name", "班级相册");
				intent.setClass(ClassDetailActivity.this, PhotoActivity.class);
				startActivity(intent);
				break;
			case 2:
				intent.putExtra("uuid",  getIntent().getStringExtra("uuid"));
				intent.putExtra("name", "班级交流");
				// Passes on uuid, which ChatActivity reads as its relation id, plus a title and
				// the realname extra.
				intent.putExtra("realname", getIntent().getStringExtra("realname"));
				intent.setClass(ClassDetailActivity.this, ChatActivity.class);
				startActivity(intent);
				break;
			case 3:
				// A class_exam of 0 shows a toast instead of opening the exam page.
				if (class_exam == 0)
					ToastUtils.show(ClassDetailActivity.this, "暂无考试");
				else {
					intent.setClass(ClassDetailActivity.this, LocalWebActivity.class);
					intent.putExtra("name", "班级考试");
					intent.putExtra("class_id", class_id);
					startActivity(intent);
				}
				break;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Every time the screen starts, courses are reloaded from the database using courseType 9,
		// unless another instance's onDestroy has cleared the shared handler.
		if (mHandler != null)
			mHandler.sendEmptyMessage(301);
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages and clears the shared handler; if another instance is still open,
		// its onStart no longer triggers the database reload.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}

}
