/*
 * Writes strings and string arrays to the Android error log.
 */
package com.velronia.juhelper.util;

import android.util.Log;

/**
 * 调试输出类
 *
 */
public class DebugLog 
{
	public static void logE(String str)
	{
		Log.e("****************str", str);
	}
	
	public static void logE(String[] strs)
	{
		String str = "";
		if (strs == null)
			str += strs;

		// Each element is followed by "--", e.g. {"a","b"} logs a--b--.
		if (strs != null)
			for (String s : strs)
				str += s + "--";
		Log.e("****************" + (strs != null ? strs.getClass() : null), str);
	}
}
