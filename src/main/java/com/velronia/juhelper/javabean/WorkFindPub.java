/*
 * Turns the server's reply to posting a recruitment entry into a status object. pareseUrl strips a
 * leading BOM with removeBOM, then copies the result code into the entity, along with the Error
 * text when the code is not the OK one.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.widget.BaseBean;

import org.json.JSONObject;

/** 
 *	发布招聘信息的返回结果
 */
public class WorkFindPub extends BaseBean {

	public WorkFindPub(){
		setErrorCode(CODE_SUCCESS);
	}

	/**
	 * 返回Json格式解析
	 */
	public static WorkFindPub pareseUrl(String jsonstr){
		WorkFindPub entity=new WorkFindPub();
		if(jsonstr!=null){
			try {
				//Json发现UTF-8带有BOM，需要将其去除
				jsonstr = removeBOM(jsonstr);
				JSONObject jsonObject=new JSONObject(jsonstr);
				if(jsonObject.getInt("result")==PublicData.postResultCodeOK){
					entity.setErrorCode(PublicData.postResultCodeOK);
				}else{
					entity.setErrorCode(jsonObject.getInt("result"));
					entity.setErrorMessage(jsonObject.getString("Error"));
				}
			} catch (Exception e) {
				entity.setErrorCode(CODE_FAILED);
				entity.setErrorMessage("json解析错误");
			}
		}else{
			// No reply at all: the caller reports it as a network error.
			return null;
		}

		return entity;
	}

	/**
	 * 去除UTF-8的BOM，只保留首个"{"到最后一个"}"之间的内容
	 */
	public static String removeBOM(String jsonStr){
		return jsonStr.startsWith("\ufeff") ? jsonStr.substring(jsonStr.indexOf("{"), jsonStr.lastIndexOf("}") + 1)
				: jsonStr;
	}
}
