/*
 * Lists the classes of the current user on two tabs: classes the user has joined (status 1) and
 * all classes. The list lives in a group.json file in the user's JSON folder. DownLoadJson
 * refreshes that file from the server when the network is up, and showUI parses whatever file is
 * on disk. So when offline, or after a failed download, the screen still shows the last saved
 * copy. isAll records the active tab and decides which list showUI hands to the one shared
 * adapter. Tapping a joined class opens GoGroupActivity with that class's details in a "bun"
 * bundle.
 */
package com.callerix.cloudclassroom_zjxy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.callerix.cloudclassroom_zjxy.MyApplication;
import com.callerix.cloudclassroom_zjxy.R;
import com.callerix.cloudclassroom_zjxy.adapter.GroupListAdapter;
import com.callerix.cloudclassroom_zjxy.bean.GroupList;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;

/**
 * 描述:所有个性化入口的页面 <br/>
 */
public class GroupActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.iv_back)
	ImageView iv_back;

	@ViewInject(R.id.mList)
	ListView mListView;
	private GroupListAdapter adapter;
	@ViewInject(R.id.onjoin)
	RadioButton rb_onljoin;
	@ViewInject(R.id.allgroup)
	RadioButton rb_allgroup;
	/**
	 * Both the download target and the file that showUI and the joined tab parse, so every view of
	 * the list goes through this cached file.
	 */
	private String jsonPath;
	private int status;
	/**
	 * A new list is built each time it is refreshed, so entries do not pile up across refreshes or
	 * tab switches.
	 */
	private ArrayList<GroupList> joinList = new ArrayList<GroupList>();

	private ArrayList<GroupList> groupLists = new ArrayList<GroupList>();

	@ViewInject(R.id.rg_group)
	RadioGroup rg_group;
	@ViewInject(R.id.tv_title)
	TextView tView;
	/**
	 * Starts false, so the first load shows the joined tab.
	 */
	boolean isAll = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);
		ViewUtils.inject(this);

		iv_back.setOnClickListener(this);

		jsonPath = MyApplication.getUserJsonDir() + "/group.json";
		// The adapter starts with the empty list and is filled later through setData, once the
		// file has been parsed.
		adapter = new GroupListAdapter(GroupActivity.this, groupLists,getDialogLoading(), isAll);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				// Switching to the joined tab only parses the cached file again; it starts no
				// download.
				case R.id.onjoin:
					isAll = false;
					groupLists = parse.getGroup(jsonPath);
					joinList = new ArrayList<GroupList>();
					for (int i = 0; i < groupLists.size(); i++) {
						status = groupLists.get(i).getStatus();
						if (status == 1) {
							joinList.add(groupLists.get(i));
						}
					}
					adapter.setData(joinList,isAll);
					break;
				case R.id.allgroup:
					isAll = true;
					// The all tab downloads a fresh file when online, and otherwise shows the
					// cached file.
					if (netWorkUtil.isNetworkAvailable()) {
						showDialog();
						DownLoadJson();
					} else {
						showUI();
					}
					break;
				default:
					break;
				}
			}
		});
		// The first load makes the same choice as the all tab: download when online, otherwise
		// show what is already saved.
		if (netWorkUtil.isNetworkAvailable()) {
			showDialog();
			DownLoadJson();
		} else {
			showUI();
		}

	}

	/**
	 * 下载json
	 */
	public void DownLoadJson() {
		String url = "http://training.example/tm/device/group!list.do";
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url, jsonPath, params,
				true, new RequestCallBack<File>() {
					// Both callbacks close the dialog and call showUI, so the list always reloads
					// from the file on disk; a failed download gives the user no message.
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						dismissDialog();
						showUI();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissDialog();
						showUI();
					}
				});
	}

	/**
	 * 加载数据
	 */
	private void showUI() {
		// Example: classes with statuses 1, 0, 1 give a joinList of the first and third, while
		// groupLists keeps all three.
		joinList = new ArrayList<GroupList>();
		groupLists = parse.getGroup(jsonPath);
		for (int i = 0; i < groupLists.size(); i++) {
			status = groupLists.get(i).getStatus();
			if (status == 1) {
				joinList.add(groupLists.get(i));
			}
		}
		// isAll was set by the tab listener or left false, so this keeps the shown list in step
		// with the checked tab.
		if (isAll) {
			adapter.setData(groupLists, true);
		} else {
			adapter.setData(joinList, false);
		}

	}

	/**
	 * 两个RadioButton恢复默认文字样式
	 */

	private void setRadioButtonNotSelected() {
		// Sets both tab buttons back to the plain RadioButton text style.
		rb_onljoin.setTextAppearance(this, R.style.RadioButton);
		rb_allgroup.setTextAppearance(this, R.style.RadioButton);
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The intent and bundle are built before the status check, but they are only used when the
		// class is a joined one.
		Intent intent = new Intent(ctx, GoGroupActivity.class);
		Bundle bundle = new Bundle();
		// position indexes whichever list the adapter holds now, joined or all. Taps on classes whose
		// status is not 1 do nothing.
		GroupList grouplist = (GroupList) adapter.getItem(position);
		// status 1为参与的班级
		if (grouplist.getStatus() == 1) {
			bundle.putString("group_name", grouplist.getGroup_name());
			bundle.putInt("group_id", grouplist.getId());
			bundle.putInt("class_exam", grouplist.getClass_exam());
			bundle.putString("uuid", grouplist.getUuid());
			intent.putExtra("bun", bundle);
			ctx.startActivity(intent);
		}
	}

}
