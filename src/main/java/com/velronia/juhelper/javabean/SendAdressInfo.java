/*
 * Wraps the generic BaseBean parseJSON so that any exception it throws is swallowed and the caller
 * gets null instead.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.widget.BaseBean;

public class SendAdressInfo extends BaseBean{
	
	public static SendAdressInfo parseJSON(String json){
		SendAdressInfo sendAdressInfo=null;
		try {
			sendAdressInfo = parseJSON(SendAdressInfo.class, json);
		} catch (Exception e) {
		}
		
		return sendAdressInfo;
	}
}
