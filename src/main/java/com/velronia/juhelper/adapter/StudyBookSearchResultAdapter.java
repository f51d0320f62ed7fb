/*
 * Renders book search results as item_search_book rows: the name, then author, publisher, call
 * number and holdings, each behind a fixed label. It holds the caller's list by reference, so the
 * count and the rows follow that list's current contents.
 */
package com.velronia.juhelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.StudyBookSearchList;

import java.util.List;

/**
 * 图书搜索结果列表。The list given here is the caller's own list, which it clears and refills
 * before notifyDataSetChanged.
 */
public class StudyBookSearchResultAdapter extends BaseAdapter {

	private Context context;
	private List<StudyBookSearchList.BookDetail> books;

	public StudyBookSearchResultAdapter(Context context, List<StudyBookSearchList.BookDetail> books) {
		this.context = context;
		this.books = books;
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the BookDetail itself, so an item-click handler can read the book through
		// getItemAtPosition.
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_book, null);
		}
		StudyBookSearchList.BookDetail book = books.get(position);
		((TextView) convertView.findViewById(R.id.tv_book_name)).setText(book.name);
		((TextView) convertView.findViewById(R.id.tv_book_author)).setText("作者：" + book.author);
		((TextView) convertView.findViewById(R.id.tv_book_publisher)).setText("出版社：" + book.publisher);
		((TextView) convertView.findViewById(R.id.tv_book_callno)).setText("索书号：" + book.callNumber);
		((TextView) convertView.findViewById(R.id.tv_book_count)).setText("馆藏：" + book.total + "　可借：" + book.available);
		return convertView;
	}

}
