/*
 * Logs the raw reply through LogHelper, then hands it to the generic BaseBean parseJSON with this
 * class as the target.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.util.LogHelper;
import com.velronia.juhelper.widget.BaseBean;

/*
 * 发布列表对应的JSON解析类
 */
public class ReleaseList extends BaseBean {
	
	 public static ReleaseList parseJSON(String json) {
        LogHelper.logE("ReleaseList", json);
        return parseJSON(ReleaseList.class, json);
    }
}
