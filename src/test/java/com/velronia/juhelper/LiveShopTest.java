/*
 * Drives the market and lost-and-found screens end to end against the test server and database
 * supplied by AppTestBase. The lists load a first page of twenty rows. Filters and search words
 * narrow them, pull-up appends and pull-down replaces, and tapping a row starts a detail screen
 * whose dial, copy and photo-zoom buttons are checked. The publish tests walk the shared publish
 * form's validation toasts one field at a time, read the stored row straight from the server
 * database, then feed RESULT_OK back so the list reloads. The same four lists are also reached as
 * tabs of FragmentLives on the home activity. Loading finishes asynchronously, so most steps wait
 * on item counts rather than asserting at once.
 */
package com.velronia.juhelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velronia.juhelper.activity.ActivityLiveFindLost;
import com.velronia.juhelper.activity.ActivityLiveShop;
import com.velronia.juhelper.activity.FindLostInfo;
import com.velronia.juhelper.activity.LiveInfoPub;
import com.velronia.juhelper.activity.ShopFidnInfo;
import com.velronia.juhelper.activity.UserLogin;
import com.velronia.juhelper.activity.WorkInfo;
import com.velronia.juhelper.activity.fragment.FragmentLives;
import com.velronia.juhelper.widget.PullToRefreshListViewEx;
import com.velronia.juhelper.widget.ZoomImageView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.ResultSet;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 生活频道: 跳蚤市场, 招领寻物, 发布 from both, and FragmentLives shown through showFragment. */
public class LiveShopTest extends AppTestBase {

	@Test
	public void marketFilterSearchAndDetail() {
		ActivityLiveShop shop = openLive("跳蚤市场", ActivityLiveShop.class);
		PullToRefreshListViewEx lv = (PullToRefreshListViewEx) shop.findViewById(R.id.lv_live);
		// Twenty is the first page size: a later pull-up adds one more row, giving 21.
		waitUntil("the market", () -> lv.getItemCount() == 20);
		// The popup's 求购 button does two things: it relabels live_tv_pub and reloads the list with
		// only the wanted posts, which number seven in the seeded data.
		pickInPopup(shop.findViewById(R.id.live_but_pub), R.id.livepop_but_buy);
		assertEquals("求购", ((TextView) shop.findViewById(R.id.live_tv_pub)).getText().toString());
		waitUntil("the wanted posts", () -> lv.getItemCount() == 7);
		assertTrue(textOf(lv).startsWith("求购二手自行车锁"));
		((EditText) shop.findViewById(R.id.live_et_serchword)).setText("自行车");
		// The search keeps the 求购 filter, so word and type together leave one row. Switching back
		// to 全部 with the word still in the box gives both bicycle posts.
		shop.findViewById(R.id.live_ib_serch).performClick();
		waitUntil("the wanted bicycle", () -> lv.getItemCount() == 1);
		pickInPopup(shop.findViewById(R.id.live_but_pub), R.id.livepop_but_all);
		waitUntil("all bicycle posts", () -> lv.getItemCount() == 2);

		// Row 1 of the two bicycle posts is the sale post with photos. Its detail screen is used
		// to check the dial intent, the QQ copy to the clipboard and the photo zoom.
		tapRow(lv, 1);
		ShopFidnInfo info = startNext(shop, ShopFidnInfo.class);
		waitUntil("the post", () -> textOf(content(info)).contains("九成新自行车"));
		assertTrue(textOf(content(info)).contains("捷安特山地车，骑了一年，刹车灵敏，送车锁。"));
		assertEquals(View.VISIBLE, info.findViewById(R.id.shop_ll_imgs).getVisibility());
		info.findViewById(R.id.work_ib_callphone).performClick();
		// The dial button starts an ACTION_DIAL intent rather than placing a call, so the shadow
		// records it as the next started activity.
		Intent dial = Shadows.shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800131234", dial.getDataString());
		click(info.findViewById(R.id.work_ib_qqcopy));
		assertEquals("复制成功！", lastToast());
		ClipboardManager cb = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("123456789", cb.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(clickZooms(info, R.id.shop_iv_item2));
		// The zoom dialog is dismissed so that the next clickZooms cannot pass just because this
		// dialog is still the latest one showing.
		ShadowDialog.getLatestDialog().dismiss();
		assertFalse(clickZooms(info, R.id.shop_iv_item3)); // the post has two photos
	}

	@Test
	public void lostFoundSearchAndDetail() {
		ActivityLiveFindLost lost = openLive("招领寻物", ActivityLiveFindLost.class);
		PullToRefreshListViewEx lv = (PullToRefreshListViewEx) lost.findViewById(R.id.lv_live);
		waitUntil("the lost and found", () -> lv.getItemCount() == 20);
		((EditText) lost.findViewById(R.id.live_et_serchword)).setText("雨伞");
		lost.findViewById(R.id.live_ib_serch).performClick();
		waitUntil("the umbrella", () -> lv.getItemCount() == 1);
		tapRow(lv, 0);
		FindLostInfo info = startNext(lost, FindLostInfo.class);
		// The detail is read only after its image row becomes visible, so the text and photos have
		// both arrived.
		waitUntil("the photos", () -> info.findViewById(R.id.find_ll_imgs).getVisibility() == View.VISIBLE);
		String shown = textOf(content(info));
		assertTrue(shown, shown.contains("丢失蓝色雨伞") && shown.contains("教1-201") && shown.contains("3月3日上午"));
		// The wait repeats clickZooms, and each try clicks again, so it passes once the second
		// photo has loaded and opens a zoom dialog.
		waitUntil("the second photo", () -> clickZooms(info, R.id.find_iv_item2));
		info.findViewById(R.id.work_ib_callphone).performClick();
		assertEquals("tel:15800131111", Shadows.shadowOf(info).getNextStartedActivity().getDataString());
	}

	@Test
	public void pullDownRefreshReplacesTheListAndPullUpAppends() throws Exception {
		ActivityLiveShop shop = openLive("跳蚤市场", ActivityLiveShop.class);
		PullToRefreshListViewEx slv = (PullToRefreshListViewEx) shop.findViewById(R.id.lv_live);
		waitUntil("the market", () -> slv.getItemCount() == 20);
		// A pull-up (false) appends the next page: 20 rows plus the single remaining post gives
		// 21.
		pull(slv, false);
		waitUntil("the next page", () -> slv.getItemCount() == 21);
		pull(slv, true);
		// The test waits for any change from 21 and then requires exactly 20, which shows the
		// pull-down replaced the list instead of appending.
		waitUntil("the refreshed market", () -> slv.getItemCount() != 21);
		assertEquals(20, slv.getItemCount());

		ActivityLiveFindLost lost = open(ActivityLiveFindLost.class, null).get();
		PullToRefreshListViewEx llv = (PullToRefreshListViewEx) lost.findViewById(R.id.lv_live);
		waitUntil("the lost and found", () -> llv.getItemCount() == 20);
		((EditText) lost.findViewById(R.id.live_et_serchword)).setText("雨伞");
		lost.findViewById(R.id.live_ib_serch).performClick();
		waitUntil("the umbrella", () -> llv.getItemCount() == 1);
		// A pull-down on a searched list also clears the search box and reloads the full first
		// page, so 1 row becomes 20.
		pull(llv, true);
		waitUntil("the refreshed list", () -> llv.getItemCount() != 1);
		assertEquals("", ((EditText) lost.findViewById(R.id.live_et_serchword)).getText().toString());
		assertEquals(20, llv.getItemCount());
	}

	@Test
	public void publishLostFoundWithPhotos() throws Exception {
		login();
		ActivityLiveFindLost lost = openLive("招领寻物", ActivityLiveFindLost.class);
		PullToRefreshListViewEx lv = (PullToRefreshListViewEx) lost.findViewById(R.id.lv_live);
		waitUntil("the lost and found", () -> lv.getItemCount() == 20);
		lost.findViewById(R.id.live_but_pub).performClick();
		LiveInfoPub pub = startNext(lost, LiveInfoPub.class);
		int[] ids = { R.id.livepub_et_title, R.id.livepub_et_place, R.id.livepub_et_time, R.id.livepub_et_content,
				R.id.livepub_et_linkman };
		String[] values = { "丢失红色水杯", "第二食堂", "3月25日中午", "红色保温杯，杯身有贴纸。", "赵同学" };
		String[] checks = { "标题", "地点", "时间", "描述", "联系人" };
		// Each round presses submit with the next field still empty, expects that field's 不能为空
		// toast, then fills it. The expected toasts therefore fix the order in which the form
		// checks its fields.
		for (int i = 0; i < ids.length; i++) {
			click(pub.getOperationButton());
			assertEquals(checks[i] + "不能为空！", lastToast());
			((EditText) pub.findViewById(ids[i])).setText(values[i]);
		}
		// The contact rules come next: at least one of phone and QQ is required, and five digits
		// are rejected for either, since "大于5位" means more than five.
		click(pub.getOperationButton());
		assertEquals("联系电话和QQ必须填一个！", lastToast());
		((EditText) pub.findViewById(R.id.livepub_et_phone)).setText("12345");
		click(pub.getOperationButton());
		assertEquals("联系电话必须大于5位数！", lastToast());
		((EditText) pub.findViewById(R.id.livepub_et_phone)).setText("13700001111");
		((EditText) pub.findViewById(R.id.livepub_et_qq)).setText("123");
		click(pub.getOperationButton());
		assertEquals("QQ必须大于5位数！", lastToast());
		((EditText) pub.findViewById(R.id.livepub_et_qq)).setText("");

		pub.findViewById(R.id.livepub_tag_second).performClick(); // 丢失
		pickPhoto(pub, R.id.livepub_iv_item1);
		pickPhoto(pub, R.id.livepub_iv_item2); // at once: each copy has its own name
		pub.getOperationButton().performClick();
		waitUntil("the post", () -> "已提交至审核区，请等待...".equals(lastToast()));
		assertTrue(pub.isFinishing());
		// The row is checked in the server database: type 1 follows the second tag, images holds
		// two comma-separated names, and stu_id is the logged-in student.
		ResultSet rs = server.db().createStatement().executeQuery(
				"SELECT type, images, stu_id, phone FROM lostfound WHERE title = '丢失红色水杯'");
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		assertEquals(2, rs.getString(2).split(",").length);
		assertEquals(STU_ID, rs.getString(3));

		// RESULT_OK is handed back to the list as if the publish screen had returned. The list
		// reloads with the new post first and still holds a 20-row page.
		Shadows.shadowOf(lost).receiveResult(pub.getIntent(), Activity.RESULT_OK, null);
		waitUntil("the new post in the list", () -> textOf(lv).startsWith("丢失红色水杯"));
		assertEquals(20, lv.getItemCount());
		tapRow(lv, 0);
		FindLostInfo info = startNext(lost, FindLostInfo.class);
		waitUntil("its photos", () -> info.findViewById(R.id.find_ll_imgs).getVisibility() == View.VISIBLE);
		assertTrue(textOf(content(info)).contains("红色保温杯，杯身有贴纸。"));
	}

	@Test
	public void publishToMarketNeedsLoginAndPrice() throws Exception {
		ActivityLiveShop shop = openLive("跳蚤市场", ActivityLiveShop.class);
		PullToRefreshListViewEx lv = (PullToRefreshListViewEx) shop.findViewById(R.id.lv_live);
		waitUntil("the market", () -> lv.getItemCount() == 20);
		// With no login, the popup's publish button shows a toast and starts UserLogin. The main
		// looper is idled so the toast is posted before it is read.
		pickInPopup(shop.findViewById(R.id.live_but_pub), R.id.livepop_but_pub);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请先登录", lastToast());
		startNext(shop, UserLogin.class);

		login();
		pickInPopup(shop.findViewById(R.id.live_but_pub), R.id.livepop_but_pub);
		LiveInfoPub pub = startNext(shop, LiveInfoPub.class);
		((EditText) pub.findViewById(R.id.livepub_et_title)).setText("台灯出售");
		// With only a title set, the error names the price, so market posts check price before
		// description.
		click(pub.getOperationButton());
		assertEquals("价格不能为空！", lastToast());
		((EditText) pub.findViewById(R.id.livepub_et_price)).setText("35");
		((EditText) pub.findViewById(R.id.livepub_et_content)).setText("护眼台灯，九成新。");
		((EditText) pub.findViewById(R.id.livepub_et_linkman)).setText("赵同学");
		((EditText) pub.findViewById(R.id.livepub_et_qq)).setText("778899001");
		pub.findViewById(R.id.livepub_tag_second).performClick(); // 出售
		pub.getOperationButton().performClick();
		waitUntil("the post", () -> "已提交至审核区，请等待...".equals(lastToast()));
		ResultSet rs = server.db().createStatement().executeQuery(
				"SELECT type, money, content, images FROM exchange WHERE title = '台灯出售'");
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		assertEquals("35", rs.getString(2));
		assertEquals("护眼台灯，九成新。", rs.getString(3));
		// No photo was picked, so images is stored as an empty string.
		assertEquals("", rs.getString(4));

		Shadows.shadowOf(shop).receiveResult(pub.getIntent(), Activity.RESULT_OK, null);
		waitUntil("the new post in the list", () -> textOf(lv).startsWith("台灯出售"));
		tapRow(lv, 0);
		ShopFidnInfo info = startNext(shop, ShopFidnInfo.class);
		waitUntil("its detail", () -> textOf(content(info)).contains("护眼台灯，九成新。"));
	}

	@Test
	public void fragmentLivesShownThroughShowFragment() {
		// isPubOK is static and keeps its value between tests, so it is reset before the fragment
		// is shown.
		FragmentLives.isPubOK = false;
		login();
		AppHomeActivity home = openHome();
		home.showFragment(FragmentLives.class);
		// Idling gives the main looper time to add the fragment before its view is read.
		idleFor(100);
		View root = shown(home, FragmentLives.class).getView();
		PullToRefreshListViewEx[] lists = lists(root);
		// Tab 0 holds the twelve seeded part-time jobs. rowTitles joins the first row's title and
		// subtitle, here the job name and its number.
		waitUntil("the part-time tab", () -> lists[0].getItemCount() == 12);
		assertEquals("迎新志愿者QG2016012", rowTitles(lists[0]));
		tapRow(lists[0], 0);
		WorkInfo work = startNext(home, WorkInfo.class);
		waitUntil("the job", () -> textOf(content(work)).contains("迎新志愿者"));

		// Each tab's list is filled only after its tab button is clicked, so every tab is awaited
		// separately.
		root.findViewById(R.id.frame_worded).performClick();
		waitUntil("the job tab", () -> lists[1].getItemCount() == 20);
		assertEquals("储备干部百联超市连锁有限公司", rowTitles(lists[1]));

		root.findViewById(R.id.frame_shop).performClick();
		waitUntil("the market tab", () -> lists[2].getItemCount() == 20);
		tapRow(lists[2], 0);
		ShopFidnInfo shop = startNext(home, ShopFidnInfo.class);
		waitUntil("the post", () -> textOf(content(shop)).contains("雨伞两把"));

		root.findViewById(R.id.frame_find).performClick();
		waitUntil("the lost and found tab", () -> lists[3].getItemCount() == 20);
		// The search box sits outside the list, so the loop climbs the parents until one contains
		// it.
		View tab = (View) lists[3].getParent();
		while (tab.findViewById(R.id.live_et_serchword) == null) tab = (View) tab.getParent();
		((EditText) tab.findViewById(R.id.live_et_serchword)).setText("雨伞");
		tab.findViewById(R.id.live_ib_serch).performClick();
		waitUntil("the umbrella", () -> lists[3].getItemCount() == 1);
		tapRow(lists[3], 0);
		FindLostInfo lost = startNext(home, FindLostInfo.class);
		waitUntil("the lost umbrella", () -> textOf(content(lost)).contains("丢失蓝色雨伞"));
	}

	@Test
	public void searchWithNoMatchEmptiesTheList() {
		ActivityLiveShop shop = open(ActivityLiveShop.class, null).get();
		PullToRefreshListViewEx slv = (PullToRefreshListViewEx) shop.findViewById(R.id.lv_live);
		waitUntil("the market", () -> slv.getItemCount() == 20);
		((EditText) shop.findViewById(R.id.live_et_serchword)).setText("钢琴");
		shop.findViewById(R.id.live_ib_serch).performClick();
		// A search with no hits leaves zero rows instead of keeping the previous page.
		waitUntil("the empty market", () -> slv.getItemCount() == 0);

		ActivityLiveFindLost lost = open(ActivityLiveFindLost.class, null).get();
		PullToRefreshListViewEx llv = (PullToRefreshListViewEx) lost.findViewById(R.id.lv_live);
		waitUntil("the lost and found", () -> llv.getItemCount() == 20);
		((EditText) lost.findViewById(R.id.live_et_serchword)).setText("钢琴");
		lost.findViewById(R.id.live_ib_serch).performClick();
		waitUntil("the empty lost and found", () -> llv.getItemCount() == 0);
	}

	@Test
	public void marketRefreshWithoutAnAnswerEnds() throws Exception {
		ActivityLiveShop shop = open(ActivityLiveShop.class, null).get();
		PullToRefreshListViewEx slv = (PullToRefreshListViewEx) shop.findViewById(R.id.lv_live);
		waitUntil("the market", () -> slv.getItemCount() == 20);
		cutNetwork();
		slv.setRefreshing(false); // a pull-down, as the list starts it on release
		pull(slv, true);
		// The only pass condition is that refreshing stops even though no answer arrives.
		waitUntil("the refresh to end", () -> !slv.isRefreshing());
	}

	@Test
	public void fragmentLivesReusedRowShowsATitleWithoutCompanyWhole() throws Exception {
		server.db().createStatement().executeUpdate("INSERT INTO parttime (jobname, jobid, salcal, salset, jobplace, "
				+ "inputtime, jobdatetime, jobdaytime, jobneed, jobway, whichqgb, quota, dojobnum, catid, content) "
				+ "VALUES ('发传单', '', '10元/小时', '日结', '校门口', LOCALTIMESTAMP, '周六', '9:00-11:00', '无', "
				+ "'8800-0001', '勤工助学中心', 5, 0, 1, '发放社团招新传单。')"); // no job number: its title is "发传单|"
		FragmentLives.isPubOK = false;
		login();
		AppHomeActivity home = openHome();
		home.showFragment(FragmentLives.class);
		idleFor(100);
		PullToRefreshListViewEx jobs = lists(shown(home, FragmentLives.class).getView())[0];
		// 13 is the 12 seeded jobs plus the inserted one.
		waitUntil("the part-time tab", () -> jobs.getItemCount() == 13);
		android.widget.ListView lv = jobs.getRefreshableView();
		View row = rowView(jobs, 1); // 迎新志愿者|QG2016012
		// The adapter is asked for the first data row, past any header views, with row 1's view
		// passed as convertView, as recycling would do. The assertions then check that the reused
		// view's title is overwritten and its author cleared.
		row = lv.getAdapter().getView(lv.getHeaderViewsCount(), row, lv); // the same view, scrolled to 发传单
		assertEquals("发传单|", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.tv_author)).getText().toString());
	}

	@Test
	public void fragmentLivesReloadWithNoRowsEmptiesTheTabAndEndsTheRefresh() throws Exception {
		FragmentLives.isPubOK = false;
		AppHomeActivity home = openHome();
		home.showFragment(FragmentLives.class);
		idleFor(100);
		PullToRefreshListViewEx jobs = lists(shown(home, FragmentLives.class).getView())[0];
		waitUntil("the part-time tab", () -> jobs.getItemCount() == 12);
		// Emptying the table makes the reload return no rows.
		server.db().createStatement().execute("DELETE FROM parttime");
		jobs.setRefreshing(false);
		pull(jobs, true);
		waitUntil("the refresh to end", () -> !jobs.isRefreshing());
		// The tab is emptied rather than left holding the old twelve rows.
		assertEquals(0, jobs.getItemCount());
	}

	// ------------------------------------------------------------------ helpers

	/** The four tab lists of FragmentLives, in their order. */
	private static PullToRefreshListViewEx[] lists(View root) {
		// Each tab is a child of live_ll_listviewparent, in order, with its own lv_live. The loop
		// expects at least four children.
		ViewGroup parent = (ViewGroup) root.findViewById(R.id.live_ll_listviewparent);
		PullToRefreshListViewEx[] l = new PullToRefreshListViewEx[4];
		for (int i = 0; i < 4; i++) l[i] = (PullToRefreshListViewEx) parent.getChildAt(i).findViewById(R.id.lv_live);
		return l;
	}

	/** The title and subtitle of the list's first row. */
	private static String rowTitles(PullToRefreshListViewEx l) {
		View row = rowView(l, 0);
		// The empty string makes the plus join the two CharSequences as text.
		return ((TextView) row.findViewById(R.id.tv_title)).getText() + "" + ((TextView) row.findViewById(R.id.tv_author)).getText();
	}

	private static View content(Activity a) {
		// android.R.id.content is the activity's content root, so textOf over it reads the whole
		// screen.
		return a.findViewById(android.R.id.content);
	}

	private static boolean clickZooms(Activity a, int image) {
		// The helper clicks the image, then returns true only if the latest dialog is showing with
		// a ZoomImageView as its first content child. It returns false when there is no dialog or
		// the dialog is hidden.
		a.findViewById(image).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing()
				&& ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0) instanceof ZoomImageView;
	}

	/** Taps the photo slot, picks 从相册选择 and returns a picture from the gallery. */
	private static void pickPhoto(LiveInfoPub pub, int slot) throws Exception {
		pub.findViewById(slot).performClick();
		// Item 0 of the choice dialog is the gallery entry, which starts an ACTION_GET_CONTENT
		// pick.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = Shadows.shadowOf(pub).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A real 120x90 JPEG is written so the app has a decodable file to load. deleteOnExit
		// removes it when the JVM ends.
		File photo = File.createTempFile("photo", ".jpg");
		photo.deleteOnExit();
		ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		Shadows.shadowOf(pub).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
	}
}
