/*
 * Fills grid cells from a LiveItem list, each cell showing the item's drawable and title.
 */
package com.velronia.juhelper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.LiveItem;

import java.util.List;

public class AddFunctionAdapter extends BaseAdapter {
	
	Context context;
	List<LiveItem> liveItems;
	
	public AddFunctionAdapter(Context context,List<LiveItem> l){
		this.context = context;
		// Keeps the caller's list reference, so changes to it appear after notifyDataSetChanged.
		liveItems = l;
	}
	
	@Override
	public int getCount() {
		return liveItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike the other adapters here, this returns the LiveItem itself rather than the index.
		return liveItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused, and both image and title are overwritten on each bind.
		if (convertView == null){
			convertView = View.inflate(context, R.layout.item_home_grideview, null);
		}
		ImageView iv_bg = (ImageView) convertView.findViewById(R.id.iv_gradeview);
		TextView tv_title = (TextView)convertView.findViewById(R.id.tv_gradeview_title);
		iv_bg.setImageDrawable(liveItems.get(position).getimageDrawable());
		tv_title.setText(liveItems.get(position).getTitle());
		return convertView;
	}

}
