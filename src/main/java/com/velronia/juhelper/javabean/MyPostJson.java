/*
 * Parses a list of the user's own posts into child objects. BaseBean.parseJSON reads the status,
 * and when it is OK the array under the key chosen by type is walked, adding one MyPostJson per
 * entry to itemList of the returned object.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.R;
import com.velronia.juhelper.widget.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPostJson extends BaseBean {

	public String title;
	public int picId;
	public String time;
	public int state;
	public int id;

	public List<MyPostJson> itemList = new ArrayList<MyPostJson>();

	public List<MyPostJson> getItemList() {
		return itemList;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPicId() {
		return picId;
	}

	public void setPicId(int picId) {
		this.picId = picId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}


	/**
	 * type indexes the three parallel arrays, so it must be 0 to 2; for example, type 1 reads the
	 * "exchange" array, its "title" values and the shop icon. A larger type throws inside the try
	 * and is caught, returning the status object with an empty itemList.
	 */
	public static MyPostJson parseJSON(String json, int type) {
		String[] keyObj = { "list", "exchange", "lostfound" };
		String[] key = { "listtitle", "title", "title" };
		int[] pic = { R.drawable.but_tmxh_list_up, R.drawable.but_live_shop_up,
				R.drawable.but_live_find_up };

		MyPostJson list = null;
		try {
			list = BaseBean.parseJSON(MyPostJson.class, json);
			if (list.isOK()) {
				JSONArray arr = new JSONObject(json)
						.getJSONArray(keyObj[type]);
				for (int i = 0; i < arr.length(); i++) {
					MyPostJson post = new MyPostJson();
					post.title = arr.getJSONObject(i).getString(key[type]);
					post.picId = pic[type];
					post.time = arr.getJSONObject(i).getString("pubtime");
					// An entry without an "onsale" value gets state 1.
					if (arr.getJSONObject(i).has("onsale")) {
						post.state = arr.getJSONObject(i).getInt("onsale");
					} else
						post.state = 1;
					post.id = arr.getJSONObject(i).getInt("id");
					list.itemList.add(post);
				}
				return list;
			}

		} catch (Exception e) {
			// Any exception returns what was parsed so far: entries added before the failure stay
			// in itemList, and the result is null if BaseBean.parseJSON itself threw.
			return list;
		}
		return list;
	}
}
