/*
 * Side menu with six fixed entries for cache clearing, update check, about screen, sharing, the
 * suggestion wall and exit. onActivityCreated builds the adapter from an ordered list, and
 * onListItemClick dispatches on the row position, so the add order and the switch cases must stay
 * in step. Cache clearing first shows a confirmation dialog with the clearable size.
 */
package com.velronia.juhelper.activity.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.velronia.juhelper.AppHomeActivity;
import com.velronia.juhelper.AppUpdateManager;
import com.velronia.juhelper.R;
import com.velronia.juhelper.adapter.MenuListViewAdapter;
import com.velronia.juhelper.javabean.MenuItem;
import com.velronia.juhelper.util.CacheHelper;
import com.velronia.juhelper.util.UIHelper;

import java.util.ArrayList;
import java.util.Locale;

public class MenuMore extends ListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.menu_listview, null);
	}	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order of these items defines the positions handled in onListItemClick.
		MenuListViewAdapter adapter=new MenuListViewAdapter(getActivity(),new ArrayList<MenuItem>(){{
			add(new MenuItem("清理缓存", R.drawable.icon_qlhc));
			add(new MenuItem("版本更新", R.drawable.icon_bbgx));
		    add(new MenuItem("关于我们", R.drawable.icon_about_us));
		    add(new MenuItem("一键分享",R.drawable.icon_share));
		    add(new MenuItem("反馈墙",R.drawable.icon_yjq));
		    add(new MenuItem("退出",R.drawable.icon_exit));	
		}});
		setListAdapter(adapter);
	}
	
	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {	
		// Positions follow the add order above: 0 cache, 1 update, 2 about, 3 share, 4 suggestion
		// wall, 5 exit.
		switch (position) {
		case 0:
			clearCache();
			break;
		case 1:
			AppUpdateManager.from(getActivity()).start();
			break;
		case 2:
			UIHelper.startAboutOurTeam(getActivity());
			break;
		case 3:
			// Text handed to the system share component through UIHelper.
			String content = "我正在使用嘉兴学院官方应用【i嘉院】，感觉不错哦。地址：http://download.example/juhelper.apk";
			UIHelper.startShareComponent(getActivity(), content);
			break;
		case 4:
			((AppHomeActivity) getActivity()).showFragment(FragmentSuggestionWall.class);
			break;
		// Exit closes the host activity.
		case 5:
			getActivity().finish();
		}
	}

	/**清理软件缓存*/
	private void clearCache() {
		// The size is shown in the dialog title labelled MB.
		float size = CacheHelper.getClearableCacheSize();
		
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(getActivity());
		
		dlgBuilder.setTitle("当前可清理 " + formatSize(size) + " MB,是否继续?");
		dlgBuilder.setPositiveButton("清理", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The cache is cleared only when the user confirms.
				CacheHelper.clearCache();
				Toast.makeText(getActivity(), "清理完成！", Toast.LENGTH_SHORT).show();
			}
		});
		
		dlgBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		dlgBuilder.create().show();
	}

	private String formatSize(float size) {
		// Locale.US forces a '.' decimal point, which Float.parseFloat needs; the round trip drops
		// extra zeros, e.g. 3.456 gives "3.46" and 1.5 gives "1.50", then "1.5".
		String tmp = String.format(Locale.US, "%.2f", size);
		float tmp_size = Float.parseFloat(tmp);
		return tmp_size+"";
	}
	
}
