/*
 * Shows a paged, pull-to-refresh list of category-3 posts (the screen titled 失物招领), with keyword
 * search and a publish button. Loads run on a background thread and post a LiveOfWork to mHandler
 * (plain list) or nHandler (search). Both handlers fold the result into the shared liveInfo and
 * rebuild the whole row list from it. Pull-down, a new search and a returned publish first set
 * liveInfo to null, so the next result starts a fresh list instead of extending the old one.
 * setStartState has to run before setOnClickListen, which dereferences the mLiveLayoutListview it
 * creates.
 */
package com.velronia.juhelper.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.R;
import com.velronia.juhelper.adapter.LivesAdapter;
import com.velronia.juhelper.javabean.LiveItem;
import com.velronia.juhelper.javabean.LiveLayoutListview;
import com.velronia.juhelper.javabean.LiveOfWork;
import com.velronia.juhelper.javabean.PublicData;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.network.HttpRequest;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.ObjectAdd;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.ModeBaseActivity;

public class ActivityLiveFindLost extends ModeBaseActivity 
implements View.OnClickListener{

	private Context context;
	private LinearLayout ll_main;
	/**
	 * Category code sent to the server, the layout, the adapter and the detail and publish
	 * screens. Every request made from this screen uses this field rather than the tag argument.
	 */
	private int state = 3;
	private LivesAdapter mLivesAdapter;
	private LiveLayoutListview mLiveLayoutListview;
	/**
	 * Combined result of all pages loaded since the last reset. Null means the next successful
	 * response becomes the entire list.
	 */
	private LiveOfWork liveInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_liveshop);
		// First fetch with cursor 0 and shoptag 0. It returns at once, and the rows appear when
		// mHandler receives the result.
		loadInfo(0,state,0);
	}

	@Override
	public String setActionBarTitle() {

		return "失物招领";
	}

	@Override
	public void findViewID() {
		ll_main = (LinearLayout) findViewById(R.id.ll_liveshop_main);

	}

	@Override
	public void setStartState() {

		setStratListViewState();
	}

	@Override
	public void setOnClickListen() {

		mLiveLayoutListview.getImageButtonSearch().setOnClickListener(this);
		mLiveLayoutListview.getButtonPub().setOnClickListener(this);
	}
	
	private void setStratListViewState(){

		// The adapter below is handed this object's getListViewResourec list, which
		// setListViewResourse clears and refills on every result.
		mLiveLayoutListview = new LiveLayoutListview(state,ll_main,this);
		/*初始化数据资源*/
		mLivesAdapter = new LivesAdapter(this, 
				   mLiveLayoutListview.getListViewResourec(), 
				   state);
		
		mLiveLayoutListview.getListView().setAdapter(mLivesAdapter);
		// Twenty rows per page.
		mLiveLayoutListview.getListView().setPageSize(20);
		mLiveLayoutListview.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// positions are offset by one header row; the row after the last item is ignored
				if(position != mLiveLayoutListview.getListViewResourec().size()+2 ){

					UIHelper.startLiveFindLostInfo(context, 
												   mLiveLayoutListview.getListViewResourec().get(position-1).getid(), 
												   state);
				}

			}		
		});
		
		// Pull-down restarts from page 0 with no search. Pull-up asks for the rows after the last
		// one shown.
		mLiveLayoutListview.getListView().setOnRefreshListener(new  PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadDataFirst();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadUpLoadListView();
			}
		});
		
		
	}
	
	private void loadUpLoadListView(){
		// The id of the last row shown is the cursor for the next page. For example, if the rows
		// end with id 135, page 135 is requested. An empty list sends 0, the same as a first load.
		int index = mLiveLayoutListview.getListViewResourec().size();
		int page = 0;
		if(index > 0){

			 page = mLiveLayoutListview.getListViewResourec().get(index-1).getid();
		}
		
		// Paging continues the search only when a search word is stored and the box still has
		// text. Clearing the box makes pull-up fall back to the unfiltered list.
		if(!mLiveLayoutListview.getSearchWord().equals("")&&
			!mLiveLayoutListview.getEditText().getText().toString().equals("")){
			
			// Puts the stored word back in the box, in case it was edited after searching, and
			// moves the cursor to its end.
			mLiveLayoutListview.getEditText().setText(mLiveLayoutListview.getSearchWord());
			mLiveLayoutListview.getEditText().setSelection(mLiveLayoutListview.getSearchWord().length());
			loadInfoSearch(page,mLiveLayoutListview.getSearchWord(), state, 0);	
		}else {

			loadInfo(page, state,0);
		}

	}
	
	private void loadDataFirst(){
		// Clearing the word, the box and liveInfo makes this a full reload rather than an append.
		mLiveLayoutListview.setSearchWord("");
		mLiveLayoutListview.getEditText().setText("");
		liveInfo = null;

		loadInfo(0, state,0);
	}
	private void loadInfo(final int page,final int tag,final int shoptag){
		new Thread() {
			@Override
			public void run() {
				
				// Blocking network call, kept off the UI thread. The result is posted with what =
				// 2 and handled on the thread that created mHandler.
				LiveOfWork nliveOfShop = ApiConnector.getliveShopList(context, state, page, shoptag);
				MessageHelper.sendMessage(mHandler, 2, nliveOfShop);
			}
		}.start();
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (((LiveOfWork)msg.obj).getErrorCode() == PublicData.postResultCodeOK) {

		    	// The stored result is combined with the new page, and the rows are rebuilt from
		    	// the combined object, not from the single page.
		    	liveInfo = ObjectAdd.add(liveInfo,(LiveOfWork)msg.obj);
		    	if(liveInfo!=null&&liveInfo.getId()!=null){
		    		
		    		setListViewResourse((LiveOfWork)msg.obj,msg.what);
		    	}

			}else {
				// An error with an empty message shows no toast. The refresh indicator and the
				// progress dialog end in every case.
				if (!((LiveOfWork)msg.obj).getErrorMessage().equals("")) {
					UIHelper.showToastText(((LiveOfWork)msg.obj).getErrorMessage());
				}
				mLiveLayoutListview.getListView().onRefreshComplete();
			}
			UIHelper.hideProgressDialog();
		}

	};
	
	private void setListViewResourse(LiveOfWork mLiveOfWork,int tag){

		// The list is emptied and rebuilt from every entry in liveInfo, so the rows always mirror
		// the combined result. The arrays read here are indexed by the same i as getId().
		mLiveLayoutListview.getListViewResourec().clear();

		for (int i = 0;i<liveInfo.getId().length;i++) {

			LiveItem liveItem = new LiveItem();

			// Type 1 gets the found tag; any other value gets the lost tag.
			if(liveInfo.getType()[i]==1){
				
				liveItem.setimageDrawable(getResources().getDrawable(R.drawable.img_live_findtag));
			}else {
				liveItem.setimageDrawable(getResources().getDrawable(R.drawable.img_live_losttag));	
			}
			
			liveItem.setBgDrawable(getResources().getDrawable(R.drawable.live_work_item_bg));
			liveItem.setTitle(liveInfo.getTitle()[i]);
			liveItem.setAuthor(liveInfo.getMoney()[i]);
			liveItem.setDate(liveInfo.getPubtime()[i]);
			liveItem.setid(liveInfo.getId()[i]);
			mLiveLayoutListview.getListViewResourec().add(liveItem);
		}

		mLivesAdapter.addItems(mLiveLayoutListview.getListViewResourec());
		mLivesAdapter.notifyDataSetChanged();
		
		// Only the newest batch is counted, not the total. For example, 20 rows followed by a page
		// of 7 passes 7.
		int count = 0;
		
		if(mLiveOfWork!=null&&mLiveOfWork.getId()!=null){
		count = mLiveOfWork.getId().length;
		}	
		mLiveLayoutListview.getListView().onRefreshComplete(count, true);
	

	}

	private void loadInfoSearch(final int page,final String searchWord,final int tag,final int shoptag){
		new Thread() {
			@Override
			public void run() {
				// Same flow as loadInfo, but it adds searchWord and posts to nHandler.
				LiveOfWork nliveOfShopInfo = ApiConnector.getlivesShopList(context, state, page, shoptag, searchWord);
				MessageHelper.sendMessage(nHandler, 2, nliveOfShopInfo);
			}
		}.start();
	}
	private Handler nHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (((LiveOfWork)msg.obj).getErrorCode() == PublicData.postResultCodeOK) {

		    	liveInfo = ObjectAdd.add(liveInfo,(LiveOfWork)msg.obj);
		    	if(liveInfo!=null&&liveInfo.getId()!=null){
		    		
		    		setListViewResourse((LiveOfWork)msg.obj,msg.what);
		    	}

			}else {
				if (!((LiveOfWork)msg.obj).getErrorMessage().equals("")) {
					UIHelper.showToastText(((LiveOfWork)msg.obj).getErrorMessage());
				}
				mLiveLayoutListview.getListView().onRefreshComplete();
			}
			UIHelper.hideProgressDialog();
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.live_but_pub:
			// Publishing requires a network connection and a logged-in user; otherwise a toast is
			// shown and, if not logged in, the login screen opens.
			if (!HttpRequest.isNetworkConnected(context)) {
				UIHelper.showToastText("网络无连接,请检查网络状况！");
				
			}else {
				
				if(!((AppGlobalContext) context.getApplicationContext()).isLogin()){
					
					UIHelper.showToastText("请先登录");
					UIHelper.startUserLogin(context);
				}else {
					
					UIHelper.startLiveInfoPub(context, state);
				}
			}
			break;
		case R.id.live_ib_serch:

			UIHelper.showProgressDialog(context, "正在加载...");
			// A new search discards earlier pages and starts at cursor 0.
			liveInfo = null;
			loadInfoSearch(0,mLiveLayoutListview.getEditText().getText().toString(), state,0);	
			
			// Saves the word so that pull-up keeps paging through this search.
			mLiveLayoutListview.setSearchWord(mLiveLayoutListview.getEditText().getText().toString());	
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// An OK result for the publish request reloads the list from the first page.
		if(requestCode == PublicData.LIVE_PUB_REQUEST&&resultCode == Activity.RESULT_OK){
			
			loadDataFirst();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
