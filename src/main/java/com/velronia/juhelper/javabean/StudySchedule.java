/*
 * Reads a weekly timetable from the JSON "chart" array into a fixed 7 by 5 grid of course text.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.widget.BaseBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人课程表
 */
public class StudySchedule extends BaseBean
{
	/**
	 * Indexed as classes[day][slot]; a cell stays null when its KCXX is JSON null.
	 */
	public String[][] classes = new String[7][5];

	// 解析JSON格式
	public static StudySchedule parseJSON(String s)
	{
		StudySchedule schoolSchedule = null;
		try
		{
			schoolSchedule = BaseBean.parseJSON(
					StudySchedule.class, s);
			if (schoolSchedule.isOK())
			{
				JSONArray week = new JSONObject(s).getJSONArray("chart");
				// Needs at least 7 day arrays of at least 5 objects each; a shorter one throws,
				// and the catch keeps the cells filled before it.
				for (int i = 0; i < schoolSchedule.classes.length; ++i)
				{
					JSONArray day = week.getJSONArray(i);
					for (int j = 0; j < schoolSchedule.classes[i].length; j++)
					{
						if (!day.getJSONObject(j).isNull("KCXX"))
							schoolSchedule.classes[i][j] = day.getJSONObject(j)
									.getString("KCXX");
					}
				}
			}
		} catch (Exception e)
		{
		}
		return schoolSchedule;
	}

}
