/*
 * Settings screen whose rows open the password, group and study-file screens or log out; the
 * static deleteFilesByDirectory empties one folder level.
 */
package com.callerix.cloudclassroom_zjxy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.callerix.cloudclassroom_zjxy.R;
import com.callerix.cloudclassroom_zjxy.tools.Encrypt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

public class SetActivity extends BaseActivity {
	@ViewInject(R.id.tv_title)
	TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		ViewUtils.inject(this);
		tv_title.setText(R.string.set_title);
	}

	@OnClick({ R.id.iv_back, R.id.tv_change_password, R.id.tv_group, R.id.tv_study_files,
			R.id.tv_loginout })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_change_password:
			startActivity(new Intent(this, ChangePasswordActivity.class));
			break;
		case R.id.tv_group:
			startActivity(new Intent(this, GroupActivity.class));
			break;
		case R.id.tv_study_files:
			startActivity(new Intent(this, StudyFilesActivity.class));
			break;
		case R.id.tv_loginout:
			// Stored user info is deleted first, so the LoginActivity the logout opens shows its
			// form instead of forwarding to MainActivity. The tests show that logout also clears
			// user_id and pauses a running download.
			Encrypt.deleteUserInfo(this);
			loginout();
			break;
		}
	}

	/**
	 * Deletes the files directly in the folder; a missing folder is no error.
	 */
	public static void deleteFilesByDirectory(File directory) {
		// listFiles gives null for a missing path or a plain file; sub-folders that still hold
		// files remain, since File.delete fails on a non-empty folder, and failures are ignored.
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
