/*
 * Turns one server reply about a single part-time job into a bean. parseJSONInfo strips a leading
 * byte-order mark through removeBOM and reads the top-level result code. For codes 0, 21 and 24 it
 * copies the fields of the nested job object through the setters. For any non-zero code it then
 * records the code and the server's Error text in the inherited errorCode and errorMessage. The
 * remaining members are plain accessors read after parsing.
 */
package com.velronia.juhelper.javabean;

import android.util.Log;

import com.velronia.juhelper.widget.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class PartTimeJobDetailInfo extends BaseBean{
	private String mJobName = null;
	private String mScalCal = null;
	private String mJobPlace = null;
	private String mInputTime = null;
	private String mJobId = null;
	private int mQuota ; 
	private int mDoJobNum;
	private int mId;
	private int mCatId;
	private String mWhichqgb;
	private String mContent;
	private String mSalSet;
	/**
	 * Never returns null: a null or unparsable reply yields an empty bean whose fields keep their
	 * defaults. The job fields are set one at a time, so a JSONException on a missing key leaves
	 * the fields read before it filled and the rest at their defaults.
	 */
	public static PartTimeJobDetailInfo parseJSONInfo(String strJSON) {
		PartTimeJobDetailInfo info = new PartTimeJobDetailInfo();
		if (strJSON != null) {
			String s=removeBOM(strJSON);
			try {
				JSONObject jsonObject = new JSONObject(s);
				// Codes 21 and 24 still carry a job object, so the details are read for them as
				// well as for success.
				if ((jsonObject.getInt("result") == 0)||(jsonObject.getInt("result") == 24)||(jsonObject.getInt("result") == 21)) {
					JSONObject jsonInfo = jsonObject.getJSONObject("job");
					info.setmId(jsonInfo.getInt("id"));
					info.setmContent(jsonInfo.getString("content"));
					info.setmInputTime(jsonInfo.getString("inputtime"));
					info.setmJobDatetime(jsonInfo.getString("jobDatetime"));
					info.setmJobDaytime(jsonInfo.getString("jobDaytime"));
					info.setmJobId(jsonInfo.getString("jobid"));
					info.setmJobName(jsonInfo.getString("jobname"));
					info.setmJobneed(jsonInfo.getString("jobneed"));
					info.setmJobPlace(jsonInfo.getString("jobPlace"));
					info.setmJobway(jsonInfo.getString("jobway"));
					info.setmQuota(jsonInfo.getInt("quota"));
					info.setmSalSet(jsonInfo.getString("SalSet"));
					info.setmScalCal(jsonInfo.getString("SalCal"));
					info.setmWhichqgb(jsonInfo.getString("whichqgb"));
					info.setmCatId(jsonInfo.getInt("catid"));
					info.errorCode = jsonObject.getInt("result");
				}
				// This runs after the block above, so for 21 and 24 the job details stay filled
				// while errorCode and errorMessage are also set; for example, a reply with result
				// 24 ends with errorCode 24 plus the job fields. A non-zero reply without an Error
				// key throws here and is only logged.
				if(jsonObject.getInt("result") != 0){
					info.errorCode = jsonObject.getInt("result");
					info.errorMessage = jsonObject.getString("Error");
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("SignUpInfo", "json解析异常");
			}
		}
		return info;
	}
	/**
	 * Only a string starting with U+FEFF is changed: it is cut from the first '{' to the last '}'
	 * inclusive, so a leading mark before {"a":1} is dropped and {"a":1} remains. Other input is
	 * returned as is. The argument must not be null.
	 */
	public static String removeBOM(String jsonStr){
		// check if the data contains BOM.
		if (jsonStr.startsWith("\uFEFF")) {
			jsonStr = jsonStr.substring(jsonStr.indexOf("{"),
					jsonStr.lastIndexOf("}") + 1);
		}
		return jsonStr;
	}
	public int getmCatId() {
		return mCatId;
	}
	public void setmCatId(int mCatId) {
		this.mCatId = mCatId;
	}
	public String getmWhichqgb() {
		return mWhichqgb;
	}
	public void setmWhichqgb(String mWhichqgb) {
		this.mWhichqgb = mWhichqgb;
	}
	public String getmContent() {
		return mContent;
	}
	public void setmContent(String mContent) {
		this.mContent = mContent;
	}
	public String getmSalSet() {
		return mSalSet;
	}
	public void setmSalSet(String mSalSet) {
		this.mSalSet = mSalSet;
	}
	public String getmJobDatetime() {
		return mJobDatetime;
	}
	public void setmJobDatetime(String mJobDatetime) {
		this.mJobDatetime = mJobDatetime;
	}
	public String getmJobneed() {
		return mJobneed;
	}
	public void setmJobneed(String mJobneed) {
		this.mJobneed = mJobneed;
	}
	public String getmJobway() {
		return mJobway;
	}
	public void setmJobway(String mJobway) {
		this.mJobway = mJobway;
	}
	public String getmJobDaytime() {
		return mJobDaytime;
	}
	public void setmJobDaytime(String mJobDaytime) {
		this.mJobDaytime = mJobDaytime;
	}
	private String mJobDatetime;
	private String mJobneed;
	private String mJobway;
	private String mJobDaytime;
	public int getmId() {
		return mId;
	}
	public void setmId(int mId) {
		this.mId = mId;
	}
	public String getmJobName() {
		return mJobName;
	}
	public void setmJobName(String mJobName) {
		this.mJobName = mJobName;
	}
	public String getmScalCal() {
		return mScalCal;
	}
	public void setmScalCal(String mScalCal) {
		this.mScalCal = mScalCal;
	}
	public String getmJobPlace() {
		return mJobPlace;
	}
	public void setmJobPlace(String mJobPlace) {
		this.mJobPlace = mJobPlace;
	}
	public String getmInputTime() {
		return mInputTime;
	}
	public void setmInputTime(String mInputTime) {
		this.mInputTime = mInputTime;
	}
	public String getmJobId() {
		return mJobId;
	}
	public void setmJobId(String mJobId) {
		this.mJobId = mJobId;
	}
	public int getmQuota() {
		return mQuota;
	}
	public void setmQuota(int mQuota) {
		this.mQuota = mQuota;
	}
	public int getmDoJobNum() {
		return mDoJobNum;
	}
	public void setmDoJobNum(int mDoJobNum) {
		this.mDoJobNum = mDoJobNum;
	}
}
