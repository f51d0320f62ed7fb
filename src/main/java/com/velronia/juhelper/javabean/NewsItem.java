/*
 * Carries two lists of key-value maps, both created empty in the constructor, plus BaseBean's
 * status fields.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.widget.BaseBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsItem extends BaseBean{
	public List<Map<String, Object>> list1;
	public List<Map<String, Object>> list2;

	public NewsItem() {
		list1 = new ArrayList<Map<String,Object>>();
		list2 = new ArrayList<Map<String,Object>>();
	}
}
