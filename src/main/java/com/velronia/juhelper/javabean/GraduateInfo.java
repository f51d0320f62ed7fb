/*
 * Parses entries with id, place, title and time into four parallel arrays. It does not use the
 * base parser: it builds a blank instance, strips a leading byte-order mark, checks "result"
 * itself, and sets errorCode to CODE_SUCCESS or CODE_FAILED. A null input returns the blank
 * instance with its default status.
 */
package com.velronia.juhelper.javabean;

import android.util.Log;

import com.velronia.juhelper.widget.BaseBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraduateInfo extends BaseBean 
{
	private int[] mId;
	private String[] mTitle = null;
	private String[] mTime = null;
	private String[] mPlace =null;
	
	static public GraduateInfo parseGraduateInfoJSON(String GraduateJSON)
	{
		Log.v("dudus","place -1");	
		GraduateInfo jobsInfo=new GraduateInfo();		
		Log.v("dudus","place -2");
		if (GraduateJSON!=null)
		{
			Log.v("dudus","place -3");
			String str="";
			try
			{
				// 去掉开头的BOM
				if(GraduateJSON.startsWith("\uFEFF")){
					str = GraduateJSON.substring(GraduateJSON.indexOf("{"), GraduateJSON.lastIndexOf("}") + 1);
				}else{
					str = GraduateJSON;
				}
				JSONObject object=new JSONObject(str);
				
				// Only 0 counts as success. Any other value marks failure and leaves the arrays
				// null.
				if(object.getInt("result")==0)
				{
					
					Log.v("dudus","place -");	
					JSONArray arry=object.getJSONArray("data");
					initDateArray(jobsInfo, arry.length());
					for (int i = 0; i < arry.length(); i++) 
					{
						jobsInfo.mId[i]=arry.getJSONObject(i).getInt("id");
						jobsInfo.mPlace[i]=arry.getJSONObject(i).getString("place");
						jobsInfo.mTitle[i]=arry.getJSONObject(i).getString("title");
						jobsInfo.mTime[i]=arry.getJSONObject(i).getString("time");				
						// The status is set inside the loop, so an empty "data" array returns with
						// errorCode still at its constructor value.
						jobsInfo.errorCode=CODE_SUCCESS;
					}
					// This guard checks that index 1 exists before logging it.
					if (jobsInfo.mPlace.length > 1) {
						Log.v("dudus","place -"+jobsInfo.mPlace[1]);
					}
					return jobsInfo ;
				}
				else {
					jobsInfo.errorCode = CODE_FAILED;
				}
			} 
			catch (Exception e) 
			{	
				e.printStackTrace();
				jobsInfo.errorCode=CODE_FAILED;
				Log.e("dudus","JSON解析异常");
			} 
			
		}
		return jobsInfo ;
	}

	
	
	/**
	 * Replaces all four arrays with fresh ones of the same length so that they stay parallel.
	 */
	private static void initDateArray(GraduateInfo jobsInfo, int length) {
		jobsInfo.mId=new int[length];
		jobsInfo.mTitle = new String[length];
		jobsInfo.mTime = new  String[length];
		jobsInfo.mPlace=new String[length];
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



	public String[] getTime() {
		return mTime;
	}



	public void setTime(String[] mTime) {
		this.mTime = mTime;
	}



	public String[] getPlace() {
		return mPlace;
	}



	public void setPlace(String[] mPlace) {
		this.mPlace = mPlace;
	}
	
	
}
