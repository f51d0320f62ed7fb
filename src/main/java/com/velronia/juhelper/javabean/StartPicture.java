/*
 * Reads a start-picture response and compares its "ver" number with the one stored in the
 * "velronia_version" preferences. Only when the new number is larger does it download the image
 * named by "url" on a background thread and cache it as "img_start_picture". checkVersion stores
 * the incoming version in the static newversion field, which the download thread reads later, so
 * checkVersion must run before loadPictrue.
 */
package com.velronia.juhelper.javabean;

import android.content.Context;
import android.content.SharedPreferences;

import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.network.Downloader;
import com.velronia.juhelper.util.CacheHelper;
import com.velronia.juhelper.util.LogHelper;
import com.velronia.juhelper.widget.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class StartPicture extends BaseBean
{
	/**
	 * Last version passed to checkVersion; the download thread writes it back to preferences.
	 */
	private static int newversion;

	public static void parseJSON(String s)
	{
		StartPicture mStartPicture = BaseBean.parseJSON(
				StartPicture.class, s);
		if (mStartPicture.isOK())
		{
			try
			{
				JSONObject jObject = new JSONObject(s);
				int version = jObject.getInt("ver");
				if (checkVersion(version))
				{
					String url = jObject.getString("url");
					loadPictrue(url);
				}
			} catch (JSONException e)
			{
				// A missing "ver" or "url" key lands here, and no download starts.
				LogHelper.logE(e.getMessage());
			}
		}
	}

	private static boolean checkVersion(int Newversion)
	{
		boolean needToReFresh = false;
		SharedPreferences sp = AppGlobalContext.getGlobalContext()
				.getSharedPreferences("velronia_version", Context.MODE_PRIVATE);
		// Defaults to 0 when nothing is stored, so any positive version refreshes on first run;
		// e.g. stored 3 with incoming 4 returns true, while incoming 3 returns false and stores
		// nothing.
		int old_version = sp.getInt("start_picture_version", 0);
		newversion = Newversion;
		if (newversion > old_version)
		{
			sp.edit().putInt("start_picture_version", newversion).commit();
			needToReFresh = true;
		}
		return needToReFresh;
	}

	private static void loadPictrue(final String url)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				SharedPreferences sp = AppGlobalContext.getGlobalContext()
						.getSharedPreferences("velronia_version", Context.MODE_PRIVATE);
				sp.edit().putInt("start_picture_version", newversion).commit();
				CacheHelper.saveBitmap("img_start_picture",Downloader.loadBitmap(url));
				Downloader.loadBitmap(url);
			}
		}.start();
	}
}
