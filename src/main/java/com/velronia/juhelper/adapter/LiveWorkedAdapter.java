/*
 * Binds a list of GetLiveWorked.WorkedItem to item_live_worked rows showing each item's title and
 * time. The list is held by reference and can be replaced through setItems; a null list shows as
 * no rows.
 */
package com.velronia.juhelper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.GetLiveWorked;

import java.util.List;

/**
 * 就业信息列表的适配器，每行显示标题和发布时间
 */
public class LiveWorkedAdapter extends BaseAdapter {
	Context context;
	List<GetLiveWorked.WorkedItem> items;

	public LiveWorkedAdapter(Context context, List<GetLiveWorked.WorkedItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the item; a click handler looks the item up in its own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_live_worked, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.tv_liveworked_title);
		TextView time = (TextView) convertView.findViewById(R.id.tv_liveworked_time);
		// getCount keeps positions below the list size, so get(position) stays in range as long as
		// the list is not changed without notifying.
		title.setText(items.get(position).title);
		time.setText(items.get(position).time);
		return convertView;
	}

	/**
	 * Swaps in a new list reference; the caller must still call notifyDataSetChanged for the rows
	 * to refresh.
	 */
	public void setItems(List<GetLiveWorked.WorkedItem> items) {
		this.items = items;
	}
}
