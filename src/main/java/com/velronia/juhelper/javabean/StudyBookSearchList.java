package com.velronia.juhelper.javabean;

import com.velronia.juhelper.widget.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * getbook.php的图书搜索结果
 */
public class StudyBookSearchList extends BaseBean
{
	private static final long serialVersionUID = 1L;
	/**
	 * Starts empty, so a result that is not OK still returns an empty list rather than null.
	 */
	private List<BookDetail> bookList = new ArrayList<BookDetail>();

	public static class BookDetail extends BaseBean
	{
		public String name;			// 书名
		public String author;		// 作者
		public String publisher;	// 出版社
		public String callNumber;	// 索书号
		public String total;		// 馆藏数
		public String available;	// 可借数

		public String getName()
		{
			return name;
		}
	}

	public List<BookDetail> getBookList()
	{
		return bookList;
	}

	// 解析JSON格式
	public static StudyBookSearchList parseJSON(String s)
	{
		// Same rules as StudyBookBorrowedList: null only if the base parse fails, and a missing
		// field stops the loop with the books read before it kept.
		StudyBookSearchList searchList = null;
		try
		{
			searchList = BaseBean.parseJSON(
					StudyBookSearchList.class, s);
			if (searchList.isOK())
			{
				JSONArray arr = new JSONObject(s).getJSONArray("book");
				for (int i = 0; i < arr.length(); i++)
				{
					JSONObject o = arr.getJSONObject(i);
					BookDetail book = new BookDetail();
					book.name = o.getString("TSM");
					book.author = o.getString("ZZ");
					book.publisher = o.getString("CBS");
					book.callNumber = o.getString("SSH");
					book.total = o.getString("GCS");
					book.available = o.getString("KJS");
					searchList.getBookList().add(book);
				}
			}
		} catch (Exception e)
		{
		}
		return searchList;
	}

}
