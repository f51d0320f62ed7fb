/*
 * Parses one list item's detail. Once the base status is OK, it reads five string fields from the
 * top level and splits "image" on commas into images. Exceptions are swallowed, so fields read
 * before a failure stay set and later ones stay null.
 */
package com.velronia.juhelper.javabean;

import android.util.Log;

import com.velronia.juhelper.widget.BaseBean;

import org.json.JSONObject;

/*
 * 列表项的详情
 */
public class ListDetailInfo extends BaseBean {
	public String listtitle;
	public String content;
	public String publisher;
	public String nickname;
	/**
	 * This parser never fills type, so it keeps its default of 0.
	 */
	public int type;
	public String image;
	public String[] images;

	public static ListDetailInfo parseJSON(String json) {
		ListDetailInfo listDetailInfo = null;
		try {
			Log.e("json", json + "");
			listDetailInfo = BaseBean.parseJSON(
					ListDetailInfo.class, json);
			if (listDetailInfo.isOK()) {
				JSONObject mJsonObject = new JSONObject(json);

				listDetailInfo.listtitle = mJsonObject.getString("listtitle");
				listDetailInfo.content = mJsonObject.getString("content");
				listDetailInfo.publisher = mJsonObject.getString("publisher");
				listDetailInfo.nickname = mJsonObject.getString("nickname");
				listDetailInfo.image = mJsonObject.getString("image");
				
				// For example, "a.jpg,b.jpg" gives ["a.jpg","b.jpg"], and an empty string gives a
				// single empty element.
				listDetailInfo.images=listDetailInfo.image.split(",");
			}
		} catch (Exception e) {
		}

		return listDetailInfo;
	}
}
