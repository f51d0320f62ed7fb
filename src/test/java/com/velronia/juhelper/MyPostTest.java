/*
 * Drives the my-posts fragment of the home activity through its three tabs against the test
 * server, checking paging, taking a post down and deleting one. Each test seeds or changes the
 * server's database, simulates a finger or a click, then checks the result in both the list's rows
 * and the database. openMyPosts must run first in every test: it stores the pull-to-refresh widget
 * and its inner ListView in fields that pull, tab, titles and state all read. Answers arrive
 * asynchronously, so each check waits with waitUntil instead of asserting straight away.
 */
package com.velronia.juhelper;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velronia.juhelper.activity.FindLostInfo;
import com.velronia.juhelper.activity.ListItemInfo;
import com.velronia.juhelper.activity.ShopFidnInfo;
import com.velronia.juhelper.activity.fragment.FragmentMyPost;
import com.velronia.juhelper.widget.PullToRefreshListViewEx;

import org.junit.Test;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** 我的发布: the three tabs of what the student posted, taking down and deleting. */
public class MyPostTest extends AppTestBase {

	/**
	 * Set by openMyPosts; null until it runs, so each test calls it before any helper that reads
	 * these fields.
	 */
	private AppHomeActivity home;
	private PullToRefreshListViewEx ptr;
	private ListView list;

	@Test
	public void firstTabPullsPagesAndOpensTheList() throws Exception {
		// The cross join copies each of the student's rows once for each VALUES entry, with that
		// text appended to the title. With two entries the student's count triples, and the
		// trailing comment's 15 means 5 rows to start.
		server.db().createStatement().executeUpdate("INSERT INTO list_item (stu_id, type, listtitle, content, pubtime) "
				+ "SELECT stu_id, type, listtitle || t.s, content, pubtime FROM list_item, (VALUES ('二'), ('三')) t(s) "
				+ "WHERE stu_id = '" + STU_ID + "'"); // 15 lists of the student
		openMyPosts();
		pull(false);
		// The first page holds 10 rows, so 成都, which is later found at index 14, is not in it yet.
		waitUntil("first page", () -> titles().size() == 10);
		assertFalse(titles().contains("成都"));
		pull(true);
		waitUntil("next page", () -> titles().size() == 15);
		assertEquals("成都", titles().get(14));
		tab(R.id.but_my_shop);
		// Switching away and back must keep the rows already paged in, with no new pull.
		tab(R.id.but_my_post); // the tab's list is kept for it
		assertEquals("成都", titles().get(14));
		// ListView positions count the refresh header, so title index 14 is position 15.
		list.performItemClick(null, 15, 0);
		assertEquals(5, startNext(home, ListItemInfo.class).getIntent().getIntExtra("id", 0));
	}

	@Test
	public void shopRowIsTakenDown() throws Exception {
		openMyPosts();
		tab(R.id.but_my_shop);
		pull(false);
		waitUntil("my exchanges", () -> titles().size() == 5);
		assertEquals("闲置电饭煲", titles().get(3));
		assertEquals("已下架", state(3));
		// Title index 3 plus the header gives position 4.
		list.performItemClick(null, 4, 0); // already down
		Button down = (Button) startNext(home, ShopFidnInfo.class).findViewById(R.id.btn_refresh);
		assertEquals("已下架", down.getText().toString());
		assertFalse(down.isClickable());

		// Index 4 shows no state yet, so its detail page still offers 下架.
		assertEquals("", state(4));
		list.performItemClick(null, 5, 0); // 九成新自行车
		Activity shop = startNext(home, ShopFidnInfo.class);
		takeDown(shop);
		assertEquals(0, db("SELECT onsale FROM exchange WHERE id = 1"));
		// The row's state only changes after a refresh brings the new onsale value.
		pull(false);
		waitUntil("row shows it", () -> "已下架".equals(state(4)));
	}

	@Test
	public void lostRowIsTakenDownByPost() throws Exception {
		openMyPosts();
		tab(R.id.but_my_lost);
		pull(false);
		waitUntil("my lost-found", () -> titles().contains("丢失黑色钱包"));
		assertEquals("丢失黑色钱包", titles().get(titles().size() - 1));
		// The last title's index plus one header is the list size.
		list.performItemClick(null, titles().size(), 0);
		takeDown(startNext(home, FindLostInfo.class));
		assertEquals(0, db("SELECT onsale FROM lostfound WHERE id = 1"));
	}

	@Test
	public void longPressDeletesOrSaysItFailed() throws Exception {
		openMyPosts();
		tab(R.id.but_my_shop);
		pull(false);
		waitUntil("my exchanges", () -> titles().size() == 5);
		// Lets the rows be laid out, because longPress picks a visible child view.
		idleFor(100);
		String first = titles().get(0);
		MyZoneTest.longPress(list, 1, "删除");
		MyZoneTest.confirm("将会删除此发布！");
		waitUntil("deleted", () -> "删除成功！".equals(lastToast()));
		assertEquals(4, titles().size());
		assertFalse(titles().contains(first));
		assertEquals(0, db("SELECT COUNT(*) FROM exchange WHERE title = '" + first + "'"));

		// With the student's exchanges gone from the database, the server refuses the next delete,
		// and the four rows must stay as they are.
		server.db().createStatement().executeUpdate("DELETE FROM exchange WHERE stu_id = '" + STU_ID + "'");
		MyZoneTest.longPress(list, 1, "删除");
		MyZoneTest.confirm("将会删除此发布！");
		waitUntil("refused", () -> "删除失败！".equals(lastToast()));
		assertEquals(4, titles().size());
	}

	@Test
	public void refreshRefusedEndsTheIndicator() {
		openMyPosts();
		server.failing.add("mylist.php");
		pull(false);
		waitUntil("the refresh ended", () -> !ptr.isRefreshing());
	}

	@Test
	public void tabChangedWhileFetchingShowsOnlyItsOwnRows() throws Exception {
		openMyPosts();
		// The inherited two-argument pull, not the local one-argument helper.
		pull(ptr, true); // the first tab's posts are asked for
		Thread.sleep(1500); // their answer waits in the queue
		tab(R.id.but_my_shop);
		settle();
		// The shop tab was never pulled, so any row here would have to be the first tab's late
		// answer.
		assertEquals(0, titles().size());
	}

	@Test
	public void deleteAnsweredWithoutJsonHidesTheProgress() throws Exception {
		openMyPosts();
		tab(R.id.but_my_shop);
		pull(false);
		waitUntil("my exchanges", () -> titles().size() == 5);
		idleFor(100);
		server.notJson.add("delmyexchange.php");
		// progressHidden compares against this count taken before the delete starts.
		long before = spinners();
		MyZoneTest.longPress(list, 1, "删除");
		MyZoneTest.confirm("将会删除此发布！");
		progressHidden(before);
		assertEquals(5, titles().size());
	}

	// ------------------------------------------------------------------ helpers

	private void openMyPosts() {
		login();
		home = openHome();
		tapMenu(home, R.id.btn_myzone, 3);
		ptr = (PullToRefreshListViewEx) shown(home, FragmentMyPost.class).getView().findViewById(R.id.my_post_listview);
		list = ptr.getRefreshableView();
	}

	private void tab(int id) {
		((RadioButton) shown(home, FragmentMyPost.class).getView().findViewById(id)).performClick();
	}

	/** Pulls the list down (refresh) or, scrolled to its end, up (next page) with a finger. */
	private void pull(boolean up) {
		// For a next-page pull the last data row above the footer is selected, so the list sits at
		// its end and an upward drag reaches the footer.
		if (up) list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
		idleFor(100);
		long t = SystemClock.uptimeMillis();
		// The drag starts at the widget's centre and moves 20 px per step; 30 steps give 600 px,
		// downward for a refresh and upward for the next page.
		float x = ptr.getWidth() / 2f, y = ptr.getHeight() / 2f, step = up ? -20 : 20;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moves are 10 ms apart, and the release at 310 ms comes 10 ms after the last move.
		for (int i = 1; i <= 30; i++) ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 310, MotionEvent.ACTION_UP, x, y + step * 30, 0));
		// Gives the widget time to handle the release and start its request.
		idleFor(100);
	}

	private void takeDown(Activity detail) {
		Button down = (Button) detail.findViewById(R.id.btn_refresh);
		// Only a post still on sale offers 下架; after confirming, the same button must read 已下架.
		assertEquals("下架", down.getText().toString());
		down.performClick();
		MyZoneTest.confirm("将会下架此发布！");
		waitUntil("taken down", () -> "你发布的信息已经下架！".equals(lastToast()));
		assertEquals("已下架", down.getText().toString());
	}

	/** The titles of the rows, scrolled away or not. */
	private List<String> titles() {
		List<String> t = new ArrayList<>();
		// Builds a fresh view for each adapter position, so rows scrolled out of sight are counted
		// too. A null adapter, before the first load, yields an empty list. Header rows have no
		// title view and are skipped, so index 0 is the first post.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_post_title);
			if (title != null) t.add(title.getText().toString());
		}
		return t;
	}

	/** What the row at the index shows of its state ("已下架" or nothing). */
	private String state(int index) {
		// Turns a titles() index into an adapter position by adding the header rows.
		View row = list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
		return ((TextView) row.findViewById(R.id.item_post_date)).getText().toString();
	}

	/**
	 * Returns the first column of the first row, so the query must yield at least one row.
	 */
	private int db(String sql) throws Exception {
		ResultSet rs = server.db().createStatement().executeQuery(sql);
		rs.next();
		return rs.getInt(1);
	}
}
