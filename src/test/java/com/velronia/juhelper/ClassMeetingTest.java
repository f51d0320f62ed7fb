/*
 * Covers class meeting (phone book, dialling, notices), lecture sign-up, the activity notice list
 * and the student's own bookings. Screens are opened through openFromAlliance, or directly with
 * the intent extras they read, or as fragments shown on the home screen. Each test acts on the
 * views, waits with waitUntil for the stub server's answer, then checks the toast, the list size
 * and, through queryInt, the rows the server changed. Some tests first alter the server's state:
 * extra rows inserted with SQL, an endpoint marked failing, or the proxy pointed at a dead port.
 * count and text are the small readers that the assertions share.
 */
package com.velronia.juhelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velronia.juhelper.activity.ActivityInfo;
import com.velronia.juhelper.activity.ActivityNotice;
import com.velronia.juhelper.activity.ActivitySignUpForm;
import com.velronia.juhelper.activity.ActivitySignUpInfo;
import com.velronia.juhelper.activity.AddressEditInfo;
import com.velronia.juhelper.activity.ClassAndGrade;
import com.velronia.juhelper.activity.MassInfo;
import com.velronia.juhelper.activity.fragment.FragmentAllianceRoom;
import com.velronia.juhelper.activity.fragment.FragmentMySignUp;
import com.velronia.juhelper.widget.PullToRefreshListViewEx;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 同盟校园: 班级会 (phone book, calls, notices), 预约报名, 活动预告 and 我的预约. */
public class ClassMeetingTest extends AppTestBase {

	@Test
	public void phoneBookListsTheClassAndDialsAShortNumber() {
		login();
		ClassAndGrade meeting = openFromAlliance("班级会", ClassAndGrade.class);
		ListView book = (ListView) meeting.findViewById(R.id.ar_lv_meeting);
		// The class phone book holds 2 entries for the seeded student's class.
		waitUntil("the phone book", () -> count(book) == 2);
		View row = book.getAdapter().getView(1, null, book);
		// Each row shows the name, the long number and the short number, one text after another.
		assertTrue(textOf(row).contains("李花\n13900135678\n665678\n"));
		row.findViewById(R.id.ar_tel_call).performClick();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("拨号确认！", shadowOf(choice).getTitle().toString());
		// The test takes the negative button as the short-number choice: the dial intent's URI is
		// tel: plus the short number shown in the row.
		choice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// idleFor lets the click's posted work run, so the started activity is recorded before it
		// is read.
		idleFor(10);
		Intent dial = shadowOf(meeting).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:665678", dial.getDataString());
	}

	@Test
	public void classNoticesShowTheirContentAndANewOneIsPosted() throws Exception {
		login();
		ClassAndGrade meeting = openFromAlliance("班级会", ClassAndGrade.class);
		// The notice tab shows the notice list, which loads 3 seeded notices.
		meeting.findViewById(R.id.tv_notice).performClick();
		ListView notices = (ListView) meeting.findViewById(R.id.ar_lv_notice);
		waitUntil("the notices", () -> count(notices) == 3);
		View first = notices.getAdapter().getView(0, null, notices);
		assertEquals("运动会报名截止到本周三，请有意参加的同学联系体育委员。", text(first, R.id.tv_notice_content));
		// The time text must start with a yyyy-mm-dd date.
		assertTrue(text(first, R.id.tv_notice_time).matches("\\d{4}-\\d\\d-\\d\\d.*"));

		((EditText) meeting.findViewById(R.id.et_notice)).setText("周五班会改到教2-101。");
		meeting.findViewById(R.id.bt_notice).performClick();
		// Posting adds a fourth notice; since notices are newest first, the new one is at position
		// 0.
		waitUntil("the post", () -> count(notices) == 4);
		assertEquals("发布成功!", lastToast());
		assertEquals("周五班会改到教2-101。", text(notices.getAdapter().getView(0, null, notices), R.id.tv_notice_content));
		// The stored notice belongs to class 1 and to the student who posted it.
		assertEquals(1, queryInt("SELECT COUNT(*) FROM class_news WHERE classid = 1 AND stu_id = '" + STU_ID
				+ "' AND content = '周五班会改到教2-101。'"));
	}

	@Test
	public void classMeetingAsksALoggedOutUserToLogIn() {
		openFromAlliance("班级会", ClassAndGrade.class);
		// Without a login, the screen asks the user to log in in a dialog and loads nothing.
		assertEquals("你未登录，请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void studentWithoutNumberIsOfferedToJoinThePhoneBook() {
		// This seeded student has no phone number, which is what makes the screen offer to join.
		loginAs("201301010103", "pass2013");
		ClassAndGrade meeting = openFromAlliance("班级会", ClassAndGrade.class);
		waitUntil("the offer to join", () -> popup() != null && popup().isShowing());
		popup().getContentView().findViewById(R.id.ar_bt_add).performClick();
		// The popup's add button starts AddressEditInfo for a result; the test builds that
		// activity from the recorded intent.
		ShadowActivity.IntentForResult asked = shadowOf(meeting).getNextStartedActivityForResult();
		AddressEditInfo edit = Robolectric.buildActivity(AddressEditInfo.class, asked.intent).setup().get();
		edit.findViewById(R.id.ar_bt_save).performClick();
		idleFor(10);
		// Saving with empty number fields is refused with a toast and sends nothing.
		assertEquals("请输入号码！", lastToast());
		((EditText) edit.findViewById(R.id.ar_edit_long)).setText("13700001111");
		((EditText) edit.findViewById(R.id.ar_edit_short)).setText("660011");
		edit.findViewById(R.id.ar_bt_save).performClick();
		waitUntil("the number saved", edit::isFinishing);
		// A successful save finishes the editor with RESULT_OK and writes both numbers to the
		// student's row.
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals(1, queryInt("SELECT COUNT(*) FROM student WHERE stu_id = '201301010103' AND telnum = '13700001111' AND shortnum = '660011'"));

		// Feeding RESULT_OK back to the meeting screen makes it reload the phone book, which grows
		// from 2 to 3; the new entry is last, at index 2.
		shadowOf(meeting).receiveResult(asked.intent, Activity.RESULT_OK, null);
		ListView book = (ListView) meeting.findViewById(R.id.ar_lv_meeting);
		waitUntil("the phone book with the new number", () -> count(book) == 3);
		assertTrue(textOf(book.getAdapter().getView(2, null, book)).contains("陈木\n13700001111\n"));
	}

	@Test
	public void signUpForALectureTakesItsLastPlace() throws Exception {
		login();
		ActivitySignUpInfo lectures = openFromAlliance("预约报名", ActivitySignUpInfo.class);
		ListView list = (ListView) lectures.findViewById(R.id.id_signup_content);
		// The seeded lectures give 5 rows; row 1 is lecture id 4, whose quota is 1.
		waitUntil("the lectures", () -> count(list) == 5);
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(textOf(row).contains("考研经验分享会\n主讲人: 张学长\n"));
		assertTrue(textOf(row).contains("容量: 1\n"));
		// A non-null drawable shows that the row's picture was set.
		assertTrue(((ImageView) row.findViewById(R.id.id_signup_pic)).getDrawable() != null);
		list.performItemClick(row, 1, 1);
		ActivitySignUpForm form = startNext(lectures, ActivitySignUpForm.class);
		assertTrue(text(form.getWindow().getDecorView(), R.id.sign_detail).contains("往届考研成功的学长学姐"));

		form.findViewById(R.id.sign_upload).performClick();
		idleFor(10);
		// Without a phone number the form refuses with a toast.
		assertEquals("请填写您的联系方式", lastToast());
		((EditText) form.findViewById(R.id.sign_phone)).setText("13811112222");
		form.findViewById(R.id.sign_upload).performClick();
		// The form finishes only when the server accepts the sign-up.
		waitUntil("the sign-up", form::isFinishing);
		assertEquals("报名成功", lastToast());
		assertEquals(1, queryInt("SELECT COUNT(*) FROM lecture_apply WHERE lec_id = 4 AND stu_id = '" + STU_ID + "' AND phone = '13811112222'"));
		// The lecture's quota goes from 1 to 0, so the server counts the place as taken.
		assertEquals(0, queryInt("SELECT quota FROM lecture WHERE id = 4"));
	}

	@Test
	public void signUpRefusedByTheServerShowsItsReason() {
		login();
		// The form reads the lecture id as a string extra and its detail text from the intent.
		Intent intent = new Intent(app(), ActivitySignUpForm.class).putExtra("id", "2").putExtra("detail", "");
		ActivitySignUpForm form = open(ActivitySignUpForm.class, intent).get();
		((EditText) form.findViewById(R.id.sign_phone)).setText("13811112222");
		form.findViewById(R.id.sign_upload).performClick();
		waitUntil("the answer", () -> lastToast() != null);
		// The seeded student already holds a booking for lecture 2, so the server refuses and the
		// form shows the server's reason as the toast.
		assertEquals("您已经报名了该讲座", lastToast());
		// The quota stays at 80 because the refused sign-up changed nothing.
		assertEquals(80, queryInt("SELECT quota FROM lecture WHERE id = 2"));
	}

	@Test
	public void activityNoticeListsNewerActivitiesAndOpensOnesPage() throws Exception {
		// The content extra selects which activities are listed; with "3", the list holds 3 of
		// them.
		Intent intent = new Intent(app(), ActivityNotice.class).putExtra("content", "3");
		ActivityNotice notice = open(ActivityNotice.class, intent).get();
		ListView list = (ListView) notice.findViewById(R.id.ar_lv_activity);
		waitUntil("the activities", () -> count(list) == 3);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("冬季长跑活动", text(row, R.id.nts_title));
		list.performItemClick(row, 0, 0);
		ActivityInfo info = startNext(notice, ActivityInfo.class);
		// Row 0 is activity id 6; assertPage checks the URL the WebView loaded and fetches that
		// page through the proxy to find the texts.
		assertPage(info, "http://activity.example/admin/index.php/Login/getactive.php?id=6", "冬季长跑活动", "环校跑道");
	}

	@Test
	public void mySignUpsListAndCancelABooking() throws Exception {
		login();
		AppHomeActivity home = openHome();
		// The fragment is shown directly on the home screen rather than through the menu.
		home.showFragment(FragmentMySignUp.class);
		idleFor(100);
		// The seeded student's only booking is lecture 2.
		FragmentMySignUp mine = shown(home, FragmentMySignUp.class);
		ListView list = (ListView) mine.getView().findViewById(R.id.signup_detail_list);
		waitUntil("my bookings", () -> count(list) == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("如何写好一份简历", text(row, R.id.signup_detail_title));
		// Tapping a row reveals that row's cancel button.
		list.performItemClick(row, 0, 0);
		View cancel = row.findViewById(R.id.but_signup_detail);
		assertEquals(View.VISIBLE, cancel.getVisibility());
		cancel.performClick();
		waitUntil("the cancel", () -> lastToast() != null);
		assertEquals("您已经取消该预约", lastToast());
		assertEquals(0, queryInt("SELECT COUNT(*) FROM lecture_apply WHERE lec_id = 2"));
		// Cancelling deletes the booking and gives the place back: quota 80 + 1 = 81.
		assertEquals(81, queryInt("SELECT quota FROM lecture WHERE id = 2"));
	}

	@Test
	public void mySignUpsScrolledShowNoCancelButtonOnAnotherRow() throws Exception {
		// SYSTEM_RANGE(1, 20) yields 20 rows, so 20 lectures are added after the 5 seeded ones.
		server.db().createStatement().execute("INSERT INTO lecture (lectitle, lecteacher, lectime, lecplace, topeople, "
				+ "detailmess, img, quota) SELECT '讲座' || x, '王教授', '2016-04-01 19:00', '教1-101', '全校学生', '', '', 10 "
				+ "FROM SYSTEM_RANGE(1, 20)");
		// The student books every lecture with id above 5, which are the 20 added ones; with the
		// seeded booking that makes 21.
		server.db().createStatement().execute("INSERT INTO lecture_apply (lec_id, stu_id, phone) "
				+ "SELECT id, '" + STU_ID + "', '13800131234' FROM lecture WHERE id > 5");
		login();
		AppHomeActivity home = openHome();
		home.showFragment(FragmentMySignUp.class);
		idleFor(100);
		ListView list = (ListView) shown(home, FragmentMySignUp.class).getView().findViewById(R.id.signup_detail_list);
		waitUntil("my bookings", () -> count(list) == 21);
		idleFor(100);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.but_signup_detail).getVisibility());
		// Scrolling 10 × 100 px takes the first row off screen, so its view is reused for a later
		// row.
		for (int i = 0; i < 10; i++) { // the first row's view scrolls away and comes back for a later row
			list.scrollListBy(100);
			idleFor(20);
		}
		assertTrue(list.getFirstVisiblePosition() > 0);
		// Every row on screen must keep its cancel button INVISIBLE: the revealed state belongs to
		// the tapped position, not to the reused view.
		for (int i = 0; i < list.getChildCount(); i++) {
			assertEquals(View.INVISIBLE, list.getChildAt(i).findViewById(R.id.but_signup_detail).getVisibility());
		}
	}

	@Test
	public void cancelWithoutAnAnswerIsNotShownAsDone() throws Exception {
		login();
		AppHomeActivity home = openHome();
		home.showFragment(FragmentMySignUp.class);
		idleFor(100);
		ListView list = (ListView) shown(home, FragmentMySignUp.class).getView().findViewById(R.id.signup_detail_list);
		waitUntil("my bookings", () -> count(list) == 1);
		View row = list.getAdapter().getView(0, null, list);
		list.performItemClick(row, 0, 0);
		// The network is cut after the list has loaded, so only the cancel request fails.
		cutNetwork();
		row.findViewById(R.id.but_signup_detail).performClick();
		waitUntil("the answer", () -> lastToast() != null);
		// With no answer to parse, the app shows its parse-error toast, and the booking row stays
		// in place.
		assertEquals("json解析异常", lastToast());
		assertEquals(1, queryInt("SELECT COUNT(*) FROM lecture_apply WHERE lec_id = 2"));
	}

	@Test
	public void allianceRoomShowsClubsRankingsAndClassWhenStarted() {
		AppHomeActivity home = openHome();
		// The login comes after the home screen opens, and the fragment shown afterwards must
		// still see the logged-in student.
		loginAs("201301010103", "pass2013");
		home.showFragment(FragmentAllianceRoom.class);
		idleFor(100);
		View room = shown(home, FragmentAllianceRoom.class).getView();
		ViewGroup clubs = (ViewGroup) ((ViewGroup) room.findViewById(R.id.scroll_mass_item)).getChildAt(0);
		assertEquals(47, clubs.getChildCount());
		clubs.getChildAt(1).performClick();
		// The fragment starts activities through its host, so the intent is read from the home
		// activity.
		MassInfo club = startNext(home, MassInfo.class);
		assertTrue(text(club.getWindow().getDecorView(), R.id.pop_tv_content).startsWith("DIY协会"));

		room.findViewById(R.id.ar_frame_list).performClick();
		PullToRefreshListViewEx ranking = (PullToRefreshListViewEx) room.findViewById(R.id.ar_lv_list);
		// The rankings tab loads the first page of 20 rows.
		waitUntil("the rankings", () -> ranking.getItemCount() == 20);

		room.findViewById(R.id.ar_frame_meeting).performClick();
		room.findViewById(R.id.tv_address_book).performClick();
		waitUntil("the offer to join", () -> popup() != null && popup().isShowing());
		popup().getContentView().findViewById(R.id.ar_bt_add).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
		AddressEditInfo edit = Robolectric.buildActivity(AddressEditInfo.class, asked.intent).setup().get();
		((EditText) edit.findViewById(R.id.ar_edit_long)).setText("13700001111");
		// Here only the long number is filled in, and the save still goes through.
		edit.findViewById(R.id.ar_bt_save).performClick();
		waitUntil("the number saved", edit::isFinishing);
		shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, null);
		idleFor(10);
		// No toast follows the result, so returning from the editor shows no message.
		assertEquals(null, lastToast());
		room.findViewById(R.id.tv_address_book).performClick();
		ListView book = (ListView) room.findViewById(R.id.ar_lv_meeting);
		// Opening the phone book again shows 3 entries, the saved number among them.
		waitUntil("the phone book", () -> count(book) == 3);

		room.findViewById(R.id.tv_notice).performClick();
		ListView notices = (ListView) room.findViewById(R.id.ar_lv_notice);
		waitUntil("the notices", () -> count(notices) == 3);
		assertEquals("运动会报名截止到本周三，请有意参加的同学联系体育委员。",
				text(notices.getAdapter().getView(0, null, notices), R.id.tv_notice_content));
	}

	@Test
	public void tapWhileANewIntentReloadsOpensTheRowShown() throws Exception {
		org.robolectric.android.controller.ActivityController<ActivityNotice> c = open(ActivityNotice.class,
				new Intent(app(), ActivityNotice.class).putExtra("content", "3"));
		ListView list = (ListView) c.get().findViewById(R.id.ar_lv_activity);
		waitUntil("the activities", () -> count(list) == 3);
		// The new intent with content "5" makes the screen reload its list.
		c.newIntent(new Intent(app(), ActivityNotice.class).putExtra("content", "5"));
		long end = System.currentTimeMillis() + 5000; // the reload's answer waits in the queue, not shown yet
		while (shadowOf(android.os.Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) Thread.sleep(20);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("英语演讲比赛", text(row, R.id.nts_title));
		list.performItemClick(row, 1, 1);
		// The click must start the activity for the row shown when it was tapped, whose id is 5,
		// and not for a row from the pending reload.
		assertEquals(5, shadowOf(c.get()).getNextStartedActivity().getIntExtra("id", 0));
	}

	@Test
	public void failedRankingRefreshEndsAndKeepsTheList() {
		AppHomeActivity home = openHome();
		login();
		home.showFragment(FragmentAllianceRoom.class);
		idleFor(100);
		View room = shown(home, FragmentAllianceRoom.class).getView();
		room.findViewById(R.id.ar_frame_list).performClick();
		PullToRefreshListViewEx ranking = (PullToRefreshListViewEx) room.findViewById(R.id.ar_lv_list);
		waitUntil("the rankings", () -> ranking.getItemCount() == 20);
		String first = text(rowView(ranking, 0), R.id.tv_ar_title);
		// Only the rankings request fails; the earlier rows must survive the failed refresh.
		server.failing.add("listindex.php");
		ranking.setRefreshing(false);
		pull(ranking, true);
		waitUntil("the refresh to end", () -> !ranking.isRefreshing());
		// The header adapter is unwrapped so the count is the 20 data rows alone.
		assertEquals(20, ((android.widget.HeaderViewListAdapter) ranking.getRefreshableView().getAdapter()).getWrappedAdapter().getCount());
		// The first row's title is unchanged, so the failed answer did not reorder or replace the
		// list.
		assertEquals(first, text(rowView(ranking, 0), R.id.tv_ar_title));
	}

	// ------------------------------------------------------------------ helpers

	private static int count(ListView list) {
		// A list with no adapter yet counts as 0, so waitUntil can poll before the first answer
		// arrives.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private static String text(View root, int id) {
		// The id must name a TextView inside root; any other view fails the cast.
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
