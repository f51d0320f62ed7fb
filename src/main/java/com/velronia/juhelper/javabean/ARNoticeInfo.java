/*
 * Parses a notice-board response. The generic BaseBean parse sets the status, and only when isOK
 * is true is each item of the "news" array read into a NoticeInfo with its content and publish
 * time. Parse errors are swallowed, and the bean, or null, is returned.
 */
package com.velronia.juhelper.javabean;

import android.util.Log;

import com.velronia.juhelper.util.LogHelper;
import com.velronia.juhelper.widget.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ARNoticeInfo extends BaseBean {
	public static class NoticeInfo {
		public String content;
		public String pubtime;
	}
	private List<NoticeInfo> noticeInfo = new ArrayList<NoticeInfo>();

    public List<NoticeInfo> getNoticInfo() {
        return noticeInfo;
    }

    public void setNoticInfo(List<NoticeInfo> noticInfo) {
        this.noticeInfo = noticInfo;
    }
 	public static ARNoticeInfo parseJSON(String json) {
 		LogHelper.logE("ARNoticeInfo",json);
 		Log.e("班级公告栏", "json");
 		ARNoticeInfo arNoticeInfo = null;
 		 try {
 		 arNoticeInfo=parseJSON(ARNoticeInfo.class, json);
 		 // If the base parse returned null, this call throws and the catch leaves null as the
 		 // result.
 		 if (arNoticeInfo.isOK()) {
 		 JSONArray jsonArray = new JSONObject(json).getJSONArray("news");
 		 for (int i = 0; i < jsonArray.length(); i++) {
 			 JSONObject jsobj = jsonArray.getJSONObject(i);
 			 NoticeInfo mNoticeInfo=new NoticeInfo();

 			mNoticeInfo.content=jsobj.getString("content");
 			mNoticeInfo.pubtime=jsobj.getString("pubtime");
 			 arNoticeInfo.getNoticInfo().add(mNoticeInfo);
 		 }
 		 }
 		 } catch (Exception e) {
 		 }
 		return arNoticeInfo;
 	}
}
