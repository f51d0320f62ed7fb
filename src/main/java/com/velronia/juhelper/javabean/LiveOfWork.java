/*
 * Holds one page of listing results as parallel arrays indexed by row: id, title, publish time,
 * money and type. parseWorkUrl fills them from a JSON response whose row array sits under the key
 * named by tag, one of the four constants. Success or failure is reported through BaseBean's error
 * code and message.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.util.LogHelper;
import com.velronia.juhelper.widget.BaseBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveOfWork extends BaseBean{

	/**
	 * After a successful parse every array has the same length; type stays null unless the tag is
	 * SHOP or FINDLOST.
	 */
	private int[] id;
	private String[] title;
	private String[] pubtime;
	private String[] money;
	private int[] type;
	
	/**
	 * Each constant is both the JSON key of the row array and the selector for which per-row
	 * fields are read.
	 */
	public static final String WORK = "parttime";
	public static final String WORKED = "job";
	public static final String SHOP = "exchange";
	public static final String FINDLOST = "lostfound";
	
	
	public void setId(int[] id) {
		this.id = id;
	}
	public void setTitle(String[] title) {
		this.title = title;
	}
	public void setPubtime(String[] pubtime) {
		this.pubtime = pubtime;
	}
	public void setMoney(String[] money) {
		this.money = money;
	}
	public int[] getId() {
		return id;
	}
	public String[] getTitle() {
		return title;
	}
	public String[] getPubtime() {
		return pubtime;
	}
	public String[] getMoney() {
		return money;
	}
	public void setType(int[] type) {
		this.type = type;
	}
	public int[] getType() {
		return type;
	}
	
	/**
	 * For example, tag "exchange" with two rows gives arrays of length 2, money read from "money"
	 * and type filled. A null picJSON returns a bean whose error state is left as BaseBean sets
	 * it. A JSONException is swallowed, and since the setters run only after the loop, the arrays
	 * then stay null.
	 */
	public static LiveOfWork parseWorkUrl(String picJSON,String tag) {
		LiveOfWork liveOfWork = new LiveOfWork();
		LogHelper.logE(picJSON);
		if (picJSON != null) {
			try {
				JSONObject jsonObject = new JSONObject(picJSON);
				if(jsonObject.getInt("result") == PublicData.postResultCodeOK){
					if (jsonObject.getJSONArray(tag) != null) {
						JSONArray jsonArray = jsonObject.getJSONArray(tag);
						int []nid = new int[jsonArray.length()];
						String []ntitle = new String[jsonArray.length()];
						String []npubtime = new String[jsonArray.length()];
						String []nmoney = new String[jsonArray.length()];
						int []ntype = new int[jsonArray.length()];
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsobj = jsonArray.getJSONObject(i);
							nid[i] = jsobj.getInt("id");
							ntitle[i] = jsobj.getString("title");
							npubtime[i] = jsobj.getString("pubtime");
							// Lost-and-found rows have no money, so the "place" value is stored in
							// the money slot instead.
							if(tag.equals(FINDLOST)){
								nmoney[i] = jsobj.getString("place");
							}else{
								nmoney[i] = jsobj.getString("money");
							}
							if(tag.equals(FINDLOST)||tag.equals(SHOP)){
								ntype[i] = jsobj.getInt("type");
							}
						}
						liveOfWork.setId(nid);
						liveOfWork.setTitle(ntitle);
						liveOfWork.setPubtime(npubtime);
						liveOfWork.setMoney(nmoney);
						if(tag.equals(FINDLOST)||tag.equals(SHOP)){
							liveOfWork.setType(ntype);
						}

						// The OK code is set only after every array has been assigned.
						liveOfWork.setErrorCode(PublicData.postResultCodeOK);
					}
				}else{
					// On a non-OK result the server's code and its "Error" text are copied to the
					// bean.
					liveOfWork.setErrorCode(jsonObject.getInt("result"));
					liveOfWork.setErrorMessage(jsonObject.getString("Error"));
				}
			} catch (JSONException e) {
			}
		}

		return liveOfWork;
	}

}
