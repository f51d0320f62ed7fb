/*
 * Turns a JSON response into a list of ranking entries. BaseBean's generic parse builds the bean
 * and its status first. When isOK holds, each element of the "list" array is copied field by field
 * into a ListIndex and appended to the bean's list. Any exception ends parsing silently.
 */
package com.velronia.juhelper.javabean;

import android.util.Log;

import com.velronia.juhelper.widget.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ARListIndex extends BaseBean {
	/**
	 * One entry: position holds the server's "id", while praise and step hold its "good" and "bad"
	 * counts.
	 */
	public static class ListIndex {
		public int position;
		public int type;
		public String listtitle;
		public String content;
		public int comment;
		public String publisher;
		public String nickname;
		public int praise;
		public int step;
		public int fav;
		public String puptime;
	}
	private List<ListIndex> listIndex = new ArrayList<ListIndex>();

	public List<ListIndex> getARListIndex() {
		return listIndex;
	}

	public void setARListIndex(List<ListIndex> listIndex) {
		this.listIndex = listIndex;
	}

	public static ARListIndex parseJSON(String json) {
		Log.e("爱榜单", json+"");
		ARListIndex arListIndex = null;
		 try {
		 arListIndex=parseJSON(ARListIndex.class, json);
		 if (arListIndex.isOK()) {
		 JSONArray jsonArray = new JSONObject(json).getJSONArray("list");
		 for (int i = 0; i < jsonArray.length(); i++) {
			 JSONObject jsobj = jsonArray.getJSONObject(i);
			 ListIndex mListIndex=new ListIndex();
			 mListIndex.position=jsobj.getInt("id");
			 mListIndex.type=jsobj.getInt("type");
			 mListIndex.listtitle=jsobj.getString("listtitle");
			 mListIndex.content=jsobj.getString("content");
			 mListIndex.nickname=jsobj.getString("nickname");
			 mListIndex.comment=jsobj.getInt("comment");
			 mListIndex.publisher=jsobj.getString("publisher");
			 mListIndex.praise=jsobj.getInt("good");
			 mListIndex.step=jsobj.getInt("bad");
			 mListIndex.fav=jsobj.getInt("fav");
			 mListIndex.puptime=jsobj.getString("pubtime");
			 // A missing key throws at its get call, so entries parsed before it stay in the
			 // returned list.
			 arListIndex.getARListIndex().add(mListIndex);
		 }
		 }
		 } catch (Exception e) {
		 }
		return arListIndex;
	}
}
