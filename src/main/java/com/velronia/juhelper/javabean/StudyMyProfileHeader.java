/*
 * Supplies ten profile labels, by index or joined one per line.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.widget.BaseBean;

public class StudyMyProfileHeader extends BaseBean
{
	String[] headerList =
	  { "姓　　名：", "性　　别：", "出生日期：", "民　　族：", "籍　　贯：", "学　　院：",
	      "班　　级：", "学　　号：", "专　　业：", "专业方向：" };

	public String getHeader(int index)
	{
		// The index must be 0 to 9; anything else throws ArrayIndexOutOfBoundsException.
		return headerList[index];
	}

	@Override
	public String toString()
	{
		String str = "";
		for (int i = 0; i < headerList.length; ++i)
		{
			str += headerList[i];
			if (i < headerList.length - 1)
				str += "\n";
		}
		return str;
	}
}
