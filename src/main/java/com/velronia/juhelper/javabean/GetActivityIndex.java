/*
 * Parses upcoming-activity data. The generic parse sets the status and the raw JSON is logged. On
 * success, each "active" element becomes a serializable ActivityIndex with an id and title,
 * appended in order.
 */
package com.velronia.juhelper.javabean;

import android.util.Log;

import com.velronia.juhelper.widget.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetActivityIndex extends BaseBean {
	/**
	 * Serializable, so entries can be passed where Java serialization is required.
	 */
	public static class ActivityIndex implements Serializable {
		public String id;
		public String title;
	}
	private List<ActivityIndex> activityIndexs = new ArrayList<ActivityIndex>();

	public List<ActivityIndex> getActivityIndexs() {
		return activityIndexs;
	}

	public void setActivityIndexs(List<ActivityIndex> activityIndexs) {
		this.activityIndexs = activityIndexs;
	}

	public static GetActivityIndex parseJSON(String json) {
		GetActivityIndex getActivityIndex = null;
		try {
			getActivityIndex = parseJSON(GetActivityIndex.class, json);
			Log.e("活动预告++++", json + " ");
			// If the base parse returned null, this call throws, the catch runs and null is
			// returned; a missing key keeps the items parsed before it.
			if (getActivityIndex.isOK()) {
				JSONArray jsonArray = new JSONObject(json).getJSONArray("active");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsobj = jsonArray.getJSONObject(i);
					ActivityIndex mActivityIndex = new ActivityIndex();
					mActivityIndex.id = jsobj.getString("id");
					mActivityIndex.title = jsobj.getString("title");
					getActivityIndex.getActivityIndexs().add(mActivityIndex);
				}
			}
		} catch (Exception e) {
		}
		return getActivityIndex;
	}
}
