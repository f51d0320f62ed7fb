/*
 * Logs the raw response, then returns BaseBean's generic parse of it as this type.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.util.LogHelper;
import com.velronia.juhelper.widget.BaseBean;

public class DownMyChange extends BaseBean {


	public static DownMyChange parseJSON(String json){
		LogHelper.logE(json);

		return parseJSON(DownMyChange.class, json);
	}
}
