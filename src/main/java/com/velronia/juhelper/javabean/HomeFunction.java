/*
 * Reduces a post response to a status code and message. Both parsers read "result", and they read
 * the "Error" text only when the code differs from PublicData.postResultCodeOK. A null input
 * returns the instance untouched, and a JSON failure sets code 99. parseDelUrl also sets a failure
 * message, while parseAddUrl only logs.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.util.LogHelper;
import com.velronia.juhelper.widget.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFunction extends BaseBean {

	/**
	 * 用来解析删除的post过来的JSON
	 */
	public static HomeFunction parseDelUrl(String picJSON) {
		HomeFunction homeFunction = new HomeFunction();
		LogHelper.logE("DEL-----", picJSON);
		if (picJSON != null) {
			try {
				JSONObject jsonObject = new JSONObject(picJSON);
				int code = jsonObject.getInt("result");
				String errormsg = "";
				// On success the message stays an empty string.
				if (code != PublicData.postResultCodeOK) {
					errormsg = jsonObject.getString("Error");

				}
				homeFunction.setErrorCode(code);
				homeFunction.setErrorMessage(errormsg);
			} catch (JSONException e) {
				// HomeLoopPic sets the same code 99 on its own parse failures.
				homeFunction.setErrorCode(99);
				homeFunction.setErrorMessage("json 解析出错！");
			}
		}
		return homeFunction;
	}

	/**
	 * 用来解析添加的post过来的JSON
	 */
	public static HomeFunction parseAddUrl(String picJSON) {
		HomeFunction homeFunction = new HomeFunction();
		if (picJSON != null) {
			try {
				JSONObject jsonObject = new JSONObject(picJSON);
				int code = jsonObject.getInt("result");
				String errormsg = "";
				if (code != PublicData.postResultCodeOK) {
					errormsg = jsonObject.getString("Error");
				}
				homeFunction.setErrorCode(code);
				homeFunction.setErrorMessage(errormsg);
			} catch (JSONException e) {
				LogHelper.logE("json*********", "解析错误");
				// No message is set here, so it keeps whatever the constructor left.
				homeFunction.setErrorCode(99);
			}
		}
		return homeFunction;
	}
}
