/*
 * Shows a paged list of academic news in a pull-to-refresh list. Pulling down clears the list and
 * reloads page 1; pulling up asks the list for the next page number and appends that page. Each
 * load starts a getListInfo thread that fetches into the shared newsInfo field and then signals
 * mHandler. On the UI thread, setNewsItems turns newsInfo's parallel arrays into list items.
 */
package com.velronia.juhelper.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velronia.juhelper.R;
import com.velronia.juhelper.adapter.JwcNewsAdapter;
import com.velronia.juhelper.javabean.NewsInfo;
import com.velronia.juhelper.javabean.NewsInfoItem;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.widget.BaseFragment;
import com.velronia.juhelper.widget.PullToRefreshListViewEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 教务新闻
 */
public class FragmentJWCNews extends BaseFragment {
	private static final int SUCESSLOAD=22049;
	private View view = null;
	private ImageView ivNews_find = null;
	private EditText etNews_search = null;
	private PullToRefreshListViewEx ptrListView =null;
	private NewsInfo newsInfo=null;
	private NewsInfoItem newsItem=null;
	private JwcNewsAdapter  newsAdapter=null;
	private List<NewsInfoItem> newsItems =new ArrayList<NewsInfoItem>();
	/**
	 * The page that the next getListInfo requests; a clearing load resets it to 1.
	 */
	private int page=1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View onInflate(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.activity_news_jwclist, null);
		return view;
	}

	@Override
	protected void onInitializeView(View contentView) {
		findViewId(contentView);
		initPtrListView();
		loadInfo(true);
		setClickListener(ptrListView);
	}
	public void setClickListener(View view){
		if(view instanceof PullToRefreshListViewEx){
			((PullToRefreshListViewEx) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				}
			});
			((PullToRefreshListViewEx) view).setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase refreshView) {
					loadInfo(true);

				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase refreshView) {
					// The next page number comes from the list, which was given a page size of 20
					// in initPtrListView.
					page=ptrListView.getNextPageNumber();
					loadInfo(false);
				}
			});
		}
	}
	/**
	 * isClear drops the existing items and restarts at page 1; otherwise the fetched page is
	 * appended to newsItems.
	 */
	public void loadInfo(boolean isClear){
		if(isClear){
			newsItems.clear();
			page=1;
		}
		new getListInfo().start();
	}
	/**
	 * 初始化可以上拉下拉的listview
	 */
	public void initPtrListView(){
		newsAdapter=new  JwcNewsAdapter(getActivity(), newsItems);
		ptrListView.setAdapter(newsAdapter);
		ptrListView.setPageSize(20);
		ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
	}
	public void findViewId(View view){
		ptrListView = (PullToRefreshListViewEx) view.findViewById(R.id.ptrlNews_JWC);
	}
	protected void setNewsItems(){
		// The id, click count, date, source and title arrays are read at the same index, so they
		// must be of equal length; the title shown is "[source]title".
		for(int i = 0; i < newsInfo.getId().length; i++){
			newsItem=new NewsInfoItem();
			newsItem.setmId(newsInfo.getId()[i]);
			newsItem.setmClickNum(newsInfo.getClickNum()[i]);
			newsItem.setmData(newsInfo.getDate()[i]);
			newsItem.setmTitle("["+newsInfo.getSource()[i]+"]"+newsInfo.getTitle()[i]);
			newsItems.add(newsItem);
		}
		newsAdapter.addItem(newsItems);
		newsAdapter.notifyDataSetChanged();
		// Ends the refresh and passes the current total item count.
		ptrListView.onRefreshComplete(newsItems.size(), false, true);
	}
	@Override
	protected String setupTitle() {
		return "教务新闻";
	}
	/**
	 * 获取新闻列表
	 */
	class getListInfo extends Thread{

		@Override
		public void run() {
			super.run();
			newsInfo= ApiConnector.getNewsInfo(FragmentNewsInfo.JWCFLAG, page);
			// An error code of 0 counts as success; the data stays in newsInfo for the handler to
			// read on the UI thread.
			if(newsInfo.getErrorCode() == 0)
				MessageHelper.sendMessage(mHandler, SUCESSLOAD);
			else
				// Toast and the end of the refresh must be on the UI thread
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
						ptrListView.onRefreshComplete();
					}
				});
		}

	}
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == SUCESSLOAD){
				setNewsItems();
			}
		}
	};
}
