/*
 * Reads the status of a publish response. The constructor starts at CODE_SUCCESS, and pareseUrl
 * then stores the "result" code, plus the "Error" text when that code is not
 * PublicData.postResultCodeOK.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.util.LogHelper;
import com.velronia.juhelper.widget.BaseBean;

import org.json.JSONObject;

/*
 * 丢失物品 发布
 */
public class LiveFindLostPub extends BaseBean {
	public LiveFindLostPub() {
		// Because of this default, a response that cannot be parsed keeps CODE_SUCCESS and
		// receives only an error message.
		setErrorCode(CODE_SUCCESS);
	}
	public static LiveFindLostPub pareseUrl(String jsonstr) {
		LogHelper.logE("LiveFindLostPub",jsonstr+"");
		LiveFindLostPub entity = new LiveFindLostPub();
		try {
			JSONObject jsonObject = new JSONObject(jsonstr);
			if (jsonObject.getInt("result") == PublicData.postResultCodeOK) {
				entity.setErrorCode(PublicData.postResultCodeOK);
			} else {
				entity.setErrorCode(jsonObject.getInt("result"));
				entity.setErrorMessage(jsonObject.getString("Error"));
			}
		} catch (Exception e) {
			entity.setErrorMessage("json解析错误");
		}
		return entity;
	}

}
