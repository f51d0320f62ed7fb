/*
 * Builds a push message bean in two passes. The inherited BaseBean parseJSON runs first; if its
 * result reports isOK, a second parse of the same text reads content, ext and the optional bjh and
 * xyh numbers.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.widget.BaseBean;

import org.json.JSONObject;

public class PushContent extends BaseBean {
	private String content;
	private String parameter;
	private int bjh;
	private int xyh;

	public int getBjh() {
		return bjh;
	}

	public int getXyh() {
		return xyh;
	}

	public String getContent() {
		return content;
	}

	public String getParameter() {
		return parameter;
	}

	/**
	 * Returns null when the generic parse throws or returns null, because the later isOK call then
	 * throws and the empty catch swallows it. A missing content or ext key leaves the later fields
	 * unset. bjh and xyh stay 0 when they are absent or JSON null.
	 */
	public static PushContent parse(String json) {
		PushContent pc = null;
		try {
			pc = parseJSON(PushContent.class, json);
			if (pc.isOK()) {
				JSONObject obj = new JSONObject(json);
				pc.content = obj.getString("content");
				pc.parameter = obj.getString("ext");
				if (!obj.isNull("bjh")) {
					pc.bjh = obj.getInt("bjh");
				}
				if (!obj.isNull("xyh")) {
					pc.xyh = obj.getInt("xyh");
				}
			}
		} catch (Exception e) {
		}
		return pc;
	}

}
