/*
 * Turns a response into a list of NewTerm entries. The base parser sets the status, and when it is
 * OK each element of the "newterm" array becomes one NewTerm appended in array order. Any
 * exception is swallowed, so the caller gets whatever was built so far, or null if the base parser
 * threw.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.widget.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNewTerm extends BaseBean{
	/**
	 * The list starts empty, so a non-OK status yields an empty list rather than null.
	 */
	private List<NewTerm> newTerm = new ArrayList<NewTerm>();

	public List<NewTerm> getNewTerm() {
		return newTerm;
	}

	public void setNewTerm(List<NewTerm> newTerm) {
		this.newTerm = newTerm;
	}

	public static GetNewTerm parseJSON(String json) {
		GetNewTerm getNewTerm = null;
		try {
			getNewTerm = BaseBean.parseJSON(GetNewTerm.class,
					json);
			if (getNewTerm.isOK()) {
				JSONObject jObject = new JSONObject(json);
				JSONArray jsonArray = jObject.getJSONArray("newterm");
				JSONObject itemJsonObject = null;
				NewTerm newTerm = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					itemJsonObject = jsonArray.getJSONObject(i);
					newTerm = new NewTerm();
					// The id is kept as a string here, while GetLiveWorked reads ids as ints.
					newTerm.id = itemJsonObject.getString("id");
					newTerm.title = itemJsonObject.getString("title");
					newTerm.pubtime = itemJsonObject.getString("pubtime");
					getNewTerm.getNewTerm().add(newTerm);
				}
			}
		} catch (Exception e) {
		}
		return getNewTerm;
	}

	public static class NewTerm 
	{
		public String id;
		public String title;
		public String pubtime;
	}

}
