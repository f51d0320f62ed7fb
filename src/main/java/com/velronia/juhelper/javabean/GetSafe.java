/*
 * Uses the same flow as GetNewTerm but reads the "safe" array. After an OK base status, each
 * element becomes a Safe appended in order. Exceptions are swallowed, so a bad element stops the
 * loop and leaves only the entries added before it.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.widget.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSafe extends BaseBean{
	private List<Safe> safe = new ArrayList<Safe>();

	public List<Safe> getSafe() {
		return safe;
	}

	public void setSafe(List<Safe> safe) {
		this.safe = safe;
	}

	public static GetSafe parseJSON(String json) {
		GetSafe getSafe = null;
		try {
			getSafe = BaseBean.parseJSON(GetSafe.class, json);
			if (getSafe.isOK()) {
				JSONObject jObject = new JSONObject(json);
				JSONArray jsonArray = jObject.getJSONArray("safe");
				JSONObject itemJsonObject = null;
				// This local shares its name with the instance field but is separate from it.
				// Entries reach the list only through getSafe().add.
				Safe safe = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					itemJsonObject = jsonArray.getJSONObject(i);
					safe = new Safe();
					safe.id = itemJsonObject.getString("id");
					safe.title = itemJsonObject.getString("title");
					safe.pubtime = itemJsonObject.getString("pubtime");
					getSafe.getSafe().add(safe);
				}
			}
		} catch (Exception e) {
		}
		return getSafe;
	}

	public static class Safe 
	{
		public String id;
		public String title;
		public String pubtime;
	}

}
