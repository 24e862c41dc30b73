/*
 * Robolectric tests for the class features. Each test logs in first, then builds screens directly
 * with the extras they read, mostly a Bundle under the key "bun". Each screen is driven against
 * the TrainingServer, with waitFor covering background replies, and is often opened again offline
 * or with the server stopped to check what it shows from local data. Some tests seed the app
 * database with raw SQL through MyDbHelper's DbUtils to set up unread notices, chat history or
 * course progress.
 */
package com.callerix.cloudclassroom_zjxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;

import com.callerix.cloudclassroom_zjxy.bean.Chat;
import com.callerix.cloudclassroom_zjxy.bean.DownCourse;
import com.callerix.cloudclassroom_zjxy.bean.GroupList;
import com.callerix.cloudclassroom_zjxy.bean.Resource;
import com.callerix.cloudclassroom_zjxy.bean.TCourse;
import com.callerix.cloudclassroom_zjxy.db.MyDbHelper;
import com.callerix.cloudclassroom_zjxy.ui.BaseActivity;
import com.callerix.cloudclassroom_zjxy.ui.ChatActivity;
import com.callerix.cloudclassroom_zjxy.ui.ClassDetailActivity;
import com.callerix.cloudclassroom_zjxy.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_zjxy.ui.FabuActivity;
import com.callerix.cloudclassroom_zjxy.ui.GoGroupActivity;
import com.callerix.cloudclassroom_zjxy.ui.GroupActivity;
import com.callerix.cloudclassroom_zjxy.ui.GroupListActivity;
import com.callerix.cloudclassroom_zjxy.ui.LocalWebActivity;
import com.callerix.cloudclassroom_zjxy.ui.NotificationActivity;
import com.callerix.cloudclassroom_zjxy.ui.PhotoActivity;
import com.callerix.cloudclassroom_zjxy.ui.StudyFilesActivity;
import com.callerix.cloudclassroom_zjxy.ui.TeachResActivity;
import com.callerix.cloudclassroom_zjxy.ui.TeachSchdeulActivity;
import com.callerix.cloudclassroom_zjxy.tools.DateUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.db.sqlite.SqlInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.TimerTask;

/** Groups, group hub, members, resources, chat, class page, schedule, record, notice. */
public class ClassTest extends AppHarness {
	/**
	 * Matches the uuid the server hands out for group 1; the tests compare it with what the
	 * screens pass on.
	 */
	static final String GROUP1 = "c7d9e1f3-2a4b-4c6d-8e0f-3a5b7c9d0001";

	/**
	 * These screens read their arguments from a Bundle extra named bun.
	 */
	private Intent bun(Class<?> screen, Bundle bun) {
		return new Intent(app, screen).putExtra("bun", bun);
	}

	/**
	 * nameKey differs by screen: the hub is given group_name, the member list is given name.
	 */
	private static Bundle group(int id, String uuid, String nameKey, String name) {
		Bundle bun = new Bundle();
		bun.putInt("group_id", id);
		bun.putString("uuid", uuid);
		bun.putString(nameKey, name);
		return bun;
	}

	/** The screen that the class hub's entry opens for that group, with what the hub hands it. */
	private Intent fromHub(Bundle group, int entry, Class<?> screen) {
		// The hub is built with the group bundle and one of its entries is clicked; opened then
		// checks the class of the next screen and consumes its intent.
		Activity hub = Robolectric.buildActivity(GoGroupActivity.class, bun(GoGroupActivity.class, group))
				.setup().get();
		hub.findViewById(entry).performClick();
		return opened(hub, screen);
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.mList);
	}

	private static View row(ListView list, int position, int id) {
		// getView with a null convertView inflates a new row, so the row exists without a layout
		// pass and its click listeners are those the adapter sets.
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}

	@Test
	public void myGroupsJoinQuitAndOpen() throws Exception {
		login(USERNAME, PASSWORD);
		BaseActivity a = Robolectric.buildActivity(GroupActivity.class).setup().get();
		ListView list = list(a);
		// The seed user belongs to one group at the start.
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		Bundle opened = opened(a, GoGroupActivity.class).getBundleExtra("bun");
		assertEquals("内科规培一班", opened.getString("group_name"));
		assertEquals(1, opened.getInt("group_id"));
		assertEquals(GROUP1, opened.getString("uuid"));
		assertEquals(1, opened.getInt("class_exam"));

		((RadioButton) a.findViewById(R.id.allgroup)).setChecked(true);
		waitFor(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 1, 0);
		assertNull(shadowOf(a).getNextStartedActivity());
		// Joining shows the loading dialog until the reply arrives, when the item's status turns
		// to 1 and the dialog closes.
		row(list, 1, R.id.btn_group).performClick();
		assertTrue(a.getDialogLoading().isShowing());
		waitFor(() -> ((GroupList) list.getAdapter().getItem(1)).getStatus() == 1);
		assertFalse(a.getDialogLoading().isShowing());

		((RadioButton) a.findViewById(R.id.onjoin)).setChecked(true);
		assertEquals(1, list.getAdapter().getCount());
		row(list, 0, R.id.btn_group).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);

		// A fresh screen then lists one group, checked by name.
		a = Robolectric.buildActivity(GroupActivity.class).setup().get();
		ListView fresh = list(a);
		waitFor(() -> fresh.getAdapter().getCount() == 1);
		assertEquals("护理技能提升班", ((GroupList) fresh.getAdapter().getItem(0)).getGroup_name());
		// Offline, the count is read with no waitFor, so the one group comes from data the screen
		// has locally.
		network(-1);
		a = Robolectric.buildActivity(GroupActivity.class).setup().get();
		assertEquals(1, list(a).getAdapter().getCount());
	}

	@Test
	public void groupHubShowsUnreadNoticesAndOpensEntries() throws Exception {
		login(USERNAME, PASSWORD);
		// Two notices for GROUP1 are inserted straight into the database with ids 91 and 92; the
		// badge is expected to count them as 2.
		for (int id = 91; id <= 92; id++) {
			MyDbHelper.getInstance(app).getDbUtils().execNonQuery(new SqlInfo(
					"INSERT INTO notice (id, relation_id, content) VALUES (?, ?, ?)", id, GROUP1, "n"));
		}
		Bundle group = group(1, GROUP1, "group_name", "内科规培一班");
		group.putInt("class_exam", 1);
		ActivityController<GoGroupActivity> hub = Robolectric.buildActivity(GoGroupActivity.class,
				bun(GoGroupActivity.class, group)).setup();
		Activity a = hub.get();
		assertEquals("内科规培一班", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		TextView badge = (TextView) a.findViewById(R.id.badgeView);
		assertEquals("2", badge.getText().toString());

		// Each entry from liner1 to liner8 opens its own screen, and the checks confirm which
		// extras the hub hands each one.
		a.findViewById(R.id.liner1).performClick();
		Bundle members = opened(a, GroupListActivity.class).getBundleExtra("bun");
		assertEquals(1, members.getInt("group_id"));
		assertEquals(app.getString(R.string.grouplist), members.getString("name"));
		a.findViewById(R.id.liner2).performClick();
		assertEquals(GROUP1, opened(a, PhotoActivity.class).getStringExtra("uuid"));
		a.findViewById(R.id.liner3).performClick();
		assertEquals("班级交流", opened(a, ChatActivity.class).getStringExtra("name"));
		a.findViewById(R.id.liner4).performClick();
		assertEquals(GROUP1, opened(a, TeachResActivity.class).getBundleExtra("bun").getString("uuid"));
		a.findViewById(R.id.liner5).performClick();
		assertEquals(GROUP1, opened(a, NotificationActivity.class).getStringExtra("relation_id"));
		a.findViewById(R.id.liner6).performClick();
		Intent page = opened(a, ClassDetailActivity.class);
		assertEquals("1", page.getStringExtra("class_id"));
		assertEquals(GROUP1, page.getStringExtra("uuid"));
		assertEquals("内科规培一班", page.getStringExtra("name"));
		assertEquals("张三", page.getStringExtra("realname"));
		assertEquals(1, page.getIntExtra("class_exam", 0));
		a.findViewById(R.id.liner7).performClick();
		assertEquals("1", opened(a, TeachSchdeulActivity.class).getStringExtra("class_id"));
		a.findViewById(R.id.liner8).performClick();
		assertEquals("1", opened(a, FabuActivity.class).getStringExtra("class_id"));

		// Every notice is marked read, then the activity goes through pause, stop, restart and
		// resume; the badge must be recounted on return and hidden at zero.
		MyDbHelper.getInstance(app).getDbUtils().execNonQuery(new SqlInfo("UPDATE notice SET is_read = ?", 1));
		hub.pause().stop().restart().resume();
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void membersSearchRosterAndSavedList() throws Exception {
		login(USERNAME, PASSWORD);
		Intent members = bun(GroupListActivity.class, group(1, GROUP1, "name", app.getString(R.string.grouplist)));
		Activity a = Robolectric.buildActivity(GroupListActivity.class, members).setup().get();
		ListView list = list(a);
		// Group 1 has four members.
		waitFor(() -> list.getAdapter().getCount() == 4);
		SearchView search = (SearchView) a.findViewById(R.id.search);
		// The query narrows the list once results arrive; clearing it restores all four at once,
		// with no waitFor.
		search.setQuery("王", false);
		waitFor(() -> list.getAdapter().getCount() == 1);
		search.setQuery("", false);
		assertEquals(4, list.getAdapter().getCount());

		// A second group, opened with another uuid, lists three people.
		Activity roster = Robolectric.buildActivity(GroupListActivity.class, bun(GroupListActivity.class,
				group(2, "c7d9e1f3-2a4b-4c6d-8e0f-3a5b7c9d0002", "name", "同学名单"))).setup().get();
		waitFor(() -> list(roster).getAdapter().getCount() == 3);

		// With the server stopped, the screen shows the network_not_available toast yet still
		// lists the four members loaded earlier.
		server.stop();
		a = Robolectric.buildActivity(GroupListActivity.class, members).setup().get();
		waitFor(() -> ShadowToast.showedToast(app.getString(R.string.network_not_available)));
		assertEquals(4, list(a).getAdapter().getCount());
	}

	@Test
	public void teachingResourcesDownloadToTheOfflineTab() throws Exception {
		// External storage reports 1000 blocks with 400 free and 400 available, so the storage
		// text and bar have fixed numbers; the asserted 60 matches 600 of 1000 blocks in use.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 400);
		login(USERNAME, PASSWORD);
		Bundle bun = new Bundle();
		bun.putString("uuid", GROUP1);
		Intent intent = bun(TeachResActivity.class, bun);
		Activity a = Robolectric.buildActivity(TeachResActivity.class, intent).setup().get();
		ListView list = list(a);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("学员手册.txt", ((Resource) list.getAdapter().getItem(0)).getName());
		// Downloading the first resource must leave handbook.txt at 236 bytes and one stored
		// resource row for GROUP1.
		row(list, 0, R.id.iv_download).performClick();
		File file = new File(MyApplication.getResourceDir(), "handbook.txt");
		waitFor(() -> file.length() == 236 && MyDbHelper.getInstance(app).getResource(GROUP1, false).size() == 1);

		server.stop();
		// The second download fails because the server is stopped, shown by the download_failed
		// toast.
		row(list, 1, R.id.iv_download).performClick();
		waitFor(() -> ShadowToast.showedToast(app.getString(R.string.download_failed)));

		// A fresh screen marks the first resource complete from what the download stored.
		a = Robolectric.buildActivity(TeachResActivity.class, intent).setup().get();
		ListView again = list(a);
		waitFor(() -> ((Resource) again.getAdapter().getItem(0)).getStatus() == DownloadStatus.DOWNLOAD_COMPLETE);
		((RadioButton) a.findViewById(R.id.offline)).setChecked(true);
		assertEquals(1, again.getAdapter().getCount());
		String storage = ((TextView) a.findViewById(R.id.pb_tv)).getText().toString();
		assertTrue(storage, storage.startsWith("已下载:236 B/可用:"));
		assertEquals(60, ((ProgressBar) a.findViewById(R.id.pb_size)).getProgress());

		// Offline, both resources are still listed without any request.
		network(-1);
		a = Robolectric.buildActivity(TeachResActivity.class, intent).setup().get();
		assertEquals(2, list(a).getAdapter().getCount());
	}

	private Intent chat() {
		return new Intent(app, ChatActivity.class).putExtra("uuid", GROUP1)
				.putExtra("name", "班级交流");
	}

	/** The chats shown, without the list's pull-to-refresh header and footer. */
	private static Adapter chatList(Activity a) {
		return ((HeaderViewListAdapter) ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list))
				.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	private static Chat last(Adapter list) {
		// Assumes a non-empty list; on an empty one getItem(-1) is called.
		return (Chat) list.getItem(list.getCount() - 1);
	}

	@Test
	public void classChatLoadsSendsAndPolls() throws Exception {
		login(USERNAME, PASSWORD);
		Activity a = Robolectric.buildActivity(ChatActivity.class, chat()).setup().get();
		Adapter list = chatList(a);
		// The first load shows four chats, the newest with id 5.
		waitFor(() -> list.getCount() == 4);
		assertEquals(5, last(list).getId());

		// Sending with an empty box shows no progress view, so nothing is sent.
		a.findViewById(R.id.iv_send).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.pd).getVisibility());
		type(a, R.id.et_sendmessage, "收到，谢谢！");
		a.findViewById(R.id.iv_send).performClick();
		waitFor(() -> list.getCount() == 5);
		assertEquals("收到，谢谢！", last(list).getContent());
		assertEquals("张三", last(list).getRealname());

		// Another user's message is posted straight to the server and chat 1 is deleted there. No
		// action follows, so only the screen's polling can bring in the new message and drop the
		// deleted one, which leaves five entries starting at id 2.
		post("chat!submit", "relation_id=" + GROUP1 + "&user_id=3&id=0&content=ok");
		server.deleteChat(1);
		waitFor(() -> "ok".equals(last(list).getContent()));
		assertEquals(5, list.getCount());
		assertEquals(2, ((Chat) list.getItem(0)).getId());

		// The private task field is read by reflection. cancel() returns false when the task was
		// already cancelled, or had already run if it was one-shot, so the stop ended the first
		// poll.
		ActivityController<ChatActivity> again = Robolectric.buildActivity(ChatActivity.class, chat()).setup();
		Field task = ChatActivity.class.getDeclaredField("task");
		task.setAccessible(true);
		TimerTask firstPoll = (TimerTask) task.get(again.get());
		again.stop().restart();
		assertFalse(firstPoll.cancel());
	}

	@Test
	public void classChatPagesStoredHistoryAndWorksOffline() throws Exception {
		login(USERNAME, PASSWORD);
		// Thirty stored chats for GROUP1, ids 100 to 129, all from one sender.
		for (int id = 100; id < 130; id++) {
			MyDbHelper.getInstance(app).getDbUtils().execNonQuery(new SqlInfo("INSERT INTO chat"
					+ " (id, relation_id, user_id, realname, content) VALUES (?, ?, ?, ?, ?)", id, GROUP1,
					3, "王五", "m" + id));
		}
		// Offline, the screen opens at once with the newest 20 of them, ids 110 to 129.
		network(-1);
		Activity a = Robolectric.buildActivity(ChatActivity.class, chat()).setup().get();
		Adapter list = chatList(a);
		assertEquals(20, list.getCount());
		assertEquals(129, last(list).getId());
		network(ConnectivityManager.TYPE_WIFI);
		// Back online, pulling down brings in the 10 older ones, so the first item becomes id 100.
		pullDown(a.findViewById(R.id.pull_refresh_list));
		waitFor(() -> list.getCount() == 30);
		assertEquals(100, ((Chat) list.getItem(0)).getId());
	}

	@Test
	public void classPageGroupsCoursesByTabAndOpensEntries() throws Exception {
		login(USERNAME, PASSWORD);
		// The group bundle comes from a real click in GroupActivity, so the hub gets the same
		// extras as in the app.
		Activity groups = Robolectric.buildActivity(GroupActivity.class).setup().get();
		waitFor(() -> list(groups).getAdapter().getCount() == 1);
		list(groups).performItemClick(null, 0, 0);
		Bundle group = opened(groups, GoGroupActivity.class).getBundleExtra("bun");
		Intent intent = fromHub(group, R.id.liner6, ClassDetailActivity.class);
		// Two progress rows for course 1002, at 40 and 65; its row is expected to show 52.5%, the
		// mean (40 + 65) / 2.
		for (int progress : new int[] { 40, 65 }) {
			MyDbHelper.getInstance(app).getDbUtils().execNonQuery(new SqlInfo(
					"INSERT INTO scorm (course_id, progress) VALUES (?, ?)", 1002, progress));
		}
		Activity a = Robolectric.buildActivity(ClassDetailActivity.class, intent).setup().get();
		assertEquals("内科规培一班", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.list);
		ExpandableListAdapter courses = list.getExpandableListAdapter();
		// Two course groups: the first holds one course, the second two.
		waitFor(() -> courses.getGroupCount() == 2);
		assertEquals(1, courses.getChildrenCount(0));
		assertEquals(2, courses.getChildrenCount(1));
		assertEquals("未完成课程列表", texts(courses.getGroupView(0, true, null, list)).get(0));
		assertTrue(texts(courses.getChildView(0, 0, false, null, list)).contains("52.5%"));
		// Flat position 2 opens course 1002 with open_type "1".
		list.performItemClick(null, 2, 0);
		Intent detail = opened(a, CourseDetailOneActivity.class);
		assertEquals(1002, detail.getIntExtra("course_id", 0));
		assertEquals("1", detail.getStringExtra("open_type"));

		// After this click, each group holds one course, and the first is 1005.
		a.findViewById(R.id.relativeLayout02).performClick();
		waitFor(() -> courses.getChildrenCount(0) == 1 && courses.getChildrenCount(1) == 1
				&& ((DownCourse) courses.getChild(0, 0)).getId() == 1005);

		// Grid entries 0 to 3 open the roster, photos, chat and the exam page in that order.
		tap(a, R.id.gridview, 0);
		Bundle roster = opened(a, GroupListActivity.class).getBundleExtra("bun");
		assertEquals("同学名单", roster.getString("name"));
		assertEquals(1, roster.getInt("group_id"));
		tap(a, R.id.gridview, 1);
		opened(a, PhotoActivity.class);
		tap(a, R.id.gridview, 2);
		assertEquals("张三", opened(a, ChatActivity.class).getStringExtra("realname"));
		tap(a, R.id.gridview, 3);
		opened(a, LocalWebActivity.class);
		// Without class_exam in the hub bundle, grid entry 3 only shows a toast.
		group.remove("class_exam");
		Activity noExam = Robolectric.buildActivity(ClassDetailActivity.class,
				fromHub(group, R.id.liner6, ClassDetailActivity.class)).setup().get();
		tap(noExam, R.id.gridview, 3);
		assertEquals("暂无考试", ShadowToast.getTextOfLatestToast());

		// Two pages on the same intent: the older one is destroyed while the newer is stopped, and
		// then the newer restarts. There is no assertion; the step passes as long as no exception
		// is thrown.
		ActivityController<ClassDetailActivity> older = Robolectric.buildActivity(ClassDetailActivity.class,
				intent).setup();
		ActivityController<ClassDetailActivity> newer = Robolectric.buildActivity(ClassDetailActivity.class,
				intent).setup().stop();
		older.destroy();
		newer.restart();
	}

	@Test
	public void scheduleSelectsTheNextDate() throws Exception {
		login(USERNAME, PASSWORD);
		Intent intent = fromHub(group(1, GROUP1, "group_name", "内科规培一班"), R.id.liner7,
				TeachSchdeulActivity.class);
		Activity a = Robolectric.buildActivity(TeachSchdeulActivity.class, intent).setup().get();
		ViewGroup dates = (ViewGroup) a.findViewById(R.id.hsv_content);
		// Four dates load; only the third, index 2, is blue as the selected date, and it lists two
		// courses.
		waitFor(() -> dates.getChildCount() == 4);
		int blue = app.getResources().getColor(R.color.blue);
		for (int i = 0; i < 4; i++) {
			assertEquals(i == 2, ((TextView) dates.getChildAt(i)).getCurrentTextColor() == blue);
		}
		assertEquals(2, list(a).getAdapter().getCount());
		// Tapping the first date selects it, turns it blue and lists its one course.
		dates.getChildAt(0).performClick();
		assertEquals(1, list(a).getAdapter().getCount());
		assertEquals(blue, ((TextView) dates.getChildAt(0)).getCurrentTextColor());

		// A course file for class 1 with two past dates is written into the user JSON directory;
		// offline, class 2 has no such file, so no dates are shown.
		FileWriter past = new FileWriter(new File(MyApplication.getUserJsonDir(), "1_course.json"));
		past.write("{\"status\":1,\"course\":[{\"course_date\":\"2020年05月02日\",\"course_name\":\"b\"},"
				+ "{\"course_date\":\"2020年05月01日\",\"course_name\":\"a\"}]}");
		past.close();
		network(-1);
		a = Robolectric.buildActivity(TeachSchdeulActivity.class, new Intent(intent).putExtra("class_id", "2"))
				.setup().get();
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.hsv_content)).getChildCount());
		// With every date in the file past, the later one, May 2, is selected and its course "b"
		// is listed.
		a = Robolectric.buildActivity(TeachSchdeulActivity.class, intent).setup().get();
		ViewGroup old = (ViewGroup) a.findViewById(R.id.hsv_content);
		assertEquals("05月02日", ((TextView) old.getChildAt(1)).getText().toString());
		assertEquals(blue, ((TextView) old.getChildAt(1)).getCurrentTextColor());
		assertEquals("b", ((TCourse) list(a).getAdapter().getItem(0)).getCourse_name());

		// With one past date and one far-future date in the file, the future one is selected; the
		// device is still offline, so the file is what is read.
		past = new FileWriter(new File(MyApplication.getUserJsonDir(), "1_course.json"));
		past.write("{\"status\":1,\"course\":[{\"course_date\":\"2020年05月01日\",\"course_name\":\"a\"},"
				+ "{\"course_date\":\"2099年05月01日\",\"course_name\":\"c\"}]}");
		past.close();
		a = Robolectric.buildActivity(TeachSchdeulActivity.class, intent).setup().get();
		assertEquals("c", ((TCourse) list(a).getAdapter().getItem(0)).getCourse_name());
	}

	private static String figure(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void studyRecordByYear() throws Exception {
		login(USERNAME, PASSWORD);
		Activity a = Robolectric.buildActivity(StudyFilesActivity.class).setup().get();
		// The first year's figures arrive; tapping year 1 changes them, and year 2 leaves the
		// field empty.
		waitFor(() -> "12.5".equals(figure(a, R.id.tv_bixiuhours2)));
		assertEquals("48", figure(a, R.id.tv_bixiuhours1));
		assertEquals("62.5", figure(a, R.id.tv_bixiuhours5));
		ViewGroup years = (ViewGroup) a.findViewById(R.id.hsv_content);
		years.getChildAt(1).performClick();
		waitFor(() -> "50".equals(figure(a, R.id.tv_bixiuhours2)));
		years.getChildAt(2).performClick();
		waitFor(() -> "".equals(figure(a, R.id.tv_bixiuhours2)));

		// With the server stopped and the record file for the first entry of
		// DateUtil.Arr_YearsDate() deleted, the screen has nothing to show, so the
		// dialog_updating_err toast appears.
		server.stop();
		new File(MyApplication.getUserJsonDir(), DateUtil.Arr_YearsDate()[0] + "_user_record.json").delete();
		Robolectric.buildActivity(StudyFilesActivity.class).setup();
		waitFor(() -> ShadowToast.showedToast(app.getString(R.string.dialog_updating_err)));
	}

	@Test
	public void classNoticeIsPublished() throws Exception {
		login(USERNAME, PASSWORD);
		Activity a = Robolectric.buildActivity(FabuActivity.class, fromHub(group(1, GROUP1, "group_name",
				"内科规培一班"), R.id.liner8, FabuActivity.class)).setup().get();
		// Publishing with no text shows the content_not_null dialog.
		a.findViewById(R.id.tv_fabu).performClick();
		assertEquals(app.getString(R.string.content_not_null), dialogMessage());
		type(a, R.id.et_advise, "明天上午八点集合");
		a.findViewById(R.id.tv_fabu).performClick();
		// The screen finishes once publishing succeeds; the notice endpoint's reply must then
		// include the new text, which confirms the server received it.
		waitFor(a::isFinishing);
		assertEquals("发布成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(post("notice", "user_id=1").contains("明天上午八点集合"));
	}
}
