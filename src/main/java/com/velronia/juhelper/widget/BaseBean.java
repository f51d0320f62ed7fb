/*
 * Common base for result objects parsed from JSON replies. parseJSON fills a status code, a
 * message and an id into a new instance of the given subclass, and equality depends on the id
 * alone, which addAllEx uses to merge lists without duplicates. A case-insensitive text search
 * helper sits alongside.
 */
package com.velronia.juhelper.widget;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * POJO基类
 */
public class BaseBean implements Serializable {
	public final static int CODE_SUCCESS = 0;//操作成功
	public final static int CODE_FAILED = -1;//操作失败
	
	//返回码
	protected int errorCode = CODE_FAILED;
	//错误消息
	protected String errorMessage = "";
	//句柄
	private int handle;
	
	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	/**
	 * 操作结果是否返回正确
	 * 
	 * @return
	 */
	public boolean isOK() {
		return errorCode == CODE_SUCCESS;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean equals = false;
		if(o instanceof BaseBean){
			// Only the value read from "id" is compared, so two beans without an id (both 0) count
			// as equal.
			equals = this.handle == ((BaseBean)o).handle;
		}
		return equals;
	}

	/**
	 * 反射生出出JSON字符串对应的对象
	 * 
	 * @param javaBeanClass
	 * @param json
	 * @return
	 */
	public static <T extends BaseBean> T parseJSON(
			Class<? extends BaseBean> javaBeanClass, String json) {
		T t = null;
		try {
			// Needs a no-arg constructor; if instantiation fails the exception is dropped and null
			// is returned, while a JSON error after this returns the bean with whatever fields
			// were set so far.
			t = (T) javaBeanClass.newInstance();
			if (json != null) {
				// A missing or null "result" leaves errorCode at CODE_FAILED, so isOK is true only
				// when the reply carries result 0.
				JSONObject o = new JSONObject(json);
				
				// 解析错误信息
				if (o.has("result") && !o.isNull("result"))
					t.errorCode = o.getInt("result");
				if (o.has("Error") && !o.isNull("Error"))
					t.errorMessage = o.getString("Error");
				if (o.has("id") && !o.isNull("id"))
					((BaseBean) t).handle = o.getInt("id");
			}

		} catch (Exception e1) {
		}

		return t;
	}
	
	/**
	 * 去重并且把新的元素添加到旧的列表中
	 * 
	 * @param dstList 旧列表
	 * @param srcList 新列表
	 * @param refresh 是否刷新列表
	 */
	public static  <T extends BaseBean> void addAllEx(List<T> dstList,List<T> srcList,boolean refresh){
		if (null != srcList && !srcList.isEmpty()) {
			// refresh clears the target only when new items exist; a null or empty source leaves
			// the old list untouched.
			if(refresh)
				dstList.clear();
			for (int i = 0;i < srcList.size();i++) {
				boolean hasEqual = false;
				T t = srcList.get(i);
				// Matching uses equals, that is the id; e.g. merging ids [2,3] into [1,2] gives
				// [1,2,3], and repeats inside srcList are dropped too because added items join
				// dstList.
				for (int k = 0;k < dstList.size();k++) {// 消除重复元素
					if(t.equals(dstList.get(k))){
						hasEqual = true;
						break;
					}
				}
				if(!hasEqual){
					dstList.add(t);
				}
			}
		}
	}
	
	/**
	 * 忽略大小写检测字符串是否包含
	 * 
	 * @param srcStr 原始字符串
	 * @param subStr 包含字符串
	 * @return 包含为true否则为false
	 */
	public static boolean containsIgnoreCase(String srcStr,String subStr){
		if(null == srcStr || null == subStr)
			return false;
		// Only subStr is trimmed; e.g. " ABC " matches "xabcx", while a blank subStr gives false.
		subStr = subStr.trim();
		if(subStr.length() == 0)//去空格操作后判断长度为0
			return false;
		srcStr = srcStr.toLowerCase(Locale.US);
		subStr = subStr.toLowerCase(Locale.US);
		return srcStr.contains(subStr);
	}
}
