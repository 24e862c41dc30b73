/*
 * Robolectric tests that drive the account screens against the harness's server. They cover
 * registration with an SMS code and a study card, login and its refusals, password change, and the
 * session check when a screen starts. They also cover logout, study-record sync, Wi-Fi-only
 * downloads and start-up folders and crash logging. Each test types into real activities, clicks,
 * waits for the asynchronous answer with waitFor, then checks toasts, dialogs, "config"
 * preferences, stored user info and database rows.
 */
package com.callerix.cloudclassroom_zjxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.callerix.cloudclassroom_zjxy.db.MyDbHelper;
import com.callerix.cloudclassroom_zjxy.download.DownloadCourseManager;
import com.callerix.cloudclassroom_zjxy.tools.CrashHandler;
import com.callerix.cloudclassroom_zjxy.tools.DesUtil;
import com.callerix.cloudclassroom_zjxy.tools.Encrypt;
import com.callerix.cloudclassroom_zjxy.tools.FileUtil;
import com.callerix.cloudclassroom_zjxy.ui.ChangePasswordActivity;
import com.callerix.cloudclassroom_zjxy.ui.LoginActivity;
import com.callerix.cloudclassroom_zjxy.ui.MainActivity;
import com.callerix.cloudclassroom_zjxy.ui.RegisterActivity;
import com.callerix.cloudclassroom_zjxy.ui.SetActivity;
import com.lidroid.xutils.db.sqlite.SqlInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.time.Duration;

/** Register, log in, change password, session check, log out, sync, downloads, start. */
public class AccountTest extends AppHarness {

	/**
	 * Reads the same preferences file that SPUtil and LoginActivity use.
	 */
	private SharedPreferences config() {
		return app.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	@Test
	public void registerWithSmsCodeAndStudyCard() throws Exception {
		final RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		final Button getCode = (Button) a.findViewById(R.id.btn_getcode);
		// With no phone number the tap only shows a toast, and the button stays enabled.
		getCode.performClick();
		assertEquals("请输入手机号", toast());
		assertTrue(getCode.isEnabled());

		type(a, R.id.ed_phone, "13900000009");
		getCode.performClick();
		// The button is disabled once the code request is answered, and the countdown text starts
		// at 59 seconds.
		waitFor(() -> !getCode.isEnabled());
		assertEquals("获取验证码(59s)", getCode.getText().toString());
		// Advancing the main looper by a full minute runs the countdown out and re-enables the
		// button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(getCode.isEnabled());

		// Every other field is valid, so the wrong code is the only reason for the refusal, and
		// the screen stays open.
		type(a, R.id.edit_code, "0");
		type(a, R.id.ed_name, "newuser");
		type(a, R.id.ed_password, "pw1234");
		type(a, R.id.ed_password2, "pw1234");
		type(a, R.id.ed_study_code, "XXK20250001");
		type(a, R.id.ed_study_pass, "886622");
		a.findViewById(R.id.btn_send).performClick();
		waitFor(() -> "验证码错误".equals(toast()));
		assertFalse(a.isFinishing());

		// The code the server issued for this phone lets registration finish, and the new account
		// can then log in.
		type(a, R.id.edit_code, server.smsCode("13900000009"));
		a.findViewById(R.id.btn_send).performClick();
		waitFor(a::isFinishing);
		assertEquals(MainActivity.class.getName(), login("newuser", "pw1234").getComponent().getClassName());

		// The screen is destroyed right after asking for a code, to check that the late answer
		// still reaches the button.
		ActivityController<RegisterActivity> left = Robolectric.buildActivity(RegisterActivity.class).setup();
		Button leftCode = (Button) left.get().findViewById(R.id.btn_getcode);
		type(left.get(), R.id.ed_phone, "13900000010");
		leftCode.performClick();
		left.destroy();
		waitFor(() -> !leftCode.isEnabled());
	}

	@Test
	public void loginStoresUserAndNextStartGoesOn() throws Exception {
		// login returns the Intent the login screen started next.
		Intent next = login(USERNAME, PASSWORD);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(USERNAME, config().getString("username", null));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// MainActivity reads the user id, real name and uuid back from what the login stored.
		assertEquals("1", main.user_id);
		assertEquals("张三", main.realname);
		assertNotNull(main.uuid);

		// A second start of the launcher finds the stored user info, finishes at once and opens
		// MainActivity.
		Activity again = launch().get();
		assertTrue(again.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity()
				.getComponent().getClassName());

		// A stored value that cannot be decrypted leaves realname null instead of breaking the
		// screen's start.
		Encrypt.saveUserInfo(app, "unreadable");
		assertNull(Robolectric.buildActivity(SetActivity.class).setup().get().realname);
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
		// The refusals come in LoginActivity's order: empty username first, then empty password.
		final Activity a = launch().get();
		a.findViewById(R.id.btn_login).performClick();
		assertEquals(app.getString(R.string.username_null), toast());
		type(a, R.id.et_username, USERNAME);
		a.findViewById(R.id.btn_login).performClick();
		assertEquals(app.getString(R.string.password_null), toast());

		type(a, R.id.et_password, "654321");
		a.findViewById(R.id.btn_login).performClick();
		// A wrong password gets the server's own message, starts nothing and stores no user info.
		waitFor(() -> "用户名或密码错误".equals(toast()));
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(Encrypt.getUserInfo(app));
		// With the network set to -1 the click is refused by the network check, which comes after
		// the field checks.
		network(-1);
		a.findViewById(R.id.btn_login).performClick();
		assertEquals(app.getString(R.string.network_not_available), toast());
	}

	@Test
	public void changePassword() throws Exception {
		login(USERNAME, PASSWORD);
		final ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		// Empty fields are refused with a dialog rather than a toast.
		a.findViewById(R.id.Change_password).performClick();
		assertEquals(app.getString(R.string.change_password), dialogMessage());
		type(a, R.id.old_password, "000000");
		type(a, R.id.new_password, "abc123");
		type(a, R.id.again_password, "abc124");
		a.findViewById(R.id.Change_password).performClick();
		// Mismatched new and repeated passwords are refused at once with a dialog, without waiting
		// on the server.
		assertEquals(app.getString(R.string.new_again_disaffinity), dialogMessage());

		type(a, R.id.again_password, "abc123");
		a.findViewById(R.id.Change_password).performClick();
		// A wrong old password goes to the server, comes back as an error toast, and the screen
		// stays open.
		waitFor(() -> app.getString(R.string.change_password_err).equals(toast()));
		assertFalse(a.isFinishing());

		type(a, R.id.old_password, PASSWORD);
		a.findViewById(R.id.Change_password).performClick();
		waitFor(a::isFinishing);
		assertEquals(app.getString(R.string.change_password_ok), toast());
		// Stored user info is removed first, because LoginActivity would otherwise forward to
		// MainActivity without checking the new password.
		Encrypt.deleteUserInfo(app);
		assertEquals(MainActivity.class.getName(), login(USERNAME, "abc123").getComponent().getClassName());
	}

	/** Starts a screen and waits for the server's answer to its session check. */
	private SetActivity startChecked() throws Exception {
		// Removing course_host first lets its reappearance, or the screen finishing, show that the
		// session check has been answered.
		config().edit().remove("course_host").commit();
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		waitFor(() -> config().contains("course_host") || set.isFinishing());
		return set;
	}

	@Test
	public void sessionCheckKeepsActiveUserOnly() throws Exception {
		login(USERNAME, PASSWORD);
		SetActivity set = startChecked();
		assertFalse(set.isFinishing());
		assertNotNull(Encrypt.getUserInfo(app));

		// A second login posted straight to the server leaves the app's stored login stale, so the
		// next check logs out and returns to LoginActivity.
		post("login", "username=" + USERNAME + "&password="
				+ URLEncoder.encode(DesUtil.encrypt(PASSWORD), "UTF-8"));
		set = startChecked();
		assertTrue(set.isFinishing());
		assertEquals(app.getString(R.string.login_status), toast());
		assertNull(Encrypt.getUserInfo(app));
		assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity()
				.getComponent().getClassName());

		// Stored info for a second user, whom the server reports as disabled, is refused with its
		// own message and cleared.
		String disabled = "{\"status\":1,\"system_uuid\":\"s\",\"user\":{\"id\":2,\"uuid\":\"u2\","
				+ "\"status\":1,\"realname\":\"李四\",\"clientid\":\"c2\"}}";
		Encrypt.saveUserInfo(app, Encrypt.encrypt("ENCRYPTION_KEY_PLACEHOLDER", disabled));
		config().edit().putString("user_id", "2").commit();
		set = startChecked();
		assertTrue(set.isFinishing());
		assertEquals("该账号已被禁用", toast());
		assertNull(Encrypt.getUserInfo(app));
	}

	@Test
	public void logoutKeepsNameAndOpensLogin() throws Exception {
		login(USERNAME, PASSWORD);
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.tv_loginout).performClick();
		assertNull(Encrypt.getUserInfo(app));
		// Logout clears user_id but keeps username and password, and the login form then shows the
		// kept name.
		assertNull(config().getString("user_id", null));
		assertEquals(PASSWORD, config().getString("password", null));
		Intent next = shadowOf(set).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertEquals(USERNAME, ((TextView) login.findViewById(R.id.et_username)).getText().toString());
	}

	@Test
	public void studyRecordsSyncOnStart() throws Exception {
		login(USERNAME, PASSWORD);
		final MyDbHelper db = MyDbHelper.getInstance(app);
		// One scorm row inserted directly counts as one unsynced record.
		db.getDbUtils().execNonQuery(new SqlInfo("INSERT INTO scorm (course_id, sco_id, progress)"
				+ " VALUES (?, ?, ?)", 1001, "sco1", 50));
		assertEquals(1, db.getCourseID().size());
		Robolectric.buildActivity(SetActivity.class).setup();
		// Starting SetActivity syncs the records, and once the server accepts them getCourseID no
		// longer returns the row.
		waitFor(() -> db.getCourseID().isEmpty());
	}

	/**
	 * Adds a download_course row in WAIT state, as though queued earlier.
	 */
	private void waitingDownload(String sco_id, String url) throws Exception {
		MyDbHelper.getInstance(app).getDbUtils().execNonQuery(new SqlInfo("INSERT INTO download_course"
				+ " (course_sco_id, url, path, state) VALUES (?, ?, ?, ?)", sco_id, url, "p",
				DownloadStatus.WAIT));
	}

	/**
	 * Reads a row's state straight from the database, bypassing MyDbHelper's own queries.
	 */
	private long state(String sco_id) {
		return DatabaseUtils.longForQuery(MyDbHelper.getInstance(app).getReadableDatabase(),
				"SELECT state FROM download_course WHERE course_sco_id = ?", new String[] { sco_id });
	}

	@Test
	public void waitingCourseDownloadsOnWifiOnly() throws Exception {
		login(USERNAME, PASSWORD);
		waitingDownload("sco1", "http://server.example/tm/files/course1.zip");
		waitingDownload("sco2", "http://server.example/tm/files/missing.zip");
		// On mobile data the waiting row is left in WAIT.
		network(ConnectivityManager.TYPE_MOBILE);
		Robolectric.buildActivity(SetActivity.class).setup();
		assertEquals(DownloadStatus.WAIT, state("sco1"));

		network(ConnectivityManager.TYPE_WIFI);
		Robolectric.buildActivity(SetActivity.class).setup();
		// On Wi-Fi both rows start: the reachable file completes, and the missing one ends paused
		// rather than failed.
		waitFor(() -> state("sco1") == DownloadStatus.DOWNLOAD_COMPLETE
				&& state("sco2") == DownloadStatus.PAUSE);
		File zip = new File(MyApplication.getDataSavePath("sco1", "p"));
		// The whole file, 190 bytes, lands at the path MyApplication derives from the sco id and
		// the row's path.
		assertEquals(190, zip.length());
	}

	@Test
	public void logoutPausesRunningDownload() throws Exception {
		// A bound socket that never answers holds the download in DOWNLOADING while the logout
		// happens.
		ServerSocket stalled = new ServerSocket(0);
		login(USERNAME, PASSWORD);
		waitingDownload("sco1", "http://127.0.0.1:" + stalled.getLocalPort() + "/course.zip");
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		assertEquals(DownloadStatus.DOWNLOADING, state("sco1"));
		set.findViewById(R.id.tv_loginout).performClick();
		stalled.close();
		// Logout cancels the running handler for that sco id.
		assertTrue(DownloadCourseManager.downloadHandlers.get("sco1").isCancelled());
		// The short sleep and the looper idle let the cancelled request's callback run and write
		// PAUSE.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DownloadStatus.PAUSE, state("sco1"));
	}

	@Test
	public void appStartMakesFoldersAndLogsCrashes() throws Exception {
		assertTrue(MyApplication.rootFile.isDirectory());
		assertTrue(MyApplication.deleteFile.isDirectory());
		final Throwable[] handed = new Throwable[1];
		// The recording handler is set before CrashHandler.init, and the assertion below shows the
		// crash is still passed on to it after logging.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed[0] = e);
		CrashHandler.getInstance().init(app);
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		thread.start();
		thread.join();
		// Reset so the recording handler does not catch failures from other tests.
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertEquals("boom", handed[0].getMessage());
		// Exactly one crash- file is written under rootFile, holding the exception's class and
		// message.
		File[] logs = MyApplication.rootFile.listFiles((dir, name) -> name.startsWith("crash-"));
		assertEquals(1, logs.length);
		assertTrue(FileUtil.ReadTxtFile(logs[0].getPath()).contains("IllegalStateException: boom"));
	}
}
