/*
 * Parses lecture sign-up replies. parseSignUpInfoUrl turns the data array into SignUpDetail
 * entries holding time, title, place and id. parseSignUpDetailRespond reduces a reply to a success
 * flag or an error text.
 */
package com.velronia.juhelper.javabean;

import android.util.Log;

import com.velronia.juhelper.widget.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignUpDetail extends BaseBean {

	public String lectime;
	public String lectitle;
	public String lecplace;
	public String lecid;

	/**
	 * Strips a leading byte-order mark by cutting from the first '{' to the last '}', then reads
	 * result; only 0 yields entries. A non-zero result, or any exception including one from a
	 * malformed reply, returns the list built so far, which is usually empty. The list holds
	 * SignUpDetail objects typed as Object, so callers cast each element.
	 */
	public static List<Object> parseSignUpInfoUrl(String jsonDetail) {
		Log.e("JsonDetail", String.valueOf(jsonDetail));
		List<Object> content = new ArrayList<Object>();
		try {
			// check if the data contains BOM.
			if (jsonDetail != null && jsonDetail.startsWith("\uFEFF")) {
				jsonDetail = jsonDetail.substring(jsonDetail.indexOf("{"),
						jsonDetail.lastIndexOf("}") + 1);
				Log.e("result", "Detail have BOM ");
			}

			JSONObject jso = new JSONObject(jsonDetail);
			if (jso.getInt("result") == 0) {

				JSONArray jsa = jso.getJSONArray("data");
				for (int i = 0; i < jsa.length(); i++) {
					JSONObject flag = (JSONObject) jsa.get(i);
					SignUpDetail countData = new SignUpDetail();
					countData.lectime = flag.getString("lectime");
					countData.lectitle = flag.getString("lectitle");
					countData.lecplace = flag.getString("lecplace");
					countData.lecid = flag.getString("lecid");
					content.add(countData);
				}
				Log.e("DetailSize", String.valueOf(content.size()));
				return content;
			} else {
				Log.e("DetailSize", String.valueOf(content.size()));
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return content;

	}

	/**
	 * Returns "0" on success. Any other value is the server's "Error" text, or "json解析异常" when
	 * there is no reply or it cannot be parsed.
	 */
	public static String parseSignUpDetailRespond(String jsonDetail) {
		Log.e("JsonDetail", String.valueOf(jsonDetail));

		try {
			// The text is parsed as given, without the byte-order-mark stripping done in
			// parseSignUpInfoUrl.
			JSONObject jso = new JSONObject(jsonDetail);
			if (jso.getInt("result") != 0) {
				return jso.getString("Error");
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			return "json解析异常";
		}
		return "0";

	}

}
