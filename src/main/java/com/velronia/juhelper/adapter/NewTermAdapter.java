/*
 * Shows the entries of a GetNewTerm object in item_new_term_safe rows, each with a title and a
 * publish time. Each call reads the list again through getNewTerm(), so the adapter keeps the
 * wrapper object and not a copy of the list.
 */
package com.velronia.juhelper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.GetNewTerm;

public class NewTermAdapter extends BaseAdapter {

	private Context context;
	GetNewTerm getNewTerm;
	public NewTermAdapter(Context context,
			GetNewTerm getNewTerm) {
		this.context = context;
		this.getNewTerm = getNewTerm;
	}

	@Override
	public int getCount() {
		// Has no null check, so the wrapper and its list must both be set before the list view
		// first asks for the count.
		return getNewTerm.getNewTerm().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the entry.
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
		TextView pubtime = (TextView) convertView.findViewById(R.id.nts_time);
		// The title and pubtime fields are read directly on each entry.
		title.setText(getNewTerm.getNewTerm().get(position).title);
		pubtime.setText(getNewTerm.getNewTerm().get(position).pubtime);
		return convertView;
	}

}
