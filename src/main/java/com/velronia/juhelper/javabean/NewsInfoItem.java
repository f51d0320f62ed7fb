/*
 * A mutable holder for one news entry, filled field by field through setters. Until set, the ints
 * stay 0 and the strings stay null, which is what an entry without an id or a click count keeps.
 */
package com.velronia.juhelper.javabean;

/**
 * 新闻列表的一项。教务处新闻有id和点击数，学生处新闻只有url、日期和标题
 */
public class NewsInfoItem {

	private int mId;
	private int mClickNum;
	private String mData;	// 日期
	private String mTitle;
	private String mUrl;

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public int getmClickNum() {
		return mClickNum;
	}

	public void setmClickNum(int mClickNum) {
		this.mClickNum = mClickNum;
	}

	public String getmData() {
		return mData;
	}

	public void setmData(String mData) {
		this.mData = mData;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}
}
