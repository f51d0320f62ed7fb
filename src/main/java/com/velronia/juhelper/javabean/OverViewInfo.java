/*
 * Parses an overview response. parseOverViewInfoUrl is an instance method that creates a separate
 * OverViewInfo on first call, keeps it in overviewinfo and fills it. Only str_jyjj is read from
 * JSON, from the "jyjj" key; the other two strings change only through their setters.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.util.LogHelper;
import com.velronia.juhelper.widget.BaseBean;

import org.json.JSONObject;

public class OverViewInfo extends BaseBean {
	// created on first use; an eager initializer would recurse on construction
	private OverViewInfo overviewinfo;
	private String str_jyjj;
	private String str_jgsz;
	private String str_xrld;

	public OverViewInfo parseOverViewInfoUrl(String picJSON) {
		// Later calls on this instance reuse the same inner object, so each call overwrites its
		// str_jyjj and returns the same reference.
		if (overviewinfo == null) {
			overviewinfo = new OverViewInfo();
		}

		// A null input returns the inner object unchanged.
		if (picJSON == null) {
			return overviewinfo;
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(picJSON);
			overviewinfo.str_jyjj = jsonObject.getString("jyjj");

		} catch (Exception e) {
			e.printStackTrace();
			// The error message is stored on the returned inner object, not on this one.
			overviewinfo.setErrorMessage("json解析异常");
			LogHelper.logE("LiveWorkInfo", "json解析异常");
		}
		return overviewinfo;
	}

	public String getStr_jyjj() {
		return str_jyjj;
	}

	public void setStr_jyjj(String str_jyjj) {
		this.str_jyjj = str_jyjj;
	}

	public String getStr_jgsz() {
		return str_jgsz;
	}

	public void setStr_jgsz(String str_jgsz) {
		this.str_jgsz = str_jgsz;
	}

	public String getStr_xrld() {
		return str_xrld;
	}

	public void setStr_xrld(String str_xrld) {
		this.str_xrld = str_xrld;
	}

}
