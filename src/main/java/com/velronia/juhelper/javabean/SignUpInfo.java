/*
 * Parses the list of lectures open for sign-up into SignUpInfo objects, one per element of the
 * data array. Each holds the lecture's id, time, place, audience, teacher, title, details, image
 * and quota as strings.
 */
package com.velronia.juhelper.javabean;

import android.util.Log;

import com.velronia.juhelper.widget.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpInfo extends BaseBean {

	public String img;
	public String lectime;
	public String lectitle;
	public String id;
	public String topeople;
	public String lecteacher;
	public String lecplace;
	public String detailmess;
	public String quota;

	/**
	 * Strips a leading byte-order mark, then returns the entries when result is 0 and an empty
	 * list otherwise. A JSONException is caught and logged, and the entries added before it are
	 * returned; other exceptions reach the caller. The elements are SignUpInfo objects typed as
	 * Object.
	 */
	public static List<Object> parseSignUpInfoUrl(String SignUPJSON) {
		Log.e("maple", "result = " + SignUPJSON);
		List<Object> signUpData = new ArrayList<Object>();
		SignUpInfo sui = new SignUpInfo();

		// check if the data contains BOM.
		if (SignUPJSON != null && SignUPJSON.startsWith("\uFEFF")) {
			SignUPJSON = SignUPJSON.substring(SignUPJSON.indexOf("{"),
					SignUPJSON.lastIndexOf("}") + 1);
			Log.e("maple", "have BOM ");
		}

		try {
			JSONObject jsonObject = new JSONObject(SignUPJSON);
			if (jsonObject.getInt("result") == 0) {
				Log.e("signUpData", "startJSON");
				JSONArray jsa = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsa.length(); i++) {
					JSONObject flag = (JSONObject) jsa.get(i);
					SignUpInfo countData = new SignUpInfo();
					countData.id = flag.getString("id");
					countData.lectime = flag.getString("lectime");
					countData.lecplace = flag.getString("lecplace");
					countData.topeople = flag.getString("topeople");
					countData.lecteacher = flag.getString("lecteacher");
					countData.lectitle = flag.getString("lectitle");
					countData.detailmess = flag.getString("detailmess");
					countData.img = flag.getString("img");
					// quota is read as a string here, unlike the integer quota in the part-time
					// job beans.
					countData.quota = flag.getString("quota");
					signUpData.add(countData);
				}
				return signUpData;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			sui.setErrorMessage("json解析异常");
			Log.e("SignUpInfo", "json解析异常");
		}

		return signUpData;
	}
}
