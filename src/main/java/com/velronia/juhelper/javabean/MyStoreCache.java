/*
 * Holds four lists of key-value maps plus BaseBean's status fields. The constructor creates all
 * four lists empty, so callers can add to them without null checks.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.widget.BaseBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyStoreCache extends BaseBean {
	public List<Map<String, Object>> list;
	public List<Map<String, Object>> id0;
	public List<Map<String, Object>> id1;
	public List<Map<String, Object>> id2;

	public MyStoreCache() {
		list = new ArrayList<Map<String, Object>>();
		id0 = new ArrayList<Map<String, Object>>();
		id1 = new ArrayList<Map<String, Object>>();
		id2 = new ArrayList<Map<String, Object>>();
	}

}
