/*
 * Builds the home screen: a banner pager that advances itself every five seconds, a grid of
 * shortcuts and a daily sentence. The grid click mapping treats it as three fixed entries, then
 * the user's custom module ids held in numbers, then an add entry; each tap becomes a case number
 * for onItemClicks, which opens a fragment or an activity. A long press on a custom entry asks for
 * confirmation, and a FunThread sends the deletion; its result returns to the UI thread through
 * mHandler, which also drives the banner. numbers is reloaded from the application context on
 * every onStart.
 */
package com.velronia.juhelper.activity.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.AppHomeActivity;
import com.velronia.juhelper.AppStart;
import com.velronia.juhelper.R;
import com.velronia.juhelper.activity.AddFunction;
import com.velronia.juhelper.adapter.HomeFunAdapter;
import com.velronia.juhelper.javabean.HomeFunction;
import com.velronia.juhelper.javabean.PublicData;
import com.velronia.juhelper.javabean.ViewPageLoop;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.network.HttpRequest;
import com.velronia.juhelper.util.LogHelper;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseFragment;

import java.util.HashMap;

public class FragmentHomePage extends BaseFragment {
	private View view = null;
	private GridView gv;
	private HomeFunAdapter gvAdapter;
	private final static int MSG_CHANGE_PHOTO = 1;
	private final static int PHOTO_CHANGE_TIME = 5000;
	private ViewPageLoop viewPageLoop;
	private ViewPager viewPager;
	ViewGroup group;
	/**
	 * MSG_CHANGE_PHOTO is caught in dispatchMessage and reschedules itself, forming the banner
	 * loop; every message then goes on to super.dispatchMessage, which routes it to handleMessage,
	 * where 11 and 12 are the FunThread delete results.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_CHANGE_PHOTO:
				int index = viewPager.getCurrentItem();
				viewPager.setCurrentItem(index + 1);
				// Rescheduling here keeps the loop going; onDestroy stops it by removing the
				// pending message.
				mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,
						PHOTO_CHANGE_TIME);
				break;
			}
			super.dispatchMessage(msg);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 11) {// 删除成功
				// numbers already holds the shortened array, because FunThread set it before
				// sending this message.
				gvAdapter.updateData(numbers);
				gvAdapter.notifyDataSetChanged();
				UIHelper.hideProgressDialog();
				Toast.makeText(AppGlobalContext.getGlobalContext(), "删除成功！", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 12) {
				UIHelper.hideProgressDialog();// 隐藏掉弹出框
			}
		}
	};

	/**
	 * setPageview must run first, since the group and pager are read from the ViewPageLoop it
	 * creates; the first banner step is then scheduled five seconds out.
	 */
	public void findViewId(View view) {
		setPageview();
		group = viewPageLoop.getViewGroup();
		viewPager = viewPageLoop.getViewPager();
		mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
		gv = (GridView) view.findViewById(R.id.home_gridview);
	}

	/**
	 * 设置广告牌
	 */
	public void setPageview() {
		FrameLayout f = (FrameLayout) view.findViewById(R.id.fl_home);
		viewPageLoop = new ViewPageLoop(f, R.layout.viewpageloop_model,
				getActivity());
		if (AppStart.getLocalPic()) {
			AppStart.setLocalPic();
		}
		// The bitmaps come from the static imgBitmapArray, which is shared by every instance of
		// this fragment.
		viewPageLoop.setBitmapArray(imgBitmapArray);
		viewPageLoop.load();
	}

	public int[] getNumber() {
		return ((AppGlobalContext) getActivity()
				.getApplicationContext()).getUserCustomModule();
	}

	public static Bitmap[] imgBitmapArray;

	@Override
	protected View onInflate(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_home_page, null);
		return view;
	}

	int[] numbers;
	int number = 0;

	@Override
	protected void onInitializeView(View contentView) {
		// numbers must be loaded before setGrideView builds the adapter from it.
		numbers = getNumber();
		LogHelper.logE(numbers);
		findViewId(view);
		setGrideView();
		setWordEveryday();
	}

	private int[] drawbleArray;
	private String[] titleArray;
	Button but_attention;
	Button but_all;
	Button but_new;
	Button but_schoolinfo;
	Button but_sortinfo;
	Button but_activity;
	Button but_more;

	FrameLayout fl_juInfo;
	LinearLayout liLayout;
	FrameLayout fl_phone;
	FrameLayout fl_juNew;
	ListView lv;

	/**
	 * Maps a case number to a destination: 0-2 are the fixed grid entries, a custom module with id
	 * n arrives as n + 2, and 13 is the add entry.
	 */
	public void onItemClicks(int index) {
		switch (index) {
		case 0:
			((AppHomeActivity) getActivity())
					.showFragment(FragmentNewForce.class);
			break;
		case 1:
			UIHelper.startActivitySafe(getActivity());
			break;
		case 2:
			UIHelper.startUsefulPhone(getActivity());
			break;
		case 3:
			UIHelper.startSelectSchedule(getActivity());
			break;
		case 4:
			UIHelper.startMockExamMenu(getActivity());
			break;
		case 5:
			UIHelper.startSelectScore(getActivity());
			break;
		case 6:
			UIHelper.startSelectBooks(getActivity());
			break;
		case 7:
			UIHelper.startExamArrangement(getActivity());
			break;
		case 8:
			((AppHomeActivity) getActivity()).showFragment(FragmentLive.class);
			break;
		case 9:
			((AppHomeActivity) getActivity())
					.showFragment(FragmentAllianceRoom2.class);
			break;
		case 10:
			((AppHomeActivity) getActivity())
					.showFragment(FragmentMyStore.class);
			break;
		case 11:
			((AppHomeActivity) getActivity())
					.showFragment(FragmentMyAccount.class);
			break;
		case 12:
			UIHelper.startMySpaceMessage(getActivity());
			break;
		case 13:
			// Adding needs both a network and a logged-in user; the current ids go to AddFunction
			// under the extra "number", with request code 100.
			if (!HttpRequest.isNetworkConnected(getActivity()))
				UIHelper.showToastText("网络无连接,请检查网络状况！");
			else if (((AppGlobalContext) getActivity()
					.getApplicationContext()).isLogin()) {
				Intent intent = new Intent(getActivity(), AddFunction.class);
				intent.putExtra("number", numbers);
				startActivityForResult(intent, 100);
			} else
				UIHelper.startUserLogin(getActivity());
			break;
		default:
			break;
		}
	}

	/**
	 * Returns numbers without id i; for example, {1, 4, 6} with i = 4 gives {1, 6}. It returns
	 * null when numbers is null or holds a single id, so deleting the last module leaves the list
	 * null.
	 */
	private int[] delFun(int i) {
		int[] number=null;
		int j = 0;
		if (numbers != null && numbers.length != 1) {
			number = new int[numbers.length - 1];
			for (int id : numbers) {
				if (id != i) {
					number[j] = id;
					j++;
				}
			}
			
		}
		return number;
	}

	/**
	 * index is a module id, not a grid position; it is sent as favid and later removed from
	 * numbers.
	 */
	void alertDiog(final int index) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setTitle("是否删除此快捷方式？");
		alertDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (HttpRequest.isNetworkConnected(getActivity())) {
							UIHelper.showProgressDialog(getActivity(), "正在删除...");
							HashMap<String, Object> hashMap = new HashMap<String, Object>();
							hashMap.put("favid", index);
							new FunThread(hashMap, index).start();
						} else
							Toast.makeText(getActivity(), "请检查网络连接！",
									Toast.LENGTH_SHORT).show();
					}
				});
		alertDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alertDialog.show();
	}

	/**
	 * Runs the delete request off the UI thread. After a success it updates numbers and the
	 * application context's copy and sends 11; otherwise it sends 12.
	 */
	class FunThread extends Thread {
		HashMap<String, Object> hashMap;
		int index;

		FunThread(HashMap<String, Object> hashMap, int index) {
			this.hashMap = hashMap;
			this.index = index;
		}

		@Override
		public void run() {
			Message msg = new Message();
			HomeFunction hf = ApiConnector.HomeFunDel(AppGlobalContext.getGlobalContext(), hashMap);
			if (hf.getErrorCode() == PublicData.postResultCodeOK) {
				msg.what = 11;
				numbers = delFun(index);
				AppGlobalContext.getGlobalContext().setUserCustomModule(numbers);
			} else
				msg.what = 12;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	protected String setupTitle() {
		return "i嘉院";
	}

	@Override
	public void onDestroy() {
		// Ends the banner loop that findViewId started.
		mHandler.removeMessages(MSG_CHANGE_PHOTO);
		super.onDestroy();
	}

	@Override
	public void onStart() {
		// Each start reloads the ids from the application context, so the grid shows whatever is
		// stored there now. gvAdapter must already exist at this point.
		numbers = getNumber();
		gvAdapter.updateData(numbers);
		gvAdapter.notifyDataSetChanged();
		super.onStart();
	}

	public void setGrideView() {
		gvAdapter = new HomeFunAdapter(numbers, getActivity());
		gv.setAdapter(gvAdapter);
		// 点击跳转
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// With numbers = {1, 4}, positions 0-2 pass through, 3 gives numbers[0] + 2 = 3,
				// and 4 gives 6. Position 5 equals numbers.length + 3, which is the add entry, so
				// it becomes case 13. A null numbers sends every position from 3 on to the add
				// entry.
				if (arg2 < 3)
					onItemClicks(arg2);
				else {
					if (numbers == null)
						onItemClicks(13);
					else if (numbers.length + 4 - 1 == arg2)
						onItemClicks(13);
					else
						onItemClicks(numbers[arg2 - 3] + 2);
				}
			}
		});
		// 长按删除
		gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Only custom-module positions offer deletion, never the fixed entries or the
				// trailing add entry. Such a long press is consumed, so no click follows it;
				// any other is left unconsumed.
				if (arg2>=3&&(numbers!=null||arg2!=3)&&arg2!=numbers.length + 4 - 1) {
					alertDiog(numbers[arg2-3]);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 设置每日一句
	 */
	private void setWordEveryday() {
		// The sentence comes from the update_word key in the update_word_version preferences; the
		// bundled string is used when nothing has been saved.
		SharedPreferences sp = getActivity().getSharedPreferences(
				"update_word_version", getActivity().MODE_PRIVATE);
		String word = sp.getString("update_word",
				getString(R.string.wordforeveryday));
		((TextView) view.findViewById(R.id.tv_fragmenthomepage_wordeveryday))
				.setText(word);
	}

}
