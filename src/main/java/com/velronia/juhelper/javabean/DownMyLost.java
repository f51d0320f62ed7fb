/*
 * Logs the raw JSON and returns BaseBean's generic parse of it as this type, adding nothing.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.util.LogHelper;
import com.velronia.juhelper.widget.BaseBean;

public class DownMyLost extends BaseBean {


	public static DownMyLost parseJSON(String json){
		LogHelper.logE(json);

		return parseJSON(DownMyLost.class, json);
	}
}
