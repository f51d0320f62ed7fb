/*
 * Builds a list of borrowed books from a JSON response whose "book" array holds one object per
 * loan, keeping name, borrow time and a deadline key chosen by each entry's type.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.widget.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudyBookBorrowedList extends BaseBean
{
	private static final long serialVersionUID = -3202091975645701110L;
	private List<Book> bookList = new ArrayList<Book>();

	public static class Book extends BaseBean
	{
		public String name;
		public String borrowTime;
		public String deadline;
	}

	public List<Book> getBookList()
	{
		return bookList;
	}

	public void setBookList(List<Book> bookList)
	{
		this.bookList = bookList;
	}

	// 解析JSON格式
	public static StudyBookBorrowedList parseJSON(String s)
	{
		StudyBookBorrowedList schoolBookList = null;
		try
		{
			schoolBookList = BaseBean.parseJSON(
					StudyBookBorrowedList.class, s);
			if (schoolBookList.isOK())
			{
				JSONArray arr = new JSONObject(s).getJSONArray("book");
				for (int i = 0; i < arr.length(); i++)
				{
					JSONObject o = arr.getJSONObject(i);
					Book book = new Book();
					book.name = o.getString("TSM");
					book.borrowTime = o.getString("JYRQ");
					// Type 1 takes the deadline from "GHRQ"; any other type takes it from "YHRQ".
					if (o.getInt("type") == 1)
						book.deadline = o.getString("GHRQ");
					else
						book.deadline = o.getString("YHRQ");
					schoolBookList.getBookList().add(book);
				}
			}
		} catch (Exception e)
		{
		}
		// A key missing from an entry ends parsing at that entry, and books already added stay in
		// the list; null comes back only when BaseBean.parseJSON throws or returns null.
		return schoolBookList;
	}

}
