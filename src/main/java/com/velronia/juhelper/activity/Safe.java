/*
 * Lists safety-lesson entries: onCreate sets the layout, attaches the item listener, then starts
 * loadingData, which fetches a GetSafe result on a worker thread. mHandler receives that result on
 * the main thread and, only when its error code is 0, wraps it in a SafeAdapter for the list. A
 * tap parses the tapped entry's string id and opens the detail screen through UIHelper.
 */
package com.velronia.juhelper.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.adapter.SafeAdapter;
import com.velronia.juhelper.javabean.GetSafe;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseActivity;

public class Safe extends BaseActivity {
	/**
	 * 安全课堂列表
	 */
	private ListView ar_lv_activity;

	private SafeAdapter safeAdapter;
	/**
	 * Written by the loading thread and read by the click listener, so taps index into the list
	 * that was last loaded.
	 */
	private GetSafe getSafe;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 加载布局
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ar_activity_notice);

		findViewId();
		// 列表项点击事件
		UseItemOnClickListener item_listener = new UseItemOnClickListener();
		ar_lv_activity.setOnItemClickListener(item_listener);
		
		loadingData();
		
	}

	/*
	 * 通过id获取控件
	 */
	private void findViewId() {
		ar_lv_activity = (ListView) findViewById(R.id.ar_lv_activity);
	}

	/*
	 * 列表项点击事件响应监听器
	 */
	class UseItemOnClickListener implements android.widget.AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes the loaded list directly; the id is a string, so a non-numeric
			// value throws NumberFormatException here.
			int safeId = Integer.parseInt(getSafe.getSafe().get(position).id);
			UIHelper.startActivitySafeInfo(Safe.this, safeId);
		}
	}

	/*
	 * 开始加载数据线程
	 */
	public void loadingData() {
		new Thread(){
			public void run() {
				// The result is both stored in the field and sent as msg.obj; a null result sends
				// a message that the handler ignores.
				getSafe = ApiConnector.getSafe(Safe.this);
				Message msg = new Message();
				msg.obj = getSafe;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A null result or a non-zero error code leaves the list without an adapter and shows
			// nothing.
			if (msg.obj != null) {
				GetSafe activity = (GetSafe) msg.obj;
				if (activity.getErrorCode() == 0)
					handleLoadingResult(activity);
			}
		};
	};
	protected void handleLoadingResult(GetSafe activity) {
		safeAdapter = new SafeAdapter(this, activity);
		ar_lv_activity.setAdapter(safeAdapter);
	}

	@Override
	protected String setupTitle() {
		return "张警官课堂";
	}
}
