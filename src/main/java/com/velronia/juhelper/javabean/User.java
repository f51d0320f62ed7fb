/*
 * Holds a user's account data and builds it from the login reply. parseJSON reads the common
 * status through BaseBean.parseJSON, and only when isOK() is true does it read the user fields
 * from the same JSON text. Fields the reply leaves out keep the constructor defaults.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.util.LogHelper;
import com.velronia.juhelper.widget.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 *	用户类
 */
public class User extends BaseBean {
	private String uid, headUrl, stuID, password, headLocalPath;	//头像的url、头像本地路径
	private String nickName;
	private int collegeId;
	private int classId;
	private int[] customModule;
	private boolean isRemembered;

	/**
	 * collegeId and classId start at Integer.MAX_VALUE and keep it when the reply gives no classid
	 * or xyh; nickName starts empty rather than null.
	 */
	public User() {
		nickName = "";
		collegeId = Integer.MAX_VALUE;
		classId = Integer.MAX_VALUE;
		isRemembered = true;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getCollegeId() {
		return collegeId;
	}

	public void setCollegeId(int collegeId) {
		this.collegeId = collegeId;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public boolean isRemembered() {
		return isRemembered;
	}

	public void setRemembered(boolean isRemembered) {
		this.isRemembered = isRemembered;
	}

	public String getStuID() {
		return stuID;
	}

	public void setStuID(String stuID) {
		this.stuID = stuID;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getHeadLocalPath() {
		return headLocalPath;
	}

	public void setHeadLocalPath(String headLocalPath) {
		this.headLocalPath = headLocalPath;
	}

	public int[] getCustomModule() {
		return customModule;
	}

	public void setCustomModule(int[] customModule) {
		this.customModule = customModule;
	}

	public static User parseJSON(String json) {
		//登陆返回数据  {"uid":...,"head":url,"nickname":...,"classid":...,"xyh":...,"fav":"1,2,3"}
		LogHelper.logE(json);
		User user = null;
		try {
			user = BaseBean.parseJSON(User.class, json);
			if (user.isOK()) {
				JSONObject obj = new JSONObject(json);
				if (obj.has("head") && !obj.isNull("head"))
					user.headUrl = obj.getString("head");
				// uid and nickname have no presence check, so a reply missing either throws
				// JSONException; the catch swallows it and returns the user with only the fields
				// read before.
				user.uid = obj.getString("uid");
				user.nickName = obj.getString("nickname");
				// isNull is also true for an absent key, so a missing or null classid keeps
				// Integer.MAX_VALUE; xyh fills collegeId the same way.
				if (!obj.isNull("classid"))
					user.classId = obj.getInt("classid");
				if (!obj.isNull("xyh"))
					user.collegeId = obj.getInt("xyh");
				// fav is a comma list such as "1,2,3", which becomes customModule {1, 2, 3}; an
				// empty string leaves customModule null.
				if (obj.has("fav") && !obj.isNull("fav")) {
					String customModule = obj.getString("fav");
					if (customModule != null && customModule.length() > 0) {
						String[] modules = customModule.split(",");
						user.customModule = new int[modules.length];
						for (int i = 0; i < modules.length; i++)
							user.customModule[i] = Integer.parseInt(modules[i]);
					}
				}
			}
		} catch (JSONException e) {}
		return user;
	}
}
