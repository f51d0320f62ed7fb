package com.velronia.juhelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velronia.juhelper.javabean.User;
import com.velronia.juhelper.network.ApiConnector;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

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
		User user = ApiConnector.userLogin(app(), STU_ID, STU_PWD);
		assertTrue("login failed: " + user.getErrorMessage(), user.isOK());
		user.setStuID(STU_ID);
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
}
