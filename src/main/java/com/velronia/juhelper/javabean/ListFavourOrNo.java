/*
 * Carries only the base status of a response: it logs the raw text and leaves all parsing to
 * BaseBean.parseJSON.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.util.LogHelper;
import com.velronia.juhelper.widget.BaseBean;

/*
 * 收藏与否的结果
 */
public class ListFavourOrNo extends BaseBean {
	public static ListFavourOrNo parseJSON(String json) {
		LogHelper.logE(json);
		return BaseBean.parseJSON(
				ListFavourOrNo.class, json);
	}
}
