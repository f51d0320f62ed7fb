/*
 * Plain mutable holder for one row of a job list: an id, name, pay text, place, entry time, job id
 * and two counts, with a getter and setter for each and no other logic. The strings stay null and
 * the counts 0 until they are set.
 */
package com.velronia.juhelper.javabean;

public class LiveWorkItem {

	private int mId;// 区分选项的id

	private String mJobName = null;// 工作名称

	private String mScalCal = null;// 工资计算方式，一般工资时某个类型下的，如 客服一般是4000/月

	private String mJobPlace = null;// 工作地点

	private String mInputTime = null;// 录入时间

	private String mJobId = null;

	/**
	 * mQuota and mDoJobNum are set separately, and nothing here keeps mDoJobNum at or below
	 * mQuota.
	 */
	private int mQuota;// 实际需求人数，招聘类用到

	private int mDoJobNum;// 已经应聘人数，招聘类用到

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public String getmJobName() {
		return mJobName;
	}

	public void setmJobName(String mJobName) {
		this.mJobName = mJobName;
	}

	public String getmScalCal() {
		return mScalCal;
	}

	public void setmScalCal(String mScalCal) {
		this.mScalCal = mScalCal;
	}

	public String getmJobPlace() {
		return mJobPlace;
	}

	public void setmJobPlace(String mJobPlace) {
		this.mJobPlace = mJobPlace;
	}

	public String getmInputTime() {
		return mInputTime;
	}

	public void setmInputTime(String mInputTime) {
		this.mInputTime = mInputTime;
	}

	public String getmJobId() {
		return mJobId;
	}

	public void setmJobId(String mJobId) {
		this.mJobId = mJobId;
	}

	public int getmQuota() {
		return mQuota;
	}

	public void setmQuota(int mQuota) {
		this.mQuota = mQuota;
	}

	public int getmDoJobNum() {
		return mDoJobNum;
	}

	public void setmDoJobNum(int mDoJobNum) {
		this.mDoJobNum = mDoJobNum;
	}

}
