/*
 * Shows the members of a group or class, with a search box that filters them as the user types.
 * The group id, uuid and title come from a "bun" bundle. Members are cached in a
 * "<uuid>_user.json" file, so each group has its own file. When online, DownLoadJson fetches the
 * list into that file; showUI then parses the file into userList and gives it to the adapter,
 * whether the download worked or not. Typing filters through the adapter's filter, and clearing
 * the search box restores the full userList.
 */
package com.callerix.cloudclassroom_zjxy.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_zjxy.MyApplication;
import com.callerix.cloudclassroom_zjxy.R;
import com.callerix.cloudclassroom_zjxy.adapter.UserAdapter;
import com.callerix.cloudclassroom_zjxy.bean.GroupUser;
import com.callerix.cloudclassroom_zjxy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_zjxy.tools.UIs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

/**
 * 描述:点击GoGroupActivity的选项后跳入的activity,展示成员列表 <br/>
 */
public class GroupListActivity extends BaseActivity implements View.OnClickListener,
		SearchView.OnQueryTextListener {
	private TextView mTitle;
	private ListView mListView;
	private SearchView searchView;
	private int group_id;
	private String uu_id, name;
	private UserAdapter adapter;
	private ArrayList<GroupUser> userList = new ArrayList<GroupUser>();
	boolean flag = true;
	private String jsonPath;
	private String stuName;
	private String class_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_list);
		group_id = getIntent().getBundleExtra("bun").getInt("group_id");
		uu_id = getIntent().getBundleExtra("bun").getString("uuid");
		name = getIntent().getBundleExtra("bun").getString("name");
		findView();
		mTitle.setText(name);
		// Putting the uuid in the file name keeps each group's member list in its own cache file.
		jsonPath = MyApplication.getUserJsonDir() + "/" + uu_id + "_user.json";
		// netWorkUtil is replaced with the instance for this activity before the network check
		// below uses it.
		netWorkUtil=NetWorkUtil.getInstance(this);
		if (netWorkUtil.isNetworkAvailable()) {
			showDialog();
			// The int id is sent as text, so 7 goes out as "7".
			DownLoadJson(group_id + "");
		} else {
			showUI();
		}

	}

	/**
	 * 加载数据
	 */
	private void DownLoadJson( String group_id) {
		String url = "http://training.example/tm/device/group!user.do";
		RequestParams params = new RequestParams();
		// Only the exact title "同学名单" picks the class-member address; in that case the same id is
		// sent as class_id instead of group_id.
		if (name.equals("同学名单")) {
			url = "http://training.example/tm/device/clazz!user.do";
			params.addBodyParameter("class_id",group_id);
		}else{
			params.addBodyParameter("group_id", group_id);
		}
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url, jsonPath, params,
				true, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						dismissDialog();
						showUI();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissDialog();
						showUI();
						// Unlike the success path, a failure shows the cached list and also a
						// "network not available" toast.
						UIs.showToast(GroupListActivity.this, getResources()
								.getString(R.string.network_not_available), Toast.LENGTH_SHORT);
					}
				});
	}

	private void showUI() {
		// Replaces userList, so a later empty search goes back to this newly parsed list, not to
		// the list from before.
		userList = parse.getGroupUser(jsonPath);
		adapter.setData(userList);

	}

	private void findView() {
		mTitle = (TextView) findViewById(R.id.tv_title);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		searchView = (SearchView) findViewById(R.id.search);
		mListView = (ListView) findViewById(R.id.mList);
		// The adapter is created here with the empty list, so findView must run before showUI,
		// which calls adapter.setData.
		adapter = new UserAdapter(this, userList);
		mListView.setAdapter(adapter);
		// The search field is open from the start, and there is no submit button, since filtering
		// happens on every change.
		searchView.setIconifiedByDefault(false);
		searchView.setOnQueryTextListener(this);
		searchView.setSubmitButtonEnabled(false);
		iv_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onQueryTextChange(String newText) {

		// Empty text restores the full list directly instead of running the filter with an empty
		// query.
		if (TextUtils.isEmpty(newText)) {
			adapter.setData(userList);
		} else {
			adapter.getFilter().filter(newText);
		}

		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submit to SearchView's default handling, because the list is
		// already filtered in onQueryTextChange.
		return false;
	}

}
