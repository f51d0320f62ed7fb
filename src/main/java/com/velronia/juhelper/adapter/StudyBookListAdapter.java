/*
 * Draws a whole borrowed-books table as the single row of a list. The row is a vertical
 * LinearLayout that holds a header line followed by one custom_table_row per book, giving the book
 * name, borrow date and due date. Each getView call empties the container and rebuilds every
 * child, so the table always matches the current book list.
 */
package com.velronia.juhelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.StudyBookBorrowedList;
import com.velronia.juhelper.util.UIHelper;

public class StudyBookListAdapter extends BaseAdapter {

	private Context context;
	private StudyBookBorrowedList books;

	public StudyBookListAdapter(Context context, StudyBookBorrowedList books) {
		this.context = context;
		this.books = books;
	}

	@Override
	public int getCount() {
		// 由于存在addView和removeAllViews, 所以需要返回一个固定不变的值
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// There is only one row and no item object behind it.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// A recycled container is cleared before the rows are added again. Without the clear, each
		// redraw would append a second copy of the table.
		ViewGroup layout = null;
		if (view != null) {
			layout = (ViewGroup) view;
			layout.removeAllViews();
		} else {
			// A new container gets 5dp of top padding, converted to pixels through UIHelper, and
			// AbsListView layout params, because its parent is the list view.
			layout = new LinearLayout(context);
			((LinearLayout) layout).setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(0, UIHelper.dip2px(context, 5), 0, 0);
			AbsListView.LayoutParams rootParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(rootParams);
		}
		View rowView = LayoutInflater.from(context).inflate(
				R.layout.custom_table_row, null);
		// Only the header row shows the line_th view. Book rows come from a fresh inflate, so they
		// keep the layout's default for it.
		rowView.findViewById(R.id.line_th).setVisibility(View.VISIBLE);
		((TextView) rowView.findViewById(R.id.td_0)).setText("借阅书籍");
		((TextView) rowView.findViewById(R.id.td_1)).setText("借阅日期");
		((TextView) rowView.findViewById(R.id.td_2)).setText("归还日期");
		layout.addView(rowView);
		// With three books this adds three rows after the header, four children in all. An empty
		// book list leaves the header alone.
		for (int row = 0; row < books.getBookList().size(); row++) {
			rowView = LayoutInflater.from(context).inflate(
					R.layout.custom_table_row, null);
			((TextView) rowView.findViewById(R.id.td_0)).setText(books.getBookList().get(row).name);
			((TextView) rowView.findViewById(R.id.td_1)).setText(books.getBookList().get(row).borrowTime);
			((TextView) rowView.findViewById(R.id.td_2)).setText(books.getBookList().get(row).deadline);
			layout.addView(rowView);
		}
		return layout;
	}

}
