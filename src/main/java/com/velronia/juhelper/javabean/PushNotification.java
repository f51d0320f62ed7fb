/*
 * Reads the msgid, state and type integers of a push notification into id, realTopic and type.
 */
package com.velronia.juhelper.javabean;

import android.util.Log;

import com.velronia.juhelper.widget.BaseBean;

import org.json.JSONObject;

public class PushNotification extends BaseBean {
	private int id;
	private int realTopic;
	private int type;


	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public int getRealTopic() {
		return realTopic;
	}

	/**
	 * Always returns a bean, never null. On a missing key or bad text the error is logged under
	 * log_push, and the fields not yet read stay 0; for example, a reply lacking state keeps its
	 * id but has realTopic and type 0.
	 */
	public static PushNotification parse(String strJSON) {
		PushNotification content = new PushNotification();
		try {
			JSONObject obj = new JSONObject(strJSON);
			content.id = obj.getInt("msgid");
			content.realTopic = obj.getInt("state");
			content.type = obj.getInt("type");
		} catch (Exception e) {
			Log.e("log_push", "" + e);
		}
		return content;
	}

}
