/*
 * Static helpers that start, stop or restart PushCoreService through the global context, passing
 * topics in the service's topic extra, and report whether it runs by matching its class name among
 * running services.
 */
package com.velronia.juhelper.network.pushservice;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.velronia.juhelper.AppGlobalContext;

public class PushServiceManager {
	private static Context context = AppGlobalContext.getGlobalContext();
	public static final String SERVICE_CLASSNAME = PushCoreService.class.getName();

	public static void start(String[] topics) {
		Intent intent = new Intent(context, PushCoreService.class);
		intent.putExtra(PushCoreService.EX_TOPICS, topics);
		context.startService(intent);
	}

	public static void stop() {
		Intent intent = new Intent(context, PushCoreService.class);
		context.stopService(intent);
	}

	public static void restart(String[] topics) {
		stop();
		start(topics);
	}

	public static boolean isServiceRunning() {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE requests every running service, so the search is not cut short by a
		// count.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (SERVICE_CLASSNAME.equals(service.service.getClassName()))
				return true;
		}
		return false;
	}
}
