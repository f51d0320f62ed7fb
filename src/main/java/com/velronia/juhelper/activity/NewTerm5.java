/*
 * Shows the 校纪校规 list. onCreate finds the ListView, attaches the row click listener and calls
 * loadingData. loadingData fetches a GetNewTerm with argument 4 on a background thread and posts
 * it to mHandler. On the UI thread, the handler wraps the result in a NewTermAdapter. A tapped row
 * opens the detail screen through UIHelper with that row's numeric id.
 */
package com.velronia.juhelper.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.adapter.NewTermAdapter;
import com.velronia.juhelper.javabean.GetNewTerm;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseActivity;

/**
 * 新生报到-->校纪校规
 * 
 */
public class NewTerm5 extends BaseActivity {

    private ListView ar_lv_activity;
    private NewTermAdapter newTermAdapter;
    private GetNewTerm getNewTerm;

	// 数据层
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler is built on the UI thread with no Looper argument, so this runs there
			// and may touch the ListView. A null result or a non-zero error code is dropped and
			// the list stays empty.
			if (msg.obj != null) {
				GetNewTerm newTerm = (GetNewTerm) msg.obj;
				if (newTerm.getErrorCode() == 0) {
					handleLoadingResult(newTerm);// 调用数据加载结果处理方法
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
		setContentView(R.layout.ar_activity_notice);

		findViewId();
		// 列表绑定点击事件
		UseItemOnClickListener item_listener = new UseItemOnClickListener();
		ar_lv_activity.setOnItemClickListener(item_listener);
		loadingData();
	}

	// 找到相应的控件ID
	private void findViewId() {
		ar_lv_activity = (ListView) findViewById(R.id.ar_lv_activity);
	}

	// 从后台获取数据
	public void loadingData() {
		new Thread() {
			public void run() {
				// The result is also kept in the field so the click listener can read row ids from
				// it later.
				getNewTerm = ApiConnector.getNewTerm(NewTerm5.this, 4);
				Message msg = new Message();
				msg.obj = getNewTerm;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	// 数据加载结果
	protected void handleLoadingResult(GetNewTerm newTerm) {
		newTermAdapter = new NewTermAdapter(this, newTerm);
		ar_lv_activity.setAdapter(newTermAdapter);
	}

	class UseItemOnClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes the list held by getNewTerm directly. The id string must parse as
			// an int, or parseInt throws NumberFormatException.
			int termId = Integer.parseInt(getNewTerm.getNewTerm().get(position).id);
			UIHelper.startActivityNewTermInfo1(NewTerm5.this, termId);
		}
	}
	
    @Override
    protected String setupTitle() {
        return "校纪校规";
    }

}
