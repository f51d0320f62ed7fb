/*
 * Helpers for the lecture sign-up form. One packs form values into request parameters; the other
 * reduces the server's check reply to "0" or a message.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.widget.BaseBean;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpForm extends BaseBean{
	public SignUpForm(){
		
	}
	
	/**
	 * Reads by position: element 0 becomes uid, element 1 lecid and element 2 phone, so the list
	 * needs at least three entries.
	 */
	public static HashMap<String,Object> parseSignUpForm (List<Object> form){
		HashMap<String,Object> hash = new HashMap<String,Object>();
		hash.put("uid", form.get(0));
		hash.put("lecid", form.get(1));
		hash.put("phone", form.get(2));
		return hash;
		
	}
	
	public static String signupedCheck(String checkJSON){
		// This text remains the result when the reply is not valid JSON or lacks result or Error,
		// since only JSONException is caught.
		String tag="服务器异常，请稍等";
		try {
			// check if the data contains BOM.
			if (checkJSON != null && checkJSON.startsWith("\uFEFF")) {
				checkJSON = checkJSON.substring(checkJSON.indexOf("{"),
						checkJSON.lastIndexOf("}") + 1);
			}
			JSONObject jso = new JSONObject(checkJSON);
			if(jso.getInt("result")==0){
				tag="0";
			}
			else {
				tag = jso.getString("Error");
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tag;
	}
}
