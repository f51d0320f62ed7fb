/*
 * An adapter that always reports zero rows, so a list using it stays empty; getItem returns null
 * and getView hands back whatever view it receives.
 */
package com.velronia.juhelper.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 社团列表适配器（FragmentAllianceRoom中只声明，未使用）
 */
public class ARMassAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}

}
