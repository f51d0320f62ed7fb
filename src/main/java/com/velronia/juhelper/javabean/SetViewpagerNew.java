/*
 * Drives one pull-to-refresh list of life-channel work items. The constructor attaches a
 * LiveWorkedAdapter and starts a first load. WorkThread fetches a page off the UI thread through
 * ApiConnector, and the result comes back through mhandle, which merges it into liveItems.
 * Pull-down reloads from the start and replaces the list, while pull-up asks for the page after
 * the last shown id and appends it. The isRefreshDown flag, set by the refresh listener, tells the
 * handler which of the two to do when the reply arrives.
 */
package com.velronia.juhelper.javabean;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velronia.juhelper.adapter.LiveWorkedAdapter;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.PullToRefreshListViewEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SetViewpagerNew {

		private Context context;
		private PullToRefreshListViewEx lv ;//列表控件对象
		private List<GetLiveWorked.WorkedItem> liveItems = new ArrayList<GetLiveWorked.WorkedItem>();//列表的数据源
		
		private LiveWorkedAdapter mAdapter ;//适配器对象
		private int state;
		
		/*下拉刷新的标记*/
		private boolean isRefreshDown = true;
		
		/**
		 * state must be stored before init, because init already starts a WorkThread that sends it
		 * as the type parameter.
		 */
		public SetViewpagerNew(Context c,PullToRefreshListViewEx listview,int stute) {
			this.state=stute;
			this.context=c ;
			this.lv=listview;
			
			init();
		}

		private void init() {
			//列表的初始状态
			setListviewStartState();
			//列表的监听事件
			setListviewListen();
			
		}

		private void setListviewStartState() {
			// Loading begins here, before setListviewListen attaches the listeners.
			lv.setPageSize(20);
			mAdapter = new LiveWorkedAdapter(context,liveItems);
			lv.setAdapter(mAdapter);
			loadDateFirst();
			
		}

		private void setListviewListen() {
			
			//lv滚动下拉事件
			lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					isRefreshDown = true;
					loadDateFirst();
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					isRefreshDown = false;
					LoadMoreData();
				}
			});
			
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					//listview添加了header和footer所以点击时需减去header的view
					if (arg2 != liveItems.size() + 2) {
						UIHelper.startActivityLiveWorkedInfo(context, liveItems.get(arg2-1).id);		
					}
				}
	        });
			
		}
		
		/**
		 * 	初始化数据
		 */
		 private void loadDateFirst() {
			 new WorkThread(0).start();
	       }
		 /**
		  * 上拉加载更多
		  */
		 private void LoadMoreData(){
			 // The cursor is the id of the last shown item; for example, a last item with id 57
			 // requests id 57. With an empty list it is 0, which is the same request as a first
			 // load.
			 int index = liveItems.size();
				int page = 0;
				if (index != 0)
					page = liveItems.get(index-1).id;
				new WorkThread(page).start();
		 }
		 
		 /**
		  * Created with the no-argument Handler constructor, so handleMessage runs on the Looper
		  * of the thread that builds this object. WorkThread posts its results here so that the
		  * list is changed on that thread.
		  */
		 public Handler mhandle = new Handler(){
		  @Override
		  public void handleMessage(Message msg) {
				// msg.obj is expected to be the GetLiveWorked returned by
				// ApiConnector.getliveJOBLists.
				GetLiveWorked mLiveOfWork = (GetLiveWorked)msg.obj;
				if(mLiveOfWork.getErrorCode() == PublicData.postResultCodeOK){
					setListviewResouse(mLiveOfWork);
				}else{
					UIHelper.showToastText(mLiveOfWork.getErrorMessage());
				}
		 };
		 };
		 
		 /**
		  * 列表顶端，底部刷新处理方法
		  */
		 protected void setListviewResouse( GetLiveWorked mLiveOfWork) {
			 // Builds one WorkedItem per entry of the parallel id, title and time arrays, so those
			 // arrays must share a length. When id is null, the list and the adapter are left
			 // untouched.
			 if(mLiveOfWork.id != null){
				 	if(isRefreshDown){
				 		liveItems.clear();
				 	}
				 	for (int i=0;i<mLiveOfWork.id.length;i++) {
						// WorkedItem is an inner class, so each item is made through a new
						// GetLiveWorked instance.
						GetLiveWorked.WorkedItem liveItem = new GetLiveWorked().new WorkedItem();
						liveItem.id = mLiveOfWork.id[i];
						liveItem.title = mLiveOfWork.title[i];
						liveItem.time = mLiveOfWork.time[i];
						liveItems.add(liveItem);
					}
					mAdapter.setItems(liveItems);
					mAdapter.notifyDataSetChanged();
					// Passes the count of items in this reply and the refresh direction to the
					// list view's completion call.
					lv.onRefreshComplete(mLiveOfWork.id.length,true,isRefreshDown);
			 }
			 
			}

		 /**
		  * Each request runs on its own thread. page is sent as the id parameter: 0 for a first
		  * load, or the last item id for more.
		  */
		 class WorkThread extends Thread {
				private int page;
				
				public WorkThread(int p) {
					page = p;
				}

				@Override
				public void run() {
					HashMap<String,Object> hash = new HashMap<String,Object>();
					hash.put("type", state);
					hash.put("id", page);
					// The message code is 2. The handler does not check it and treats every
					// message as a GetLiveWorked reply.
					MessageHelper.sendMessage(mhandle,2,ApiConnector.getliveJOBLists(context, hash));
				}
				
			}
		
}
