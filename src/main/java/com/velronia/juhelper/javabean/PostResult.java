/*
 * Parses a post reply with only the generic BaseBean parseJSON, using this class as the target
 * type.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.widget.BaseBean;

public class PostResult extends BaseBean {
	public static PostResult parseJSON(String json){
		  return parseJSON(PostResult.class, json);
	}
}
