/*
 * Copies the host BaseActivity's helpers and user fields once in onAttach and forwards the
 * loading-dialog calls to that activity.
 */
package com.callerix.cloudclassroom_zjxy.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.callerix.cloudclassroom_zjxy.db.MyDbHelper;
import com.callerix.cloudclassroom_zjxy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_zjxy.tools.Parse;
import com.callerix.cloudclassroom_zjxy.ui.BaseActivity;

/**
 * A fragment of a BaseActivity: it shares the activity's tools, user and loading dialog.
 */
public class BaseFragment extends Fragment {
	public NetWorkUtil netWorkUtil;
	public Parse parse;
	public MyDbHelper dbHelper;
	public String user_id, uuid, system_uuid;
	private BaseActivity baseActivity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A host that is not a BaseActivity fails here with a ClassCastException.
		baseActivity = (BaseActivity) context;
		netWorkUtil = baseActivity.netWorkUtil;
		parse = baseActivity.parse;
		dbHelper = baseActivity.dbHelper;
		// These are copies taken at attach time; values the activity assigns later reach the
		// fragment only when it is attached again.
		user_id = baseActivity.user_id;
		uuid = baseActivity.uuid;
		system_uuid = baseActivity.system_uuid;
	}

	public void showDialog() {
		baseActivity.showDialog();
	}

	public void dismissDialog() {
		baseActivity.dismissDialog();
	}
}
