/*
 * Parses one exam score result. BaseBean's generic parse creates the bean, then the same JSON is
 * read again. When "result" is 0, nine string fields are copied and errorCode is set to
 * CODE_SUCCESS; any other result sets CODE_FAILED.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.util.LogHelper;
import com.velronia.juhelper.widget.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCheckCET extends BaseBean {

	/**
	 * These are public fields, and they can also be reached through the lowercase-named getters
	 * and setters below.
	 */
	public String name;
	public String school;
	public String testNum;
	public String type;
	public String testdate;
	public String total;
	public String listen;
	public String read;
	public String article;

	public static GetCheckCET parseJSON(String json){
		// The generic parse runs before the JSON is logged, and its result is the object that gets
		// returned.
		GetCheckCET mGetCheckCET=parseJSON(GetCheckCET.class, json);
		LogHelper.logE(json);
		try {
			JSONObject mJsonObject=new JSONObject(json);
			// A missing key among the nine stops at its getString, leaving the earlier fields set
			// and errorCode as the generic parse left it, since the catch only logs.
			if (mJsonObject.getInt("result")==0){
				mGetCheckCET.name=mJsonObject.getString("name");
				mGetCheckCET.school=mJsonObject.getString("school");
				mGetCheckCET.testNum=mJsonObject.getString("testNum");
				mGetCheckCET.type=mJsonObject.getString("type");
				mGetCheckCET.testdate=mJsonObject.getString("testdate");
				mGetCheckCET.total=mJsonObject.getString("total");
				mGetCheckCET.listen=mJsonObject.getString("listen");
				mGetCheckCET.read=mJsonObject.getString("read");
				mGetCheckCET.article=mJsonObject.getString("article");
				mGetCheckCET.errorCode = CODE_SUCCESS;
			}else {
				mGetCheckCET.errorCode = CODE_FAILED;
			}
		} catch (JSONException e) {
			LogHelper.logE(e.getMessage());
		}

		return mGetCheckCET;
	}
	/**
	 * The accessors use the field names as they stand, e.g. getname and settestNum.
	 */
	public String getname() {
		return name;
	}

	public void setname(String name) {
		this.name = name;
	}
	public String getschool() {
		return school;
	}

	public void setschool(String school) {
		this.school = school;
	}
	public String gettestNum() {
		return testNum;
	}

	public void settestNum(String testNum) {
		this.testNum = testNum;
	}
	public String gettype() {
		return type;
	}

	public void settype(String type) {
		this.type = type;
	}

	public String gettestdate() {
		return testdate;
	}

	public void settestdate(String testdate) {
		this.testdate = testdate;
	}
	public String gettotal() {
		return total;
	}

	public void settotal(String total) {
		this.total = total;
	}
	public String getlisten() {
		return listen;
	}

	public void setlisten(String listen) {
		this.listen = listen;
	}
	public String getread() {
		return read;
	}

	public void setread(String read) {
		this.read = read;
	}
	public String getarticle() {
		return article;
	}

	public void setarticle(String article) {
		this.article = article;
	}
}
