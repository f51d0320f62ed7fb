/*
 * Holds the app-wide login state and the single Application instance, which other classes reach
 * through a static getter. On start it restores a remembered user from the account cache,
 * configures the shared image loader with a disk cache, and installs a crash handler. login and
 * logout change the current user and the login flag together, then persist or forget the account,
 * broadcast the change and restart the push service with the student ID as the only topic, or with
 * no topic. Every user getter and setter checks isLogin first, and each setter writes back through
 * updateUserCache.
 */
package com.velronia.juhelper;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.velronia.juhelper.javabean.User;
import com.velronia.juhelper.network.pushservice.PushServiceManager;
import com.velronia.juhelper.util.BroadcastHelper;
import com.velronia.juhelper.util.CacheHelper;
import com.velronia.juhelper.util.FileHelper;
import com.velronia.juhelper.util.LocalImageHelper;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.UserAccountHelper;

import java.io.File;

public class AppGlobalContext extends Application {
	private static final boolean EXCEPTION_HANDLER_ENABLED = true;

	/**
	 * Assigned in onCreate, so static callers such as AppGuide.shouldGuide see null until the
	 * Application has been created.
	 */
	private static AppGlobalContext globalContext;
	private static Handler globalMsgHandler = new MessageHelper.GlobalMsgHandler();

	/**
	 * Changed only together with mCurUser in login and logout; isLogin needs both to agree.
	 */
	private boolean bIsLogin = false;
	private User mCurUser = null;

	@Override
	public void onCreate() {
		super.onCreate();
		globalContext = this;
		// Runs before the image loader is set up, so a restored login already broadcasts and
		// restarts push during Application creation.
		loginFromCache();
		initImageLoader(this);
		if (EXCEPTION_HANDLER_ENABLED) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
		}
	}

	private void loginFromCache() {
		User user = UserAccountHelper.getUserInfo();
		// Only a cached user that has a uid and the remembered flag is logged in again; anyone
		// else starts logged out.
		if (user != null && user.getUid() != null && user.isRemembered()) {
			login(user);
		}
	}

	public static void initImageLoader(Context context) {
		File cacheDir = new File(CacheHelper.getImageCachePath());

		// The unlimited disk cache puts no size cap on cached files, so the cache directory only
		// grows until cleared elsewhere.
		UnlimitedDiscCache disCache = new UnlimitedDiscCache(cacheDir);

		// LIFO loads the most recently requested images first, file names are MD5 hashes of the
		// image URI, and only one decoded size per URI is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY)
				.denyCacheImageMultipleSizesInMemory().discCache(disCache)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();

		ImageLoader.getInstance().init(config);

	}

	public boolean isLogin() {
		return mCurUser != null && bIsLogin == true;
	}

	public void login(User user) {
		// The user and flag are set before updateUserCache and the login broadcast, so listeners
		// already see isLogin() return true.
		mCurUser = user;
		bIsLogin = true;
		updateUserCache();
		BroadcastHelper.sendLoginBroadcast(this);

		// Push is subscribed to exactly one topic, the student ID of the new user.
		String topics[] = { user.getStuID() };
		PushServiceManager.restart(topics);
	}

	public void logout() {
		// The account helper gets the user before mCurUser is cleared below.
		UserAccountHelper.forgetLoginState(mCurUser);
		bIsLogin = false;
		mCurUser = null;
		BroadcastHelper.sendLogoutBroadcast(this);

		// An empty topic array restarts push with no subscriptions.
		PushServiceManager.restart(new String[0]);
	}

	/**
	 * Every change to mCurUser goes through here, so saved account data and the user-info-change
	 * broadcast stay in step.
	 */
	private void updateUserCache() {
		UserAccountHelper.saveUserInfo(mCurUser);
		BroadcastHelper.sendUserInfoChgBroadcast(this);
	}

	public int getAppVersionCode() {
		// Falls back to 1 if the package lookup fails; AppGuide compares this with a stored value
		// that defaults to 0.
		int versionCode = 1;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public String getAppVersionName() {
		String versionName = "";
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public int getOSApiVersionCode() {
		return Build.VERSION.SDK_INT;
	}

	public String getLoginUid() {
		// Returns null when logged out.
		return isLogin() ? mCurUser.getUid() : null;
	}

	public void setLoginUid(String uid) {
		if (isLogin()) {
			mCurUser.setUid(uid);
			updateUserCache();
		}
	}

	public String getLoginStuID() {
		return isLogin() ? mCurUser.getStuID() : null;
	}

	public int getUserCollegeId() {
		// Integer.MAX_VALUE stands for no user, so callers must not treat it as a real college or
		// class ID.
		return isLogin() ? mCurUser.getCollegeId() : Integer.MAX_VALUE;
	}

	public int getUserClassId() {
		return isLogin() ? mCurUser.getClassId() : Integer.MAX_VALUE;
	}

	public Bitmap getLoginUserHead() {
		Bitmap bitmap;
		// Logged out gives the default head picture, but a logged-in user with no local head path
		// gives null, so callers must handle null.
		if (!isLogin()) {
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_default_head);
		} else {
			String path = mCurUser.getHeadLocalPath();
			if (path != null && path.length() > 0) {
				bitmap = BitmapFactory.decodeFile(path);
			} else {
				bitmap = null;
			}
		}
		return bitmap;
	}

	/**
	 * Same rules as the one-argument version, but the local file is loaded as a thumbnail sized to
	 * the requested width and height.
	 */
	public Bitmap getLoginUserHead(int reqWidth, int reqHeight) {
		Bitmap bitmap;
		if (!isLogin()) {
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_default_head);
		} else {
			String path = mCurUser.getHeadLocalPath();
			if (path != null && path.length() > 0) {
				bitmap = LocalImageHelper.getThumbnail(path, reqWidth,
						reqHeight);
			} else {
				bitmap = null;
			}
		}
		return bitmap;
	}

	public String getUserHeadUrl() {
		return !isLogin() ? null : mCurUser.getHeadUrl();
	}

	public static AppGlobalContext getGlobalContext() {
		return globalContext;
	}

	public static Handler getGlobalMsgHandler() {
		return globalMsgHandler;
	}

	/**
	 * Decodes the temporary file and stores its own copy through setUserHead(Bitmap).
	 */
	public void setUserHead(String tempPath) {
		Bitmap bmp = BitmapFactory.decodeFile(tempPath);
		setUserHead(bmp);
	}

	public void setUserHead(Bitmap image) {
		// The name is the head directory plus student ID, an underscore and a unique .jpg name,
		// for example stu ID 2012 gives ".../2012_<unique>.jpg". When logged out the ID reads
		// "null", but the isLogin check below skips saving.
		String realPath = CacheHelper.getUserHeadPath();
		realPath += getLoginStuID() + "_";
		realPath += FileHelper.createUniqueName(".jpg");
		// The stored path changes only when savePicture reports success, so a failed write keeps
		// the old head.
		if (isLogin() && CacheHelper.savePicture(image, realPath)) {
			mCurUser.setHeadLocalPath(realPath);
			updateUserCache();
		}
	}

	public int[] getUserCustomModule() {
		return isLogin() ? mCurUser.getCustomModule() : null;
	}

	public void setUserCustomModule(int[] customModule) {
		if (isLogin()) {
			mCurUser.setCustomModule(customModule);
			updateUserCache();
		}
	}

	public String getUserNickName() {
		return isLogin() ? mCurUser.getNickName() : null;
	}

	public void setUserNickName(String nickName) {
		if (isLogin()) {
			mCurUser.setNickName(nickName);
			updateUserCache();
		}
	}

	/**
	 * Shows the exception text in a Toast on a new thread, which prepares its own Looper because a
	 * Toast needs one. The failing thread waits three seconds so the Toast can appear. The finally
	 * block kills the process even if that wait is interrupted.
	 */
	public class CrashHandler implements Thread.UncaughtExceptionHandler {
		public void uncaughtException(Thread thread, final Throwable throwable) {
			new Thread() {
				@Override
				public void run() {
					Looper.prepare();
					Toast.makeText(AppGlobalContext.this,
							"程序出现未处理异常：" + throwable, Toast.LENGTH_LONG)
							.show();
					Looper.loop();
				}
			}.start();

			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			} finally {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	}
}
