/*
 * Exercises the study page end to end against the test server: the credit page address the server
 * returns, the schedule's cache and its explicit update, grading of a mock exam, CET score lookup
 * with its field checks, and the replies when logged out or when a server page fails. Tests write
 * to the server's database behind the app's back, and they read the right answers and scores of
 * the questions on screen from it, so the expectations follow the stored data rather than fixed
 * values. Robolectric shadows supply the last URL a WebView loaded and the next activity another
 * one started.
 */
package com.velronia.juhelper;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velronia.juhelper.activity.ActivityCreditInfo;
import com.velronia.juhelper.activity.CheckCET;
import com.velronia.juhelper.activity.GetCetScore;
import com.velronia.juhelper.activity.StudyMockExam;
import com.velronia.juhelper.activity.StudyMockExamMenu;
import com.velronia.juhelper.activity.StudyQuerySchedule;
import com.velronia.juhelper.activity.fragment.FragmentStudy;

import org.junit.Test;

import java.sql.ResultSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 学习之家: credits, schedule, mock exam and CET score, from the study page against the server. */
public class StudyTest extends AppTestBase {

	@Test
	public void creditsOpenThePageTheServerNames() throws Exception {
		login();
		AppHomeActivity home = openHome();
		tapMenu(home, R.id.btn_mytools, 2);
		shown(home, FragmentStudy.class).getView().findViewById(R.id.item_study_options).performClick();
		ActivityCreditInfo credit = startNext(home, ActivityCreditInfo.class);
		WebView web = (WebView) credit.findViewById(R.id.webNews);
		// The address arrives from the server, so the test waits until the WebView has been given
		// something to load.
		waitUntil("the credit page", () -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl()
				.startsWith("http://helper-server.example/admin/index.php/Login/credit?uid="));
		assertEquals(View.VISIBLE, web.getVisibility());
		// The shadow WebView only records the URL, so the page is fetched directly to check its
		// content: the student's name and the totals row.
		String page = fetch(shadowOf(web).getLastLoadedUrl());
		assertTrue(page, page.contains("王明") && page.contains("<th>合计</th><th>162.0</th><th>134.0</th>"));
	}

	@Test
	public void scheduleIsCachedAndUpdateReloads() throws Exception {
		login();
		StudyQuerySchedule schedule = openStudy("课表查询", StudyQuerySchedule.class);
		assertTrue(monday(schedule), monday(schedule).contains("高等数学 教1-201 周老师 1-16周"));
		// Monday's first slot is changed on the server only, and the app is not told.
		server.db().createStatement().execute("UPDATE schedule SET kcxx = '线性代数 教1-101' WHERE classid = 1 AND wday = 0 AND slot = 0");

		StudyQuerySchedule again = open(StudyQuerySchedule.class, null).get();
		// A new screen still shows the old course, so it comes from the local cache, not from the
		// server.
		assertTrue(monday(again).contains("高等数学 教1-201"));
		// The operation button asks the server again, and the changed course then appears.
		again.getOperationButton().performClick();
		waitUntil("the update", () -> monday(again).contains("线性代数 教1-101"));
	}

	@Test
	public void mockExamGradesTheAnswers() throws Exception {
		login();
		// The hint button is looked up in the row that holds the "思修" label, via that label's
		// parent.
		StudyMockExamMenu menu = openStudy("模拟考试", StudyMockExamMenu.class);
		((View) find(menu.getWindow().getDecorView(), "思修").getParent()).findViewById(R.id.menu_hint).performClick();
		StudyMockExam exam = startNext(menu, StudyMockExam.class);
		LinearLayout radio = (LinearLayout) exam.findViewById(R.id.container_radio);
		LinearLayout multi = (LinearLayout) exam.findViewById(R.id.container_multi);
		LinearLayout judge = (LinearLayout) exam.findViewById(R.id.container_judge);
		// Only the judge container is waited on; all three counts are checked afterwards.
		waitUntil("the questions", () -> judge.getChildCount() > 0);
		assertEquals(40, radio.getChildCount());
		assertEquals(20, multi.getChildCount());
		assertEquals(20, judge.getChildCount());

		// The first question of each kind answered right, the rest left blank.
		String r = answer(radio.getChildAt(0)), m = answer(multi.getChildAt(0)), j = answer(judge.getChildAt(0));
		((RadioButton) radio.getChildAt(0).findViewById(r.charAt(0))).setChecked(true);
		// Answer characters are used directly as view ids: a stored answer "AC" would check the
		// boxes with ids 65 and 67, and the judge answer picks Y or N without regard to case.
		for (char c : m.toCharArray()) ((CheckBox) multi.getChildAt(0).findViewById(c)).setChecked(true);
		((RadioButton) judge.getChildAt(0).findViewById(j.equalsIgnoreCase("y") ? R.id.Y : R.id.N)).setChecked(true);
		Button hand = exam.getOperationButton();
		assertEquals("交卷", hand.getText().toString());
		hand.performClick();
		// Only the first question of each kind is answered, so the expected total is the sum of
		// those three scores, rounded up: 1.0 + 2.5 + 1.0 = 4.5 gives "总分：5".
		int expected = (int) Math.ceil(score(radio.getChildAt(0)) + score(multi.getChildAt(0)) + score(judge.getChildAt(0)));
		TextView total = (TextView) exam.findViewById(R.id.score);
		assertEquals("总分：" + expected, total.getText().toString());
		// After the paper is handed in, an unanswered question also shows its result group.
		assertEquals(View.VISIBLE, radio.getChildAt(1).findViewById(R.id.result_group).getVisibility());
	}

	@Test
	public void cetScoreIsLookedUp() {
		login();
		CheckCET check = openStudy("四六级查询", CheckCET.class);
		((EditText) check.findViewById(R.id.et_checkcet_account)).setText("330011151100101");
		((EditText) check.findViewById(R.id.et_checkcet_name)).setText("王明");
		check.findViewById(R.id.checkect).performClick();
		// peek leaves the queued start in place, so startNext can still take it.
		waitUntil("the score screen", () -> shadowOf(check).peekNextStartedActivity() != null);
		GetCetScore score = startNext(check, GetCetScore.class);
		// The whole content view is flattened, so each value may sit in any child.
		String shown = textOf(score.findViewById(android.R.id.content));
		for (String s : new String[] { "王明", "英语四级", "2015年6月", "526", "178", "195", "153" })
			assertTrue(s + " in " + shown, shown.contains(s));
	}

	@Test
	public void cetChecksItsFieldsAndSaysWhenNothingIsFound() {
		login();
		CheckCET check = open(CheckCET.class, null).get();
		EditText account = (EditText) check.findViewById(R.id.et_checkcet_account);
		EditText name = (EditText) check.findViewById(R.id.et_checkcet_name);
		View go = check.findViewById(R.id.checkect);
		go.performClick();
		// An empty account is reported first, and the name is checked only once an account is
		// given.
		waitUntil("学号不能为空！", () -> "学号不能为空！".equals(lastToast()));
		account.setText("330011151100101");
		go.performClick();
		waitUntil("姓名不能为空！", () -> "姓名不能为空！".equals(lastToast()));
		name.setText("李花");
		go.performClick();
		TextView result = (TextView) check.findViewById(R.id.tv_checkcet_result);
		waitUntil("the answer", () -> result.getText().toString().startsWith("未查到该信息"));
		// getNextStartedActivity consumes the queued start; null means no score screen was opened
		// for the unknown name.
		assertNull(shadowOf(check).getNextStartedActivity());
	}

	@Test
	public void loggedOutTheStudyJobsAskForALogin() {
		ActivityCreditInfo credit = open(ActivityCreditInfo.class, null).get();
		waitUntil("请登录后查询", () -> "请登录后查询".equals(lastToast()));
		assertTrue(credit.isFinishing());
		CheckCET check = open(CheckCET.class, null).get();
		waitUntil("此操作需要登录！", () -> "此操作需要登录！".equals(lastToast()));
		assertTrue(check.isFinishing());
		open(StudyQuerySchedule.class, null);
		// This screen is opened without taking the activity, and only its toast is checked.
		waitUntil("the login toast", () -> "本操作需要登录！".equals(lastToast()));
	}

	@Test
	public void creditQueryRefusedByTheServerSaysSo() {
		login();
		// stuinfo.php is the server page that answers the request for the credit page address.
		server.failing.add("stuinfo.php");
		open(ActivityCreditInfo.class, null);
		waitUntil("the answer", () -> "网络请求异常".equals(lastToast()));
		// The failed request leaves no dialog showing.
		assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}

	// ------------------------------------------------------------------ helpers

	/** The Monday page of the schedule, once it is loaded. */
	private static String monday(StudyQuerySchedule s) {
		ViewPager pager = (ViewPager) s.findViewById(R.id.schedule_view_pager);
		waitUntil("the schedule", () -> pager.getAdapter() != null);
		// instantiateItem builds page 0, the Monday page, straight from the adapter.
		return textOf((View) pager.getAdapter().instantiateItem(pager, 0));
	}

	/** The right answer of a shown question, as the server holds it. */
	private String answer(View question) throws Exception {
		// Reads from the row that row(...) has already moved to.
		return row(question).getString("answer");
	}

	private double score(View question) throws Exception {
		return row(question).getDouble("score");
	}

	private ResultSet row(View question) throws Exception {
		String text = ((TextView) question.findViewById(R.id.question)).getText().toString();
		java.sql.PreparedStatement ps = server.db().prepareStatement("SELECT * FROM mock_question WHERE subject = 'sx' AND question = ?");
		// The displayed question carries a prefix up to the first '.', which is cut off: "3.xxx"
		// becomes "xxx"; with no '.', indexOf gives -1 and the whole text is used.
		ps.setString(1, text.substring(text.indexOf('.') + 1));
		ResultSet rs = ps.executeQuery();
		// next() both checks that a row exists and moves to it, and the callers read columns from
		// that current row.
		assertTrue("not an sx question: " + text, rs.next());
		return rs;
	}
}
