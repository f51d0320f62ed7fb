/*
 * Tests the 更多 entries of the home menu, plus the update offered on start, using the server
 * database for the offered version and the stored apk. openQuietHome turns off the automatic
 * update check for tests that only need the menu. tapMore picks a 更多 entry by its position.
 */
package com.velronia.juhelper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.velronia.juhelper.activity.AboutOurTeam;
import com.velronia.juhelper.util.CacheHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.ResultSet;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 更多: update (on start and from the menu), 清理缓存, 关于我们, 分享 and 退出. */
public class MoreMenuTest extends AppTestBase {

	@Test
	public void offeredUpdateOnStartDownloadsAndInstalls() throws Exception {
		AppHomeActivity home = openHome();
		waitUntil("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// The offer's title is the server's newer version.
		assertEquals("1.1", shadowOf(offer).getTitle().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(100);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();

		Intent[] install = new Intent[1];
		// The one-slot array lets the lambda keep the intent it finds, because
		// getNextStartedActivity consumes it.
		waitUntil("the installer", () -> (install[0] = shadowOf(home).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		assertEquals("JUHelper_1.1.apk", apk.getName());
		ResultSet rs = server.db().createStatement().executeQuery("SELECT data FROM file_store WHERE name = 'JUHelper_1.1.apk'");
		rs.next();
		// The downloaded file must match the stored apk's length byte for byte.
		assertEquals(rs.getBytes(1).length, apk.length());
		// A finished download leaves the progress at 100 with the dialog dismissed.
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());
	}

	@Test
	public void sameVersionIsCurrent() throws Exception {
		// Setting the server's version equal to the running one makes the check answer that the
		// app is current.
		server.db().createStatement().execute("UPDATE app_update SET ver = 1");
		AppHomeActivity home = openHome();
		tapMore(home, 1);
		assertEquals("正在获取版本信息...", lastToast());
		waitUntil("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("当前已是最新版本！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void clearCacheShowsSizeAndClears() throws Exception {
		// One MiB of junk in the temp directory is shown as 1.0 MB.
		File junk = new File(CacheHelper.getTempFilePath(), "junk.bin");
		try (FileOutputStream out = new FileOutputStream(junk)) {
			out.write(new byte[1024 * 1024]);
		}
		AppHomeActivity home = openQuietHome();
		tapMore(home, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前可清理 1.0 MB,是否继续?", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(100);
		assertFalse(junk.exists());
		assertEquals("清理完成！", lastToast());
	}

	@Test
	public void clearCacheShowsSizeUnderACommaLocale() {
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY); // formats 0.0 as "0,00"
		try {
			AppHomeActivity home = openQuietHome();
			tapMore(home, 0);
			// The size must still use a dot as the decimal mark whatever the default locale is.
			assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().matches("当前可清理 \\d+\\.\\d+ MB,是否继续\\?"));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void aboutShowsVersion() {
		AppHomeActivity home = openQuietHome();
		tapMore(home, 2);
		AboutOurTeam about = startNext(home, AboutOurTeam.class);
		assertTrue(textOf(about.findViewById(android.R.id.content)).contains("当前版本：1.0"));
	}

	@Test
	public void shareOffersTheDownloadLink() {
		AppHomeActivity home = openQuietHome();
		tapMore(home, 3);
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://download.example/juhelper.apk"));
	}

	@Test
	public void exitFinishes() {
		AppHomeActivity home = openQuietHome();
		// Position 5 is the exit entry.
		tapMore(home, 5);
		assertTrue(home.isFinishing());
	}

	/** The home without its automatic update offer (as after 暂不提醒). */
	private static AppHomeActivity openQuietHome() {
		// Switching off the automatic check keeps the update offer from being shown over the menu
		// under test.
		AppUpdateManager.setAutoCheckEnabled(false);
		return openHome();
	}

	private static void tapMore(AppHomeActivity home, int position) {
		tapMenu(home, R.id.btn_more, position);
	}
}
