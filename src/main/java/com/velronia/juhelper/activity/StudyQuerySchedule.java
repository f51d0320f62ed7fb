/*
 * Shows the weekly class schedule as pages of a ViewPager. A LoadingThread fetches the schedule
 * through ApiConnector and posts it to mHandler. On the main thread, mHandler installs a new
 * StudyScheduleAdapter and then jumps to today's page. mThreadInstance remembers the last started
 * loader, so a second load cannot start while one is still running. The update button requests a
 * refreshed fetch.
 */
package com.velronia.juhelper.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velronia.juhelper.R;
import com.velronia.juhelper.adapter.StudyScheduleAdapter;
import com.velronia.juhelper.javabean.StudySchedule;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseActivity;

import java.util.Calendar;

public class StudyQuerySchedule extends BaseActivity implements
		View.OnClickListener {
	private ViewPager mViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_query_schedule);
		mViewPager = (ViewPager) findViewById(R.id.schedule_view_pager);
		getOperationButton().setText("更新");
		getOperationButton().setOnClickListener(this);
		getOperationButton().setVisibility(View.VISIBLE);
		new LoadingThread(false).start();
	}

	@Override
	protected String setupTitle() {
		return "课表查询";
	}

	/**
	 * Maps today onto a page: for Tuesday, DAY_OF_WEEK is 3, so (3+5)%7 gives page 1. For Sunday
	 * it is 1, so (1+5)%7 gives 6.
	 */
	public void redressLocation() {
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);// 星期天=1，星期一=2...
		// 星期一对应第0页，依此类推，星期天对应第6页。
		int pageIndex = ((today + 5) % 7);
		mViewPager.setCurrentItem(pageIndex + (7000));
	}

	class LoadingThread extends Thread {
		private boolean bUpdate = false;

		public LoadingThread(boolean bRefresh) {
			bUpdate = bRefresh;
		}

		@Override
		public synchronized void start() {
			// The check uses the shared mThreadInstance field. If the last loader is still alive,
			// a toast is shown and this thread is never started.
			if (mThreadInstance != null && mThreadInstance.isAlive()) {
				UIHelper.showToastText("骚等，已经在努力的加载了...");
			} else {
				mThreadInstance = this;
				super.start();
			}
		}

		@Override
		public void run() {
			UIHelper.showProgressDialog(StudyQuerySchedule.this, "正在获取课表...");
			StudySchedule obj = ApiConnector.getMySchedule(
					StudyQuerySchedule.this, bUpdate);
			MessageHelper.sendMessage(mHandler, obj);
			UIHelper.hideProgressDialog();
		}
	}

	/**
	 * Holds the most recently started LoadingThread, which the start() override uses to refuse a
	 * concurrent load.
	 */
	private Thread mThreadInstance;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				StudySchedule obj = (StudySchedule) msg.obj;
				// A failed result is ignored without any message, and whatever pager content was
				// there stays.
				if (obj.isOK()) {
					StudyScheduleAdapter adapter = new StudyScheduleAdapter(
							StudyQuerySchedule.this, obj);
					mViewPager.setAdapter(adapter);
					redressLocation();
				}
			}
		}

	};

	@Override
	public void onClick(View v) {// 更新按钮的实现。
		new LoadingThread(true).start();
	}
}
