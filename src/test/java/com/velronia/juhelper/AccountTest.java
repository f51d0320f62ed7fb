/*
 * Robolectric tests that drive the account flows end to end against a test server. They cover
 * login and logout from the home menu, a remembered login surviving a fresh application object,
 * and a head photo from the gallery or camera passed through CropImage to upload. They also cover
 * the four account-edit screens. Each test acts on real views, waits for the asynchronous answer,
 * then checks the toast, the app's login state and the student row in the server database.
 * accountScreen sets the shared home field, so startAgain only works after it in the same test.
 */
package com.velronia.juhelper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velronia.juhelper.activity.AlterNickName;
import com.velronia.juhelper.activity.AlterPhone;
import com.velronia.juhelper.activity.AlterPwd;
import com.velronia.juhelper.activity.BindPwd;
import com.velronia.juhelper.activity.CropImage;
import com.velronia.juhelper.activity.UserLogin;
import com.velronia.juhelper.activity.fragment.FragmentMyAccount;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in and out through the menu, the remembered login, the head photo and the account screens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends AppTestBase {

	@Test
	public void logInThroughMenuThenLogOut() {
		AppHomeActivity home = openHome();
		TextView button = (TextView) home.findViewById(R.id.btn_login_logout);
		// The same button opens the login screen when logged out and logs out when logged in; its
		// label is checked after each.
		button.performClick();
		UserLogin login = startNext(home, UserLogin.class);
		logInWith(login, STU_PWD);
		// The login answer arrives asynchronously, so the test waits for it instead of asserting
		// straight away.
		waitUntil("the login", () -> app().isLogin());
		assertTrue(login.isFinishing());
		assertEquals("登录成功！", lastToast());
		assertEquals(STU_ID, app().getLoginStuID());
		assertEquals("退出账号", button.getText().toString());
		// The head is fetched after login, hence a second wait; the stored head is 120 pixels
		// wide.
		waitUntil("the head from the server", () -> app().getLoginUserHead() != null);
		assertEquals(120, app().getLoginUserHead().getWidth());

		button.performClick();
		idleFor(100);
		assertFalse(app().isLogin());
		assertEquals("登录", button.getText().toString());
		assertEquals("已成功退出登录！", lastToast());
	}

	@Test
	public void wrongPasswordStaysLoggedOut() {
		AppHomeActivity home = openHome();
		home.findViewById(R.id.btn_login_logout).performClick();
		UserLogin login = startNext(home, UserLogin.class);
		logInWith(login, "wrong");
		// A progress dialog that was shown and is now closed marks that the server's answer has
		// been handled, whatever it said.
		waitUntil("the login answer", () -> ShadowDialog.getShownDialogs().stream()
				.anyMatch(d -> d instanceof ProgressDialog && !d.isShowing()));
		idleFor(100);
		assertFalse(app().isLogin());
		// The login screen stays open after a refused password.
		assertFalse(login.isFinishing());
		assertEquals("登录", ((TextView) home.findViewById(R.id.btn_login_logout)).getText().toString());
	}

	@Test
	public void rememberedLoginIsRestoredOnNextStart() {
		login();
		// nextStart builds a second AppGlobalContext over the same base context, as a new process
		// would, and it must find the saved login.
		AppGlobalContext next = nextStart();
		assertTrue(next.isLogin());
		assertEquals(STU_ID, next.getLoginStuID());

		next.logout();
		// After logout, a fresh start must not find a remembered login.
		assertFalse(nextStart().isLogin());
	}

	@Test
	public void headPhotoFromGalleryIsCroppedAndUploaded() throws Exception {
		login();
		AppHomeActivity home = openHome();
		waitUntil("the old head", () -> app().getLoginUserHead() != null);
		home.findViewById(R.id.img_user_head).performClick();
		// Item 0 of the photo dialog is the gallery choice, which starts ACTION_GET_CONTENT.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity shadow = shadowOf(home);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

		File picked = new File(app().getCacheDir(), "picked.jpg");
		// A 120×80 picture; CropImage keeps its centred 80×80 square, which is why the head width
		// checked later is 80.
		Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picked)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Handing back the gallery result is what makes the home screen start CropImage on the
		// picked file.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		CropImage crop = startNext(home, CropImage.class);
		// The view argument is not used, so null is passed; this sets RESULT_OK with the cropped
		// file's path.
		crop.onConfirmClicked(null);
		Intent cropped = shadowOf(crop).getResultIntent();
		// The crop result goes back to the home screen under the request it was started with,
		// which begins the upload.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, cropped);
		waitUntil("the upload", () -> "上传成功！".equals(lastToast()));

		// The student's head column names a file_store row, whose data must be byte for byte as
		// long as the cropped file.
		PreparedStatement q = server.db().prepareStatement(
				"SELECT f.data FROM student s JOIN file_store f ON f.name = s.head WHERE s.stu_id = ?");
		q.setString(1, STU_ID);
		ResultSet rs = q.executeQuery();
		assertTrue(rs.next());
		assertEquals(new File(cropped.getStringExtra(CropImage.IMAGE_PATH)).length(), rs.getBytes(1).length);
		// Both the app's stored head and the image shown are now 80 pixels wide, not the old 120.
		assertEquals(80, app().getLoginUserHead().getWidth());
		ImageView shownHead = (ImageView) home.findViewById(R.id.img_user_head);
		assertEquals(80, ((BitmapDrawable) shownHead.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void headPhotoFromCameraGoesToCrop() throws Exception {
		Robolectric.setupContentProvider(MediaProvider.class, "media"); // MediaStore.scanFile of the file:// output
		login();
		AppHomeActivity home = openHome();
		home.findViewById(R.id.img_user_head).performClick();
		// Item 1 is the camera choice, where the activity supplies the output file before the
		// capture intent starts.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity shadow = shadowOf(home);
		Intent shoot = shadow.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
		String shot = ((Uri) shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		// The camera result carries no data; the photo is expected in the EXTRA_OUTPUT file, whose
		// path must reach CropImage unchanged.
		shadow.receiveResult(shoot, Activity.RESULT_OK, null);
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
		assertEquals(shot, crop.getStringExtra(CropImage.IMAGE_PATH));
	}

	@Test
	public void nicknameChangeIsStored() throws Exception {
		AlterNickName screen = accountScreen(R.id.my_account_nick_linear, AlterNickName.class);
		((TextView) screen.findViewById(R.id.nick_alter_text)).setText("小嘉");
		save(screen);
		waitUntil("the answer", () -> "修改成功".equals(lastToast()));
		assertTrue(screen.isFinishing());
		assertEquals("小嘉", app().getUserNickName());
		// column reads the student row straight from the server database, so the change is proven
		// stored and not only kept in the app.
		assertEquals("小嘉", column("nickname"));
	}

	@Test
	public void passwordChangeLogsOut() throws Exception {
		AlterPwd screen = accountScreen(R.id.my_account_pwd_linear, AlterPwd.class);
		type(screen, R.id.my_account_old_text, STU_PWD);
		type(screen, R.id.my_account_new_text, "newpass");
		type(screen, R.id.my_account_new_text_again, "newpass");
		save(screen);
		waitUntil("the answer", () -> "修改成功,请重新登录！".equals(lastToast()));
		assertTrue(screen.isFinishing());
		// A successful password change ends the login, so the user must sign in again with the new
		// password.
		assertFalse(app().isLogin());
		assertEquals("newpass", column("password"));
	}

	@Test
	public void phoneChangeIsStored() throws Exception {
		AlterPhone screen = accountScreen(R.id.my_account_phone_linear, AlterPhone.class);
		type(screen, R.id.my_account_old_phone_text, "13800000000");
		// The long number goes in the old-phone field and the short number in the new-phone field;
		// they land in telnum and shortnum.
		type(screen, R.id.my_account_new_phone_text, "660000");
		save(screen);
		waitUntil("the answer", () -> "修改成功".equals(lastToast()));
		assertTrue(screen.isFinishing());
		assertEquals("13800000000", column("telnum"));
		assertEquals("660000", column("shortnum"));
	}

	@Test
	public void bindPasswordIsStored() throws Exception {
		BindPwd screen = accountScreen(R.id.my_account_bind_linear, BindPwd.class);
		type(screen, R.id.my_bind_pwd, "jwc2013");
		save(screen);
		waitUntil("the answer", () -> "绑定成功".equals(lastToast()));
		assertTrue(screen.isFinishing());
		assertEquals("jwc2013", column("jwcpwd"));
	}

	@Test
	public void accountScreensCheckTheirFields() throws Exception {
		AlterPwd pwd = accountScreen(R.id.my_account_pwd_linear, AlterPwd.class);
		type(pwd, R.id.my_account_old_text, STU_PWD);
		save(pwd);
		// The incomplete and mismatch cases are asserted right after save with no wait, unlike the
		// server's answer further down.
		assertEquals("请填写完整！", lastToast());
		type(pwd, R.id.my_account_new_text, "a1");
		type(pwd, R.id.my_account_new_text_again, "a2");
		save(pwd);
		assertEquals("新密码与确认密码不一致！", lastToast());
		// The server refuses a wrong old password; the user stays logged in.
		type(pwd, R.id.my_account_old_text, "bad");
		// Setting the confirm field to a1 makes the new passwords match, so only the wrong old
		// password is left for the server to reject.
		type(pwd, R.id.my_account_new_text_again, "a1");
		save(pwd);
		waitUntil("the answer", () -> "原密码错误".equals(lastToast()));
		assertTrue(app().isLogin());
		// The stored password is unchanged.
		assertEquals(STU_PWD, column("password"));

		AlterNickName nick = startAgain(AlterNickName.class);
		((TextView) nick.findViewById(R.id.nick_alter_text)).setText("1234567890123456");
		// "1234567890123456" is 16 characters, one past what the limit message allows.
		save(nick);
		assertEquals("昵称长度须小于15！", lastToast());

		AlterPhone phone = startAgain(AlterPhone.class);
		save(phone);
		assertEquals("请填写完整！", lastToast());
		// A 17-digit number fails the plausibility check.
		type(phone, R.id.my_account_old_phone_text, "12345678901234567");
		save(phone);
		assertEquals("数据不合理！", lastToast());
	}

	@Test
	public void accountRowsNeedLogin() {
		AppHomeActivity home = openHome();
		openMyAccount(home);
		// While logged out, tapping an account row only shows a toast and starts no screen.
		shown(home, FragmentMyAccount.class).getView().findViewById(R.id.my_account_nick_linear).performClick();
		assertEquals("请先登录！", lastToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void passwordChangeAnsweredWithAPageSaysSo() throws Exception {
		AlterPwd screen = accountScreen(R.id.my_account_pwd_linear, AlterPwd.class);
		type(screen, R.id.my_account_old_text, STU_PWD);
		type(screen, R.id.my_account_new_text, "newpass");
		type(screen, R.id.my_account_new_text_again, "newpass");
		// the way to the server answers with an error page instead of JSON
		com.sun.net.httpserver.HttpServer page = com.sun.net.httpserver.HttpServer.create(
				new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		// The stub answers every path with status 200 and an HTML body, so the app gets a
		// successful response that is not JSON.
		page.createContext("/", x -> {
			byte[] b = "<html><body>502 Bad Gateway</body></html>".getBytes();
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		page.start();
		// Setting http.proxyPort routes the app's HTTP through the stub on the free port it got
		// from port 0, provided a proxy host is set.
		System.setProperty("http.proxyPort", String.valueOf(page.getAddress().getPort()));
		try {
			save(screen);
			waitUntil("the answer", () -> "网络异常！".equals(lastToast()));
		} finally {
			// Stopped even if the wait fails, so the port is not left open for later tests.
			page.stop(0);
		}
		// After the unreadable answer, the progress dialog is closed and the login is kept.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(app().isLogin());
	}

	// ------------------------------------------------------------------ helpers

	private AppHomeActivity home;

	private void logInWith(UserLogin login, String pwd) {
		type(login, R.id.edit_user, STU_ID);
		type(login, R.id.edit_pwd, pwd);
		login.findViewById(R.id.btn_login).performClick();
	}

	/** My account (我的 → 我的账号) logged in, and the screen that its row opens. */
	private <T extends Activity> T accountScreen(int row, Class<T> cls) {
		login();
		home = openHome();
		openMyAccount(home);
		FragmentMyAccount account = shown(home, FragmentMyAccount.class);
		// The nickname on My account confirms that the fragment shows the logged-in user before a
		// row is tapped.
		assertTrue(textOf(account.getView()).contains(app().getUserNickName()));
		account.getView().findViewById(row).performClick();
		return startNext(home, cls);
	}

	private <T extends Activity> T startAgain(Class<T> cls) {
		// Only the nickname and phone screens are reopened this way; any other class falls to the
		// phone row.
		int row = cls == AlterNickName.class ? R.id.my_account_nick_linear : R.id.my_account_phone_linear;
		shown(home, FragmentMyAccount.class).getView().findViewById(row).performClick();
		return startNext(home, cls);
	}

	/** 我的 → 我的账号. */
	private static void openMyAccount(AppHomeActivity home) {
		tapMenu(home, R.id.btn_myzone, 0);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void save(Activity a) {
		// All the edit screens save through the view with id btn_refresh.
		a.findViewById(R.id.btn_refresh).performClick();
		idleFor(100);
	}

	private String column(String name) throws Exception {
		// The column name is spliced into the SQL because a name cannot be a parameter; only fixed
		// names from these tests reach it.
		PreparedStatement q = server.db().prepareStatement("SELECT " + name + " FROM student WHERE stu_id = ?");
		q.setString(1, STU_ID);
		ResultSet rs = q.executeQuery();
		// Assumes the student row exists; with no row, getString fails.
		rs.next();
		return rs.getString(1);
	}

	/** The app as the next start of the process creates it, over the same files. */
	private AppGlobalContext nextStart() {
		// The default uncaught-exception handler is saved and put back around onCreate, so the new
		// application cannot leave its own in place.
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		NextStart next = new NextStart(app().getBaseContext());
		next.onCreate();
		Thread.setDefaultUncaughtExceptionHandler(handler);
		return next;
	}

	/** The media provider's scan, as at sdk 35 a camera intent's file:// output goes through it. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Answers the scan call with the scanned file's own file Uri under EXTRA_STREAM; the other
		 * provider operations do nothing.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private static class NextStart extends AppGlobalContext {
		NextStart(android.content.Context base) {
			// Attaching the running app's base context gives this application the same storage, so
			// it reads what the first one saved.
			attachBaseContext(base);
		}
	}
}
