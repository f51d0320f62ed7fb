/*
 * Holds a cached list of private-letter rows as key-value maps together with a post time, both as
 * public fields with no logic.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.widget.BaseBean;

import java.util.List;
import java.util.Map;

public class PrivateLetterCache extends BaseBean {
	public List<Map<String, Object>> list;
	public Long postTime;
	
}
