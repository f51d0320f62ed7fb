package com.velronia.juhelper;

import android.support.v4.content.LocalBroadcastManager;

import com.velronia.juhelper.network.pushservice.PushHandler;
import com.velronia.juhelper.network.pushservice.PushServiceManager;
import com.velronia.juhelper.util.CacheHelper;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The app under test. Robolectric keeps one class loader for all the tests of a class, so the
 * app's static fields outlive the Application that a test creates. A real start is a new
 * process; this gives each test the same: the files of the previous test are wiped, and the
 * statics that hold the Application point at the new one.
 */
public class TestApp extends AppGlobalContext {
	private static boolean started;

	@Override
	public void onCreate() {
		if (started) {
			// The paths stay those of the first test (some are final): empty them and keep them.
			wipe(new File(CacheHelper.getPath()));
			wipe(new File(CacheHelper.DIR_EXTERNAL_ROOT));
			new File(CacheHelper.getPath()).mkdirs();
		}
		super.onCreate();
		if (started) {
			set(PushServiceManager.class, "context", this);
			set(PushHandler.class, "context", this);
			set(PushHandler.class, "notificationManager", getSystemService(NOTIFICATION_SERVICE));
			// A new process starts with no local receivers: the old test's screens hear nothing.
			set(LocalBroadcastManager.class, "mInstance", null);
		}
		started = true;
	}

	private static void wipe(File dir) {
		File[] files = dir.listFiles();
		if (files == null) return;
		for (File f : files) {
			if (f.isDirectory()) wipe(f);
			f.delete();
		}
	}

	private static void set(Class<?> cls, String name, Object value) {
		try {
			Field f = cls.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
