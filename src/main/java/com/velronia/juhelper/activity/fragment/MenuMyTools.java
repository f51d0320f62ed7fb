/*
 * Side menu of five tool entries, each opening a fragment in the host activity through
 * AppHomeActivity.showFragment, which requires the host to be that activity. onActivityCreated
 * fixes the item order and onListItemClick maps each position to its fragment, so both must change
 * together.
 */
package com.velronia.juhelper.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velronia.juhelper.AppHomeActivity;
import com.velronia.juhelper.R;
import com.velronia.juhelper.adapter.MenuListViewAdapter;
import com.velronia.juhelper.javabean.MenuItem;
import com.velronia.juhelper.javabean.PublicData;

import java.util.ArrayList;

public class MenuMyTools extends ListFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.menu_listview, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Item order sets the positions in onListItemClick; the fourth title comes from a shared
		// constant in PublicData.
		MenuListViewAdapter adapter = new MenuListViewAdapter(
				getActivity(), new ArrayList<MenuItem>() {
					{
						add(new MenuItem("嘉院概况", R.drawable.icon_jygk));
						add(new MenuItem("教务新闻", R.drawable.icon_jyzx));
						add(new MenuItem("学习之家", R.drawable.icon_xxzj));
						add(new MenuItem(PublicData.TITILE_LIVE, R.drawable.icon_shdkx));
						add(new MenuItem("同盟校园" , R.drawable.icon_tmxh));
					}
				});
		setListAdapter(adapter);
	}
	
	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		// Positions follow the add order; there is no default case, so other positions do nothing.
		switch (position) {
		case 0:
			((AppHomeActivity) getActivity()).showFragment(FragmentOverview.class);
			break;
		case 1:
			((AppHomeActivity) getActivity()).showFragment(FragmentNewsInfo.class);
			break;
		case 2:
			((AppHomeActivity) getActivity()).showFragment(FragmentStudy.class);
			break;
		case 3:
			((AppHomeActivity) getActivity()).showFragment(FragmentLive.class);
			break;
		case 4:
			((AppHomeActivity) getActivity()).showFragment(FragmentAllianceRoom2.class);
			break;
		}
	}
	
}
