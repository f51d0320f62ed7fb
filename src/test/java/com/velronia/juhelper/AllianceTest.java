/*
 * Drives the club list and the list board (爱榜单) through Robolectric against the stub server that
 * AppTestBase starts for each test, and checks both the screens and the rows the server stored.
 * Screens are reached with openFromAlliance, and each next activity is built by startNext from the
 * intent the previous one recorded. Answers arrive on the app's own threads, so every check on
 * loaded data sits behind waitUntil. boardShowingMovies is the usual start: logged in, filtered to
 * the 8 movie rows. shown, rows and rowView read the list through its adapter, so counts leave out
 * the pull header.
 */
package com.velronia.juhelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velronia.juhelper.activity.ListItemInfo;
import com.velronia.juhelper.activity.LoveList;
import com.velronia.juhelper.activity.MassInfo;
import com.velronia.juhelper.activity.MassInfos;
import com.velronia.juhelper.activity.ReleaseListMessage;
import com.velronia.juhelper.widget.PullToRefreshListViewEx;
import com.velronia.juhelper.widget.ZoomImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.ResultSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 同盟校园: the clubs, the list board (爱榜单) with its votes and detail, and publishing to it. */
public class AllianceTest extends AppTestBase {

	@Test
	public void clubRowShowsItsIntroduction() {
		MassInfos clubs = openFromAlliance("社团协会", MassInfos.class);
		// The club rows sit one level down, inside the scroll container's first child; the 47
		// comes from the data the stub server serves, so it moves with that data.
		ViewGroup rows = (ViewGroup) ((ViewGroup) clubs.findViewById(R.id.scroll_mass_item)).getChildAt(0);
		assertEquals(47, rows.getChildCount());
		// textOf ends every visible TextView's text with a newline, so a row that shows one text
		// reads as that text plus a newline.
		assertEquals("DIY协会\n", textOf(rows.getChildAt(1)));
		rows.getChildAt(1).performClick();
		// The click only records the intent; startNext checks that its class is MassInfo and
		// builds that activity from it.
		MassInfo club = startNext(clubs, MassInfo.class);
		assertTrue(textOf(club.findViewById(R.id.pop_tv_content)).contains("DIY协会是一个鼓励动手创作的学生社团"));
	}

	@Test
	public void listBoardFiltersByTypeAndPages() {
		LoveList board = boardShowingMovies();
		PullToRefreshListViewEx list = (PullToRefreshListViewEx) board.findViewById(R.id.ar_lv_list);
		assertEquals("爱　电　影", ((TextView) board.findViewById(R.id.tv_all)).getText().toString());
		// With the movie filter on, 8 rows are shown, and row 7 is the last of them.
		assertTrue(textOf(rowView(list, 7)).contains("肖申克的救赎"));
		// A title from another type is absent from all 8 rows, which shows that the filter dropped
		// the other types.
		for (int i = 0; i < 8; i++) assertFalse(textOf(rowView(list, i)).contains("平凡之路"));

		// Choosing "all" reloads the list from its first page, which holds 20 rows.
		pickInPopup(board.findViewById(R.id.ll_all), R.id.list_pop_all);
		waitUntil("the first page of all", () -> shown(list) == 20);
		// Passing false fires the pull-up listener, which asks for the next page; 20 + 4 = 24, so
		// that page adds 4 rows.
		pull(list, false);
		waitUntil("the next page", () -> shown(list) == 24);
		// Index 23 is the last row, so this title arrives only with the added page.
		assertTrue(textOf(rowView(list, 23)).contains("平凡之路"));
	}

	@Test
	public void praiseAndCollectChangeTheirOwnRow() throws Exception {
		// Praising and collecting are stored under the logged-in student, and the SQL below checks
		// rows keyed by STU_ID.
		login();
		LoveList board = openFromAlliance("爱榜单", LoveList.class);
		PullToRefreshListViewEx list = (PullToRefreshListViewEx) board.findViewById(R.id.ar_lv_list);
		pickInPopup(board.findViewById(R.id.ll_all), R.id.list_pop_book);
		// The book filter yields 8 rows, and they come newest first.
		waitUntil("the books", () -> shown(list) == 8);
		// newest first: row 1 is list item 23 (乡土中国, 11 praises), row 2 item 22 (万历十五年)
		View row1 = rowView(list, 1);
		// rowView builds a fresh view with no convertView, and the test keeps that same view
		// object.
		row1.findViewById(R.id.bt_ar_p).performClick();
		// The praise count must change in the row that was tapped, from (11) to (12), without the
		// list being rebuilt.
		waitUntil("the praise counted", () -> "(12)".equals(((TextView) row1.findViewById(R.id.tv_ar_p)).getText().toString()));
		assertEquals(12, queryInt("SELECT good FROM list_item WHERE id = 23"));
		// One vote row with value 1 for this student and item shows that the praise was recorded
		// per student.
		assertEquals(1, queryInt("SELECT vote FROM list_vote WHERE list_id = 23 AND stu_id = '" + STU_ID + "'"));

		rowView(list, 2).findViewById(R.id.bt_ar_c).performClick();
		// The favourite row's title is the category label put before the item's name, and it is
		// stored with type 1.
		waitUntil("the collect stored", () -> queryInt("SELECT COUNT(*) FROM favourite WHERE favid = 22 AND type = 1 AND title = '图书：万历十五年'") == 1);
		// The row is read again because a rebuilt row must show the collected icon; row 0 stays
		// uncollected, so only the tapped item changed.
		waitUntil("row 2 shown collected", () -> collectIcon(rowView(list, 2)) == R.drawable.list_coll_yes);
		assertEquals(R.drawable.list_coll_no, collectIcon(rowView(list, 0)));
	}

	@Test
	public void rowOpensItsDetailWithImagesThatEnlarge() {
		LoveList board = boardShowingMovies();
		PullToRefreshListViewEx list = (PullToRefreshListViewEx) board.findViewById(R.id.ar_lv_list);
		tapRow(list, 7);
		// Tapping the row records an intent for ListItemInfo; the detail fills in later from its
		// own request.
		ListItemInfo info = startNext(board, ListItemInfo.class);
		waitUntil("the detail", () -> textOf(info.findViewById(R.id.item_info_tv_title)).equals("肖申克的救赎\n"));
		assertEquals("小明同学\n", textOf(info.findViewById(R.id.item_info_tv_account)));
		// The image strip is shown because this item has images.
		assertEquals(View.VISIBLE, info.findViewById(R.id.item_info_allimg).getVisibility());
		ImageView second = (ImageView) info.findViewById(R.id.item_info_tv_image2);
		// The wait ends only when the drawable is no longer the placeholder resource, meaning the
		// picture has loaded from the server.
		waitUntil("the second image", () -> second.getDrawable() != null
				&& shadowOf(second.getDrawable()).getCreatedFromResId() != R.drawable.img_live_defalutpic);
		second.performClick();
		// Tapping the loaded image shows a dialog whose content is a ZoomImageView.
		Dialog zoom = ShadowDialog.getLatestDialog();
		assertTrue(zoom.isShowing());
		View shownBig = ((ViewGroup) zoom.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shownBig instanceof ZoomImageView);
	}

	@Test
	public void releasePostsABookWithAPhotoThatThenHeadsTheList() throws Exception {
		login();
		LoveList board = openFromAlliance("爱榜单", LoveList.class);
		board.findViewById(R.id.tv_release).performClick();
		ReleaseListMessage release = startNext(board, ReleaseListMessage.class);
		// The notice dialog shows as soon as the form opens.
		assertEquals("亲，发布的信息要积极向上哦！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		release.findViewById(R.id.radiobtn_book).performClick();
		// Choosing the book type changes the name field's hint, which shows that the radio button
		// switches the form's category.
		assertEquals("请输入图书名", ((EditText) release.findViewById(R.id.edit_ar_name)).getHint().toString());
		((EditText) release.findViewById(R.id.edit_ar_name)).setText("小王子");
		((EditText) release.findViewById(R.id.edit_ar_reason)).setText("写给大人的童话。");

		release.findViewById(R.id.bt_ar_addp).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// The chooser's first entry starts a pick for result with ACTION_GET_CONTENT, and
		// receiveResult hands back a file URI to a real JPEG.
		shadowOf(chooser).clickOnItem(0);
		Intent pick = shadowOf(release).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(release).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));

		// Submitting uploads the form and finishes the activity once it is accepted, so waiting
		// for isFinishing covers the whole round trip.
		release.getOperationButton().performClick();
		waitUntil("the post", release::isFinishing);
		assertEquals("已提交至审核区，请等待!", lastToast());
		try (ResultSet rs = server.db().createStatement().executeQuery(
				"SELECT type, content, images, stu_id FROM list_item WHERE listtitle = '小王子'")) {
			assertTrue(rs.next());
			// Books are stored with type 3 in list_item, which differs from the type 1 that the
			// favourite table uses.
			assertEquals(3, rs.getInt(1));
			assertEquals("写给大人的童话。", rs.getString(2));
			// The images column holds a comma-separated list; one entry means the single chosen
			// photo was uploaded.
			assertEquals(1, rs.getString(3).split(",").length);
			assertEquals(STU_ID, rs.getString(4));
		}

		PullToRefreshListViewEx list = (PullToRefreshListViewEx) board.findViewById(R.id.ar_lv_list);
		// Passing true fires the pull-down refresh, which reloads the first 20 rows; since the
		// list is newest first, the new post is row 0.
		pull(list, true);
		waitUntil("the list", () -> shown(list) == 20);
		assertTrue(textOf(rowView(list, 0)).contains("小王子"));
	}

	@Test
	public void failedRefreshEnds() {
		LoveList board = boardShowingMovies();
		PullToRefreshListViewEx list = (PullToRefreshListViewEx) board.findViewById(R.id.ar_lv_list);
		// Marking this endpoint as failing makes the stub server fail the list's refresh request.
		server.failing.add("listindex.php");
		list.setRefreshing(false); // a pull-down, as the list starts it on release
		// The list is already in its refreshing state, and the failed answer must still end that
		// state.
		pull(list, true);
		waitUntil("the refresh to end", () -> !list.isRefreshing());
		// The 8 movie rows from before the failed refresh stay in the list.
		assertEquals(8, shown(list));
	}

	@Test
	public void rowsStayUntilTheListIsToldWhileAnotherCategoryLoads() throws Exception {
		LoveList board = boardShowingMovies();
		PullToRefreshListViewEx list = (PullToRefreshListViewEx) board.findViewById(R.id.ar_lv_list);
		pickInPopup(board.findViewById(R.id.ll_all), R.id.list_pop_all);
		// Real sleeps do not run the main looper, so the answer can reach the app while its
		// posting to the main thread waits in the queue.
		long end = System.currentTimeMillis() + 3000; // time for the answer to come while the movies are shown
		while (shown(list) == 8 && System.currentTimeMillis() < end) Thread.sleep(20);
		// the shown rows change only with the list's notice on the main thread, else a layout pass throws
		assertEquals(8, shown(list));
		// waitUntil runs the looper, and only then does the list switch to the 20 rows of "all".
		waitUntil("all", () -> shown(list) == 20);
	}

	@Test
	public void photoShotAfterTheFormWasRecreatedIsKept() throws Exception {
		org.robolectric.android.controller.ActivityController<ReleaseListMessage> c = open(ReleaseListMessage.class, null);
		// onStartShoot hands out the file that the camera is to write, and the test writes the
		// photo there itself.
		File shot = c.get().onStartShoot(); // as 相机拍照 asks before it starts the camera
		java.nio.file.Files.copy(photo().toPath(), shot.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		c.recreate(); // the system ended the form while the camera was open
		// The result carries no data intent, so the recreated form must find the shot file on its
		// own.
		shadowOf(c.get()).callOnActivityResult(1, Activity.RESULT_OK, null);
		// A background on the first image slot shows that the photo was loaded after the activity
		// was recreated.
		assertTrue(c.get().findViewById(R.id.img_tm_img1).getBackground() != null);
	}

	// ------------------------------------------------------------------ helpers

	/** How many rows the list shows (0 before it has an adapter). */
	/** Logs in, opens 爱榜单 and picks the movies, whose 8 rows the list then shows. */
	private LoveList boardShowingMovies() {
		login();
		LoveList board = openFromAlliance("爱榜单", LoveList.class);
		pickInPopup(board.findViewById(R.id.ll_all), R.id.list_pop_movie);
		// The list is looked up again inside the lambda; 8 movie rows mark that the filter's
		// answer has landed.
		waitUntil("the movies", () -> shown((PullToRefreshListViewEx) board.findViewById(R.id.ar_lv_list)) == 8);
		return board;
	}

	/**
	 * Rows are counted through rows, which unwraps the header adapter, so the pull header is never
	 * counted.
	 */
	private static int shown(PullToRefreshListViewEx list) {
		return list.getRefreshableView().getAdapter() == null ? 0 : rows(list).getCount();
	}

	private static ListAdapter rows(PullToRefreshListViewEx list) {
		ListAdapter a = list.getRefreshableView().getAdapter();
		// PullToRefresh lists wrap their adapter in a HeaderViewListAdapter; an adapter that is
		// not wrapped is returned as it is.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static int collectIcon(View row) {
		// The shadow gives the resource id that the background drawable was made from, so tests
		// compare it with list_coll_yes or list_coll_no.
		return shadowOf(row.findViewById(R.id.bt_ar_c).getBackground()).getCreatedFromResId();
	}

	private static File photo() throws Exception {
		File f = File.createTempFile("photo", ".jpg");
		f.deleteOnExit();
		// A 200×150 bitmap filled with one colour and saved as a JPEG at quality 90 gives the pick
		// and camera paths a real image they can decode.
		Bitmap b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}
}
