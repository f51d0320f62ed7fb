/*
 * Lists upcoming activities loaded from ApiConnector.getActivityIndex and opens an activity's
 * details when a row is tapped. Both onCreate and later intents go through onNewIntent, which
 * takes the id from the content extra and starts loadingData on a worker thread. mHandler receives
 * the result on the UI thread. Only when that result is non-null with error code 0 does it store
 * it in index and build a new adapter; otherwise the shown list stays as it was.
 */
package com.velronia.juhelper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.adapter.ARActivityNotice;
import com.velronia.juhelper.javabean.GetActivityIndex;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseActivity;

public class ActivityNotice extends BaseActivity {

	private ListView ar_lv_activity;
	private ARActivityNotice arActivityNotice;
	private GetActivityIndex index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ar_activity_notice);

		findViewId();
		UseItemOnClickListener item_listener = new UseItemOnClickListener();
		ar_lv_activity.setOnItemClickListener(item_listener);

		// Sends the launch intent through the same path as later intents, so both of them trigger
		// a load.
		onNewIntent(getIntent());
	}

	/**
	 * 找到xml空间的id
	 */
	private void findViewId() {
		ar_lv_activity = (ListView) findViewById(R.id.ar_lv_activity);
	}

	/**
	 * 加载数据
	 * 
	 * @param id
	 * @param upload
	 */
	public void loadingData(final int id, final boolean upload) {

		new Thread() {

			@Override
			public void run() {
				// The result goes to the handler, which sets index with the adapter, so item clicks
				// read the list that is shown.
				GetActivityIndex result = ApiConnector.getActivityIndex(ActivityNotice.this, id, upload);

				Message msg = new Message();
				// The id travels in msg.what, although the handler reads only msg.obj.
				msg.what = id;
				msg.obj = result;
				mHandler.sendMessage(msg);

			}
		}.start();

	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.obj != null) {

				GetActivityIndex Index = (GetActivityIndex) msg.obj;

				if (Index.getErrorCode() == 0) {
					handleLoadingResult(Index);
				}
			}
		}
	};

	/**
	 * 主要用来处理loadingData(id, upload)传来的数据
	 * 
	 * @param getActivityIndex
	 */
	protected void handleLoadingResult(GetActivityIndex getActivityIndex) {

		index = getActivityIndex;
		arActivityNotice = new ARActivityNotice(this, getActivityIndex);
		ar_lv_activity.setAdapter(arActivityNotice);
	}

	@Override
	protected String setupTitle() {

		return "活动预告";
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String ext = intent.getStringExtra("content");
		Log.e("ext   ", " " + ext);
		if (ext != null) {
			// content must be a decimal number, or parseInt throws; when the extra is absent, id 0
			// is loaded.
			loadingData(Integer.parseInt(ext), true);
		} else {
			loadingData(0, true);
		}
	}

	class UseItemOnClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
			// position indexes straight into the loaded list, and the entry's string id is parsed
			// as an int before the details screen is opened.
			GetActivityIndex.ActivityIndex activityIndex = index.getActivityIndexs().get(position);
			int activityId = Integer.parseInt(activityIndex.id);
			UIHelper.startActivityInfo(ActivityNotice.this, activityId);

		}

	}

}
