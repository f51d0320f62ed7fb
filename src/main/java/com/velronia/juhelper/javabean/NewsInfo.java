/*
 * Parses a news list response into parallel arrays indexed by row. parseNewsInfoJSON checks for
 * result 0, sizes all six arrays to the data length through initDateArray and then fills them by
 * newsflag. JWCFLAG fills id, click count, date, title and source, while XSCFLAG fills url, date
 * and title. The arrays a layout does not fill keep their default 0 or null values.
 */
package com.velronia.juhelper.javabean;

import android.util.Log;

import com.velronia.juhelper.activity.fragment.FragmentNewsInfo;
import com.velronia.juhelper.widget.BaseBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsInfo extends BaseBean{

	private int[] mId;// 新闻显示Listview Adapter 的id(用于onItemClick)
	private String[] mTitle = null;// 新闻名称
	private String[] mDate = null;// 新闻日期
	private int[] mClickNum = null;// 新闻点击率
	private String[] mSource = null;// 新闻发布来源

	private String[] mUrl = null;
	
	public static NewsInfo parseNewsInfoJSON(String NewsJSON,int newsflag){
		NewsInfo newsInfo = new NewsInfo();
		// A null input returns a bean with BaseBean's default code.
		if (NewsJSON != null) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(NewsJSON);
				// Success here is the literal 0, not PublicData.postResultCodeOK.
				if(jsonObject.getInt("result")==0){
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					// All arrays are allocated before the branch, so either layout can index any
					// of them without a null check.
					initDateArray(newsInfo,jsonArray.length());
					if(newsflag==FragmentNewsInfo.JWCFLAG){
						for (int i = 0; i < jsonArray.length(); i++){
						    newsInfo.mId[i] = jsonArray.getJSONObject(i).getInt("id");
						    newsInfo.mClickNum[i] = jsonArray.getJSONObject(i).getInt("clicknum");
						    newsInfo.mDate[i] = jsonArray.getJSONObject(i).getString("date");
						    newsInfo.mTitle[i] = jsonArray.getJSONObject(i).getString("title");
						    newsInfo.mSource[i] = jsonArray.getJSONObject(i).getString("source");
						    // The success code is set inside the loop, so an empty data array or
						    // an unknown newsflag leaves the arrays allocated but the code
						    // unchanged.
						    newsInfo.errorCode = CODE_SUCCESS;
						}
					}else if(newsflag==FragmentNewsInfo.XSCFLAG){
						for (int i = 0; i < jsonArray.length(); i++){
							newsInfo.mUrl[i] = jsonArray.getJSONObject(i).getString("url");
							newsInfo.mDate[i] = jsonArray.getJSONObject(i).getString("date");
							newsInfo.mTitle[i] = jsonArray.getJSONObject(i).getString("title");
							newsInfo.errorCode = CODE_SUCCESS;
						}
					}
					
				}else{
					newsInfo.errorCode = CODE_FAILED;
				}
			} catch (Exception e) {
				e.printStackTrace();
				newsInfo.errorCode = CODE_FAILED;
				Log.e("maple", "JSON解析异常");
			}
		}
		return newsInfo;
	}
	
	/**
	 * Replaces any arrays the bean already holds, with every new array of the same length.
	 */
	private static void initDateArray(NewsInfo newsInfo,int length){
		newsInfo.mId = new int[length];
		newsInfo.mTitle = new String[length];
		newsInfo.mDate = new String[length];
		newsInfo.mClickNum = new int[length];
		newsInfo.mSource = new String[length];
		newsInfo.mUrl = new String[length];
	}
	
	public String[] getmUrl() {
		return mUrl;
	}

	public void setmUrl(String[] mUrl) {
		this.mUrl = mUrl;
	}

	public int[] getId() {
		return mId;
	}
	public void setId(int[] mId) {
		this.mId = mId;
	}
	public String[] getTitle() {
		return mTitle;
	}
	public void setTitle(String[] mTitle) {
		this.mTitle = mTitle;
	}
	public String[] getDate() {
		return mDate;
	}
	public void setDate(String[] mDate) {
		this.mDate = mDate;
	}
	public int[] getClickNum() {
		return mClickNum;
	}
	public void setClickNum(int[] mClickNum) {
		this.mClickNum = mClickNum;
	}
	public String[] getSource() {
		return mSource;
	}
	public void setSource(String[] mSource) {
		this.mSource = mSource;
	}

}
