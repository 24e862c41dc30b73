/*
 * Entry screen that forwards at once to MainActivity when encrypted user info is already stored,
 * and otherwise shows the login form with the last username filled in. A login checks the fields
 * and the network, then posts the username with the password encrypted by DesUtil. A status-1
 * answer stores the whole response through Encrypt and the user fields in "config", then opens
 * MainActivity, so the next start forwards straight away.
 */
package com.callerix.cloudclassroom_zjxy.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.trinea.android.common.util.ToastUtils;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_zjxy.HttpUrls;
import com.callerix.cloudclassroom_zjxy.R;
import com.callerix.cloudclassroom_zjxy.bean.Login;
import com.callerix.cloudclassroom_zjxy.tools.DesUtil;
import com.callerix.cloudclassroom_zjxy.tools.Encrypt;
import com.callerix.cloudclassroom_zjxy.tools.FileUtil;
import com.callerix.cloudclassroom_zjxy.tools.NetWorkUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * The launcher. With user info stored it goes straight on to MainActivity.
 */
public class LoginActivity extends Activity {
	@ViewInject(R.id.et_username)
	EditText et_username;
	@ViewInject(R.id.et_password)
	EditText et_password;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!TextUtils.isEmpty(Encrypt.getUserInfo(this))) {
			startMain();
			// Returning before setContentView means the views are never injected and sp stays null
			// on this path.
			return;
		}
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		et_username.setText(sp.getString("username", ""));
	}

	@OnClick({ R.id.btn_login, R.id.btn_register })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.btn_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		}
	}

	private void login() {
		final String username = et_username.getText().toString();
		final String password = et_password.getText().toString();
		// The checks run in this order, each stopping at the first problem with its own toast:
		// empty username, empty password, no connected network; only then is a request sent.
		if (TextUtils.isEmpty(username)) {
			ToastUtils.show(this, getString(R.string.username_null));
			return;
		}
		if (TextUtils.isEmpty(password)) {
			ToastUtils.show(this, getString(R.string.password_null));
			return;
		}
		NetWorkUtil net = NetWorkUtil.getInstance(this);
		if (!net.isNetworkAvailable()) {
			ToastUtils.show(this, getString(R.string.network_not_available));
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", username);
		try {
			params.addBodyParameter("password", DesUtil.encrypt(password));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		net.getHttp().send(HttpRequest.HttpMethod.POST, HttpUrls.LOGIN_URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// A body that is not JSON counts as no answer and gets the generic
						// data-error toast.
						Login login = FileUtil.isJson(result) ? new Gson().fromJson(result,
								Login.class) : null;
						if (login == null) {
							ToastUtils.show(LoginActivity.this, getString(R.string.getdata_err));
						} else if (login.getStatus() != 1) {
							ToastUtils.show(LoginActivity.this, login.getMessage());
						} else {
							try {
								// The value stored is the encrypted raw response, the same value
								// onCreate tests for emptiness on the next start.
								Encrypt.saveUserInfo(LoginActivity.this,
										Encrypt.encrypt("ENCRYPTION_KEY_PLACEHOLDER", result));
							} catch (Exception e) {
								throw new IllegalStateException(e);
							}
							// user_id is kept as text alongside the typed username and password;
							// commit writes them before MainActivity starts.
							sp.edit().putString("user_id", login.getUser().getId() + "")
									.putString("username", username).putString("password", password)
									.commit();
							startMain();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Any transport failure is reported as no network.
						ToastUtils.show(LoginActivity.this, getString(R.string.network_not_available));
					}
				});
	}

	private void startMain() {
		startActivity(new Intent(this, MainActivity.class));
		// finish takes the login screen off the back stack, so back from MainActivity does not
		// return to it.
		finish();
	}
}
