/*
 * Adapts a GetActivityIndex result to a list. The count and each row's title are read from its
 * getActivityIndexs() list on every call, so changing that list's contents and notifying the
 * adapter is enough to refresh the rows.
 */
package com.velronia.juhelper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.GetActivityIndex;

/**
 * Lists activity notices by title, using the row layout of SafeAdapter. The entries have no time,
 * so nts_time is hidden.
 */
public class ARActivityNotice extends BaseAdapter {

	private Context context;
	GetActivityIndex getActivityIndex;
	public ARActivityNotice(Context context,
			GetActivityIndex getActivityIndex) {
		this.context = context;
		this.getActivityIndex = getActivityIndex;
	}

	@Override
	public int getCount() {
		return getActivityIndex.getActivityIndexs().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the notice; a caller that needs the entry looks it up in the
		// GetActivityIndex by position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_new_term_safe, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.nts_title);
		// Hidden on every bind, because a recycled row comes from the same shared layout.
		convertView.findViewById(R.id.nts_time).setVisibility(View.GONE);
		title.setText(getActivityIndex.getActivityIndexs().get(position).title);
		return convertView;
	}

}
