/*
 * Parses a suggestion list. After the generic status parse, each element of the "view" array is
 * delegated to AppSuggestion.parseJSON and appended in order.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.widget.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppSuggestionList extends BaseBean {
	private List<AppSuggestion> suggestionList = new ArrayList<AppSuggestion>();

	public List<AppSuggestion> getSuggestionList() {
		return suggestionList;
	}

	public void setSuggestionList(List<AppSuggestion> suggestionList) {
		this.suggestionList = suggestionList;
	}

	/**
	 * 解析JSON格式存储的建议列表信息
	 */
	public static AppSuggestionList parseJSON(String json) {

		AppSuggestionList appSuggestionList = null;
		 try {
			 appSuggestionList = parseJSON(AppSuggestionList.class, json);
			 if (appSuggestionList.isOK()) {
				 JSONObject baseJSON = new JSONObject(json);
				 JSONArray jsonArray = baseJSON.getJSONArray("view");
				 for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsobj = jsonArray.getJSONObject(i);
					// A JSONException from one element ends the loop in the catch below; earlier
					// suggestions stay in the list and the bean is still returned.
					AppSuggestion appSuggestion = AppSuggestion.parseJSON(jsobj);
					appSuggestionList.suggestionList.add(appSuggestion);
				 }
			 }
		 } catch (Exception e) {
		 }
		return appSuggestionList;
	}
}
