/*
 * Tests the part-time job list, its detail and application form, the three-tab employment pager
 * and the electricity page, against the server and database from AppTestBase. The part-time list
 * needs a login. Its search runs through the IME search action on its box, and pull-up pages on
 * from the last loaded job. A successful application writes a job_apply row and raises the job's
 * dojobnum. The fill helper sets the form's eight fields in one fixed order, shared by both tests
 * that use it.
 */
package com.velronia.juhelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.velronia.juhelper.activity.ActivityGouDian;
import com.velronia.juhelper.activity.ActivityLiveWork;
import com.velronia.juhelper.activity.ActivityLiveWorked;
import com.velronia.juhelper.activity.ActivityLiveWorkedInfo;
import com.velronia.juhelper.activity.ActivityWorkOnline;
import com.velronia.juhelper.activity.WorkInfo;
import com.velronia.juhelper.widget.PullToRefreshListViewEx;

import org.junit.Test;
import org.robolectric.Shadows;

import java.sql.ResultSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 生活频道: 兼职信息 (list, search, detail, 报名), 就业信息 (three tabs, job page) and 电费充值. */
public class LiveWorkTest extends AppTestBase {

	@Test
	public void partTimeJobSearchAndApply() throws Exception {
		login();
		ActivityLiveWork list = openLive("兼职信息", ActivityLiveWork.class);
		PullToRefreshListViewEx lv = (PullToRefreshListViewEx) list.findViewById(R.id.lv_livework);
		waitUntil("the part-time jobs", () -> lv.getItemCount() == 12);
		EditText box = (EditText) list.findViewById(R.id.et_livework_word);
		// The search is fired through the box's IME search action, with the box given focus as it
		// would have when typed into.
		Shadows.shadowOf(list).setCurrentFocus(box);
		box.setText("家教");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil("the search result", () -> lv.getItemCount() == 2);
		assertTrue(textOf(lv).contains("数学家教"));
		assertTrue(textOf(lv).contains("英语家教"));

		tapRow(lv, 0); // 数学家教, job 7
		WorkInfo info = startNext(list, WorkInfo.class);
		waitUntil("the job detail", () -> textOf(info.findViewById(android.R.id.content)).contains("JJ2016007"));
		assertTrue(textOf(info.findViewById(android.R.id.content)).contains("为高一学生辅导数学。"));
		info.findViewById(R.id.sign_up).performClick();
		ActivityWorkOnline form = startNext(info, ActivityWorkOnline.class);
		assertEquals("JJ2016007", ((TextView) form.findViewById(R.id.workid)).getText().toString());
		fill(form, "张三", "20", STU_ID, "2013", "信息学院", "计算机", "13800131234", "a@b.cn");
		form.findViewById(R.id.rb_sex_female).performClick();
		// With the network cut, the submit shows 网络请求错误 and the form stays open.
		cutNetwork();
		form.getOperationButton().performClick();
		waitUntil("the network error", () -> "网络请求错误".equals(lastToast()));
		assertFalse(form.isFinishing());
		// Pointing http.proxyPort back at the test server reconnects requests, so the same form
		// can be resubmitted.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		form.getOperationButton().performClick();
		waitUntil("the application", () -> "报名成功".equals(lastToast()));
		assertTrue(form.isFinishing());
		ResultSet rs = server.db().createStatement().executeQuery(
				"SELECT a.name, a.sex, a.stu_id, p.dojobnum FROM job_apply a JOIN parttime p ON p.id = a.job_id WHERE a.job_id = 7");
		assertTrue(rs.next());
		assertEquals("张三", rs.getString(1));
		assertEquals(1, rs.getInt(2));
		assertEquals(STU_ID, rs.getString(3));
		// dojobnum goes from 0 to 1 with this application, and sex 1 follows the female button.
		assertEquals(1, rs.getInt(4));
	}

	@Test
	public void partTimePullUpPagesOnFromTheLastJobAlsoAfterSearch() throws Exception {
		server.db().createStatement().executeUpdate("INSERT INTO parttime (jobname, jobid, salcal, salset, jobplace, "
				+ "inputtime, jobdatetime, jobdaytime, jobneed, jobway, whichqgb, quota, dojobnum, catid, content) "
				+ "SELECT '临时工' || x, 'LS' || x, '10元/小时', '日结', '校内', LOCALTIMESTAMP, '周六', '9:00-11:00', '无', "
				+ "'8800-0001', '勤工助学中心', 5, 0, 1, '搬运桌椅。' FROM SYSTEM_RANGE(1, 25)"); // 37 jobs in all
		login();
		ActivityLiveWork list = openLive("兼职信息", ActivityLiveWork.class);
		PullToRefreshListViewEx lv = (PullToRefreshListViewEx) list.findViewById(R.id.lv_livework);
		waitUntil("the first page", () -> lv.getItemCount() == 20);
		pull(lv, false);
		waitUntil("the next page", () -> lv.getItemCount() != 20);
		// The second page brings the remaining 17 jobs: 20 + 17 = 37.
		assertEquals(37, lv.getItemCount());

		EditText box = (EditText) list.findViewById(R.id.et_livework_word);
		Shadows.shadowOf(list).setCurrentFocus(box);
		box.setText("临时工");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A new search restarts at a 20-row first page.
		waitUntil("the first page found", () -> lv.getItemCount() == 20);
		pull(lv, false);
		waitUntil("the next page found", () -> lv.getItemCount() != 20);
		// The pull-up brings the remaining 5 matches: 20 + 5 = 25. This shows that paging
		// continues within the searched results.
		assertEquals(25, lv.getItemCount());
	}

	@Test
	public void workInfoHidesSignUpOnResults21And24() throws Exception {
		login();
		// Job 12 is full, so its page shows 报名人数已满 and hides sign-up while the job text still
		// loads.
		WorkInfo full = open(WorkInfo.class, new Intent().putExtra("id", 12).putExtra("tag", 0)).get();
		waitUntil("the full job", () -> "报名人数已满".equals(lastToast()));
		assertEquals(View.GONE, full.findViewById(R.id.sign_up).getVisibility());
		assertTrue(textOf(full.findViewById(android.R.id.content)).contains("迎新志愿者"));

		// An application for job 1 by the logged-in student makes its page report 您已报名该职位 instead.
		server.db().createStatement().executeUpdate("INSERT INTO job_apply (job_id, stu_id, name, age, sex, stuid, grade, "
				+ "department, major, phone, email, catid) VALUES (1, '" + STU_ID + "', '张三', '20', 0, '" + STU_ID
				+ "', '2013', '信息学院', '计算机', '13800131234', 'a@b.cn', 1)");
		WorkInfo applied = open(WorkInfo.class, new Intent().putExtra("id", 1).putExtra("tag", 0)).get();
		waitUntil("the applied job", () -> "您已报名该职位".equals(lastToast()));
		assertEquals(View.GONE, applied.findViewById(R.id.sign_up).getVisibility());
		assertTrue(textOf(applied.findViewById(android.R.id.content)).contains("图书馆图书整理员"));
	}

	@Test
	public void partTimeNeedsLoginAndApplicationChecksFields() {
		open(ActivityLiveWork.class, null);
		// Without a login, the list shows this toast instead of loading.
		assertEquals("请登录后查看！", lastToast());

		login();
		ActivityWorkOnline form = open(ActivityWorkOnline.class, new Intent()
				.putExtra("workid", "QG2016001").putExtra("catid", 1).putExtra("id", 1)).get();
		String[] names = { "姓名", "年龄", "学号", "年级", "院系", "专业", "联系方式", "邮箱" };
		String[] values = { "张三", "20", STU_ID, "2013", "信息学院", "计算机", "13800131234", "a@b.cn" };
		// Each round blanks only field i and fills the rest, so the toast must name exactly that
		// field.
		for (int i = 0; i < names.length; i++) {
			String[] some = values.clone();
			some[i] = "";
			fill(form, some);
			click(form.getOperationButton());
			assertEquals(names[i] + "不能为空！", lastToast());
		}
		fill(form, values);
		form.getOperationButton().performClick();
		waitUntil("the application", () -> "报名成功".equals(lastToast()));
		// Reopening with the same intent and values is refused as a duplicate, and the form stays
		// open.
		ActivityWorkOnline again = open(ActivityWorkOnline.class, form.getIntent()).get();
		fill(again, values);
		again.getOperationButton().performClick();
		waitUntil("the refusal", () -> "您已报名该职位".equals(lastToast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void jobTabsPagesAndJobPage() throws Exception {
		login();
		ActivityLiveWorked worked = openLive("就业信息", ActivityLiveWorked.class);
		ViewPager pager = (ViewPager) worked.findViewById(R.id.viewpage);
		PullToRefreshListViewEx newest = page(pager, 0), hot = page(pager, 1);
		waitUntil("the newest jobs", () -> newest.getItemCount() == 20);
		assertTrue(textOf(newest).startsWith("储备干部"));
		pull(newest, false);
		// 24 is the first 20 plus the 4 remaining newest jobs.
		waitUntil("the next page", () -> newest.getItemCount() == 24);

		worked.findViewById(R.id.ll_liveworked_hot).performClick();
		assertEquals(1, pager.getCurrentItem());
		// The selected tab's label turns blue as the pager moves to page 1.
		assertEquals(Color.BLUE, ((TextView) worked.findViewById(R.id.tv_liveworked_hot)).getCurrentTextColor());
		waitUntil("the hot jobs", () -> hot.getItemCount() == 11);
		assertTrue(textOf(hot).startsWith("临床医师"));
		tapRow(hot, 0);
		ActivityLiveWorkedInfo info = startNext(worked, ActivityLiveWorkedInfo.class);
		assertPage(info, "http://helper-server.example/admin/index.php/Login/getjob/id/1023", "临床医师");
	}

	@Test
	public void electricityPageLoads() {
		ActivityGouDian gd = openLive("电费充值", ActivityGouDian.class);
		assertEquals("http://pages.example/goudian.html", loadedUrl(gd));
	}

	@Test
	public void failedPartTimeRefreshEnds() {
		login();
		ActivityLiveWork list = open(ActivityLiveWork.class, null).get();
		PullToRefreshListViewEx lv = (PullToRefreshListViewEx) list.findViewById(R.id.lv_livework);
		waitUntil("the part-time jobs", () -> lv.getItemCount() == 12);
		// Adding the endpoint to server.failing makes its requests fail.
		server.failing.add("getallparttime.php");
		lv.setRefreshing(false); // a pull-down, as the list starts it on release
		pull(lv, true);
		waitUntil("the refresh to end", () -> !lv.isRefreshing());
		// A failed refresh ends without clearing the rows already shown.
		assertEquals(12, lv.getItemCount());
	}

	// ------------------------------------------------------------------ helpers

	private static PullToRefreshListViewEx page(ViewPager pager, int i) {
		// Each pager child holds the list for that tab, in tab order.
		return (PullToRefreshListViewEx) pager.getChildAt(i).findViewById(R.id.lv_viewpager_liveworked);
	}

	private static void fill(Activity form, String... v) {
		// The ids follow the order of the names and values arrays in the tests, so v[i] fills
		// field i.
		int[] ids = { R.id.sname, R.id.age, R.id.sno, R.id.sgrade, R.id.sdep, R.id.spro, R.id.stel, R.id.email };
		for (int i = 0; i < ids.length; i++) ((TextView) form.findViewById(ids[i])).setText(v[i]);
	}
}
