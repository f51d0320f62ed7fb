package com.velronia.juhelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velronia.juhelper.activity.fragment.FragmentAllianceRoom2;
import com.velronia.juhelper.activity.fragment.FragmentLive;
import com.velronia.juhelper.activity.fragment.FragmentStudy;
import com.velronia.juhelper.javabean.User;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.widget.ProgressDialogSpinner;
import com.velronia.juhelper.widget.PullToRefreshListViewEx;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Common ground of the app's tests: a fresh replacement server per test, reached through the
 * JVM's HTTP proxy setting, and helpers that drive the app as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** Seeded student (stubs/server/seed.sql). */
	protected static final String STU_ID = "201301010101";
	protected static final String STU_PWD = "123456";

	protected StubServer server;
	private final List<Throwable> crashes = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		final Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			crashes.add(e);
			e.printStackTrace();
			if (appHandler != null) appHandler.uncaughtException(t, e);
		});
	}

	@After
	public void stopServer() {
		if (server != null) server.stop();
		if (!crashes.isEmpty()) {
			fail("a thread of the app crashed: " + crashes.get(0));
		}
	}

	protected AppGlobalContext app() {
		return AppGlobalContext.getGlobalContext();
	}

	/** The network fails: the proxy points at a port where nothing answers. */
	protected static void cutNetwork() throws IOException {
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
	}

	/** How many spinning progress dialogs were shown so far. */
	protected static long spinners() {
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialogSpinner).count();
	}

	/** Waits until a spinning progress dialog shown since the count was taken is hidden, and none shows. */
	protected static void progressHidden(long before) {
		waitUntil("the progress dialog hidden", () -> spinners() > before && ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d instanceof ProgressDialogSpinner && d.isShowing()));
	}

	/** Runs the main looper and lets the app's threads work until the condition holds. */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Lets the main looper's clock run on, for delayed messages and animations. */
	protected static void idleFor(long millis) {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Logs the seeded student in through the app's own login call. */
	protected User login() {
		return loginAs(STU_ID, STU_PWD);
	}

	/** Logs a seeded student in through the app's own login call. */
	protected User loginAs(String stuId, String pwd) {
		User user = ApiConnector.userLogin(app(), stuId, pwd);
		assertTrue("login failed: " + user.getErrorMessage(), user.isOK());
		user.setStuID(stuId);
		app().login(user);
		return user;
	}

	/** Starts the activity that the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T startNext(Activity from, Class<T> expected) {
		Intent next = Shadows.shadowOf(from).getNextStartedActivity();
		if (next == null) next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue("no activity was started", next != null);
		assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(expected.getName()));
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	protected static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** The home screen, as AppStart opens it. */
	protected static AppHomeActivity openHome() {
		AppHomeActivity home = Robolectric.buildActivity(AppHomeActivity.class).setup().get();
		idleFor(100);
		return home;
	}

	/**
	 * Opens the sliding menu, picks its tab (R.id.btn_mytools, btn_myzone or btn_more) and taps
	 * the entry at the position, as a person would.
	 */
	protected static void tapMenu(AppHomeActivity home, int tabId, int position) {
		home.findViewById(R.id.btn_show_menu).performClick();
		((RadioButton) home.findViewById(tabId)).performClick();
		idleFor(100);
		// The menus that were shown before stay in menu_frame, hidden: take the visible one.
		ViewGroup frame = (ViewGroup) home.findViewById(R.id.menu_frame);
		ListView list = null;
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i).getVisibility() == View.VISIBLE) {
				list = (ListView) frame.getChildAt(i).findViewById(android.R.id.list);
			}
		}
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idleFor(100);
	}

	/** The fragment that the home shows now, of the expected class. */
	@SuppressWarnings("unchecked")
	protected static <T extends Fragment> T shown(AppHomeActivity home, Class<T> cls) {
		Fragment f = home.getSupportFragmentManager().findFragmentByTag(cls.getName());
		assertTrue(cls.getSimpleName() + " is not shown", f != null && f.isVisible());
		return (T) f;
	}

	protected static String lastToast() {
		CharSequence t = ShadowToast.getTextOfLatestToast();
		return t == null ? null : t.toString();
	}

	/** Every text that the view tree shows, for assertions on what a person would read. */
	protected static String textOf(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v == null || v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
		}
	}

	/** Taps the view and runs what the tap posted to the main looper. */
	protected static void click(View v) {
		v.performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets any other request of the app finish and land. */
	protected static void settle() {
		long end = System.currentTimeMillis() + 600;
		while (System.currentTimeMillis() < end) idleFor(20);
	}

	/** The first TextView in the view tree that shows exactly this text, or null. */
	protected static TextView find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((ViewGroup) v).getChildAt(i), text);
			if (t != null) return t;
		}
		return null;
	}

	/** The option row (item_study_options) whose option_title is this title, or null. */
	protected static View findOption(View v, String title) {
		// the first row of 学习之家 (学分) has no option_title
		if (v.getId() == R.id.item_study_options && v.findViewById(R.id.option_title) != null
				&& title.equals(((TextView) v.findViewById(R.id.option_title)).getText().toString())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = findOption(((ViewGroup) v).getChildAt(i), title);
			if (found != null) return found;
		}
		return null;
	}

	/** Home → the tools menu's entry at the position → the option row of this title → the screen it starts. */
	protected static <T extends Activity> T openOption(int position, Class<? extends Fragment> page, String title,
			Class<T> expected) {
		AppHomeActivity home = openHome();
		tapMenu(home, R.id.btn_mytools, position);
		View option = findOption(shown(home, page).getView(), title);
		assertTrue("no option " + title, option != null);
		option.performClick();
		return startNext(home, expected);
	}

	/** Home → menu 学习之家 → the option with this title → the screen it starts. */
	protected static <T extends Activity> T openStudy(String title, Class<T> expected) {
		return openOption(2, FragmentStudy.class, title, expected);
	}

	/** Home → menu 生活频道 → the option with this title → the screen it starts. */
	protected static <T extends Activity> T openLive(String title, Class<T> expected) {
		return openOption(3, FragmentLive.class, title, expected);
	}

	/** Home → menu 同盟校园 → the option with this title → the screen it starts. */
	protected static <T extends Activity> T openFromAlliance(String title, Class<T> expected) {
		return openOption(4, FragmentAllianceRoom2.class, title, expected);
	}

	/** The popup window shown last. */
	protected static PopupWindow popup() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the view that opens a popup, then the popup's entry. */
	protected static void pickInPopup(View opener, int entry) {
		opener.performClick();
		PopupWindow pop = popup();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(entry).performClick();
	}

	/** Ends a pull gesture on the list, as the list reports it to the app: down = refresh, up = next page. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected static void pull(PullToRefreshBase<?> list, boolean down) {
		try {
			Field f2 = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			f2.setAccessible(true);
			PullToRefreshBase.OnRefreshListener2 l2 = (PullToRefreshBase.OnRefreshListener2) f2.get(list);
			if (l2 != null) {
				if (down) l2.onPullDownToRefresh(list);
				else l2.onPullUpToRefresh(list);
				return;
			}
			Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener"); // lists with one listener
			f.setAccessible(true);
			((PullToRefreshBase.OnRefreshListener) f.get(list)).onRefresh(list);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the list holds that many rows. */
	protected static void rows(PullToRefreshListViewEx l, int count) {
		waitUntil(count + " rows", () -> l.getItemCount() == count);
	}

	/** The row at the index (0 = the first, under the pull header), as the list would show it now. */
	protected static View rowView(PullToRefreshListViewEx l, int index) {
		ListView lv = l.getRefreshableView();
		return lv.getAdapter().getView(index + lv.getHeaderViewsCount(), null, lv);
	}

	/** Taps the row at the index (0 = the first, under the pull header). */
	protected static void tapRow(PullToRefreshListViewEx l, int index) {
		ListView lv = l.getRefreshableView();
		int position = index + lv.getHeaderViewsCount();
		lv.performItemClick(rowView(l, index), position, position);
	}

	/** The first column of the query's first row, as an int (0 when there is no row). */
	protected int queryInt(String query) {
		try (ResultSet rs = server.db().createStatement().executeQuery(query)) {
			return rs.next() ? rs.getInt(1) : 0;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The first WebView in the view tree, or null. */
	protected static WebView findWebView(View v) {
		if (v instanceof WebView) return (WebView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView found = findWebView(((ViewGroup) v).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	/** The URL that the screen's WebView loaded last. */
	protected static String loadedUrl(Activity a) {
		return Shadows.shadowOf(findWebView(a.getWindow().getDecorView())).getLastLoadedUrl();
	}

	/** The page at the URL, through the proxy (the replacement server) as the WebView would get it. */
	protected static String fetch(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The screen's WebView loaded the URL, and the server serves that page with each text. */
	protected static void assertPage(Activity a, String url, String... texts) throws IOException {
		assertEquals(url, loadedUrl(a));
		String page = fetch(url);
		for (String text : texts) assertTrue(page, page.contains(text));
	}
}
