/*
 * Refreshes the home carousel images when the response carries a newer image version. parsePicUrl
 * checks the base status and compares "imgver" with the version stored in "sp_loopver". It then
 * downloads every listed address, caches the bitmaps, and only then records the new version. A
 * failed download therefore leaves the old version in place, so the next response tries again.
 */
package com.velronia.juhelper.javabean;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.AppStart;
import com.velronia.juhelper.network.Downloader;
import com.velronia.juhelper.util.CacheHelper;
import com.velronia.juhelper.util.LogHelper;
import com.velronia.juhelper.widget.BaseBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeLoopPic extends BaseBean {
	private String[] picUrl;
	private Bitmap[] bitmapArray;

	public Bitmap[] getBitmapArray() {
		return bitmapArray;
	}

	public String[] getPicUrl() {
		return picUrl;
	}

	public void setBitmapArray(Bitmap[] bitmapArray) {
		this.bitmapArray = bitmapArray;
	}

	public void setPicUrl(String[] picUrl) {
		this.picUrl = picUrl;
	}

	/**
	 * 轮播图 解析url地址
	 */
	public static HomeLoopPic parsePicUrl(String picJSON) {
		// Addresses are collected into one "#"-separated string that is split later.
		String results = "";

		HomeLoopPic homeLoopPic = parseJSON(HomeLoopPic.class,
				picJSON);
		if (homeLoopPic.isOK()) {
			try {
				JSONObject jsonObject = new JSONObject(picJSON);
				int ver = jsonObject.getInt("imgver");
				if (isNewVer(ver)) {
					JSONArray imgUrl = new JSONArray();
					imgUrl = jsonObject.getJSONArray("images");
					for (int i = 0; i < imgUrl.length(); i++) {
						JSONObject imgJson = imgUrl.getJSONObject(i);
						// For example, addresses a and b give "a#b#", and split drops the trailing
						// empty piece to return ["a","b"].
						results += imgJson.getString("address") + "#";
					}
					String[] imgAddArray = results.split("#");
					Bitmap[] bitmapArray = LoadNetWorkImage(imgAddArray);
					// Null means at least one download failed, so nothing is cached and the
					// version is not advanced.
					if (bitmapArray != null) {
						saveNetWorkImage(bitmapArray);
						homeLoopPic.setBitmapArray(bitmapArray);
						setNewVer(ver);
					}
				} else {
					// When the version is not newer, setLocalPic is called only if getLocalPic
					// returns true.
					if(AppStart.getLocalPic())			
					{
						AppStart.setLocalPic();
					}
				}
			} catch (Exception e) {
				// Any exception in the branch, including one from downloading or caching, becomes
				// code 99 with the exception text prefixed.
				homeLoopPic.setErrorCode(99);
				homeLoopPic.setErrorMessage(e.getMessage() + "json解析出错了！");
			}
		}
		return homeLoopPic;
	}

	private static boolean isNewVer(int ver) {
		boolean changed = false;
		SharedPreferences sp = AppGlobalContext.getGlobalContext()
				.getSharedPreferences("sp_loopver",
						Context.MODE_PRIVATE);
		// Only positive versions can count as new, and the stored default is 0. With 2 stored, ver
		// 3 gives true, while ver 0 or below always gives false.
		if (ver > 0) {
			int version = sp.getInt("version", 0);
			LogHelper.logE("version*****", version+"");
			if (version < ver) {
				changed = true;
			}
		}
		return changed;
	}

	private static void setNewVer(int ver) {
		SharedPreferences sp = AppGlobalContext.getGlobalContext()
				.getSharedPreferences("sp_loopver",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("version", ver);
		editor.commit();
	}

	/**
	 * 下载图片到内存返回bitmap数组
	 */
	private static Bitmap[] LoadNetWorkImage(String[] imgUrl) {
		// Null or empty input gives null. Otherwise images are downloaded in order, and the first
		// failure returns null instead of a partial array, so callers get every bitmap or none.
		if (imgUrl == null || imgUrl.length == 0)
			return null;
		Bitmap b;
		Bitmap[] bitmap = new Bitmap[imgUrl.length];
		for (int i = 0; i < imgUrl.length; i++) {
			b = Downloader.loadBitmap(imgUrl[i]);
			if (b == null) {
				return null;
			} 
			else {
				bitmap[i] = b;				
			}
		}
		return bitmap;
	}

	/**
	 * 保存图片到本地
	 */
	private static boolean saveNetWorkImage(Bitmap[] bitmaps) {
		if (bitmaps == null || bitmaps.length == 0)
			return false;
		for (int i = 0; i < bitmaps.length; i++) {
			// Cache keys are "HOMELOOPPICTURE" plus the index, so a new set overwrites slots 0 to
			// n-1. Slots beyond a shorter new set are not removed.
			CacheHelper.saveBitmap("HOMELOOPPICTURE" + i, bitmaps[i]);
		}
		return true;
	}
}
