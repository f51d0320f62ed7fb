/*
 * Logs the response under its own tag and returns the generic BaseBean parse as this type.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.util.LogHelper;
import com.velronia.juhelper.widget.BaseBean;

public class FavourAdd extends BaseBean {

	public static FavourAdd parseJSON(String json){
		LogHelper.logE("FavourAdd",json);

		return parseJSON(FavourAdd.class, json);
	}
}
