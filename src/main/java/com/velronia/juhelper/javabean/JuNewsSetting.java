/*
 * Holds two news-related boolean settings, both true until changed through the setters, and does
 * no parsing of its own.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.widget.BaseBean;

/*
 * 用来存放新闻设置的两个boolean值
 */
public class JuNewsSetting extends BaseBean {
	
	private boolean set1 = true, set2 = true;
	
	
	public JuNewsSetting() {
		super();
	}

	public void setSet1(boolean set1) {
		this.set1 = set1;
	}

	public void setSet2(boolean set2) {
		this.set2 = set2;
	}

	public boolean isSet1() {
		return set1;
	}
	public boolean isSet2() {
		return set2;
	}
	

}
