/*
 * Parses a server reply listing part-time jobs into parallel arrays, one per field, where index i
 * of every array belongs to the i-th element of the job array. parseJSONInfo sizes all eight
 * arrays through setSizeOfArray and then fills them by index through the getters, so the sizing
 * must come first. This parser does not set errorCode or errorMessage and does not strip a
 * byte-order mark.
 */
package com.velronia.juhelper.javabean;

import android.util.Log;

import com.velronia.juhelper.widget.BaseBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartTimeJobListInfo extends BaseBean {
	private String[] mJobName = null;
	private String[] mScalCal = null;
	private String[] mJobPlace = null;
	private String[] mInputTime = null;
	private String[] mJobId = null;
	private int[] mQuota ; 
	private int[] mDoJobNum;
	private int[] mId;

	/**
	 * The arrays stay null when the input is null, when the result is not 0, or when parsing fails
	 * before sizing. A failure inside the loop is caught by the broad catch and leaves later
	 * entries at 0 or null while the arrays keep their full length. For example, with five jobs
	 * where the fourth lacks dojobNum, index 3 keeps its id and quota but no strings, and index 4
	 * stays empty.
	 */
	public static PartTimeJobListInfo parseJSONInfo(String strJSON) {
		PartTimeJobListInfo parttimejoblistinfo  = new PartTimeJobListInfo();
		if (strJSON != null) {
			try {
				JSONObject jsonObject = new JSONObject(strJSON);
				if (jsonObject.getInt("result") == 0) {
					if (jsonObject.getJSONArray("job") != null) {
						JSONArray jsa = new JSONArray();
						jsa = jsonObject.getJSONArray("job");
						setSizeOfArray(jsa.length(),parttimejoblistinfo);
						for (int i = 0; i < jsa.length(); i++) {
							JSONObject json = jsa.getJSONObject(i);
							parttimejoblistinfo.getmId()[i] = json.getInt("id");
							parttimejoblistinfo.getmQuota()[i] = json.getInt("quota");
							parttimejoblistinfo.getmDoJobNum()[i] = json.getInt("dojobNum");
							parttimejoblistinfo.getmJobName()[i]=json.getString("jobname");
							parttimejoblistinfo.getmScalCal()[i]=json.getString("SalCal");
							parttimejoblistinfo.getmJobPlace()[i]=json.getString("jobPlace");
							parttimejoblistinfo.getmInputTime()[i]=json.getString("inputtime");
							parttimejoblistinfo.getmJobId()[i]=json.getString("jobid");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SignUpInfo", "json解析异常");
			}
		}
		return parttimejoblistinfo;
	}

	/**
	 * Replaces all eight arrays with fresh ones of the same length, so a reused bean never mixes
	 * old and new entries. A length of 0 gives empty, non-null arrays.
	 */
	private static void setSizeOfArray(int length,PartTimeJobListInfo ptjli) {
		ptjli.mId = new int[length];
		ptjli.mQuota = new int[length];
		ptjli.mDoJobNum = new int[length];
		ptjli.mJobName = new String[length];
		ptjli.mScalCal = new String[length];
		ptjli.mJobPlace = new String[length];
		ptjli.mInputTime = new String[length];
		ptjli.mJobId = new String[length];
	}

	public int[] getmId() {
		return mId;
	}

	public void setmId(int[] mId) {
		this.mId = mId;
	}

	public String[] getmJobName() {
		return mJobName;
	}

	public void setmJobName(String[] mJobName) {
		this.mJobName = mJobName;
	}

	public String[] getmScalCal() {
		return mScalCal;
	}

	public void setmScalCal(String[] mScalCal) {
		this.mScalCal = mScalCal;
	}

	public String[] getmJobPlace() {
		return mJobPlace;
	}

	public void setmJobPlace(String[] mJobPlace) {
		this.mJobPlace = mJobPlace;
	}

	public String[] getmInputTime() {
		return mInputTime;
	}

	public void setmInputTime(String[] mInputTime) {
		this.mInputTime = mInputTime;
	}

	public String[] getmJobId() {
		return mJobId;
	}

	public void setmJobId(String[] mJobId) {
		this.mJobId = mJobId;
	}

	public int[] getmQuota() {
		return mQuota;
	}

	public void setmQuota(int[] mQuota) {
		this.mQuota = mQuota;
	}

	public int[] getmDoJobNum() {
		return mDoJobNum;
	}

	public void setmDoJobNum(int[] mDoJobNum) {
		this.mDoJobNum = mDoJobNum;
	}

}
