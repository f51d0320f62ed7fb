/*
 * Error-level logging that prints only while DEBUG is true; with it false, every overload returns
 * without output. Array overloads join their items into one string, and the tagless overloads
 * build a tag from a stack frame.
 */
package com.velronia.juhelper.util;

import android.util.Log;

/**
 * @description 开发过程中Log信息开关类
 */
public class LogHelper {
	private static boolean DEBUG = false;

	/** 输出tag:msg */
	public static void logE(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, msg + "");

		}
	}

	/** 输出tag:msg */
	public static void logE(String tag, int msg) {
		logE(tag, msg + "");
	}

	/** 输出tag:msg */
	public static void logE(String tag, int[] msg) {
		if (msg != null) {
			String r = "";
			for (int s : msg) {
				// Each element is followed by "-", so {1, 2} gives "1-2-" and an empty array gives
				// an empty string.
				r += s + "-";
			}
			logE(tag, r);
		} else {
			logE(tag, "null");
		}
	}

	/** 输出tag为当前函数名:msg */
	public static void logE(String msg) {
		StackTraceElement[] infos = Thread.currentThread().getStackTrace();
		// Frame 3 of the trace is taken as the caller; its class name loses the package prefix and
		// is joined to its method name by "---".
		String className = infos[3].getClassName().replace(
				"com.velronia.juhelper", "");
		String tag = className + "---" + infos[3].getMethodName();
		logE(tag, msg);
	}

	/** 输出tag为当前函数名:msg */
	public static void logE(int msg) {
		logE(msg + "");
	}

	/** 输出tag为当前函数名:msg */
	public static void logE(int[] msg) {
		StackTraceElement[] infos = Thread.currentThread().getStackTrace();
		String className = infos[3].getClassName().replace(
				"com.velronia.juhelper", "");
		String tag = className + "---" + infos[3].getMethodName();
		logE(tag, msg);
	}

	public static void logE(String[] msg) {
		if (msg != null) {
			String r = "";
			for (String s : msg) {
				r += s + "-";
			}
			logE(r);
		} else {
			logE("null");
		}
	}
}
