/*
 * Stores a daily word only when the server's version number is newer. parseJSON checks the base
 * status, then reads "version" and "str" and passes them to checkVersion. checkVersion compares
 * against the version kept in the "update_word_version" preferences file. Nothing is returned, and
 * the word lives in shared preferences.
 */
package com.velronia.juhelper.javabean;

import android.content.Context;
import android.content.SharedPreferences;

import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.util.LogHelper;
import com.velronia.juhelper.widget.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 每日一词
 */
public class GetWordEverday extends BaseBean {
	public static void parseJSON(String json) {
		GetWordEverday mGetWordEverday = BaseBean.parseJSON(
				GetWordEverday.class, json);
		if (mGetWordEverday.isOK()) {
			try {
				JSONObject mJsonObject = new JSONObject(json);
				int version = mJsonObject.getInt("version");
				String str = mJsonObject.getString("str");
				// The boolean returned by checkVersion is discarded here.
				checkVersion(version, str);
			} catch (JSONException e) {
				LogHelper.logE(e.getMessage());
			}
		}
	}

	/**
	 * With nothing stored, the old version reads as 0, so any positive version is saved the first
	 * time. For example, with 3 stored, an incoming 4 is saved and returns true, while an incoming
	 * 3 leaves the stored word alone and returns false.
	 */
	private static boolean checkVersion(int newversion, String str) {
		boolean changed = false;
		SharedPreferences sp = AppGlobalContext.getGlobalContext()
				.getSharedPreferences("update_word_version",
						Context.MODE_PRIVATE);
		int old_version = sp.getInt("update_word_version", 0);
		if (newversion > old_version) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("update_word", str);
			editor.putInt("update_word_version", newversion);
			// commit writes synchronously, so the new word is on disk before parseJSON returns.
			editor.commit();
			changed = true;
		}
		return changed;
	}
}
