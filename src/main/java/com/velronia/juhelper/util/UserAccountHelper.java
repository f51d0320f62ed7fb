/*
 * Persists the last signed-in User as one serialized object in a fixed file under CacheHelper's
 * path and reads it back; each save overwrites the previous record.
 */
package com.velronia.juhelper.util;

import com.velronia.juhelper.javabean.User;

import java.io.Serializable;

/**
 * 用户账号信息读取帮助类
 * 
 */
public class UserAccountHelper {
	private static final String USER_INFO_FILE = CacheHelper.getPath() + "user_last_login";

	/**
	 * 保存用户信息
	 * 	
	 * @param user
	 */
	public static void saveUserInfo(User user) {		
		CacheHelper.doSaveObject(user, USER_INFO_FILE);
	}

	/**
	 * 读取用户登录帐号信息
	 * 
	 * @return
	 */
	public static User getUserInfo() {
		Serializable obj = CacheHelper.doReadObject(USER_INFO_FILE);

		return (User) obj;
	}
    
	/**
	 * 清除当前用户的记住密码状态并保存
	 * 
	 * @param curLoginUser
	 */
	public static void forgetLoginState(User curLoginUser)
    {
        // A null user is ignored; otherwise the password is blanked before saving, so the stored
        // copy no longer holds it.
        if(curLoginUser != null)
        {
            curLoginUser.setRemembered(false);
            curLoginUser.setPassword("");
            saveUserInfo(curLoginUser);
        }
    }
	
	
}
