/*
 * Parses a lost-item detail response, reading the "result" code first. On
 * PublicData.postResultCodeOK the item fields are copied from their JSON keys, and an optional
 * comma-separated "image" string becomes imgs. Any other code is stored together with the "Error"
 * text. A null input returns a blank instance.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.util.LogHelper;
import com.velronia.juhelper.widget.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 丢失物品 查看具体信息
 */
public class LiveFindLostInfo extends BaseBean {
	/**
	 * haveimg becomes true only when imgsUrl is a non-empty string other than the literal text
	 * "null".
	 */
	public boolean haveimg = false;
	public String title;
	public String content;
	public String linkman;
	public String lostplace;
	public String losttime;
	public String[] imgs;
	public String phone;
	public String type;
	public String qq;
	public String pubtime;
	public String imgsUrl;
	/**
	 * This parser never fills id, so it stays 0.
	 */
	public int id;

	public static LiveFindLostInfo parseWorkInfoUrl(String picJSON) {
		LiveFindLostInfo liveFindLostInfo = new LiveFindLostInfo();
		LogHelper.logE("json************", picJSON);
		if (picJSON != null) {
			try {
				JSONObject jsonObject = new JSONObject(picJSON);
				int code = jsonObject.getInt("result");
				if (code == PublicData.postResultCodeOK) {
					liveFindLostInfo.setErrorCode(PublicData.postResultCodeOK);
					liveFindLostInfo.title = jsonObject.getString("title");
					// Several JSON keys differ from the field names: detail fills content,
					// publisher fills linkman, place fills lostplace and time fills losttime.
					liveFindLostInfo.content = jsonObject.getString("detail");
					liveFindLostInfo.linkman = jsonObject
							.getString("publisher");
					liveFindLostInfo.phone = jsonObject.getString("phone");
					liveFindLostInfo.pubtime = jsonObject.getString("pubtime");
					liveFindLostInfo.qq = jsonObject.getString("qq");
					liveFindLostInfo.type = jsonObject.getString("type");
					liveFindLostInfo.lostplace = jsonObject.getString("place");
					liveFindLostInfo.losttime = jsonObject.getString("time");
					// The image key is optional. A missing key leaves imgsUrl null instead of
					// failing the whole parse.
					try {
						liveFindLostInfo.imgsUrl = jsonObject
								.getString("image");
					} catch (Exception e) {
					}
					if (liveFindLostInfo.imgsUrl != null
							&& !liveFindLostInfo.imgsUrl.equals("null")
							&& !liveFindLostInfo.imgsUrl.equals("")) {
						liveFindLostInfo.imgs = liveFindLostInfo.imgsUrl
								.split(",");
						// split never returns null, so haveimg is set whenever this branch is
						// reached.
						if (liveFindLostInfo.imgs != null) {
							liveFindLostInfo.haveimg = true;
						}
					}
					return liveFindLostInfo;
				} else {
					liveFindLostInfo.setErrorCode(jsonObject.getInt("result"));
					liveFindLostInfo.setErrorMessage(jsonObject
							.getString("Error"));
				}
			} catch (JSONException e) {
				// A JSON failure sets only a message, and the error code keeps its constructor
				// value.
				liveFindLostInfo.setErrorMessage("json解析异常");
				LogHelper.logE("LiveWorkInfo", "json解析异常");
			}
		}
		return liveFindLostInfo;
	}
}
