/*
 * Shows the user's borrowed library books in a pull-to-refresh list. onCreate shows the cached
 * list stored under FILE_NAME if one exists and makes no network call. Pulling down starts
 * LoadingThread with refresh true, which asks ApiConnector for the list using the same file name
 * and hands the result to mHandler. The search button starts book search through
 * UIHelper.startSearchBooks.
 */
package com.velronia.juhelper.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velronia.juhelper.R;
import com.velronia.juhelper.adapter.StudyBookListAdapter;
import com.velronia.juhelper.javabean.StudyBookBorrowedList;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.util.CacheHelper;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseActivity;
import com.velronia.juhelper.widget.PullToRefreshListViewEx;

import java.io.Serializable;

public class StudyQueryBooks extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
	
	private static final String FILE_NAME = "list_my_books";
	
	private PullToRefreshListViewEx mListViewCurBorrow;
	
	/** 0：当前借阅；1：历史借阅 */
	public static final int TYPE_CUR_BORROW = 0;
	public static final int TYPE_HIS_BORROW = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_query_books);
		
		mListViewCurBorrow = (PullToRefreshListViewEx)findViewById(R.id.current_borrow);
		mListViewCurBorrow.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListViewCurBorrow.setOnRefreshListener(this);
		// A transparent selector gives rows no tap highlight.
		mListViewCurBorrow.getRefreshableView().setSelector(android.R.color.transparent);
		
		getSearchButton().setVisibility(View.VISIBLE);
		getSearchButton().setOnClickListener(this);

		Serializable obj = CacheHelper.readObject(FILE_NAME);
		if(obj != null)
			handleLoadingResult((StudyBookBorrowedList)obj, TYPE_CUR_BORROW);
	}
	
	private void handleLoadingResult(StudyBookBorrowedList obj, int type) {
		// Each load replaces the adapter with a new one built from the given list.
		mListViewCurBorrow.setAdapter(new StudyBookListAdapter(this, obj));
	}
	
	@Override
	protected String setupTitle() {
		return "图书借阅";
	}
	
	@Override
	public void onClick(View v) {
		UIHelper.startSearchBooks(this);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		new LoadingThread(true).start();
	}
	
	class LoadingThread extends Thread {
		
		private boolean isRefresh = false;
		
		public LoadingThread() { this(false); }
		
		public LoadingThread(boolean refresh) {
			isRefresh = refresh;
		}
		
		@Override
		public void run() {
			StudyBookBorrowedList obj = ApiConnector.getMyBookBorrowed(StudyQueryBooks.this, isRefresh, FILE_NAME);
			Message msg = new Message();
			// Always tagged as current borrowing; the handler passes this value through as the
			// type.
			msg.what = TYPE_CUR_BORROW;
			msg.obj = obj;
			mHandler.sendMessage(msg);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			
			// A null or failed result leaves the current list and the refresh label unchanged.
			if(msg.obj != null) {
				if(((StudyBookBorrowedList)msg.obj).isOK()) {
					handleLoadingResult((StudyBookBorrowedList)msg.obj, msg.what);
					mListViewCurBorrow.updateLastRefreshLable();
				}
			}

			// Called for every result, so the pull indicator stops even after a failure.
			mListViewCurBorrow.onRefreshComplete();
		};
	};
}
