/*
 * Holds the detail of one job listing, filled by parseWorkInfoUrl from a flat JSON object. When
 * result equals PublicData.postResultCodeOK, ten string fields are copied; otherwise the server's
 * code and "Error" text are stored.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.util.LogHelper;
import com.velronia.juhelper.widget.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveWorkInfo extends BaseBean{

	public String title;//标题
	public String money;//薪资
	public String peoplecount;//人数
	public String workexprience;//经验
	public String worktime;//工作时间
	public String workplace;//工作地点
	public String workdecrive;//工作描述
	public String linkman;//联系人
	public String phone;//联系电话
	public String pubtime;//发布时间
	/**
	 * The parser never sets id, so it stays 0 unless a caller assigns it.
	 */
	public int id;
	
	/**
	 * A null input returns a bean with BaseBean's default code. A JSONException sets only the
	 * message, so if it happens after the OK check the code still reads OK.
	 */
	public static LiveWorkInfo parseWorkInfoUrl(String picJSON) {
		LiveWorkInfo liveWorkInfo = new LiveWorkInfo();
		LogHelper.logE("json************", picJSON);
		if (picJSON != null) {
			try {
				JSONObject jsonObject = new JSONObject(picJSON);
				if(jsonObject.getInt("result") == PublicData.postResultCodeOK){
					
					liveWorkInfo.setErrorCode(PublicData.postResultCodeOK);

					liveWorkInfo.title = jsonObject.getString("title");
					liveWorkInfo.money = jsonObject.getString("money");
					// Several JSON keys differ from the field names: "people" goes to peoplecount,
					// "require" to workexprience, "content" to workdecrive and "publisher" to
					// linkman.
					liveWorkInfo.peoplecount = jsonObject.getString("people");
					liveWorkInfo.workexprience = jsonObject.getString("require");
					liveWorkInfo.worktime = jsonObject.getString("worktime");
					liveWorkInfo.workplace = jsonObject.getString("workplace");
					liveWorkInfo.workdecrive = jsonObject.getString("content");
					liveWorkInfo.linkman = jsonObject.getString("publisher");
					liveWorkInfo.phone = jsonObject.getString("phone");
					liveWorkInfo.pubtime = jsonObject.getString("pubtime");
				}else{
					liveWorkInfo.setErrorCode(jsonObject.getInt("result"));
					liveWorkInfo.setErrorMessage(jsonObject.getString("Error"));
				}
			} catch (JSONException e) {
				liveWorkInfo.setErrorMessage("json解析异常");
				LogHelper.logE("LiveWorkInfo", "json解析异常");
			}
		}

		return  liveWorkInfo;
	}
	
	
	
	
}
