/*
 * Exercises the my-zone pages of the home activity against the test server. These are the
 * favourites list (opening a detail by the favourite's type, deleting, refused and non-JSON
 * answers), the notices (fetched from the grid or the menu, then only newer ones), and the bill
 * sample. Rows are compared as the concatenated text of freshly built adapter views. longPress and
 * confirm are package-visible statics, reused by MyPostTest to drive the context menu and the
 * confirmation dialog the same way.
 */
package com.velronia.juhelper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.velronia.juhelper.activity.AlterPwd;
import com.velronia.juhelper.activity.ListItemInfo;
import com.velronia.juhelper.activity.ShopFidnInfo;
import com.velronia.juhelper.activity.fragment.FragmentBill;
import com.velronia.juhelper.activity.fragment.FragmentMyStore;
import com.velronia.juhelper.activity.fragment.FragmentPrivateLetter;
import com.velronia.juhelper.widget.PullToRefreshListViewEx;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.sql.ResultSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的空间: favourites, notices and the card bill. */
public class MyZoneTest extends AppTestBase {

	@Test
	public void favouritesOpenByTypeAndLongPressDeletes() throws Exception {
		login();
		AppHomeActivity home = openHome();
		tapMenu(home, R.id.btn_myzone, 1);
		ListView list = listOf(shown(home, FragmentMyStore.class), R.id.my_store_listview);
		waitUntil("favourites", () -> rows(list).contains("霸王别姬"));
		// rows newest first: 招领, 市场, 就业, 兼职, 音乐, 电影 (title shown without its "电影：" head)
		assertTrue(rows(list).startsWith("拾到校园卡一张\n寻物-招领\n考研英语真题\n跳蚤市场\n"));

		// Position 2 is the second favourite after the refresh header, the 跳蚤市场 row, so an
		// exchange detail opens.
		list.performItemClick(list.getChildAt(2), 2, 0);
		ShopFidnInfo shop = startNext(home, ShopFidnInfo.class);
		waitUntil("exchange 2", () -> textOf(shop.getWindow().getDecorView()).contains("历年真题带详细解析"));
		// Position 6 is the sixth favourite, the 电影 row, whose detail opens with list item id 11.
		list.performItemClick(null, 6, 0);
		assertEquals(11, startNext(home, ListItemInfo.class).getIntent().getIntExtra("id", 0));

		// Position 1 is the newest favourite, the 招领 row; deleting it leaves 5 of the student's 6
		// favourites and none of type 5.
		longPress(list, 1, "删除");
		confirm("将会删除此收藏！");
		waitUntil("deleted", () -> "删除成功！".equals(lastToast()));
		assertFalse(rows(list).contains("拾到校园卡一张"));
		assertEquals(0, count("SELECT COUNT(*) FROM favourite WHERE stu_id = '" + STU_ID + "' AND type = 5"));
		assertEquals(5, count("SELECT COUNT(*) FROM favourite WHERE stu_id = '" + STU_ID + "'"));
	}

	@Test
	public void favouriteDeleteRefusedKeepsRow() throws Exception {
		login();
		AppHomeActivity home = openHome();
		tapMenu(home, R.id.btn_myzone, 1);
		ListView list = listOf(shown(home, FragmentMyStore.class), R.id.my_store_listview);
		waitUntil("favourites", () -> rows(list).contains("考研英语真题"));
		// Removes the type 4 favourites on the server behind the app's back, so the delete of the
		// row at position 2 is refused with 该收藏不存在 and the row must stay.
		server.db().createStatement().executeUpdate("DELETE FROM favourite WHERE type = 4");
		longPress(list, 2, "删除");
		confirm("将会删除此收藏！");
		waitUntil("refusal", () -> "该收藏不存在".equals(lastToast()));
		assertTrue(rows(list).contains("考研英语真题"));
	}

	@Test
	public void favouriteWithAShortTitleIsShownWhole() throws Exception {
		// The new favourite has a one-character title and no "：" head, and it must show whole as
		// the newest row.
		server.db().createStatement().executeUpdate(
				"INSERT INTO favourite (stu_id, type, title, favid) VALUES ('" + STU_ID + "', 1, '书', 18)");
		login();
		AppHomeActivity home = openHome();
		tapMenu(home, R.id.btn_myzone, 1);
		ListView list = listOf(shown(home, FragmentMyStore.class), R.id.my_store_listview);
		waitUntil("favourites", () -> rows(list).startsWith("书\n爱榜单\n"));
	}

	@Test
	public void favouritesRefreshAnsweredWithoutJsonEndsAndKeepsTheRows() throws Exception {
		login();
		AppHomeActivity home = openHome();
		tapMenu(home, R.id.btn_myzone, 1);
		PullToRefreshListViewEx ptr = (PullToRefreshListViewEx) shown(home, FragmentMyStore.class).getView()
				.findViewById(R.id.my_store_listview);
		ListView list = ptr.getRefreshableView();
		waitUntil("favourites", () -> rows(list).contains("霸王别姬"));
		server.notJson.add("favget.php");
		// Ends any running refresh, so the pull below starts a new one whose non-JSON answer has
		// to end it.
		ptr.setRefreshing(false);
		pull(ptr, true);
		waitUntil("the refresh ended", () -> !ptr.isRefreshing());
		idleFor(100);
		assertTrue(rows(list).contains("霸王别姬"));
	}

	@Test
	public void favouriteDeleteAnsweredWithoutJsonHidesTheProgress() throws Exception {
		login();
		AppHomeActivity home = openHome();
		tapMenu(home, R.id.btn_myzone, 1);
		ListView list = listOf(shown(home, FragmentMyStore.class), R.id.my_store_listview);
		waitUntil("favourites", () -> rows(list).contains("考研英语真题"));
		server.notJson.add("favdel.php");
		// progressHidden checks against this count, taken before the delete shows its spinner.
		long before = spinners();
		longPress(list, 2, "删除");
		confirm("将会删除此收藏！");
		progressHidden(before);
		assertTrue(rows(list).contains("考研英语真题"));
	}

	@Test
	public void noticesFromGridThenOnlyNewerOnes() throws Exception {
		// The student's fav value decides which module sits at grid position 3.
		server.db().createStatement().executeUpdate("UPDATE student SET fav = '10' WHERE stu_id = '" + STU_ID + "'");
		login();
		AppHomeActivity home = openHome();
		GridView grid = (GridView) home.findViewById(R.id.home_gridview);
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3); // module 10 我的通知
		idleFor(100);
		ListView list = (ListView) shown(home, FragmentPrivateLetter.class).getView().findViewById(R.id.my_letter_listview);
		// student of college 1: the school's notices and college 1's, not college 2's or 3's
		waitUntil("notices", () -> "当前有6条新通知".equals(lastToast()));
		assertTrue(rows(list).startsWith("学校通知\n"));
		assertTrue(rows(list).contains("　　信息工程学院关于开展程序设计竞赛"));
		assertFalse(rows(list).contains("商学院"));

		// Only this newer notice should be fetched next time, so the toast counts 1 and the list
		// grows from 6 to 7.
		server.db().createStatement().executeUpdate(
				"INSERT INTO notice (xyh, content, pubtime) VALUES (1, '新的通知', LOCALTIMESTAMP)");
		tapMenu(home, R.id.btn_myzone, 2);
		waitUntil("one new notice", () -> "当前有1条新通知".equals(lastToast()));
		assertTrue(rows(list).startsWith("分院通知\n"));
		assertTrue(rows(list).contains("　　新的通知"));
		assertEquals(7, list.getAdapter().getCount());
	}

	@Test
	public void noticeLongPressDeletesCopiesAndClears() throws Exception {
		login();
		AppHomeActivity home = openHome();
		tapMenu(home, R.id.btn_myzone, 2);
		ListView list = (ListView) shown(home, FragmentPrivateLetter.class).getView().findViewById(R.id.my_letter_listview);
		// This list has no refresh header, so position 0 is the first notice.
		waitUntil("notices", () -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
		idleFor(100);
		String first = textOf(list.getChildAt(0)), second = textOf(list.getChildAt(1));

		longPress(list, 0, "删除");
		confirm("将会删除此通知！");
		// The delete shrinks the adapter at once, without waiting for the server.
		assertEquals(5, list.getAdapter().getCount());
		assertFalse(rows(list).contains(first));
		idleFor(100);

		longPress(list, 0, "选择");
		EditText copy = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.text_of_custom_dialog);
		// The copy dialog holds the notice body only; in the row text it appears after two
		// full-width spaces and before a newline.
		assertTrue(second.contains("　　" + copy.getText() + "\n"));

		longPress(list, 0, "清空");
		confirm("将会清除当前所有通知！");
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void noticesAnswerNotJsonHidesTheProgress() {
		// Set before login, so the first notices request already gets a non-JSON answer.
		server.notJson.add("getnews.php");
		login();
		AppHomeActivity home = openHome();
		long before = spinners();
		tapMenu(home, R.id.btn_myzone, 2);
		waitUntil("the failure", () -> "网络异常，无法获取新的通知！".equals(lastToast()));
		progressHidden(before);
	}

	@Test
	public void billShowsItsSampleAndLeadsToAlterPwd() {
		login();
		AppHomeActivity home = openHome();
		// The bill is shown directly, since the test reaches it through showFragment rather than a
		// menu tap.
		home.showFragment(FragmentBill.class);
		idleFor(100);
		View bill = shown(home, FragmentBill.class).getView();
		assertTrue(textOf(bill).contains("学号："));
		bill.findViewById(R.id.bill_history).performClick();
		idleFor(100);
		assertTrue(textOf(bill.findViewById(R.id.bill_listview)).contains("商务收费"));
		bill.findViewById(R.id.bill_edit_password).performClick();
		startNext(home, AlterPwd.class);
	}

	// ------------------------------------------------------------------ helpers

	private static ListView listOf(Fragment f, int id) {
		// The lists in this screen are pull-to-refresh widgets, so the plain ListView is unwrapped
		// from them.
		return ((PullToRefreshListViewEx) f.getView().findViewById(id)).getRefreshableView();
	}

	/** The texts of all rows the list holds, shown or scrolled away. */
	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		Adapter a = list.getAdapter();
		// Views come from the adapter, not from the children, so rows scrolled away are included;
		// a null adapter gives an empty string.
		for (int i = 0; a != null && i < a.getCount(); i++) sb.append(textOf(a.getView(i, null, list)));
		return sb.toString();
	}

	/** Long-presses the row at the list position and picks the entry of the context menu. */
	static void longPress(ListView list, int position, String entry) {
		// getChildAt indexes only the visible children, so the list position is shifted by the
		// first visible one. A row scrolled out of view would give null here.
		list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick();
		idleFor(100);
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		Adapter items = shadowOf(menu).getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			// Clicks every menu item whose text equals entry; an entry that is missing is passed
			// over without failing.
			if (String.valueOf(items.getItem(i)).equals(entry)) shadowOf(menu).clickOnItem(i);
		}
		idleFor(100);
	}

	/** Presses 确认 on the shown dialog of that title. */
	static void confirm(String title) {
		// Only a dialog that is still showing and has this exact title is pressed, so older
		// dialogs left in the shown list are skipped.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				idleFor(100);
				return;
			}
		}
		throw new AssertionError("no dialog " + title);
	}

	/**
	 * Reads the first column of the first row, so the query must return a row.
	 */
	private int count(String sql) throws Exception {
		ResultSet rs = server.db().createStatement().executeQuery(sql);
		rs.next();
		return rs.getInt(1);
	}
}
