/*
 * Shows the entries of a GetSafe object in item_new_term_safe rows, each with a title and a
 * publish time. It uses the same row layout and view ids as NewTermAdapter. Every count and row
 * reads the list again through getSafe().
 */
package com.velronia.juhelper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.GetSafe;

public class SafeAdapter extends BaseAdapter {

	private Context context;
	GetSafe getSafe;
	public SafeAdapter(Context context,
			GetSafe getSafe) {
		this.context = context;
		this.getSafe = getSafe;
	}

	@Override
	public int getCount() {
		// Has no null check, so getSafe() must return a list before the adapter is attached.
		return getSafe.getSafe().size();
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
		title.setText(getSafe.getSafe().get(position).title);
		pubtime.setText(getSafe.getSafe().get(position).pubtime);		
		return convertView;
	}

}
