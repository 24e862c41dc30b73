/*
 * Builds the home recommendation screen inside MainActivity: it downloads the recommendation JSON
 * to a cache file, or reuses the cached file when offline, then parses it with Gson. From that it
 * builds a banner ViewPager with dot indicators, one section per course channel and one per
 * subject category. Every path ends in getFileJson, which always reads from the file, so the cache
 * is the only source the views are built from. A Timer advances the banner every five seconds
 * through a main-thread Handler; onResume, onPause and touches on the banner start and stop that
 * task, and onDestroy ends the timer. An unread-notice badge is refreshed from the local database
 * on start, when MainActivity reports a click, and after notices are downloaded.
 */
package com.callerix.cloudclassroom_zjxy.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.callerix.cloudclassroom_zjxy.MyApplication;
import com.callerix.cloudclassroom_zjxy.R;
import com.callerix.cloudclassroom_zjxy.adapter.RecommendAdapter;
import com.callerix.cloudclassroom_zjxy.adapter.RecommendCategoryAdapter;
import com.callerix.cloudclassroom_zjxy.adapter.RecommendRecyAdapter;
import com.callerix.cloudclassroom_zjxy.adapter.RecommendTeacherAdapter;
import com.callerix.cloudclassroom_zjxy.adapter.ViewPagerAdapter;
import com.callerix.cloudclassroom_zjxy.bean.Recommend;
import com.callerix.cloudclassroom_zjxy.bean.RecommendBig;
import com.callerix.cloudclassroom_zjxy.bean.RecommendCourse;
import com.callerix.cloudclassroom_zjxy.bean.RecommendSmall;
import com.callerix.cloudclassroom_zjxy.bean.RecommendTeacher;
import com.callerix.cloudclassroom_zjxy.bean.Recommend_Category;
import com.callerix.cloudclassroom_zjxy.bean.Subject;
import com.callerix.cloudclassroom_zjxy.bean.Teacher;
import com.callerix.cloudclassroom_zjxy.tools.DensityUtil;
import com.callerix.cloudclassroom_zjxy.tools.FileUtil;
import com.callerix.cloudclassroom_zjxy.tools.UIs;
import com.callerix.cloudclassroom_zjxy.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_zjxy.ui.CourseListActivity;
import com.callerix.cloudclassroom_zjxy.ui.MainActivity;
import com.callerix.cloudclassroom_zjxy.ui.MicroActivity;
import com.callerix.cloudclassroom_zjxy.ui.NotificationActivity;
import com.callerix.cloudclassroom_zjxy.ui.RecommendSubjectActivity;
import com.callerix.cloudclassroom_zjxy.ui.SetActivity;
import com.callerix.cloudclassroom_zjxy.ui.TeacherMoreActivity;
import com.callerix.cloudclassroom_zjxy.view.BadgeView;
import com.callerix.cloudclassroom_zjxy.view.FloatView;
import com.callerix.cloudclassroom_zjxy.view.MyGridView;
import com.callerix.cloudclassroom_zjxy.view.MyRecyclerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment relying on inherited members netWorkUtil, user_id, system_uuid, dbHelper, parse,
 * showDialog and dismissDialog; view fields are bound by xUtils injection in onCreateView.
 */
public class RecommendFragment extends BaseFragment {

	/**
	 * Channel kind computed in addChannelView (1, 2 or 3) and passed to RecommendAdapter; it is
	 * overwritten on each loop pass, so it holds the value for the channel most recently added.
	 */
	private int type;
	private List<RecommendBig> bigList = new ArrayList<RecommendBig>();
	/**
	 * Only channels whose course list is non-null; replaced with a new list on every parse.
	 */
	private List<RecommendSmall> smallList = new ArrayList<RecommendSmall>();
	private List<Recommend_Category> CategoryList = new ArrayList<Recommend_Category>();
	/**
	 * Dot indicators, one per banner entry; allocated in initHotViewPager before initHotDots fills
	 * it, so both use the same size.
	 */
	private ImageView[] imageViews;
	private FloatView floatView;
	/**
	 * Path of the cached recommendation file; the download writes it and getFileJson reads it, so
	 * it must be set in onCreateView before either runs.
	 */
	private String recommendJson;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowManagerParams;
	/**
	 * Banner page to show next; written by autoSwitch on the Timer thread and read by the handler
	 * on the main thread.
	 */
	private int currentItem;
	/**
	 * Host activity saved in onAttach; used for inflating, intents, toasts and resources
	 * throughout.
	 */
	private Activity ctx;
	private TimerTask task;
	/**
	 * False while a finger is on the banner, so a timer tick that still fires does not move the
	 * page.
	 */
	private boolean isContinue = true;
	/**
	 * One timer shared by every banner task; tasks are cancelled one by one, the timer itself only
	 * in onDestroy.
	 */
	private Timer timer = new Timer();

	@ViewInject(R.id.badgeView)
	BadgeView badgeView;

	@ViewInject(R.id.pull_refresh_scrollview)
	PullToRefreshScrollView mPullRefreshScrollView;

	@ViewInject(R.id.tv_teacher)
	TextView tv_teacher;

	@ViewInject(R.id.link_list)
	LinearLayout link_list;

	/**
	 * gv_course, gv_cate_subject, tv_channel_name, tv_category_name, iv_more and iv_cate_more are
	 * rebound each time a channel or category item is injected, so they point at the last inflated
	 * item.
	 */
	@ViewInject(R.id.gv_course)
	MyGridView gv_course;

	@ViewInject(R.id.gv_cate_subject)
	MyGridView gv_cate_subject;

	@ViewInject(R.id.ll_view)
	LinearLayout ll_view;

	@ViewInject(R.id.ll_cate_view)
	LinearLayout ll_cate_view;

	@ViewInject(R.id.ll_dot)
	LinearLayout ll_dot;

	@ViewInject(R.id.tv_channel)
	TextView tv_channel_name;

	@ViewInject(R.id.tv_category_name)
	TextView tv_category_name;

	@ViewInject(R.id.iv_more)
	ImageView iv_more;

	@ViewInject(R.id.iv_more1)
	ImageView iv_more1;

	@ViewInject(R.id.iv_cate_more)
	ImageView iv_cate_more;

	@ViewInject(R.id.iv_set)
	ImageView iv_set;

	@ViewInject(R.id.tv_title)
	TextView tv_title;

	@ViewInject(R.id.fl_notice)
	FrameLayout fl_notice;

	@ViewInject(R.id.page_view)
	FrameLayout page_view;

	@ViewInject(R.id.rl_teacher)
	RelativeLayout rl_teacher;

	@ViewInject(R.id.vp)
	ViewPager mViewPager;

	@ViewInject(R.id.ll_mian)
	LinearLayout ll_mian;

	@ViewInject(R.id.myrecview)
	MyRecyclerView myrecview;

	/**
	 * Backing list for the teacher RecyclerView adapter; click positions index into this same
	 * list.
	 */
	private List<Teacher> teacher_list = new ArrayList<Teacher>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.ctx = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainActivity mainActivity = (MainActivity) getActivity();
		// Lets MainActivity make this fragment recount unread notices from the database.
		mainActivity.setButtonClickedListener(new MainActivity.OnButtonClickedListener() {
			public void onclicked() {
				setNotice();
			}
		});
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main, null);
		// Binds the @ViewInject fields and the @OnClick handler to this root view; every field use
		// below depends on it.
		ViewUtils.inject(this, rootView);

		// The cache file sits under the directory MyApplication.getUserJsonDir returns.
		recommendJson = MyApplication.getUserJsonDir() + "/recommendJson.json";

		// An empty label hides the last-updated text; only a pull from the top triggers a refresh.
		mPullRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel("");
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (netWorkUtil.isNetworkAvailable()) {
							showDialog();
							DownloadJson();

						} else {
							UIs.showToast_bottom(ctx,
									R.string.network_not_available);
						}
						// The pull header is closed at once; the loading dialog shows the
						// download's progress instead.
						mPullRefreshScrollView.onRefreshComplete();
					}
				});
		// A plain linear manager first; iniTeacherRecycler replaces it with a grid manager when
		// used.
		myrecview.setLayoutManager(new LinearLayoutManager(ctx));
		// Online: download, then parse. Offline: parse whatever was cached earlier and warn the
		// user.
		if (netWorkUtil.isNetworkAvailable()) {
			showDialog();
			DownloadJson();
		} else {
			getFileJson();
			UIs.showToast_bottom(ctx, R.string.network_not_available);
		}

		// Screen size in pixels is kept in width and height; the sizing code below uses
		// MyApplication.getWidth instead.
		DisplayMetrics metric = new DisplayMetrics();
		ctx.getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		height = metric.heightPixels; // 屏幕高度（像素）

		return rootView;
	}

	// 下载首页数据
	private void DownloadJson() {
		// Posts the user id and device code "2" and writes the response body straight into the
		// recommendJson file.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("device", "2");
		netWorkUtil
				.getHttp()
				.download(
						HttpRequest.HttpMethod.POST,
						"http://service.example/tm/device/recommend.do",
						recommendJson, params, true,
						new RequestCallBack<File>() {
							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								// Success and failure both parse the file, so a failed request
								// still shows the last cached data, or the error toast when no
								// valid file exists.
								dismissDialog();
								getFileJson();

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								dismissDialog();
								getFileJson();
							}
						});
	}

	public void getFileJson() {
		// The link block is shown and sized before parsing, so it appears even when the JSON is
		// rejected.
		link_list.setVisibility(View.VISIBLE);
		// 初始化顶部图片

		iniIMG();
		// Text that fails FileUtil.isJson ends in the error toast and never reaches Gson.
		String json = FileUtil.ReadTxtFile(recommendJson);
		if (FileUtil.isJson(json)) {
			Gson gson = new Gson();

			Recommend re = gson.fromJson(json, Recommend.class);

			// Status 1 is the only accepted status; anything else shows the error toast and leaves
			// the views as they were.
			if (re.getStatus() == 1) {

				// A fresh list, so a refresh replaces the channels instead of appending to them.
				smallList = new ArrayList<RecommendSmall>();

				bigList = re.getRecommend_big();

				List<RecommendSmall> list = re.getRecommend_small();
				RecommendTeacher recommend_teacher = re.getRecommend_teacher();

				CategoryList = re.getCategory();

				recommend_teacher.getTeacher();

				// Keeps only channels with a non-null course list, e.g. three channels where the
				// second has none leaves the first and third for addChannelView.
				for (int i = 0; i < list.size(); i++) {

					if (list.get(i).getCourse() != null) {
						smallList.add(list.get(i));
					}

				}

				// 将获取的数据显示在相应的view上
				intoData();
			} else {
				UIs.showToast(ctx, R.string.getdata_err, Toast.LENGTH_SHORT);
			}
		} else {
			UIs.showToast(ctx, R.string.getdata_err, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 初始化顶部图片
	 * */
	public void iniIMG() {
		// The first child is a header strip 86/750 of the app width tall; every other child is a
		// card of (width minus 26dp) * 253 / 680. With a width of 750 px and 26dp = 52 px: header
		// 86 px, card 698*253/680 = 259 px after integer division.
		int count = link_list.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = link_list.getChildAt(i);
			view.measure(0, 0);
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			if (i == 0) {
				layoutParams.height = MyApplication.getWidth() * 86 / 750;
			} else {
				layoutParams.height = (MyApplication.getWidth() - DensityUtil
						.dip2px(ctx, 26)) * 253 / 680;
			}
			view.setLayoutParams(layoutParams);
		}
	}

	private void iniTeacherRecycler(final int spanCount, final int countsize) {

		// Adapter and span lookup share spanCount: view type 0 items take a whole row and all
		// others one column, so with spanCount 3 a header fills the row and teachers sit three per
		// row.
		final RecommendRecyAdapter adapter = new RecommendRecyAdapter(spanCount,
				countsize, teacher_list);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(ctx,
				spanCount);
		gridLayoutManager.setSmoothScrollbarEnabled(true);
		myrecview.setLayoutManager(gridLayoutManager);
		myrecview.setHasFixedSize(true);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

			@Override
			public int getSpanSize(int position) {
				if (adapter.getItemViewType(position) == 0) {
					return spanCount;
				}
				return 1;
			}
		});
		adapter.setOnItemClickListener(new RecommendRecyAdapter.OnItemClickListenerx() {

			public void onItemClick(View view, int postion) {

				// A type 0 item opens the teacher list for its section: teacher_type is compared
				// with localized resource strings to pick 3, 2, 1 or 4, and stays 1 when none
				// match.
				if (adapter.getItemViewType(postion) == 0) {
					// LINEAR

					Teacher teacher = teacher_list.get(postion);
					Intent intent = new Intent(ctx, TeacherMoreActivity.class);
					int type = 1;
					if (teacher.getTeacher_type().equals(
							ctx.getResources().getString(R.string.nosocomial))) {
						type = 3;
					} else if (teacher.getTeacher_type().equals(
							ctx.getResources().getString(R.string.lobby))) {
						type = 2;
					} else if (teacher.getTeacher_type().equals(
							ctx.getResources().getString(R.string.abroad))) {
						type = 1;
					} else if (teacher.getTeacher_type().equals(
							ctx.getResources().getString(
									R.string.guowaimingshi))) {
						type = 4;
					}
					intent.putExtra("teacherType", type);
					startActivity(intent);

				} else {
					// GRID

					Teacher teacher = teacher_list.get(postion);

					// Any other item opens that teacher's course list as type 11, with the teacher
					// id and name.
					if (teacher != null) {
						Intent in = new Intent(ctx, CourseListActivity.class);
						in.putExtra("type", 11);
						in.putExtra("teacher_id", teacher.getId());
						in.putExtra("teacher_name", teacher.getTeacher_name());
						in.putExtra("name", teacher.getTeacher_name());
						ctx.startActivity(in);
					}

				}

			}

		});

		myrecview.setAdapter(adapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Shows the count already stored in the database at once, then downloads notices to update
		// it.
		setNotice();
		getNotice();
	}

	/**
	 * 将获取的数据显示在相应的view上
	 * */
	public void intoData() {
		if (recommendJson != null) {
			// 顶部大图滚动
			initHotViewPager();
			// 频道课程
			addChannelView();
			// 分类推荐
			addCategoryView();
			// 让ViewPager获取焦点
			mViewPager.setFocusable(true);
			mViewPager.setFocusableInTouchMode(true);

			mViewPager.requestFocus();
			mViewPager.requestFocusFromTouch();
		} else {
			UIs.showToast(ctx, R.string.dialog_updating_err, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new task each time, because a cancelled TimerTask cannot be scheduled again; first
		// tick after 5 s, then every 5 s.
		task = new TimerTask() {
			@Override
			public void run() {
				autoSwitch();
			}
		};
		timer.scheduleAtFixedRate(task, 5000, 5000);

	}

	@Override
	public void onPause() {
		super.onPause();
		// Only the task is cancelled; the shared timer stays alive for the next onResume.
		if (task != null) {
			task.cancel();
		}
	}

	@OnClick({ R.id.fl_notice, R.id.iv_set, R.id.link1, R.id.link2, R.id.link3,
			R.id.link4, R.id.link5, R.id.iv_more1 })
	public void onclick(View v) {
		// The five link ids open MicroActivity with a fixed title and category id set here, not
		// taken from the downloaded JSON.
		switch (v.getId()) {
		case R.id.fl_notice:

			Intent in = new Intent(ctx, NotificationActivity.class);
			// system_uuid is sent as relation_id, the same key setNotice and getNotice count
			// unread notices by.
			in.putExtra("relation_id", system_uuid);
			startActivity(in);

			break;
		case R.id.iv_set:

			Intent inn = new Intent(ctx, SetActivity.class);

			startActivity(inn);
			break;
		case R.id.link1:

			Intent intent1 = new Intent(ctx, MicroActivity.class);
			intent1.putExtra("user_id", user_id);
			intent1.putExtra("title", "马列主义、毛泽东思想经典论述");
			intent1.putExtra("category_id", "2");
			startActivity(intent1);

			break;
		case R.id.link2:

			Intent intent2 = new Intent(ctx, MicroActivity.class);
			intent2.putExtra("user_id", user_id);
			intent2.putExtra("title", "习近平总书记治国理政重要思想");
			intent2.putExtra("category_id", "3");
			startActivity(intent2);

			break;
		case R.id.link3:

			Intent intent3 = new Intent(ctx, MicroActivity.class);
			intent3.putExtra("user_id", user_id);
			intent3.putExtra("title", "全国干部教育培训教材辅导讲座");
			intent3.putExtra("category_id", "284");
			startActivity(intent3);

			break;
		case R.id.link4:

			Intent intent4 = new Intent(ctx, MicroActivity.class);
			intent4.putExtra("user_id", user_id);
			intent4.putExtra("title", "中央和国家机关司局级干部专题研修");
			intent4.putExtra("category_id", "497");
			startActivity(intent4);

			break;
		case R.id.link5:

			Intent intent5 = new Intent(ctx, MicroActivity.class);
			intent5.putExtra("user_id", user_id);
			intent5.putExtra("title", "中外学者谈国家治理");
			intent5.putExtra("category_id", "498");
			startActivity(intent5);

			break;

		case R.id.iv_more1:// 名师专栏

			Intent intent6 = new Intent(ctx, TeacherMoreActivity.class);
			startActivity(intent6);

			break;

		default:
			break;
		}
	}

	/**
	 * 顶部大图滚动
	 */

	/** 顶部滚动条 **/

	private void initHotViewPager() {
		// The banner frame is made half the app width tall, a 2:1 box; e.g. 720 px wide gives 360
		// px.
		mViewPager.removeAllViews();
		int height = MyApplication.getWidth() / 2;
		ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height);
		page_view.setLayoutParams(layoutParams);

		// big_size is captured for the page listener; with zero entries no adapter is set and the
		// dot row stays empty.
		final int big_size = bigList.size();
		imageViews = new ImageView[big_size];
		initHotDots();
		if (big_size > 0) {
			ViewPagerAdapter vpAdapter = new ViewPagerAdapter(ctx, bigList);
			mViewPager.setAdapter(vpAdapter);
			mViewPager.setCurrentItem(0);
		}

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			// Lights the dot at position modulo big_size and greys the others; e.g. 4 banners and
			// position 6 light dot 2.
			@Override
			public void onPageSelected(int position) {
				currentItem = position;
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[position % big_size]
							.setImageResource(R.drawable.bg_dot_green);
					if ((position % big_size) != i) {
						imageViews[i].setImageResource(R.drawable.bg_dot_gray);
					}
				}

			}

		});

		// A press or drag cancels auto-advance; lifting or cancelling schedules a new task.
		// Returning false leaves the ViewPager's own swiping intact.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isContinue = false;
					if (task != null) {
						task.cancel();
					}

					break;

				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					if (task != null) {
						task.cancel();
					}

					break;

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					isContinue = true;

					task = new TimerTask() {
						@Override
						public void run() {
							autoSwitch();
						}
					};
					timer.scheduleAtFixedRate(task, 5000, 5000);
					break;

				default:
					break;
				}

				return false;
			}
		});
	}

	/**
	 * Rebuilds one dot per banner with 10 px side margins; dot 0 starts green to match
	 * setCurrentItem(0).
	 */
	private void initHotDots() {

		ll_dot.removeAllViews();

		for (int i = 0; i < bigList.size(); i++) {
			ImageView imageView = new ImageView(ctx);
			imageView.setImageResource(R.drawable.bg_dot_gray);
			// 设置图片的左右间距
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(10, 0, 10, 0);
			imageView.setLayoutParams(layoutParams);

			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setImageResource(R.drawable.bg_dot_green);
			} else {
				imageViews[i].setImageResource(R.drawable.bg_dot_gray);
			}
			ll_dot.addView(imageViews[i]);
		}

	}

	/**
	 * Screen width and height in pixels, filled in onCreateView.
	 */
	private int width;
	private int height;
	private ArrayList<TextView> list;
	private ScrollView mScrollView;

	private List<Teacher> lobby_list;
	private List<Teacher> abroad_list;
	private List<Teacher> gwms_list;

	private List<Teacher> nosocomial_list;

	private  RecommendTeacherAdapter recommendTeacherAdapter;

	/**
	 * 切换图片
	 */
	private void autoSwitch() {
		// Runs on the Timer thread, so it only computes the next index and hands the page change
		// to the handler; dropping any queued message 500 first keeps at most one switch pending.
		if (isContinue) {
			currentItem = mViewPager.getCurrentItem();
			currentItem++;
			if (handler.hasMessages(500)) {
				handler.removeMessages(500);
			}
			handler.sendEmptyMessage(500);
		}
	}

	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 500:
				mViewPager.setCurrentItem(currentItem);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the timer thread for good, along with any task still scheduled.
		timer.cancel();
	}

	private void addChannelView() {

		// Each channel gets its own inflated item; injecting this fragment into that item rebinds
		// tv_channel_name, gv_course and iv_more to its views, so they must be filled before the
		// next pass inflates another.
		ll_view.removeAllViews();

		for (int i = 0; i < smallList.size(); i++) {

			final int index = i;

			View view = LayoutInflater.from(ctx).inflate(
					R.layout.recommend_channel_item, null);
			ViewUtils.inject(this, view);
			tv_channel_name.setText(smallList.get(i).getCategory_name());
			// The channel name picks the adapter style: 1 for the new-course name, 2 for the
			// hot-course name, 3 for any other.
			if (smallList.get(i).getCategory_name().equals(getResources().getString(R.string.newCourse))) {
				type = 1;
			} else if (smallList.get(i).getCategory_name().equals(getResources().getString(R.string.hotCourse))) {
				type = 2;
			} else {
				type = 3;
			}

			List<RecommendCourse> CourseList = smallList.get(i).getCourse();
			final RecommendAdapter recommendAdapter = new RecommendAdapter(ctx,
					CourseList, type);
			gv_course.setAdapter(recommendAdapter);
			gv_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					RecommendCourse recommend_course = (RecommendCourse) recommendAdapter.getItem(position);
					Intent in = new Intent(ctx, CourseDetailOneActivity.class);
					in.putExtra("course_id", recommend_course.getCourse_id());
					ctx.startActivity(in);

				}

			});

			iv_more.setVisibility(View.VISIBLE);

			// The index captured for this item selects the channel on click; new, hot and best
			// names map to list types 5, 6 and 7, and any other name starts CourseListActivity
			// with no type extra.
			iv_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(ctx, CourseListActivity.class);

					if (smallList.get(index).getCategory_name()
							.equals(getResources().getString(R.string.newCourse))) {
						// 最新课程
						in.putExtra("type", 5);
						in.putExtra("name", smallList.get(index)
								.getCategory_name());
					} else if (smallList.get(index).getCategory_name()
							.equals(getResources().getString(R.string.hotCourse))) {
						// 最热课程
						in.putExtra("type", 6);
						in.putExtra("name", smallList.get(index)
								.getCategory_name());
					} else if (smallList.get(index).getCategory_name()
							.equals(getResources().getString(R.string.bestCourse))) {
						// 精品课程
						in.putExtra("type", 7);
						in.putExtra("name", smallList.get(index)
								.getCategory_name());
					}

					startActivity(in);

				}
			});
			ll_view.addView(view);
		}
	}

	private void addCategoryView() {
		// Same rebinding pattern as addChannelView for tv_category_name, gv_cate_subject and
		// iv_cate_more; a null category list leaves the container empty.
		ll_cate_view.removeAllViews();
		if (CategoryList != null) {
			for (int i = 0; i < CategoryList.size(); i++) {

				final int index = i;

				View view = LayoutInflater.from(ctx).inflate(
						R.layout.recommend_category_item, null);
				ViewUtils.inject(this, view);

				String category_name = CategoryList.get(i).getCategory_name();
				tv_category_name.setText(category_name);
				List<Subject> subjectList = CategoryList.get(i).getSubject();

				final RecommendCategoryAdapter categoryAdapter = new RecommendCategoryAdapter(
						ctx, subjectList);
				gv_cate_subject.setAdapter(categoryAdapter);
				gv_cate_subject
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Subject subject = (Subject) categoryAdapter
										.getItem(position);
								Intent in = new Intent(ctx,
										CourseListActivity.class);
								// A subject opens the course list as type 8 for that subject id.
								in.putExtra("type", 8);
								in.putExtra("subject_id", subject.getId());
								in.putExtra("name", "课程列表");
								ctx.startActivity(in);

							}

						});

				iv_cate_more.setVisibility(View.VISIBLE);

				iv_cate_more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent(ctx, RecommendSubjectActivity.class);
						in.putExtra("name", CategoryList.get(index)
								.getCategory_name());
						in.putExtra("category_id", CategoryList.get(index)
								.getCategory_id());
						startActivity(in);
					}
				});
				ll_cate_view.addView(view);
			}
		}
	}

	private void getNotice() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		// Notices are downloaded to their own file, stored in the database by parse, then counted
		// for system_uuid; on failure the badge keeps the value setNotice last set.
		final String jsonPath = MyApplication.getUserJsonDir() + "/notice.json";

		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,
				"http://service.example/tm/device/notice.do", jsonPath,
				params, true, true, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						parse.parseNotice(jsonPath, dbHelper);
						int count = dbHelper.getIntNewNotice(system_uuid);
						if (count > 0) {
							badgeView.setVisibility(View.VISIBLE);
							badgeView.setText(count + "");
						} else {
							badgeView.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	private void setNotice() {
		// Reads only the local count, so it works offline; the badge is hidden when the count is
		// zero or less.
		int count = dbHelper.getIntNewNotice(system_uuid);
		if (count > 0) {
			badgeView.setVisibility(View.VISIBLE);
			badgeView.setText(count + "");
		} else {
			badgeView.setVisibility(View.GONE);
		}
	}

	public void setGridViewHeightBasedOnChildren(GridView gridView) {
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int col = 0;
		int hSpace = 0;
		// get the number of columns in the grid view
		Class<?> cls = gridView.getClass();
		try {
			// GridView's column count and spacing are read from its private fields by reflection;
			// if that throws, both stay 0.
			Field column = cls.getDeclaredField("mRequestedNumColumns");
			column.setAccessible(true);
			col = (Integer) column.get(gridView);

			Field HSpace = cls.getDeclaredField("mRequestedHorizontalSpacing");
			HSpace.setAccessible(true);
			hSpace = (Integer) HSpace.get(gridView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int totalHeight = 0;
		int totalItem = listAdapter.getCount(); // 获取总记录数
		int x = 0; // 需要容纳所有子项的行数
		// Rows are rounded up, e.g. 7 items in 3 columns give 7/3 + 1 = 3 rows.
		if (totalItem % col > 0) { // 向上取整
			x = totalItem / col + 1;
		} else {
			x = totalItem / col;
		}
		for (int i = 0; i < x; i++) {
			// Measures the first x adapter views with unspecified specs and takes each as one
			// row's height.
			View listItem = listAdapter.getView(i, null, gridView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// 行高之和加上行间距
		params.height = totalHeight + hSpace * (x - 1);
		gridView.setLayoutParams(params);
	}
}
