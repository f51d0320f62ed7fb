/*
 * Logs the raw JSON and then lets BaseBean.parseJSON build a NoticeRelease from it; the class has
 * no fields of its own.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.util.LogHelper;
import com.velronia.juhelper.widget.BaseBean;

public class NoticeRelease extends BaseBean {
	public static  NoticeRelease parseJSON(String json){
		LogHelper.logE(json);
		return BaseBean.parseJSON(NoticeRelease.class, json);
	}
}
