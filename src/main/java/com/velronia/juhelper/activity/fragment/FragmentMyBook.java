/*
 * Lists the user's currently borrowed books in a pull-to-refresh list. On setup it shows any
 * cached list right away. A pull starts a LoadingThread, which fetches from the network off the UI
 * thread, with the refresh flag and the cache file name. The thread posts the result to mHandler,
 * which replaces the list adapter on the handler's thread.
 */
package com.velronia.juhelper.activity.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velronia.juhelper.R;
import com.velronia.juhelper.adapter.StudyBookListAdapter;
import com.velronia.juhelper.javabean.StudyBookBorrowedList;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.util.CacheHelper;
import com.velronia.juhelper.widget.BaseFragment;
import com.velronia.juhelper.widget.PullToRefreshListViewEx;

import java.io.Serializable;

public class FragmentMyBook extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {

	public static final int TYPE_CUR_BORROW = 0;
	public static final int TYPE_HIS_BORROW = 1;
	/**
	 * Cache file name, read at setup and passed to ApiConnector on each load.
	 */
	private static final String FILE_NAME = "list_my_books";
	
	private View view;
	
	private PullToRefreshListViewEx mListViewCurBorrow;
	
	/**
	 * Built with the no-argument Handler, so messages run on the Looper of the thread that creates
	 * the fragment.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				StudyBookBorrowedList list = (StudyBookBorrowedList) msg.obj;

				// Failed or null results keep the old list.
				if (list.isOK()) {
					handleLoadingResult(list,msg.what);
					mListViewCurBorrow.updateLastRefreshLable();
				}
			}
			
			// Called in every case, so the refresh indicator stops even when loading fails.
			mListViewCurBorrow.onRefreshComplete();
		}
		
	};
	
	
	
	@Override
	protected View onInflate(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_my_book, null);
		return view;
	}

	@Override
	protected void onInitializeView(View contentView) {
		mListViewCurBorrow = (PullToRefreshListViewEx) view.findViewById(R.id.current_borrow_my_book);
		// Allows refresh only by pulling down from the top.
		mListViewCurBorrow.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListViewCurBorrow.setOnRefreshListener(this);
		mListViewCurBorrow.getRefreshableView().setSelector(android.R.color.transparent);
		
		// 读取缓存文件
		Serializable cache = CacheHelper.readObject(FILE_NAME);
		if (cache != null) {
			// The cached object is cast straight to StudyBookBorrowedList.
			handleLoadingResult((StudyBookBorrowedList) cache, TYPE_CUR_BORROW);
		}
	}
	
	class LoadingThread extends Thread {
		
		private boolean isRefresh;
		
		public LoadingThread() {
			this(false);
		}
		
		public LoadingThread(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}
		
		public void run() {
			// Blocking network call; that is why it runs in this thread.
			StudyBookBorrowedList books = ApiConnector.getMyBookBorrowed(mListViewCurBorrow.getContext(), isRefresh, FILE_NAME);
			
			Message msg = new Message();
			msg.what = TYPE_CUR_BORROW;
			msg.obj = books;
			mHandler.sendMessage(msg);
		}
		
	}
	
	private void handleLoadingResult(StudyBookBorrowedList list, int type) {
		// Builds a new adapter each time; the type argument does not affect the result.
		mListViewCurBorrow.setAdapter(new StudyBookListAdapter(mListViewCurBorrow.getContext(), list));
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		new LoadingThread(true).start();
	}

	@Override
	protected String setupTitle() {
		return "我的图书";
	}
}
