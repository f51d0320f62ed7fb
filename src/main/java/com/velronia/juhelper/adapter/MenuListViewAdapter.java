/*
 * Shows MenuItem entries as item_menu_list rows with each item's icon resource and title. The list
 * passed in is held as is, and getItem returns the MenuItem at a position.
 */
package com.velronia.juhelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.MenuItem;

import java.util.List;

/**
 * 侧滑菜单列表的适配器，每行显示图标和标题
 */
public class MenuListViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<MenuItem> mItems;

	public MenuListViewAdapter(Context context, List<MenuItem> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		// No null check here, so the list given to the constructor must not be null.
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the layout root's own layout parameters are not applied;
			// recycled rows skip inflation.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_menu_list, null);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.menu_item_icon);
		TextView title = (TextView) convertView.findViewById(R.id.menu_item_title);
		icon.setImageResource(mItems.get(position).getIconRes());
		title.setText(mItems.get(position).getTitle());
		return convertView;
	}

}
