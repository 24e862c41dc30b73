package com.callerix.cloudclassroom_zjxy;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.callerix.cloudclassroom_zjxy.db.MyDbHelper;
import com.callerix.cloudclassroom_zjxy.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_zjxy.ui.CourseListActivity;
import com.callerix.cloudclassroom_zjxy.ui.MainActivity;
import com.callerix.cloudclassroom_zjxy.ui.MicroActivity;
import com.callerix.cloudclassroom_zjxy.ui.NotificationActivity;
import com.callerix.cloudclassroom_zjxy.ui.RecommendSubjectActivity;
import com.callerix.cloudclassroom_zjxy.ui.SerachActivity;
import com.callerix.cloudclassroom_zjxy.ui.SetActivity;
import com.lidroid.xutils.db.sqlite.SqlInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

/** The main screen, the home page, more subjects, topics and the destination screens. */
public class HomeTest extends AppHarness {
	private MainActivity main;

	private void home() throws Exception {
		main = loginToMain().get();
		waitFor(() -> ((ViewGroup) main.findViewById(R.id.ll_view)).getChildCount() == 3
				&& ((ViewGroup) main.findViewById(R.id.ll_cate_view)).getChildCount() > 0);
	}

	private static int dot(ViewGroup dots, int i) {
		return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
	}

	private void unreadNotice(int id, String relation_id) throws Exception {
		MyDbHelper.getInstance(app).getDbUtils().execNonQuery(new SqlInfo(
				"INSERT INTO notice (id, relation_id, content) VALUES (?, ?, ?)", id, relation_id, "n"));
	}

	@Test
	public void startShowsHomeChannelsAndTabsSwitch() throws Exception {
		home();
		assertTrue(texts(main).containsAll(asList("最新课程", "最热课程", "精品课程")));
		TabHost tabs = MyApplication.onlyTabHost;
		assertSame(main.findViewById(android.R.id.tabhost), tabs);
		TextView badge = (TextView) main.findViewById(R.id.badgeView);
		waitFor(() -> "2".equals(badge.getText().toString()));

		tabs.setCurrentTab(1);
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("category").isVisible());
		assertFalse(main.getSupportFragmentManager().findFragmentByTag("home").isVisible());
		unreadNotice(90, main.system_uuid);
		tabs.setCurrentTab(0);
		assertEquals("3", badge.getText().toString());

		MyDbHelper.getInstance(app).getDbUtils().execNonQuery(new SqlInfo("UPDATE notice SET is_read = ?", 1));
		File notices = new File(MyApplication.getUserJsonDir(), "notice.json");
		notices.delete();
		tabs.setCurrentTab(1);
		tabs.setCurrentTab(0);
		waitFor(notices::exists);
		waitFor(() -> ((TextView) main.findViewById(R.id.badgeView)).getVisibility() == View.GONE);
	}

	@Test
	public void homePageOpensItsTargets() throws Exception {
		home();
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.ll_dot);
		assertEquals(3, dots.getChildCount());
		assertEquals(R.drawable.bg_dot_green, dot(dots, 0));
		((ViewPager) main.findViewById(R.id.vp)).setCurrentItem(4);
		assertEquals(R.drawable.bg_dot_gray, dot(dots, 0));
		assertEquals(R.drawable.bg_dot_green, dot(dots, 1));

		ViewGroup channels = (ViewGroup) main.findViewById(R.id.ll_view);
		tap(channels.getChildAt(0), R.id.gv_course, 0);
		assertEquals(1001, opened(main, CourseDetailOneActivity.class).getIntExtra("course_id", 0));
		channels.getChildAt(1).findViewById(R.id.iv_more).performClick();
		Intent hot = opened(main, CourseListActivity.class);
		assertEquals(6, hot.getIntExtra("type", 0));
		assertEquals("最热课程", hot.getStringExtra("name"));

		View category = ((ViewGroup) main.findViewById(R.id.ll_cate_view)).getChildAt(0);
		tap(category, R.id.gv_cate_subject, 0);
		Intent subject = opened(main, CourseListActivity.class);
		assertEquals(8, subject.getIntExtra("type", 0));
		assertEquals(101, subject.getIntExtra("subject_id", 0));
		category.findViewById(R.id.iv_cate_more).performClick();
		Intent more = opened(main, RecommendSubjectActivity.class);
		assertEquals("临床医学", more.getStringExtra("name"));
		assertEquals("1", more.getStringExtra("category_id"));

		main.findViewById(R.id.link1).performClick();
		Intent link = opened(main, MicroActivity.class);
		assertEquals("马列主义、毛泽东思想经典论述", link.getStringExtra("title"));
		assertEquals("2", link.getStringExtra("category_id"));
		main.findViewById(R.id.iv_set).performClick();
		opened(main, SetActivity.class);
		main.findViewById(R.id.fl_notice).performClick();
		assertEquals(main.system_uuid, opened(main, NotificationActivity.class).getStringExtra("relation_id"));
	}

	@Test
	public void homePageRefreshesAndFallsBackToSavedPage() throws Exception {
		home();
		File saved = new File(MyApplication.getUserJsonDir(), "recommendJson.json");
		assertTrue(saved.delete());
		pullDown(main.findViewById(R.id.pull_refresh_scrollview));
		waitFor(saved::exists);

		network(-1);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(texts(main).contains("精品课程"));
		assertEquals(app.getString(R.string.network_not_available), toast());
		for (String bad : new String[] { "<html>", "{\"status\":0}" }) {
			ShadowToast.reset();
			FileWriter writer = new FileWriter(saved);
			writer.write(bad);
			writer.close();
			Robolectric.buildActivity(MainActivity.class).setup();
			assertTrue(bad, ShadowToast.showedToast(app.getString(R.string.getdata_err)));
		}
	}

	@Test
	public void moreSubjectsListsTheCategoryAndWorksOffline() throws Exception {
		login(USERNAME, PASSWORD);
		Intent intent = new Intent(app, RecommendSubjectActivity.class).putExtra("name", "临床医学")
				.putExtra("category_id", "1");
		Activity a = Robolectric.buildActivity(RecommendSubjectActivity.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("临床医学", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		list.performItemClick(null, 1, 0);
		Intent courses = opened(a, CourseListActivity.class);
		assertEquals(8, courses.getIntExtra("type", 0));
		assertEquals(102, courses.getIntExtra("subject_id", 0));

		network(-1);
		a = Robolectric.buildActivity(RecommendSubjectActivity.class, intent).setup().get();
		assertEquals(2, ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount());
	}

	private View topics;

	/** Rows below the list's header. */
	private int rows() {
		ListView list = (ListView) topics.findViewById(R.id.listView);
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private void openTopics() throws Exception {
		MyApplication.onlyTabHost.setCurrentTab(1);
		waitFor(() -> {
			Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("category");
			topics = fragment == null ? null : fragment.getView();
			return topics != null && !"".equals(text(R.id.tv3));
		});
	}

	private String text(int id) {
		return ((TextView) topics.findViewById(id)).getText().toString();
	}

	@Test
	public void topicsListSubjectsFilteredByYearAndKind() throws Exception {
		home();
		openTopics();
		assertEquals(asList("专业技能", "综合素养", "政策法规"), asList(text(R.id.tv1), text(R.id.tv2),
				text(R.id.tv3)));
		AdapterView<?> grid = (AdapterView<?>) topics.findViewById(R.id.gv_category);
		assertEquals(2, grid.getAdapter().getCount());
		TextView first = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.category_tv);
		assertEquals(app.getResources().getColor(R.color.blue), first.getCurrentTextColor());
		waitFor(() -> rows() == 2);

		ViewGroup years = (ViewGroup) topics.findViewById(R.id.hsv_content);
		assertEquals(4, years.getChildCount());
		years.getChildAt(2).performClick();
		assertEquals(0, rows());
		years.getChildAt(1).performClick();
		assertEquals(2, rows());
		topics.findViewById(R.id.tv_mic_class).performClick();
		assertEquals(1, rows());
		years.getChildAt(0).performClick();
		topics.findViewById(R.id.tv_all).performClick();
		assertEquals(2, rows());

		tap(topics, R.id.gv_category, 1);
		waitFor(() -> rows() == 2 && text(R.id.tv_suspension).startsWith("护理学"));
		topics.findViewById(R.id.iv_search).performClick();
		opened(main, SerachActivity.class);
	}

	@Test
	public void topicsCoursesTabAndHeaderPopup() throws Exception {
		home();
		openTopics();
		topics.findViewById(R.id.rl_2).performClick();
		waitFor(() -> rows() == 1);
		((ListView) topics.findViewById(R.id.listView)).performItemClick(null, 1, 0);
		assertEquals(1005, opened(main, CourseDetailOneActivity.class).getIntExtra("course_id", 0));
		topics.findViewById(R.id.tv_mic_class).performClick();
		assertEquals(0, rows());
		topics.findViewById(R.id.tv_all).performClick();

		ViewGroup header = (ViewGroup) topics.findViewById(R.id.add_ll);
		View title = header.getChildAt(0);
		topics.findViewById(R.id.ll_suspension).performClick();
		assertEquals(0, header.getChildCount());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertSame(title, popup.getContentView());
		popup.dismiss();
		assertSame(title, header.getChildAt(0));

		network(-1);
		topics.findViewById(R.id.rl_1).performClick();
		assertEquals(2, rows());
	}

	@Test
	public void topicsWithoutDataOrCategories() throws Exception {
		home();
		server.stop();
		File saved = new File(MyApplication.getUserJsonDir(), "category.json");
		saved.delete();
		MyApplication.onlyTabHost.setCurrentTab(1);
		waitFor(() -> ShadowToast.showedToast(app.getString(R.string.dialog_updating_err)));

		FileWriter writer = new FileWriter(saved);
		writer.write("{\"status\":1,\"category_group\":[{\"group_name\":\"a\",\"category\":[{\"id\":1,"
				+ "\"name\":\"c\"}]},{\"group_name\":\"b\",\"category\":[]},{\"group_name\":\"e\","
				+ "\"category\":[]}]}");
		writer.close();
		network(-1);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		openTopics();
		topics.findViewById(R.id.rl_3).performClick();
		assertEquals(View.GONE, topics.findViewById(R.id.frame_content).getVisibility());
	}

	@Test
	public void destinationScreensShowTheirTitleAndGoBack() throws Exception {
		login(USERNAME, PASSWORD);
		Activity list = Robolectric.buildActivity(CourseListActivity.class, new Intent()
				.putExtra("name", "最热课程")).setup().get();
		assertTrue(texts(list).contains("最热课程"));
		list.findViewById(R.id.iv_back).performClick();
		assertTrue(list.isFinishing());
		Activity micro = Robolectric.buildActivity(MicroActivity.class, new Intent()
				.putExtra("title", "中外学者谈国家治理")).setup().get();
		assertTrue(texts(micro).contains("中外学者谈国家治理"));
		Activity notice = Robolectric.buildActivity(NotificationActivity.class).setup().get();
		assertTrue(texts(notice).contains(app.getString(R.string.notice_title)));
	}
}
