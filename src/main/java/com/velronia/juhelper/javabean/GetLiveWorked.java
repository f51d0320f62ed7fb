/*
 * Parses a job-listing response into three parallel arrays. The shared base parser first sets the
 * status from the JSON, and only when that reports success is the "job" array read again, so that
 * index i of id, title and time describes the same entry. A missing or mistyped field replaces the
 * status with a JSON error code and message.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.util.LogHelper;
import com.velronia.juhelper.widget.BaseBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 微校园--打工信息
 */
public class GetLiveWorked extends BaseBean {
	/**
	 * These three arrays are allocated to the length of "job" and stay null unless the status was
	 * OK.
	 */
	public int[] id;
	public String[] title;
	public String[] time;

	public class WorkedItem {
		public int id;
		public String title;
		public String time;
	}

	public static GetLiveWorked parseJSON(String json) {
		LogHelper.logE(json);
		GetLiveWorked mGetLiveWork = parseJSON(GetLiveWorked.class, json);
	
		if (mGetLiveWork.isOK()) 
		{
			try
			{
				JSONObject mJsonObject = new JSONObject(json);
				JSONArray mJsonArray = mJsonObject.getJSONArray("job");

				mGetLiveWork.id = new int[mJsonArray.length()];
				mGetLiveWork.title = new String[mJsonArray.length()];
				mGetLiveWork.time = new String[mJsonArray.length()];
				for(int i = 0; i< mJsonArray.length(); i++)
				{
					JSONObject itemObject = mJsonArray.getJSONObject(i);
					mGetLiveWork.id[i] = itemObject.getInt("id");
					mGetLiveWork.title[i] = itemObject.getString("title");
					// The time array is filled from the "pubtime" key.
					mGetLiveWork.time[i] = itemObject.getString("pubtime");
				}
			}catch (JSONException e)
			{
				// Arrays allocated before the failure keep the entries already filled, and later
				// slots keep their default values.
				mGetLiveWork.setErrorCode(PublicData.JSON_ERROR_CODE);
				mGetLiveWork.setErrorMessage("JSON解析出错！");	
			}
		}
		
		return mGetLiveWork;
	}
	
}
