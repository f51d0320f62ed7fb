/*
 * Side menu of five personal entries; four open fragments through AppHomeActivity.showFragment and
 * the third starts a separate messages screen through UIHelper. onActivityCreated fixes the item
 * order and onListItemClick maps positions to destinations, so the two must be edited together.
 */
package com.velronia.juhelper.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velronia.juhelper.AppHomeActivity;
import com.velronia.juhelper.R;
import com.velronia.juhelper.adapter.MenuListViewAdapter;
import com.velronia.juhelper.javabean.MenuItem;
import com.velronia.juhelper.util.UIHelper;

import java.util.ArrayList;

public class MenuMyZone extends ListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.menu_listview, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order of these items defines the positions used by onListItemClick.
		MenuListViewAdapter adapter = new MenuListViewAdapter(
				getActivity(), new ArrayList<MenuItem>() {
					{
						add(new MenuItem("我的账号", R.drawable.icon_wdzh));
						add(new MenuItem("我的收藏", R.drawable.icon_wdsc));
						add(new MenuItem("我的通知", R.drawable.icon_tz));
						add(new MenuItem("我的发布", R.drawable.icon_fb));
						add(new MenuItem("我的图书", R.drawable.icon_ts));
					}
				});
		Log.e("result", "menu 00");
		setListAdapter(adapter);
		Log.e("result", "menu 01");
	}

	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		// Position 2 is the only entry that leaves the fragment flow; positions outside 0 to 4 do
		// nothing.
		switch (position) {
		case 0:
			((AppHomeActivity) getActivity()).showFragment(FragmentMyAccount.class);
			break;
		case 1:
			((AppHomeActivity) getActivity()).showFragment(FragmentMyStore.class);
			break;
		case 2:
			UIHelper.startMySpaceMessage(getActivity());
			break;
		case 3:
			((AppHomeActivity) getActivity()).showFragment(FragmentMyPost.class);
			break;
		case 4:
			((AppHomeActivity) getActivity()).showFragment(FragmentMyBook.class);
			break;
		}
	}
	
}
