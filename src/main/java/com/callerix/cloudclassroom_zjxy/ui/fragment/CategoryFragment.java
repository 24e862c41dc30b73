/*
 * Drives a category browser fragment with three group tabs, a category grid, a year bar and an
 * 全部/微精选 toggle over one list. The category-group JSON is POSTed for and saved to a file in the
 * user JSON directory, then parsed from that file with Gson; offline, or when a download fails but
 * a file exists, the cached file is read instead. Choosing a tab or grid item fixes per-category
 * file paths and loads subjects or, on the second tab, courses the same way. Each loaded list is
 * kept whole and a filtered copy built from tvYear and tvCharge is shown. One title view moves
 * between the list header and a popup window, so it must be detached from one before it is added
 * to the other.
 */
package com.callerix.cloudclassroom_zjxy.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_zjxy.MyApplication;
import com.callerix.cloudclassroom_zjxy.R;
import com.callerix.cloudclassroom_zjxy.adapter.CategoryAdapter;
import com.callerix.cloudclassroom_zjxy.adapter.CourseListAdapter;
import com.callerix.cloudclassroom_zjxy.adapter.SubjectListAdapter;
import com.callerix.cloudclassroom_zjxy.bean.Category;
import com.callerix.cloudclassroom_zjxy.bean.CategoryGroupBean;
import com.callerix.cloudclassroom_zjxy.bean.Category_group;
import com.callerix.cloudclassroom_zjxy.bean.DownCourse;
import com.callerix.cloudclassroom_zjxy.bean.DownCourseBean;
import com.callerix.cloudclassroom_zjxy.bean.Subject;
import com.callerix.cloudclassroom_zjxy.bean.SubjectBean;
import com.callerix.cloudclassroom_zjxy.tools.DateUtil;
import com.callerix.cloudclassroom_zjxy.tools.DensityUtil;
import com.callerix.cloudclassroom_zjxy.tools.FileUtil;
import com.callerix.cloudclassroom_zjxy.tools.UIs;
import com.callerix.cloudclassroom_zjxy.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_zjxy.ui.CourseListActivity;
import com.callerix.cloudclassroom_zjxy.ui.SerachActivity;
import com.callerix.cloudclassroom_zjxy.view.MyGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：专题中间的View
 */
public class CategoryFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Host activity, captured in onCreate; used for inflation, toasts and starting activities.
	 */
	private Activity ctx;
	private LayoutInflater mInflater;
	/** 专题列表 **/
	private List<Category> mCategorys = new ArrayList<Category>();
	/**
	 * Created in infoTitleView during onCreateView, so it exists before getFileJson calls
	 * refreshList on it.
	 */
	private CategoryAdapter categoryAdapter;
	/** 专题一级标题 **/
	private CategoryGroupBean mBean;
	/**
	 * Filtered subjects currently shown; rebuilt from mSubjectList whenever the year or toggle
	 * changes.
	 */
	private List<Subject> mSubjects = new ArrayList<Subject>();
	/**
	 * Full subject list from the last parsed subject file, kept so filters can be reapplied
	 * without reloading.
	 */
	private List<Subject> mSubjectList = new ArrayList<Subject>();
	private SubjectListAdapter subjectListAdapter;
	private CourseListAdapter courseListadapter;
	/** 专题 **/
	private String categoryName;
	/**
	 * Position in mCategorys of the selected grid item; setText reads it, so it must stay below
	 * mCategorys.size().
	 */
	private int indexCheck = 0;
	private MyGridView gvCategory;
	private View mContentView;
	private TextView tv1, tv2, tv3, tv_suspension;
	private View line01, line02, line03;
	private RelativeLayout rl_cate, rl_1, rl_2, rl_3;
	private LinearLayout ll_suspension, ll_view;
	private PopupWindow popupwindow;
	private ImageView iv_search;
	private ListView mListView;
	/** 微精选 / 全部 按钮 **/
	private RadioButton mic_Class, tv_All;
	private RadioGroup liner;
	private HorizontalScrollView hsv_view;
	private LinearLayout hsv_contentView;
	/** 当前选中的年份 **/
	private String tvSort, tvYear;
	/** 年份列表 **/
	private String[] years;
	/**
	 * Cache file paths; subjectJson and courseJson are keyed by category id and reassigned before
	 * every download or read.
	 */
	private String subjectJson, categoryJson;
	private String courseJson;
	/**
	 * True only after the second tab (rl_2) is chosen; then the list shows courses, otherwise
	 * subjects.
	 */
	private boolean isFineColumns = false;
	/** 是否显示全部（false 时只显示微精选） **/
	private boolean tvCharge = true;
	/** 添加headerView **/
	private View infoTitleView, infoEmptyView;
	/**
	 * Year bar items in creation order: index 0 is 全部 and index i shows years[i-1].
	 */
	private ArrayList<View> list;
	private List<DownCourse> mCourses = new ArrayList<DownCourse>();
	/**
	 * Full course list from the last parsed course file; mCourses holds the filtered copy.
	 */
	private List<DownCourse> mCourseList = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = getActivity();
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@SuppressWarnings("unused")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_category, null);
		mContentView = view.findViewById(R.id.frame_content);
		tv_suspension = (TextView) view.findViewById(R.id.tv_suspension);
		ll_suspension = (LinearLayout) view.findViewById(R.id.ll_suspension);
		ll_view = (LinearLayout) view.findViewById(R.id.ll_view);
		rl_1 = (RelativeLayout) view.findViewById(R.id.rl_1);
		rl_2 = (RelativeLayout) view.findViewById(R.id.rl_2);
		rl_3 = (RelativeLayout) view.findViewById(R.id.rl_3);
		tv1 = (TextView) view.findViewById(R.id.tv1);
		tv2 = (TextView) view.findViewById(R.id.tv2);
		tv3 = (TextView) view.findViewById(R.id.tv3);
		line01 = view.findViewById(R.id.line01);
		line02 = view.findViewById(R.id.line02);
		line03 = view.findViewById(R.id.line03);
		iv_search = (ImageView) view.findViewById(R.id.iv_search);
		mListView = (ListView) view.findViewById(R.id.listView);
		iv_search.setOnClickListener(this);
		ll_suspension.setOnClickListener(this);
		rl_1.setOnClickListener(this);
		rl_2.setOnClickListener(this);
		rl_3.setOnClickListener(this);
		// The empty view becomes the list header, and the title view (grid, year bar, toggle) sits
		// inside its add_ll container.
		infoEmptyView = infoEmptyView();
		infoTitleView = infoTitleView();
		LinearLayout ll = (LinearLayout) infoEmptyView
				.findViewById(R.id.add_ll);
		ll.addView(infoTitleView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		/* ---------------------- PopupWindow---------------------- */
		popupwindow = new PopupWindow(infoTitleView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		/* ---------------------- ListView 适配器 --------------------- */
		subjectListAdapter = new SubjectListAdapter(ctx, mSubjects);
		courseListadapter = new CourseListAdapter(ctx,mCourses,8);
		// The header is added before the first setAdapter, which older platform versions require;
		// it takes list position 0, so item clicks subtract 1.
		mListView.addHeaderView(infoEmptyView);
		mListView.setAdapter(subjectListAdapter);
		mListView.setOnItemClickListener(new ListItemClickListener());
		mListView.setOnScrollListener(new ListScrollListenter());
		categoryJson = MyApplication.getUserJsonDir() + "/" + "category.json";
		// Online, shows the progress dialog and downloads; offline, parses the cached category
		// file directly.
		if (netWorkUtil.isNetworkAvailable()) {
			showDialog();
			DownloadJson();
		} else {
			getFileJson();
		}
		return view;
	}

	/**
	 * POSTs user_id and writes the response to categoryJson. Success parses the new file; failure
	 * falls back to an existing cached file, else closes the dialog and shows an error toast.
	 */
	private void DownloadJson() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		netWorkUtil.getHttp().download(HttpMethod.POST,"http://api.example/tm/device/category.do",
				categoryJson, params, true, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						getFileJson();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (FileUtil.isExists(categoryJson)) {
							getFileJson();
						} else {
							dismissDialog();
							UIs.showToast(ctx, R.string.dialog_updating_err, Toast.LENGTH_SHORT);
						}
					}
				});
	}

	/**
	 * Parses the category file and opens the first group. An invalid file or status other than 1
	 * only closes the dialog.
	 */
	private void getFileJson() {
		String json = FileUtil.ReadTxtFile(categoryJson);
		if (!FileUtil.isJson(json)) {
			// 暂无数据
			dismissDialog();
		} else {
			Gson gson = new Gson();
			mBean = gson.fromJson(json, CategoryGroupBean.class);
			if (mBean == null || mBean.getStatus() != 1) {
				// 暂无数据
				dismissDialog();
			} else {
				setVisibilityGone();
				line01.setVisibility(View.VISIBLE);
				isFineColumns = false;
				// Expects at least three groups, since the tab labels read indices 0, 1 and 2.
				tv1.setText(mBean.getCategory_group().get(0).getGroup_name());
				tv2.setText(mBean.getCategory_group().get(1).getGroup_name());
				tv3.setText(mBean.getCategory_group().get(2).getGroup_name());
				mCategorys = mBean.getCategory_group().get(0).getCategory();
				if (mCategorys.size() > 0) {
					int id = mCategorys.get(0).getId();
					categoryAdapter.refreshList(mCategorys);
					/* 判断上面Gridview是否加入InfoEmPtyView */
					LinearLayout ll = (LinearLayout) infoEmptyView
							.findViewById(R.id.add_ll);
					// Puts the title view back into the header if it has been taken out for the
					// popup.
					if (ll.getChildCount() <= 0) {
						ll.addView(infoTitleView, LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
					}
					// Selects the first tab, which resets the grid, year bar and toggle and starts
					// its own load for the first category.
					TitleReset(line01, tv1, 0);
					// Per-category paths; for example, id 12 gives 12_subject.json and
					// 12_coursejson.json in the user JSON directory.
					subjectJson = MyApplication.getUserJsonDir() + "/" + id
							+ "_subject.json";
					courseJson = MyApplication.getUserJsonDir() + "/" + id
							+ "_coursejson.json";
					if (netWorkUtil.isNetworkAvailable()) {
						if(getClickTwo()){
							DownloadCourseJson(id);
						}else{
							DownloadSubjectJson(id);
						}
					} else {
						 if(getClickTwo()){
							 getCourseJson();
						}else{
							getsubjectJson();
						}
					}
				} else {
					// 暂无数据
					dismissDialog();
				}
			}
		}
	}

	/**
	 * Parses the course file, stores the full list, shows the filtered copy and closes the dialog.
	 * A non-JSON file or status other than 1 closes the dialog and shows a data error toast.
	 */
	private void getCourseJson() {
		String json = FileUtil.ReadTxtFile(courseJson);
		if (FileUtil.isJson(json)) {
			Gson gson = new Gson();
			// This local bean shadows the category-group field, which stays unchanged.
			DownCourseBean mBean = gson.fromJson(json, DownCourseBean.class);
			if (mBean.getStatus() == 1) {
				mCourseList = mBean.getCourse();
				mCourses = getFilterSubject(mCourseList);
				courseListadapter.setList(mCourses);
				LinearLayout ll = (LinearLayout) infoEmptyView
						.findViewById(R.id.add_ll);
				// Fixes add_ll at its current pixel height, replacing the MATCH_PARENT height set
				// by tab clicks.
				ll.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, ll.getHeight()));
				dismissDialog();
			} else {
				dismissDialog();
				UIs.showToast(ctx, R.string.getdata_err, Toast.LENGTH_SHORT);
			}

		} else {
			dismissDialog();
			UIs.showToast(ctx, R.string.getdata_err, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Subject counterpart of getCourseJson, with the same status check, filtering, header sizing
	 * and error toasts.
	 */
	private void getsubjectJson() {
		String json = FileUtil.ReadTxtFile(subjectJson);
		if (FileUtil.isJson(json)) {
			Gson gson = new Gson();
			SubjectBean mBean = gson.fromJson(json, SubjectBean.class);
			if (mBean.getStatus() == 1) {
				mSubjectList = mBean.getSubject();
				mSubjects = getFilterSubject(mSubjectList);
				subjectListAdapter.refresh(mSubjects);
				LinearLayout ll = (LinearLayout) infoEmptyView
						.findViewById(R.id.add_ll);
				ll.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, ll.getHeight()));
				dismissDialog();
			} else {
				dismissDialog();
				UIs.showToast(ctx, R.string.getdata_err, Toast.LENGTH_SHORT);
			}

		} else {
			dismissDialog();
			UIs.showToast(ctx, R.string.getdata_err, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 描述：从服务器中获取二级课程【subjects】列表
	 */
	private void DownloadSubjectJson(final int id) {
		// Switches the list to the subject adapter before the request, so the list shows subjects
		// during and after loading.
		showDialog();
		mListView.setAdapter(subjectListAdapter);
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		// The category id is sent as a string form field next to user_id; the response is written
		// to subjectJson.
		params.addBodyParameter("category_id", id + "");
		String url = "http://api.example/tm/device/category!categoryChild.do";
		netWorkUtil.getHttp().download(HttpMethod.POST, url, subjectJson,
				params, true, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
							getsubjectJson();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (FileUtil.isExists(subjectJson)) {
							getsubjectJson();
						} else {
							dismissDialog();
							UIs.showToast(ctx, R.string.dialog_updating_err, Toast.LENGTH_SHORT);
						}
					}
				});
	}
	private void DownloadCourseJson(final int id) {
		showDialog();
		// Switches the list to the course adapter. Otherwise it matches DownloadSubjectJson but
		// uses the course endpoint and courseJson.
		mListView.setAdapter(courseListadapter);
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("category_id", id + "");
		String url = "http://api.example/tm/device/course!list.do";
		netWorkUtil.getHttp().download(HttpMethod.POST, url, courseJson,
				params, true, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						getCourseJson();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (FileUtil.isExists(courseJson)) {
							getCourseJson();
						} else {
							dismissDialog();
							UIs.showToast(ctx, R.string.dialog_updating_err, Toast.LENGTH_SHORT);
						}
					}
				});
	}


	/**
	 * Inflated with no parent so it can be added as the ListView header.
	 */
	public View infoEmptyView() {
		View view = mInflater.inflate(R.layout.empty_view, null);
		return view;
	}

	public boolean getClickTwo() {
		return isFineColumns;
	}

	/**
	 * Builds the header's title block: category grid, year bar and toggle group with their
	 * listeners.
	 */
	private View infoTitleView() {
		View title_view = mInflater.inflate(R.layout.title_course, null);
		gvCategory = (MyGridView) title_view.findViewById(R.id.gv_category);
		rl_cate = (RelativeLayout) title_view.findViewById(R.id.rl_cate);
		hsv_view = (HorizontalScrollView) title_view
				.findViewById(R.id.hsv_view);
		hsv_contentView = (LinearLayout) title_view
				.findViewById(R.id.hsv_content);
		liner = (RadioGroup) title_view.findViewById(R.id.ll_tv);
		liner.setBackgroundResource(R.drawable.border1);
		mic_Class = (RadioButton) title_view.findViewById(R.id.tv_mic_class);
		tv_All = (RadioButton) title_view.findViewById(R.id.tv_all);
		rl_cate.setVisibility(View.VISIBLE);
		// Building the year bar also sets tvSort and tvYear to 全部, so filtering works before any
		// year is clicked.
		getDate();
		// Bound to the list held now; later groups are passed in through refreshList.
		categoryAdapter = new CategoryAdapter(this.getActivity(), mCategorys);
		gvCategory.setAdapter(categoryAdapter);
		liner.setOnCheckedChangeListener(new GroupCheckListener());
		gvCategory.setOnItemClickListener(new gvItemClickListener());
		return title_view;
	}

	/**
	 * 描述：RadioGroup选中事情，更新ListView数据
	 * 
	 * @param MicroCourse
	 *            微精选
	 * @param AllCourse
	 *            全部专题
	 * @param isAll
	 *            是否选择全部
	 */
	public void divisiveMicroCourse(RadioButton MicroCourse,
			RadioButton AllCourse, boolean isAll) {
		// The button arguments are not read; the caller has already set tvCharge, and this
		// refreshes the floating label and refilters.
		setText();
		refreshFilteredList();
	}

	/**
	 * Refilters the shown list, courses on the second title tab and subjects on the others, by the
	 * chosen year and the 微精选 toggle.
	 */
	private void refreshFilteredList() {
		// Refilters only the list the current tab shows, from the kept full list, without touching
		// the network.
		if(getClickTwo()){
			mCourses = getFilterSubject(mCourseList);
			courseListadapter.setList(mCourses);
		}else{
			mSubjects = getFilterSubject(mSubjectList);
			subjectListAdapter.refresh(mSubjects);
		}
	}

	@SuppressWarnings("unused")
	private void refreshSubjectJson(int categoryID, String url) {
		mListView.setAdapter(subjectListAdapter);
		showDialog();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("category_id", categoryID + "");
		netWorkUtil.getHttp().download(HttpMethod.POST, url, subjectJson,
				params, true, new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						refreshView();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						refreshView();
					}
				});
	}

	/**
	 * 描述：更新ListView数据
	 */
	public void refreshView() {
		// Reads subjectJson. A non-JSON file or status other than 1 gives an empty list; status 1
		// shows the filtered subjects and scrolls to the top. The dialog is always closed.
		String json = FileUtil.ReadTxtFile(subjectJson);
		Gson gson = new Gson();
		if (!FileUtil.isJson(json)) {
			mSubjects = new ArrayList<Subject>();
			subjectListAdapter.refresh(mSubjects);
		} else {
			SubjectBean mBean = gson.fromJson(json, SubjectBean.class);
			if (mBean.getStatus() == 1) {
				mSubjectList = mBean.getSubject();
				mSubjects = getFilterSubject(mSubjectList);
				subjectListAdapter.refresh(mSubjects);
				mListView.setSelection(0);
			} else {
				mSubjects = new ArrayList<Subject>();
				subjectListAdapter.refresh(mSubjects);
			}
		}
		dismissDialog();
	}

	/**
	 * 描述：生成年份选择栏
	 */
	@SuppressWarnings("deprecation")
	private void getDate() {
		// Clears and rebuilds the year bar, so calling it again also resets the selected year to
		// 全部.
		hsv_contentView.removeAllViews();
		list = new ArrayList<View>();
		years = DateUtil.Arr_YearsDate();
		// Loops years.length + 1 times; j = i - 1 maps items 1..n to years[0..n-1], and item 0 (j
		// = -1) is 全部.
		for (int i = 0; i < years.length + 1; i++) {
			final int j = i - 1;
			View view = LayoutInflater.from(ctx).inflate(
					R.layout.item_linearlayout, null);
			final TextView year = (TextView) view.findViewById(R.id.tv_item);
			final View line = view.findViewById(R.id.tv_bottom);
			year.setGravity(Gravity.CENTER);
			list.add(view);
			// Each item is (screen width − 25dp) / 4 pixels wide, so four fit; e.g. width 1080 and
			// 25dp = 75px gives 1005 / 4 = 251 by integer division.
			hsv_contentView.addView(view, (MyApplication.getWidth() - DensityUtil
					.dip2px(ctx, 25)) / 4, LayoutParams.MATCH_PARENT);
			line.setVisibility(View.GONE);
			year.setTextAppearance(ctx, R.style.Variable_date);
			line.setVisibility(View.GONE);
			// The first item starts highlighted, and tvSort and tvYear are reset to 全部.
			if (i == 0) {
				tvSort = "全部";
				tvYear = tvSort;
				year.setTextAppearance(ctx, R.style.VariableCheck_date);
				line.setVisibility(View.VISIBLE);
				year.setText(tvSort);
			} else {
				year.setText(years[j] + "年");
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Scrolls j item widths, so the item just left of the clicked one sits at the
					// left edge; clicking the third item (j = 1) scrolls one width, 251px in the
					// example above.
					hsv_view.smoothScrollTo(j
							* ((MyApplication.getWidth() - DensityUtil
									.dip2px(ctx, 25)) / 4), 0);
					// Clears the highlight on every item, then highlights only the clicked one
					// below.
					for (View views : list) {
						TextView tv1 = (TextView) views
								.findViewById(R.id.tv_item);
						View line1 = views.findViewById(R.id.tv_bottom);
						tv1.setTextAppearance(ctx, R.style.Variable_date);
						line1.setVisibility(View.GONE);
					}
					// tvSort is the label text and tvYear the prefix matched against create_time;
					// for year Y, tvSort is Y + "年" and tvYear is Y.
					if (j == -1) {
						tvSort = "全部";
						tvYear = tvSort;
					} else {
						tvSort = years[j] + "年";
						tvYear = years[j];
					}
					setText();
					year.setTextAppearance(ctx, R.style.VariableCheck_date);
					line.setVisibility(View.VISIBLE);
					refreshFilteredList();
				}
			});
		}
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getFilterSubject(List<T> AllList) {
		ArrayList<T> arrayList = new ArrayList<T>();
		if (AllList != null) {
			for (T t : AllList) {
				int type=0;
				String year="";
				// Uses exact class equality, so subclasses do not match. The first element of any
				// other class ends the loop and returns only what was collected before it.
				if(t.getClass().equals(DownCourse.class)){
					type=((DownCourse) t).getCourse_type();
					year = ((DownCourse) t).getCreate_time();
				}else if(t.getClass().equals(Subject.class)){
					type=((Subject) t).getType();
					year = ((Subject) t).getCreate_time();
				}else{
					return arrayList;
				}
				// With 全部, year is ignored: tvCharge keeps everything, otherwise only type 2. E.g.
				// types 1, 2, 2 under 微精选 leave two items.
				if (tvYear.startsWith("全部")) {
                    if (tvCharge) {
                        arrayList.add(t);
                    } else {
                        if (type== 2) {
                            arrayList.add(t);
                        }
                    }
                } else {
                    // With a year chosen, an item needs a non-null create_time starting with
                    // tvYear, plus type 2 when tvCharge is false.
                    if (tvCharge) {
                        if(year!=null&&year.startsWith(tvYear)){
                        	arrayList.add(t);
                        }
                        
                    } else {
                        if (type== 2 && year!=null&&year.startsWith(tvYear)) {
                            arrayList.add(t);
                        }
                    }
                }
			}
		}
		return arrayList;
	}

	/**
	 * 描述：隐藏一级Title状态
	 */
	public void setVisibilityGone() {
		// Hides all three tab underlines; callers then show the one for the selected tab.
		line01.setVisibility(View.GONE);
		line02.setVisibility(View.GONE);
		line03.setVisibility(View.GONE);
	}
	
	public void setText(){
        // Sets the floating label to "category name · year label"; it only checks that the list is
        // non-empty, so indexCheck must still be in range.
        if(mCategorys.size()>=1){
        	tv_suspension.setText(mCategorys.get(indexCheck).getName() + " · " + tvSort);
        }
	}

	@Override
	public void onClick(View v) {
		LinearLayout ll = (LinearLayout) infoEmptyView
				.findViewById(R.id.add_ll);
		switch (v.getId()) {
		case R.id.iv_search:
			Intent intent =new Intent(getActivity(), SerachActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_1:
			// Tabs react only after a category file with status 1 has loaded, and only when the
			// tab is not already selected.
			if (mBean != null && mBean.getStatus() == 1) {
				isFineColumns = false;
				if (line01.getVisibility() != View.VISIBLE) {
					// Expands add_ll for the reload; the loaders later fix it at its measured
					// height.
					ll.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					TitleReset(line01, tv1, 0);
				}
			}
			break;
		case R.id.rl_2:
			if (mBean != null && mBean.getStatus() == 1) {
				// Set before TitleReset, because TitleReset reads it to choose courses or
				// subjects.
				isFineColumns = true;
				if (line02.getVisibility() != View.VISIBLE) {
					ll.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					TitleReset(line02, tv2, 1);
				}
			}
			break;
		case R.id.rl_3:
			if (mBean != null && mBean.getStatus() == 1) {
				isFineColumns = false;
				if (line03.getVisibility() != View.VISIBLE) {
					ll.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					TitleReset(line03, tv3, 2);
				}
			}
			break;
		case R.id.ll_suspension:
			// Removes the title view from the header so the popup can host it;
			// poponDismissListener puts it back.
			ll.removeAllViews();
			showPopupWindow();
			break;

		}
	}

	/**
	 * Opens the group at index: underlines its tab, loads its categories into the grid, selects
	 * the first one, resets the year bar and toggle to 全部, sets the per-id paths and loads. An
	 * empty group closes the dialog and hides the content frame.
	 */
	public void TitleReset(View line, TextView tv, int index) {
		showDialog();
		setVisibilityGone();
		line.setVisibility(View.VISIBLE);
		mCategorys = mBean.getCategory_group().get(index).getCategory();
		categoryAdapter.refreshList(mCategorys);
		if (mCategorys.size() > 0) {
			mContentView.setVisibility(View.VISIBLE);
			categoryName = mCategorys.get(0).getName();
			int id = mCategorys.get(0).getId();
			categoryAdapter.refresh(0);
			indexCheck = 0;
			getDate();
			// Checking 全部 may fire GroupCheckListener, which refilters the old lists before the
			// new load replaces them.
			tv_All.setChecked(true);
			tvCharge = true;
			setText();
			mListView.setSelection(0);
			subjectJson = MyApplication.getUserJsonDir() + "/" + id
					+ "_subject.json";
			courseJson = MyApplication.getUserJsonDir() + "/" + id
					+ "_coursejson.json";
			
			if (netWorkUtil.isNetworkAvailable()) {
				if(getClickTwo()){
					DownloadCourseJson(id);
				}else{
					DownloadSubjectJson(id);
				}
				
			} else {
				if(getClickTwo()){
					mListView.setAdapter(courseListadapter);
					 getCourseJson();
				}else{
					mListView.setAdapter(subjectListAdapter);
					getsubjectJson();
				}
			}
		} else {
			dismissDialog();
			mContentView.setVisibility(View.GONE);
		}
	}

	/**
	 * 描述：显示PopupWindow
	 */
	public void showPopupWindow() {
		/* ----------------- 设置具体事件 --------------------- */
		popupwindow.setFocusable(true);
		// A background drawable is set so the popup can be dismissed by touches outside it.
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		popupwindow.setOnDismissListener(new poponDismissListener());
		popupwindow.setAnimationStyle(R.style.AnimationFade);
		// Anchored below ll_view, the bar holding the tabs.
		popupwindow.showAsDropDown(ll_view);
		// 触摸内容区域时关闭popupwindow
		popupwindow.getContentView().setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Any touch on the popup content closes it; returning false still lets
						// child views, such as grid items, receive the touch.
						popupwindow.setFocusable(false);
						popupwindow.dismiss();
						return false;
					}
				});
	}

	/** 描述：PopupWindow隐藏的事件处理 **/
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			// Returns the title view to the header container when the popup closes, by any route.
			LinearLayout add_ll = (LinearLayout) infoEmptyView
					.findViewById(R.id.add_ll);
			add_ll.addView(infoTitleView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
	}

	/** gridview点击事件处理 **/
	class gvItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Keeps the current year and toggle, so the new category's data is filtered by them.
			indexCheck = position;
			categoryAdapter.refresh(position);
			if (popupwindow.isShowing()) {
				// Closing the popup first moves the title view back into the header before
				// reloading.
				popupwindow.dismiss();
			}
			setText();
			int categoryID = mCategorys.get(position).getId();
			categoryName = mCategorys.get(position).getName();
			String url ="http://api.example/tm/device/category!categoryChild.do";
			subjectJson = MyApplication.getUserJsonDir() + "/" + categoryID
					+ "_subject.json";
			courseJson = MyApplication.getUserJsonDir() + "/" + categoryID
					+ "_coursejson.json";
			if (netWorkUtil.isNetworkAvailable()) {
				if(getClickTwo()){
					DownloadCourseJson(categoryID);
				}else{
					// The subject path uses refreshSubjectJson, which scrolls the list to the top
					// after loading.
					refreshSubjectJson(categoryID, url);
				}
			} else {
				if(getClickTwo()){
					 getCourseJson();
				}else{
					refreshView();
				}
			}
		}
	}

	/** 微精选按钮的选中事件处理 **/
	class GroupCheckListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Sets tvCharge before refiltering, then swaps the two buttons' backgrounds to show
			// which is selected.
			switch (checkedId) {
			case R.id.tv_all:
				tvCharge = true;
				divisiveMicroCourse(mic_Class, tv_All, tvCharge);
				mic_Class.setBackgroundResource(R.drawable.background_right);
				tv_All.setBackgroundResource(R.drawable.background_all);
				break;
			case R.id.tv_mic_class:
				tvCharge = false;
				divisiveMicroCourse(mic_Class, tv_All, tvCharge);
				mic_Class.setBackgroundResource(R.drawable.background_mic);
				tv_All.setBackgroundResource(R.drawable.background_left);
				break;
			}
		}
	}

	/** 描述：设置ListView的滚动事件 **/
	class ListScrollListenter implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view,
				final int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			// Position 0 is the header, so once it scrolls off the floating bar appears with the
			// current label; tapping it opens the popup.
			if (firstVisibleItem >= 1) {
				ll_suspension.setVisibility(View.VISIBLE);
				setText();
			} else {
				ll_suspension.setVisibility(View.GONE);
			}
		}
	}
	/** 描述：ListView条目点击事件 **/
	class ListItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			if(getClickTwo()){
				// Subtracts 1 for the header at list position 0.
				DownCourse item = (DownCourse) courseListadapter.getItem(position-1);
				Intent intent =new Intent(ctx,CourseDetailOneActivity.class);
				intent.putExtra("course_id", item.getId());
				ctx.startActivity(intent);
			}else{
				Subject item = (Subject) subjectListAdapter.getItem(position-1);
				if(getClickTwo()){
					Intent intent =new Intent(ctx,CourseDetailOneActivity.class);
					intent.putExtra("course_id", item.getId());
					ctx.startActivity(intent);
				}else{
					// Subjects open the course list screen with the subject id, a fixed title and
					// type 8.
					Intent intent =new Intent(ctx,CourseListActivity.class);
					intent.putExtra("type", 8);
					intent.putExtra("name", "课程列表");
					intent.putExtra("subject_id", item.getId());
					ctx.startActivity(intent);
				}
			}
		}
	}

}
