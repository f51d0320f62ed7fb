/*
 * Gathers app-wide constants and mutable static flags that screens read and write directly. These
 * include SharedPreferences key names, the start picture file name and path, a JSON error code and
 * message, and publish-success flags. The static, non-final fields are shared by every user of the
 * class in the process.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.util.CacheHelper;

public class PublicData {

	public static final int LIVE_PUB_REQUEST=7024;
	public static final String SP_VERSION = "velronia_version";
	/*显示启动图的sharePreference version .*/
	public static final String SP_VERSION_START_PICTRUE = "start_picture_version";
	public static final String SP_VERSION_UPDATE_WORD = "update_word_version";
	public static final String SP_VERSION_UPDATE_WORD_TXT = "update_word";
	public static final String NAME_STRAT_PICTURE = "img_start_picture";
	/**
	 * Computed once, when the class is first loaded, from CacheHelper.getPath().
	 */
	public static final String PATH_STRAT_PICTURE = CacheHelper.getPath();
	
	public static final int JSON_ERROR_CODE = 100;
	public static final String JSON_ERROR_MESSAGE = "JSON解析出错！";
	
	public static boolean isIBDpubOK = false;
	public static boolean isSHOPpubOK = false;//经店铺手动发布之后的店铺发布成功状态.
	public static boolean isFindLostOK = false;//经过手动发布之后返回的失物招领发布成功状态.
	
	//发布后返回的成功result code
	public static int  postResultCodeOK = 0;
	
	public static boolean isFirstIBDclick = true;
	
	public static int listviewLoadCount = 0;
	
	//标题
	public static String TITILE_LIVE = "生活频道";
	public static String TITILE_JUNEW = "嘉院新闻";
}
