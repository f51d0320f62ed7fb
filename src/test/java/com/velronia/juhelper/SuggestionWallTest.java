/*
 * Covers the suggestion wall's two pull-to-refresh lists, answered and unhandled: loading more
 * rows on a pull up, the rows restored on a later visit, an agree vote that counts once and is
 * checked against the server's tables, posting through the edit screen, and the login guard on
 * posting. The lists are private fields of the fragment, fetched by reflection using the field
 * name, so renaming a field breaks these tests at run time, not at compile time.
 */
package com.velronia.juhelper;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.velronia.juhelper.activity.EditActivity;
import com.velronia.juhelper.activity.UserLogin;
import com.velronia.juhelper.activity.fragment.FragmentSuggestionWall;
import com.velronia.juhelper.widget.PullToRefreshListViewEx;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 反馈墙: the two lists, agreeing with a suggestion and posting one. */
public class SuggestionWallTest extends AppTestBase {

	@Test
	public void listsRefreshPageAndComeBackFromTheCache() {
		AppHomeActivity home = openHome();
		FragmentSuggestionWall f = openWall(home);
		PullToRefreshListViewEx faq = list(f, "mPtrlFAQ"), unhandled = list(f, "mPtrlUnhandled");
		pull(faq, true);
		rows(faq, 10);
		assertTrue(row(faq, 0).contains("希望四六级查询能保存准考证号。\n回复：\n勾选记住账号即可保存。"));
		// Pulling up loads more: two further answered suggestions take the list from 10 to 12.
		pull(faq, false);
		rows(faq, 12);

		// The unhandled list is switched to before it is pulled.
		f.getView().findViewById(R.id.rb_unhandled).performClick();
		pull(unhandled, true);
		rows(unhandled, 10);
		assertTrue(row(unhandled, 0).contains("应用启动有点慢。"));
		pull(unhandled, false);
		rows(unhandled, 15);
		assertTrue(row(unhandled, 14).contains("首页轮播图能点进去看详情吗？"));

		// Nothing is pulled on the new visit, and the answered list shows 10 rows, not the 12
		// loaded before.
		FragmentSuggestionWall again = openWall(openHome());
		assertEquals(10, list(again, "mPtrlFAQ").getItemCount());
		assertTrue(row(list(again, "mPtrlUnhandled"), 0).contains("应用启动有点慢。"));
	}

	@Test
	public void agreeCountsOnceAndTheServerKeepsIt() throws Exception {
		login();
		FragmentSuggestionWall f = openWall(openHome());
		PullToRefreshListViewEx unhandled = list(f, "mPtrlUnhandled");
		pull(unhandled, true);
		rows(unhandled, 10);
		assertTrue(row(unhandled, 0).contains("应用启动有点慢。"));
		assertEquals("3", agrees(unhandled));
		// Agree is clicked on the first row only; agrees reads that same row.
		rowView(unhandled, 0).findViewById(R.id.btn_positive).performClick();
		waitUntil("the vote", () -> "评价成功！".equals(lastToast()));
		assertEquals("4", agrees(unhandled));
		rowView(unhandled, 0).findViewById(R.id.btn_positive).performClick();
		// A second click gets no success toast to wait for, so the test waits for pending work to
		// finish before checking that the count is unchanged.
		settle();
		assertEquals("4", agrees(unhandled));
		// The server holds one vote and the stored count is 4, matching the screen.
		assertEquals(1, queryInt("SELECT COUNT(*) FROM suggestion_vote"));
		assertEquals(4, queryInt("SELECT agreenum FROM suggestion WHERE content = '应用启动有点慢。'"));
	}

	@Test
	public void postedSuggestionShowsInTheUnhandledList() throws Exception {
		login();
		AppHomeActivity home = openHome();
		FragmentSuggestionWall f = openWall(home);
		home.findViewById(R.id.btn_operation).performClick();
		// The request intent is peeked before startNext consumes it, because it is needed to
		// return the result later.
		Intent request = shadowOf(home).peekNextStartedActivity();
		EditActivity edit = startNext(home, EditActivity.class);
		assertEquals("问题反馈", textOf(edit.findViewById(R.id.main_title)).trim());
		Button commit = edit.getOperationButton();
		assertEquals("提交", commit.getText().toString());
		// Submit stays disabled until the content has text.
		assertFalse(commit.isEnabled());
		((EditText) edit.findViewById(R.id.tv_content)).setText("希望增加自习室座位预约。");
		assertTrue(commit.isEnabled());
		commit.performClick();
		assertTrue(edit.isFinishing());
		// Robolectric does not deliver an activity result by itself, so the edit screen's result
		// is passed to home by hand.
		shadowOf(home).receiveResult(request, Activity.RESULT_OK, shadowOf(edit).getResultIntent());

		waitUntil("the post", () -> "发表成功！".equals(lastToast()));
		PullToRefreshListViewEx unhandled = list(f, "mPtrlUnhandled");
		// The new post is expected at index 0, with the poster's nickname.
		waitUntil("the new suggestion", () -> unhandled.getItemCount() > 0
				&& row(unhandled, 0).contains("小明同学") && row(unhandled, 0).contains("希望增加自习室座位预约。"));
		assertEquals(1, queryInt("SELECT COUNT(*) FROM suggestion WHERE stu_id = '" + STU_ID + "' AND content = '希望增加自习室座位预约。'"));
	}

	@Test
	public void editingNeedsALogin() {
		AppHomeActivity home = openHome();
		openWall(home);
		home.findViewById(R.id.btn_operation).performClick();
		// The tap is refused without an edit screen; the looper runs so the toast can be read.
		idleFor(100);
		assertEquals("本操作需要登录！", lastToast());
		assertEquals(UserLogin.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pullUpWithNothingMoreShowsTheEnd() throws Exception {
		server.db().createStatement().executeUpdate("DELETE FROM suggestion WHERE id <= 2"); // ten answered: one full page
		FragmentSuggestionWall f = openWall(openHome());
		PullToRefreshListViewEx faq = list(f, "mPtrlFAQ");
		pull(faq, true);
		rows(faq, 10);
		// After one full page of ten the list is still in its normal state.
		assertEquals(PullToRefreshListViewEx.STATE_NORMAL, faq.getCurState());
		pull(faq, false);
		// A pull up that finds nothing more ends in the load-complete state, and the count stays
		// at 10.
		waitUntil("the end of the list", () -> faq.getCurState() == PullToRefreshListViewEx.STATE_LOAD_COMPLETE);
		assertEquals(10, faq.getItemCount());
	}

	// ------------------------------------------------------------------ helpers

	/** 更多 → 反馈墙. */
	private static FragmentSuggestionWall openWall(AppHomeActivity home) {
		tapMenu(home, R.id.btn_more, 4);
		return shown(home, FragmentSuggestionWall.class);
	}

	private static PullToRefreshListViewEx list(FragmentSuggestionWall f, String field) {
		try {
			// Reads the private list field by name; a missing field becomes an AssertionError, so
			// the test fails instead of erroring.
			Field l = FragmentSuggestionWall.class.getDeclaredField(field);
			l.setAccessible(true);
			return (PullToRefreshListViewEx) l.get(f);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static String row(PullToRefreshListViewEx l, int index) {
		return textOf(rowView(l, index));
	}

	private static String agrees(PullToRefreshListViewEx l) {
		// Trimmed because the count view's text may carry padding around the number.
		return textOf(rowView(l, 0).findViewById(R.id.tv_positive)).trim();
	}
}
