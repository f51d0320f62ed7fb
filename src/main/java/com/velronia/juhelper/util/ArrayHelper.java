/*
 * Static helpers that dedupe, append to, remove from and convert int and String arrays. Nothing
 * changes in place: each add or removal builds a new array. The forms that take several values
 * repeat the one-value step, so a null or shorter result from one step feeds the next.
 */
package com.velronia.juhelper.util;

import java.util.ArrayList;

/*
 * 数组辅助类
 */
public class ArrayHelper {
	// 数组辅助类使用的ArrayList
	static ArrayList<String> str_array;

	/*
	 * 数组去重
	 */
	public static String[] ArrayClear(String[] s) {

		// Keeps the first copy of each string in first-seen order, using equals, so {"a","b","a"}
		// gives {"a","b"}; a null element is kept once.
		str_array = new ArrayList<String>();
		for (String ss : s)
			if (!str_array.contains(ss))
				str_array.add(ss);
		return str_array.toArray(new String[0]);
	}

	/*
	 * 数组去重，出现偶数次的元素会被移除
	 */
	public static int[] ArrayClear(int[] s) {

		str_array = new ArrayList<String>();
		// Values are compared as decimal strings, and a repeat removes the earlier copy, so
		// {1,2,1,1} goes [1], [1,2], [2], [2,1] and gives {2,1}.
		for (int ss : s)
			if (!str_array.contains(ss + ""))
				str_array.add(ss + "");
			else
				str_array.remove(ss + "");
		s = new int[str_array.size()];
		for (int i = 0; i < str_array.size(); i++)
			s[i] = Integer.parseInt(str_array.get(i));
		return s;
	}

	/*
	 * 数组加一int
	 */
	public static int[] ArrayAdd(int[] ostr, int num) {
		// Copies ostr into an array one longer with num last, e.g. {4,5} plus 6 gives {4,5,6}.
		int[] s = new int[ostr.length + 1];
		s[ostr.length] = num;
		for (int i = 0; i < ostr.length; i++)
			s[i] = ostr[i];
		return s;
	}

	/*
	 * 数组加一int[]
	 */
	public static int[] ArrayAdd(int[] ostr, int[] num) {

		// With both arrays set, each element of num is appended through a fresh copy, so the
		// result is ostr followed by num.
		if (num == null && ostr == null)
			ostr = null;
		else if (num != null && ostr == null)
			ostr = num;
		else if (num == null && ostr != null)
			ostr = ostr;
		else
			for (int i = 0; i < num.length; i++)
				ostr = ArrayAdd(ostr, num[i]);
		return ostr;
	}

	/*
	 * 数组删去一int
	 */
	public static int[] ArraySub(int[] ostr, int num) {

		// A one-element input gives null whatever num is.
		if (ostr == null || ostr.length == 1)
			return null;
		// The result is sized for exactly one removal. If num does not occur, ostr comes back
		// unchanged. If it occurs several times, every copy is skipped and the tail stays 0, e.g.
		// {1,2,2,3} minus 2 gives {1,3,0}.
		int[] s = new int[ostr.length - 1];
		int j = 0;
		for (int ss : ostr)
			if (ss != num) {
				if (j == s.length)
					return ostr;
				s[j] = ss;
				j++;
			}
		return s;
	}

	/*
	 * 数组删去一String
	 */
	public static int[] ArraySub(int[] ostr, String num) {
		if (num == null)
			return null;
		return ArraySub(ostr, Integer.parseInt(num));

	}

	/*
	 * 数组删去一int[]
	 */
	public static int[] ArraySub(int[] ostr, int[] num) {

		// Removals run in num's order; once the array is down to one element the next removal
		// gives null, and null stays null.
		if (ostr == null || ostr.length == 1)
			ostr = null;
		else if (num != null)
			for (int i = 0; i < num.length; i++)
				ostr = ArraySub(ostr, num[i]);
		return ostr;
	}

	/*
	 * 数组删去一String[]
	 */
	public static int[] ArraySub(int[] ostr, String[] num) {

		// A null list gives null rather than ostr, and each string must parse as an int or
		// parseInt throws.
		if (num == null)
			ostr = null;
		else
			for (int i = 0; i < num.length; i++)
				ostr = ArraySub(ostr, num[i]);
		return ostr;
	}

	/*
	 * 数组加一String[]
	 */
	public static String[] ArrayAdd(String[] str1, String[] str2) {
		if (str1 == null && str2 == null)
			str2 = null;
		else if (str1 == null && str2 != null)
			str2 = str2;
		else if (str1 != null && str2 == null)
			str2 = str1;
		else {
			// Concatenates str1 then str2; when one side is null the other is returned as the same
			// reference.
			String[] s = new String[str1.length + str2.length];
			int i = 0;
			for (String ss : str1) {
				s[i] = ss;
				i++;
			}
			for (String ss : str2) {
				s[i] = ss;
				i++;
			}
			str2 = s;
		}
		return str2;
	}

	/*
	 * intTOstring
	 */
	public static String intTOstring(int str1) {
		return str1 + "";
	}

	/*
	 * intTOstring[]
	 */
	public static String[] intTOstring(int[] str1) {
		if (str1 == null)
			return null;
		String[] as = new String[str1.length];
		int i = 0;
		for (int ss : str1) {
			as[i] = ss + "";
			i++;
		}
		return as;
	}

	/*
	 * stringTOint
	 */
	public static int stringTOint(String str) {
		return Integer.parseInt(str);
	}

	/*
	 * stringTOint[]
	 */
	public static int[] stringTOint(String[] str) {
		if (str == null)
			return null;
		int[] as = new int[str.length];
		int i = 0;
		for (String ss : str) {
			as[i] = stringTOint(ss);
			i++;
		}
		return as;
	}
}
