/*
 * Fills ten profile values from a JSON response and prints them beside the labels inherited from
 * StudyMyProfileHeader.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.widget.BaseBean;

import org.json.JSONObject;

/**
 * 个人信息
 */
public class StudyMyProfile extends StudyMyProfileHeader
{
	/**
	 * Slot i holds the value shown after headerList[i], so the key order in parseJSON must follow
	 * the label order.
	 */
	private String[] profile = new String[10];

	// 解析JSON格式
	public static StudyMyProfile parseJSON(String s)
	{
		StudyMyProfile profile = null;
		try
		{
			profile = BaseBean.parseJSON(
					StudyMyProfile.class, s);
			if (profile.isOK())
			{
				JSONObject obj = new JSONObject(s);
				profile.profile[0] = obj.getString("info");
				profile.profile[1] = obj.getString("xb");
				profile.profile[2] = obj.getString("csrq");
				profile.profile[3] = obj.getString("mz");
				profile.profile[4] = obj.getString("jg");
				profile.profile[5] = obj.getString("xy");
				profile.profile[6] = obj.getString("bj");
				profile.profile[7] = obj.getString("xh");
				profile.profile[8] = obj.getString("zy");
				profile.profile[9] = obj.getString("zyfx");
			}
		} catch (Exception e)
		{
		}
		// A missing key stops filling at that slot; the slots after it stay null.
		return profile;
	}

	@Override
	public String toString()
	{
		String str = "";
		// Each label is printed even when its value is null, one per line with no trailing
		// newline.
		for (int i = 0; i < headerList.length; ++i)
		{
			str += headerList[i];
			if (profile[i] != null)
				str += profile[i];
			if (i < headerList.length - 1)
				str += "\n";
		}
		return str;
	}
}
