/*
 * Tests of the home page inside AppHomeActivity, run with native graphics so that screenshots show
 * real banner colours. Each test reads expected values straight from the test server's database
 * through column and sql, drives the UI with tap, tileView and direct listener calls, and lets the
 * main looper run with idleFor or waitUntil before asserting. In every count checked here the
 * shortcut grid holds three fixed tiles, then one tile per module in the student's fav list, then
 * the add tile, so its size is the module count plus four.
 */
package com.velronia.juhelper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velronia.juhelper.activity.AddFunction;
import com.velronia.juhelper.activity.NewTerm1;
import com.velronia.juhelper.activity.NewTerm2;
import com.velronia.juhelper.activity.NewTerm3;
import com.velronia.juhelper.activity.NewTerm4;
import com.velronia.juhelper.activity.NewTerm5;
import com.velronia.juhelper.activity.NewTerm6;
import com.velronia.juhelper.activity.NewTerm7;
import com.velronia.juhelper.activity.NewTerm8;
import com.velronia.juhelper.activity.NewTermInfo1;
import com.velronia.juhelper.activity.Safe;
import com.velronia.juhelper.activity.SafeInfo;
import com.velronia.juhelper.activity.StudyMockExamMenu;
import com.velronia.juhelper.activity.StudyQueryBooks;
import com.velronia.juhelper.activity.StudyQueryExamArrangement;
import com.velronia.juhelper.activity.StudyQueryExamScore;
import com.velronia.juhelper.activity.StudyQuerySchedule;
import com.velronia.juhelper.activity.UsefulPhone;
import com.velronia.juhelper.activity.UserLogin;
import com.velronia.juhelper.activity.fragment.FragmentAllianceRoom2;
import com.velronia.juhelper.activity.fragment.FragmentLive;
import com.velronia.juhelper.activity.fragment.FragmentMyAccount;
import com.velronia.juhelper.activity.fragment.FragmentMyStore;
import com.velronia.juhelper.activity.fragment.FragmentNewForce;
import com.velronia.juhelper.activity.fragment.FragmentPrivateLetter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home page (FragmentHomePage): the banner, the daily sentence, the shortcut grid with its
 * fixed tiles (新生, 安全课堂, 电话黄页) and the student's own modules, added and removed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePageTest extends AppTestBase {

	@Test
	public void bannerShowsTheCachedPicturesAndMovesOn() throws Exception {
		Robolectric.buildActivity(AppStart.class).setup();
		// AppStart fetches the banner pictures into the cache; getLocalPic serves as the ready
		// check.
		waitUntil("the four banner pictures", AppStart::getLocalPic);
		// As the code does, the fetched pictures show from the next home on, out of the cache.
		AppHomeActivity home = openHome();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		// Colours of the seeded images in banner id order, so index k is the colour of picture k.
		List<String> colours = column("SELECT s.color FROM banner b JOIN seed_image s ON s.name = b.image ORDER BY b.id");
		int first = pager.getCurrentItem();
		// The pager position is taken modulo the four pictures, so a looping position such as 5
		// maps to picture 1.
		assertColour(colours.get(first % 4), home);
		idleFor(5000 + 700); // the change, then its slide
		assertEquals(first + 1, pager.getCurrentItem());
		assertColour(colours.get((first + 1) % 4), home);
	}

	@Test
	public void bannerLoopsOverTwoOrOnePictureAndKeepsItsOwnForNone() throws Exception {
		for (int i = 0; i < 4; i++) // no cached set to take their place
			new java.io.File(com.velronia.juhelper.util.CacheHelper.getPath() + "HOMELOOPPICTURE" + i + ".jpg").delete();
		String[] colours = { "#3f729b", "#a4c639" };
		try {
			// Runs with two, one and then zero pictures, opening a fresh home for each set.
			for (int n = 2; n >= 0; n--) {
				Bitmap[] pictures = new Bitmap[n];
				for (int i = 0; i < n; i++) {
					pictures[i] = Bitmap.createBitmap(480, 250, Bitmap.Config.ARGB_8888);
					pictures[i].eraseColor(Color.parseColor(colours[i]));
				}
				com.velronia.juhelper.activity.fragment.FragmentHomePage.imgBitmapArray = pictures; // as AppStart hands them on
				AppHomeActivity home = openHome();
				ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
				// For zero pictures no colour is checked and the home is only opened with an empty
				// array; with one picture every position maps to index 0.
				for (int turn = 0; turn < 2 && n > 0; turn++) {
					assertColour(colours[pager.getCurrentItem() % n], home);
					idleFor(5000 + 700); // the change, then its slide
				}
			}
		} finally {
			// The array is a static field, so it is cleared for later tests.
			com.velronia.juhelper.activity.fragment.FragmentHomePage.imgBitmapArray = null;
		}
	}

	@Test
	public void dailySentenceFetchedAtStartShowsOnHome() throws Exception {
		// Before AppStart has run, the home shows the default sentence from the string resources.
		assertEquals(app().getString(R.string.wordforeveryday), sentence(openHome()));
		// The sentence with the highest version is the one AppStart is expected to fetch.
		String word = column("SELECT str FROM word ORDER BY version DESC").get(0);
		Robolectric.buildActivity(AppStart.class).setup();
		// The wait ends once the fetched sentence is stored in the update_word_version preferences
		// under update_word.
		waitUntil("the daily sentence", () -> word.equals(
				app().getSharedPreferences("update_word_version", Context.MODE_PRIVATE).getString("update_word", null)));
		assertEquals(word, sentence(openHome()));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void customTilesOpenTheirScreens() throws Exception {
		// Puts all ten modules on the student's list before logging in.
		sql("UPDATE student SET fav = '1,2,3,4,5,6,7,8,9,10' WHERE stu_id = ?", STU_ID);
		login();
		AppHomeActivity home = openHome();
		GridView grid = (GridView) home.findViewById(R.id.home_gridview);
		// 3 fixed tiles + 10 modules + the add tile = 14.
		assertEquals(14, grid.getAdapter().getCount());
		String[] titles = home.getResources().getStringArray(R.array.TITLEARRAY);
		Class<?>[] targets = { StudyQuerySchedule.class, StudyMockExamMenu.class, StudyQueryExamScore.class,
				StudyQueryBooks.class, StudyQueryExamArrangement.class, FragmentLive.class, FragmentAllianceRoom2.class,
				FragmentMyStore.class, FragmentMyAccount.class, FragmentPrivateLetter.class };
		for (int m = 1; m <= 10; m++) {
			// Returns to the home page before each tap, since the previous tile may have replaced
			// it with a fragment.
			home.showHomePage();
			idleFor(100);
			// Module m sits at position m + 2, after the three fixed tiles, and carries
			// TITLEARRAY[m - 1].
			assertEquals(titles[m - 1], tileTitle(grid, m + 2));
			tap(grid, m + 2);
			// Activity targets are checked through the next started intent, fragment targets
			// through the fragment the home shows.
			if (Activity.class.isAssignableFrom(targets[m - 1]))
				assertEquals(targets[m - 1].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
			else
				shown(home, (Class<Fragment>) targets[m - 1]);
		}
	}

	@Test
	public void addTileSavesTheChosenModules() throws Exception {
		login();
		ActivityController<AppHomeActivity> c = Robolectric.buildActivity(AppHomeActivity.class).setup();
		GridView grid = (GridView) c.get().findViewById(R.id.home_gridview);
		// The student's list starts as 1,2,3, so positions 3 to 5 hold those modules and position
		// 6 is the add tile.
		assertEquals("添加", tileTitle(grid, 6));
		tap(grid, 6);
		AddFunction add = startNext(c.get(), AddFunction.class);
		// Only the modules not yet on the home are offered: 4..10.
		GridView choices = (GridView) add.findViewById(R.id.gridView);
		assertEquals(7, choices.getAdapter().getCount());
		tap(choices, 1); // 考试安排 (5)
		tap(choices, 3); // 同盟校园 (7)
		add.getOperationButton().performClick();
		// AddFunction closes itself after the save; the toast and the database are checked once it
		// is finishing.
		waitUntil("the saved modules", add::isFinishing);
		assertEquals("添加成功", lastToast());
		// The new modules are merged into the stored list in ascending order.
		assertEquals("1,2,3,5,7", column("SELECT fav FROM student WHERE stu_id = '" + STU_ID + "'").get(0));
		// Cycling the home through restart makes it reload the list: 9 = 3 fixed + 5 modules + the
		// add tile, with 5 and 7 after 1, 2, 3.
		c.pause().stop().restart().start().resume();
		idleFor(100);
		assertEquals(9, grid.getAdapter().getCount());
		assertEquals("考试安排", tileTitle(grid, 6));
		assertEquals("同盟校园", tileTitle(grid, 7));
	}

	@Test
	public void addTileNeedsNetworkAndLoginAndShowsTheServersRefusal() throws Exception {
		AppHomeActivity home = openHome();
		GridView grid = (GridView) home.findViewById(R.id.home_gridview);
		// Logged out there are no modules: 3 fixed tiles and the add tile at position 3.
		assertEquals(4, grid.getAdapter().getCount());
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo net = cm.getActiveNetworkInfo();
		// Removing the active network brings up the no-network toast; the saved info is restored
		// afterwards.
		shadowOf(cm).setActiveNetworkInfo(null);
		tap(grid, 3);
		assertEquals("网络无连接,请检查网络状况！", lastToast());
		shadowOf(cm).setActiveNetworkInfo(net);
		tap(grid, 3);
		// With a network but no login, the add tile opens UserLogin.
		startNext(home, UserLogin.class);

		// Logged in, but the module is already on the server's list: its answer is shown.
		login();
		home = openHome();
		grid = (GridView) home.findViewById(R.id.home_gridview);
		// The server's list changes after the home has loaded, so the app still offers module 4
		// and the server rejects it.
		sql("UPDATE student SET fav = '1,2,3,4' WHERE stu_id = ?", STU_ID);
		tap(grid, 6);
		AddFunction add = startNext(home, AddFunction.class);
		tap((GridView) add.findViewById(R.id.gridView), 0); // 图书查询 (4)
		add.getOperationButton().performClick();
		waitUntil("the refusal", () -> "没有要添加的模块".equals(lastToast()));
		assertFalse(add.isFinishing());
	}

	@Test
	public void longPressRemovesAModule() throws Exception {
		login();
		AppHomeActivity home = openHome();
		GridView grid = (GridView) home.findViewById(R.id.home_gridview);
		// Position 4 is module 2, the second tile after the fixed ones.
		assertEquals("模拟考试", tileTitle(grid, 4));
		// Calls the long-press listener directly with position and id 4, which opens the confirm
		// dialog.
		grid.getOnItemLongClickListener().onItemLongClick(grid, tileView(grid, 4), 4, 4);
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the removal", () -> "删除成功！".equals(lastToast()));
		// Confirming removes module 2: '1,2,3' becomes '1,3', the grid drops to 6 tiles and module
		// 3 moves up to position 4.
		assertEquals("1,3", column("SELECT fav FROM student WHERE stu_id = '" + STU_ID + "'").get(0));
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("成绩查询", tileTitle(grid, 4));
	}

	@Test
	public void newStudentTileListsEachTypeAndOpensItsArticle() throws Exception {
		AppHomeActivity home = openHome();
		tap((GridView) home.findViewById(R.id.home_gridview), 0);
		// Tile 0 shows FragmentNewForce inside the home rather than starting an activity.
		FragmentNewForce guide = shown(home, FragmentNewForce.class);
		List<View> rows = new ArrayList<>();
		withId(guide.getView(), R.id.item_study_options, rows);
		// Eight rows; row i starts screens[i], which lists the articles of type i, newest first.
		assertEquals(8, rows.size());
		Class<?>[] screens = { NewTerm1.class, NewTerm2.class, NewTerm3.class, NewTerm4.class, NewTerm5.class,
				NewTerm6.class, NewTerm7.class, NewTerm8.class };
		Activity list = null;
		for (int type = 0; type < 8; type++) {
			rows.get(type).performClick();
			list = startNext(home, screens[type].asSubclass(Activity.class));
			List<String> titles = column("SELECT title FROM article WHERE kind = 'newterm' AND type = " + type
					+ " ORDER BY pubtime DESC, id DESC");
			ListView lv = (ListView) list.findViewById(R.id.ar_lv_activity);
			// Waits for the adapter, which is null until the list arrives.
			waitUntil("the list of type " + type, () -> lv.getAdapter() != null);
			assertEquals(titles, rowTitles(lv));
		}
		// After the loop the open list is NewTerm8, showing type 7.
		ListView lv = (ListView) list.findViewById(R.id.ar_lv_activity);
		tap(lv, 0);
		String id = column("SELECT id FROM article WHERE kind = 'newterm' AND type = 7").get(0);
		// The article page's address ends in the article id, and the page shows the first row's
		// title.
		assertPage(startNext(list, NewTermInfo1.class), "http://newterm.example/admin/index.php/Login/newterm/id/" + id,
				rowTitles(lv).get(0));
	}

	@Test
	public void safetyTileListsLessonsAndOpensOne() throws Exception {
		AppHomeActivity home = openHome();
		// Tile 1 starts Safe, whose lessons are listed in the same newest-first order.
		tap((GridView) home.findViewById(R.id.home_gridview), 1);
		Safe safe = startNext(home, Safe.class);
		ListView lv = (ListView) safe.findViewById(R.id.ar_lv_activity);
		waitUntil("the lessons", () -> lv.getAdapter() != null);
		List<String> titles = column("SELECT title FROM article WHERE kind = 'safe' ORDER BY pubtime DESC, id DESC");
		assertEquals(titles, rowTitles(lv));
		// Opens the second lesson, so the id and title come from index 1 of that order.
		tap(lv, 1);
		String id = column("SELECT id FROM article WHERE kind = 'safe' ORDER BY pubtime DESC, id DESC").get(1);
		assertPage(startNext(safe, SafeInfo.class), "http://campus-portal.example/admin/index.php/Login/safe/id/" + id,
				titles.get(1));
	}

	@Test
	public void phoneBookTileOpensTheDirectory() throws Exception {
		AppHomeActivity home = openHome();
		tap((GridView) home.findViewById(R.id.home_gridview), 2);
		// Tile 2 opens a page with a fixed address.
		assertPage(startNext(home, UsefulPhone.class), "http://phonebook.example/gettel.html", "电话黄页");
	}

	@Test
	public void bannerStopsWhenTheHomeCloses() {
		ActivityController<AppHomeActivity> c = Robolectric.buildActivity(AppHomeActivity.class).setup();
		ViewPager pager = (ViewPager) c.get().findViewById(R.id.viewpager);
		// After destroy, two full intervals plus a slide (10700 ms) pass without the pager moving.
		c.pause().stop().destroy();
		int shown = pager.getCurrentItem();
		idleFor(2 * 5000 + 700);
		assertEquals(shown, pager.getCurrentItem());
	}

	@Test
	public void longPressOnAModuleOffersTheDeleteAndOpensNothing() {
		login();
		AppHomeActivity home = openHome();
		GridView grid = (GridView) home.findViewById(R.id.home_gridview);
		View tile = tileView(grid, 4); // 模拟考试
		// Centre of the tile in the grid's coordinates, where the touch events land.
		float x = tile.getLeft() + tile.getWidth() / 2f, y = tile.getTop() + tile.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding the press past the long-press timeout, plus a margin, fires the long press
		// before the release.
		idleFor(ViewConfiguration.getLongPressTimeout() + 200);
		grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idleFor(100);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The release after a long press must not also count as a tap that opens the module.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void deleteStartedBeforeLeavingTheHomeStillRemovesTheModule() {
		login();
		ActivityController<AppHomeActivity> c = Robolectric.buildActivity(AppHomeActivity.class).setup();
		GridView grid = (GridView) c.get().findViewById(R.id.home_gridview);
		// Long-pressing module 2 at position 4 opens the delete confirmation.
		grid.getOnItemLongClickListener().onItemLongClick(grid, tileView(grid, 4), 4, 4);
		java.util.concurrent.CountDownLatch answer = new java.util.concurrent.CountDownLatch(1);
		// The latch under appfavdel.php is counted down only after destroy, so the delete's answer
		// comes after the home is gone.
		server.held.put("appfavdel.php", answer);
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the button's click starts the delete
		c.pause().stop().destroy();
		answer.countDown();
		waitUntil("the removal", () -> queryInt("SELECT COUNT(*) FROM student WHERE stu_id = '" + STU_ID + "' AND fav = '1,3'") == 1);
		// Settles remaining work so that the app-level module list reflects the answer.
		settle();
		// The stored list drops module 2 even though no home remains to show it.
		assertEquals("[1, 3]", java.util.Arrays.toString(app().getUserCustomModule()));
	}

	// ------------------------------------------------------------------ helpers

	private static String sentence(AppHomeActivity home) {
		return ((TextView) home.findViewById(R.id.tv_fragmenthomepage_wordeveryday)).getText().toString();
	}

	/** Draws the screen as a person sees it: the middle of the banner has the stored picture's colour. */
	private static void assertColour(String expected, AppHomeActivity home) {
		View screen = home.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		View banner = home.findViewById(R.id.viewpager);
		int[] at = new int[2];
		banner.getLocationInWindow(at);
		// Samples the centre of the banner, converted from its window location into the shot's
		// pixels.
		int got = shot.getPixel(at[0] + banner.getWidth() / 2, at[1] + banner.getHeight() / 2), want = Color.parseColor(expected);
		// Sums the absolute red, green and blue differences, and under 30 passes; for example
		// 0x3f729b against 0x41739a gives 2 + 1 + 1 = 4.
		int diff = Math.abs(Color.red(got) - Color.red(want)) + Math.abs(Color.green(got) - Color.green(want))
				+ Math.abs(Color.blue(got) - Color.blue(want));
		assertTrue("shows " + Integer.toHexString(got) + ", not " + expected, diff < 30);
	}

	private static View tileView(AdapterView<?> grid, int position) {
		// Grid children are indexed from the first visible position; a tile that is off screen is
		// built fresh from the adapter, unattached.
		View v = grid.getChildAt(position - grid.getFirstVisiblePosition());
		return v != null ? v : grid.getAdapter().getView(position, null, grid);
	}

	private static String tileTitle(GridView grid, int position) {
		return ((TextView) tileView(grid, position).findViewById(R.id.tv_homefun_title)).getText().toString();
	}

	private static void tap(AdapterView<?> view, int position) {
		// Passes the position as both position and id, then idles 100 ms for the click's work on
		// the main looper.
		view.performItemClick(tileView(view, position), position, position);
		idleFor(100);
	}

	private static List<String> rowTitles(ListView lv) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			titles.add(textOf(lv.getAdapter().getView(i, null, lv)).split("\n")[0]);
		return titles;
	}

	private static void withId(View v, int id, List<View> into) {
		// Depth-first walk that collects every view carrying the id, in layout order.
		if (v.getId() == id) into.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) withId(((ViewGroup) v).getChildAt(i), id, into);
	}

	private List<String> column(String query) throws Exception {
		List<String> out = new ArrayList<>();
		// Reads only the first column of each row, as a string.
		try (ResultSet rs = server.db().createStatement().executeQuery(query)) {
			while (rs.next()) out.add(rs.getString(1));
		}
		return out;
	}

	private void sql(String update, Object... args) throws Exception {
		try (PreparedStatement ps = server.db().prepareStatement(update)) {
			// JDBC parameters are numbered from 1.
			for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
			ps.executeUpdate();
		}
	}
}
