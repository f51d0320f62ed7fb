/*
 * Drives a three-tab screen for groups: a scrolling list of fixed group names, a paged feed of
 * items filtered by category, and a panel that switches between notices and an address book.
 * Worker threads fetch each data set through ApiConnector and post the result to a Handler created
 * with the fragment, which updates the adapters on the thread that owns the views. The paged feed
 * keeps its loaded items in index2, and the refresh listener reads the last item's position from
 * index2 to ask for the next page. The category comes from tv_all's label, which the popup entries
 * set and the refresh listener compares.
 */
package com.velronia.juhelper.activity.fragment;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.R;
import com.velronia.juhelper.adapter.ARListAdapter;
import com.velronia.juhelper.adapter.ARMassAdapter;
import com.velronia.juhelper.adapter.ARMeetingAdapter;
import com.velronia.juhelper.adapter.ARNoticeAdapter;
import com.velronia.juhelper.javabean.ARListIndex;
import com.velronia.juhelper.javabean.ARMassItem;
import com.velronia.juhelper.javabean.ARNoticeInfo;
import com.velronia.juhelper.javabean.AddressInfo;
import com.velronia.juhelper.javabean.NoticeRelease;
import com.velronia.juhelper.javabean.PublicData;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.ObjectAdd;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseFragment;
import com.velronia.juhelper.widget.PullToRefreshListViewEx;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FragmentAllianceRoom extends BaseFragment {
	
	
	  private LinearLayout ll_list; //亮点
      private LinearLayout ll_meeting; //同盟会
      private LinearLayout ll_edit_b;   //通知编辑
      private LinearLayout ar_ll_all; //标题栏全部容器
      private LinearLayout ll_all;
      private ImageView iv_mass;
      private ImageView iv_list;
      private ImageView iv_meeting;
      private ImageView tri_mass;
      private ImageView tri_list;
      private ImageView tri_meeting;
      private TextView tv_mass;
      private TextView tv_list;
      private TextView tv_all;
      private TextView tv_release;
      private TextView tv_notic;
      private TextView tv_address;
      private TextView tv_meeting;
      private FrameLayout frame_mass;
      private FrameLayout frame_list;
      private FrameLayout frame_meeting; 
      private ListView ar_lv_mass;     //同盟会ListView
      PullToRefreshListViewEx ar_lv_list; //亮点列表 
      private ListView ar_lv_meeting; //通讯录
      private ListView ar_lv_notice;
 
      ScrollView mScrollView;
      
      ARMassAdapter massAdapter;
      ARListAdapter listAdapter;
      ARNoticeAdapter noticeAdapter;
      ARMeetingAdapter arMeetingAdapter;
      NoticeRelease noticeRelease;
      private DisplayMetrics metrics;
      
      private View listpop;
      private PopupWindow listpp;
      private View meetpop;
      private PopupWindow meetpp;
      Button btn;
      EditText etn;
      TextView mtv;
	
      List<ARListIndex.ListIndex> arListItems;
      List<ARMassItem> arMassItems;
	  /**
	   * Holds every item loaded so far for the current category; pull-up paging, item clicks and
	   * mHandler all read or extend this one object.
	   */
	  ARListIndex index2 = new ARListIndex();    //获取总列表信息对象


	  
	  //同盟会列表
	  String [] massTitles = new String[]{"66滑轮社(试运行)", "DIY协会", "安协", "创业者协会", "电子商务协会", 
			  "读者协会社团", "风之影","韩语社", "话剧社", "机械创业协会", "中研会", "大学生艺术团", "数学建模协会(试运行)",
			  "医疗协会(试运行)", "健美操俱乐部", "SDK街舞俱乐部", "篮球俱乐部", "旅协", "美工纸艺社", "美食协会", "“穆旦”文学社", "足球协会", 
			  "南湖单车社团", "排球协会", "乒乓球协会(试运行)", "职业训练协会", "青年志愿者协会", "人力资源管理协会", "日本语俱乐部",
			  "设计者协会","书画协会","跆拳道协会","体育舞蹈协会","推理协会","网球俱乐部（试运行）","无限空间动漫社", "武术协会",
			  "心·绿节能环保社团","心理协会","新元素图艺社","演讲与辩论协会","英语爱好者协会","游泳协会","瑜伽协会","羽毛球协会",
			  "越剧社","证券投资协会" }; 
	
	  int ibd_id=0;
	  /**
	   * Count of items in the most recent successful page, handed to the list when its refresh
	   * ends.
	   */
	  int number = 0;

/**
 *     获取亮点列表信息对象
 *     获取通讯录信息对象
 *     获取通知信息对象
 *     *对象显示在相应列表上
 */
	  	private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Messages without an object are dropped, so the refresh indicator keeps running
				// in that case.
				if(msg.obj != null){
			        ARListIndex Index = (ARListIndex)msg.obj;
					// Case 1 is a successful load: its page goes into index2 here, on the thread of
					// the list. arg1 carries the start index and what carries the category. A failed
					// load keeps the list and only ends the refresh.
					switch (msg.arg2) {
					case 1:
						// This is the size of this page alone.
						number =Index.getARListIndex().size();
						if(msg.arg1 == 0){
							index2.getARListIndex().clear();
						}
						// The merged result replaces index2, so later paging and item clicks see
						// the full list including this page.
						index2 = ObjectAdd.add(index2, Index);//将最新条目加在原条目后面
						// The start index picks the path: 0 builds a fresh adapter, any other
						// value appends to the existing one.
						handleLoadingResult(index2,msg.arg1,msg.what);			 		
						ar_lv_list.onRefreshComplete(number,true);
						break;
					default:
						ar_lv_list.onRefreshComplete();
						break;
					}												
				}
			}
		};

		/**
		 * Receives the address book loaded by loadingAddress; a good result replaces the meeting
		 * list adapter, and error code 9 toggles the meeting popup under ll_meeting whether or not
		 * the load succeeded.
		 */
		private Handler myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(msg.obj != null){
					AddressInfo address = (AddressInfo)msg.obj;
					if(address.isOK()){
					
						myhandleLoadingResult(address);
					}
				
					if(address.getErrorCode()==9){
							if (meetpp.isShowing()) {
								meetpp.dismiss();
							} else {
								meetpp.showAsDropDown(ll_meeting);
							}
					}
			}
		}
	};
	/**
	 * Receives notices from loadingNotice and, when the result reports success, shows them through
	 * a new adapter.
	 */
	private Handler nHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj != null){
				ARNoticeInfo notice = (ARNoticeInfo)msg.obj;
				if(notice.isOK()){
				
					nhandleLoadingResult(notice);
				}
			}
	
		}
	};
	/**
	 * Takes no data from the message: the result is read from the noticeRelease field, which
	 * loadNotice assigns on its thread before sending. On success the notice list is reloaded. The
	 * progress dialog shown by the publish button is hidden in both cases.
	 */
	private Handler rHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			if(noticeRelease.isOK()){
				UIHelper.showToastText("发布成功!");
				loadingNotice();
			}
			if(!noticeRelease.isOK()){
				UIHelper.showToastText(noticeRelease.getErrorMessage());
			}
			UIHelper.hideProgressDialog();
		}
	};
	/**
	 * Text of the notice to publish; the publish button writes it, and the thread in loadNotice
	 * reads it.
	 */
	public String content;
	
/**
 * 页面实例化
 */
	@Override
	protected View onInflate(LayoutInflater inflater) {
		
		return inflater.inflate(R.layout.fragment_alliance_room, null);
	}

/**
 * 布局控件查找
 * 添加监听
 * 执行同盟会列表填加方法
 * 页面状态恢复
 * 页面显示同盟会列表
 */
	@Override
	protected void onInitializeView(View contentView) {
		
		// Must run first, because every later step in this method uses the view fields it assigns.
		findViewId(contentView);
		
		ar_lv_list.setPageSize(20);
		UseOnClickListener listener = new UseOnClickListener();
		frame_mass.setOnClickListener(listener);
		frame_list.setOnClickListener(listener);
		frame_meeting.setOnClickListener(listener);
		tv_release.setOnClickListener(listener);
		ll_all.setOnClickListener(listener);
		tv_notic.setOnClickListener(listener);
		tv_address.setOnClickListener(listener);
		btn.setOnClickListener(listener);
		
		// Hides every tab section; the group-name scroll view is shown again at the end of this
		// method, so the screen opens on that tab.
		setStartState();	
		
		ItemClickListener item_listener = new ItemClickListener();
		ar_lv_mass.setOnItemClickListener(item_listener);
		
		ListItemClick list_listener = new ListItemClick();
		ar_lv_list.setOnItemClickListener(list_listener);
		
		// The popups are built here, before any click or address result can show them; the list
		// popup's entries start the first category load.
		getPopListView();
		getPopMeetingView(); 
		setListViewRefresh();
	
	
		handleMassMessage();	
		
		mScrollView.setVisibility(View.VISIBLE);

	}
	
	/**
	 * 从网络加载亮点列表信息
	 * @param startindex  开始加载的条目索引
	 * @param list_type   类型标识(音乐、电影、图书、全部）
	 */
	public void loadingData(final int startindex,final int list_type) {
		// The network call runs off the main thread; only the Handler touches the list, because
		// msg carries the page back to the thread that created mHandler.
		new Thread(){
			public void run() {	
				ARListIndex index1 = ApiConnector.getListIndexInfo(getActivity(),startindex,list_type);
				
				Message msg = new Message();
				msg.arg1 = startindex;
				msg.what = list_type;
				// Sends this page alone; mHandler adds it to the shown list.
				msg.obj = index1;
				// arg2 is 1 only when the request succeeded. For anything else mHandler leaves the
				// list as it is and only ends the refresh.
				msg.arg2 = index1.isOK()?1:0;
				mHandler.sendMessage(msg);
				
			}
		}.start();
	}
	
	/**
	 * 显示亮点列表信息
	 * @param index 获取的信息
	 * @param code  开始加载的条目索引
	 */
	protected void handleLoadingResult(ARListIndex index,int code,int what) {	
	
		// A start index of 0 means mHandler has just cleared and refilled index2, so a new adapter
		// is bound; otherwise listAdapter must already exist from an earlier load of 0.
		if(code == 0){
			listAdapter = new ARListAdapter(getActivity(), index);
			ar_lv_list.setAdapter(listAdapter);
		}else{		
			listAdapter.loadingItem(index);
			listAdapter.notifyDataSetChanged();
		}	
	}
	
	/**
	 * 刷新列表
	 */
	private void setListViewRefresh(){
		// The category code is chosen by matching tv_all's text against the labels set in
		// getPopListView: music 1, movie 2, book 3, anything else 0. The labels contain full-width
		// spaces and must match exactly.
		ar_lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if(tv_all.getText().toString().equals("爱　音　乐")){
					loadingData(0,1);
				}
				else if(tv_all.getText().toString().equals("爱　电　影")){
					loadingData(0, 2);
				}else if(tv_all.getText().toString().equals("爱　图　书")){
					loadingData(0, 3);
					}else{
					loadingData(0, 0);
				}
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the page that follows the last loaded item, using that item's
				// position field as the start index. For example, if the last item's position is
				// 57 in the music category, this calls loadingData(57, 1). An empty list starts
				// again from 0, which also clears index2.
				int id;
				
	
				
				if(tv_all.getText().toString().equals("爱　音　乐")){
					if(index2.getARListIndex().size()==0){
						loadingData(0, 1);
					}else{
					id = index2.getARListIndex().get(index2.getARListIndex().size()-1).position;
					loadingData(id, 1);
					}
				}else if(tv_all.getText().toString().equals("爱　电　影")){
					if(index2.getARListIndex().size()==0){
						loadingData(0, 2);
					}else{
					id = index2.getARListIndex().get(index2.getARListIndex().size()-1).position;
					loadingData(id, 2);
					}
				}else if(tv_all.getText().toString().equals("爱　图　书")){
					if(index2.getARListIndex().size()==0){
						loadingData(0, 3);
					}else{
					id = index2.getARListIndex().get(index2.getARListIndex().size()-1).position;
					loadingData(id, 3);
					}
				}else if(index2.getARListIndex().size()==0){
					loadingData(0, 0);
				}
					else{
				id = index2.getARListIndex().get(index2.getARListIndex().size()-1).position;
			
				loadingData(id, 0);
				
				}
					
			}
			
		});
		
	}

	/**
	 * 显示通讯录的内容
	 * @param address1 获取的通讯录信息
	 */
	protected void myhandleLoadingResult(AddressInfo address1) {		
				// Each result replaces the adapter, so the meeting list shows only the latest
				// address book.
				arMeetingAdapter = new ARMeetingAdapter(getActivity(), address1);
				ar_lv_meeting.setAdapter(arMeetingAdapter);
	}
	
		
	/**
	 * 从网络加载通讯录信息
	 */
	
	public void loadingAddress(){
		// Shows the loading dialog, fetches the address book, passes it to myHandler, then hides
		// the dialog from the same thread.
		new Thread(){     
			public void run() {
				UIHelper.showProgressDialog(getActivity(), "正在加载...");
					AddressInfo address = ApiConnector.getAddressInfo(getActivity()); 	
					Message msg = new Message();
					msg.obj = address;
					myHandler.sendMessage(msg);
					UIHelper.hideProgressDialog();
			}
		}.start();
	}
	
	/**
	 * Fetches notices with timeToStamp() as the time argument, which is midnight at the start of
	 * the next local day, in milliseconds.
	 */
	public void loadingNotice(){
		new Thread(){     
			public void run() {
				UIHelper.showProgressDialog(getActivity(), "正在加载...");
					ARNoticeInfo notice = ApiConnector.getArNoticeInfo(getActivity(),FragmentAllianceRoom.timeToStamp());				
						Message msg = new Message();
						msg.obj = notice;
						nHandler.sendMessage(msg);
						UIHelper.hideProgressDialog();
				
			}
		}.start();
	}

/**
 * Like the address book, each notice result replaces the adapter rather than merging with earlier
 * notices.
 */
protected void nhandleLoadingResult(ARNoticeInfo notice11) {

	noticeAdapter = new ARNoticeAdapter(getActivity(), notice11);
	ar_lv_notice.setAdapter(noticeAdapter);
}
/**
 * 查找布局控件ID
 * @param v
 */
   		private void findViewId(View v){
   		
		// All lookups read the inflated fragment_alliance_room layout; a missing id would leave a
		// null field and fail at its first use.
		frame_mass = (FrameLayout)v.findViewById(R.id.ar_frame_mass);
		frame_list = (FrameLayout)v.findViewById(R.id.ar_frame_list);
		frame_meeting = (FrameLayout)v.findViewById(R.id.ar_frame_meeting);
		iv_mass = (ImageView)v.findViewById(R.id.tmxh_iv_mass);
		iv_list = (ImageView)v.findViewById(R.id.tmxh_iv_list);
		iv_meeting = (ImageView)v.findViewById(R.id.tmxh_iv_meeting);
		tri_mass = (ImageView)v.findViewById(R.id.tmxh_tri_mass);
		tri_list = (ImageView)v.findViewById(R.id.tmxh_tri_list);
		tri_meeting = (ImageView)v.findViewById(R.id.tmxh_tri_meeting);
		tv_mass = (TextView)v.findViewById(R.id.tmxh_tv_mass);
		tv_list = (TextView)v.findViewById(R.id.tmxh_tv_list);
		tv_meeting = (TextView)v.findViewById(R.id.tmxh_tv_meeting);		
		tv_all = (TextView)v.findViewById(R.id.tv_all);
		tv_release = (TextView)v.findViewById(R.id.tv_release);
		tv_notic = (TextView)v.findViewById(R.id.tv_notice);
		tv_address = (TextView)v.findViewById(R.id.tv_address_book);
		ll_list = (LinearLayout)v.findViewById(R.id.tmxh_ll_list);
		ll_meeting = (LinearLayout)v.findViewById(R.id.tmxh_ll_meeting);	
		ll_edit_b =(LinearLayout)v.findViewById(R.id.ll_edit_b);
		ar_ll_all = (LinearLayout)v.findViewById(R.id.ar_ll_all);
		ll_all = (LinearLayout)v.findViewById(R.id.ll_all);
		ar_lv_mass = (ListView)v.findViewById(R.id.ar_lv_mass);		
		ar_lv_list = (PullToRefreshListViewEx)v.findViewById(R.id.ar_lv_list);
		ar_lv_meeting = (ListView)v.findViewById(R.id.ar_lv_meeting);
		ar_lv_notice = (ListView)v.findViewById(R.id.ar_lv_notice);
		mScrollView = (ScrollView)v.findViewById(R.id.scroll_mass_item);
		btn = (Button)v.findViewById(R.id.bt_notice);
		etn = (EditText)v.findViewById(R.id.et_notice);
	}
	
 
	/**
	 * 同盟会项目各二级栏目的监听
	 */
	private void handleMassMessage(){
		
		// Adds one inflated row per entry of massTitles to the scroll view's first child, which
		// this code expects to be a LinearLayout.
		int len = massTitles.length;
		LinearLayout container = (LinearLayout)mScrollView.getChildAt(0);
		
		for(int i=0;i<len;i++){
				
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.ar_mass_listitem, null);				
			TextView tv = (TextView)view.findViewById(R.id.mass);		
			tv.setText(massTitles[i]);	
			// The row's click passes its array index, so the order of massTitles sets which group
			// opens; tapping "DIY协会" passes 1.
			final int index = i;
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UIHelper.startMassInfo(getActivity(),index);
				}
			});		
			container.addView(view);
		}
	}
	  	  	
	/**
	 * 界面信息发布
	 */
	public void loadNotice() {

		// The server response is stored in noticeRelease before the message is sent; rHandler
		// relies on that order to read a filled-in field.
		new Thread() {
			public void run() {
				noticeRelease = ApiConnector.postNoticeRelease(getActivity(), content);
				// Only the error code goes into the message; rHandler reads the full result from
				// the field.
				MessageHelper.sendMessage(rHandler,
						noticeRelease.getErrorCode());
			}
		}.start();
	}

	/**
	 * 界面每次切换时是初始状态
	 */
	private void setStartState(){
				
		// Resets all three tabs to the unselected look and hides their sub-panels; each tab click
		// calls this first, then highlights itself.
		iv_mass.setBackgroundResource(R.drawable.but_tmxh_mass_up);
		iv_list.setBackgroundResource(R.drawable.but_tmxh_list_up);
		iv_meeting.setBackgroundResource(R.drawable.but_tmxh_meeting_up);

		frame_list.setBackgroundResource(0);
		frame_mass.setBackgroundResource(0);
		frame_meeting.setBackgroundResource(0);

		tv_mass.setTextColor(Color.BLACK);
		tv_list.setTextColor(Color.BLACK);
		tv_meeting.setTextColor(Color.BLACK);
		
		tri_mass.setVisibility(View.INVISIBLE);
		tri_list.setVisibility(View.INVISIBLE);
		tri_meeting.setVisibility(View.INVISIBLE);
		
		ll_list.setVisibility(View.GONE);
		ll_meeting.setVisibility(View.GONE);
		
		ll_edit_b.setVisibility(View.GONE);
		
		mScrollView.setVisibility(View.GONE);
		ar_lv_list.setVisibility(View.GONE);
	}
	
	private void setMassLVResourse(){
		

	}
	
	
	private void getPopListView(){
		listpop = LayoutInflater.from(getActivity()).inflate(R.layout.ar_list_pop, null);
		// Measuring with 0 specs means UNSPECIFIED sizing, which gives the popup's natural height
		// before it is shown.
		listpop.measure(0, 0);
		int height = listpop.getMeasuredHeight();
		
		metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int pWidth = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;
		// The popup is half the screen width minus 5 pixels; on a 1080-pixel-wide screen that is
		// 535. The final true makes it focusable.
		listpp = new PopupWindow(listpop,pWidth/2-5,height,true);
		// A background drawable is set with outside touch enabled, so a tap outside the popup
		// closes it.
		listpp.setBackgroundDrawable(new BitmapDrawable());
		listpp.setOutsideTouchable(true);
		
		TextView tv1 = (TextView)listpop.findViewById(R.id.list_pop_all);
		tv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listpp.dismiss();
				// Each entry loads from index 0 with its category code and sets tv_all to the
				// label that setListViewRefresh later matches to repeat the same category.
				loadingData(0, 0);
				tv_all.setText("全　  　部");
				ar_lv_list.setVisibility(View.VISIBLE);
			}
		});
		
		TextView tv2 = (TextView)listpop.findViewById(R.id.list_pop_music);
		tv2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listpp.dismiss();
				loadingData(0, 1);
				tv_all.setText("爱　音　乐");
				ar_lv_list.setVisibility(View.VISIBLE);
			}
		});
		
		TextView tv3 = (TextView)listpop.findViewById(R.id.list_pop_movie);
		tv3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listpp.dismiss();
				
				loadingData(0, 2);   //加载电影列表
				tv_all.setText("爱　电　影");
				ar_lv_list.setVisibility(View.VISIBLE);
			}
		});
		TextView tv4 = (TextView)listpop.findViewById(R.id.list_pop_book);
		tv4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listpp.dismiss();
				loadingData(0, 3);
				tv_all.setText("爱　图　书");
				ar_lv_list.setVisibility(View.VISIBLE);
			}
		});
		
	}
	
	public void getPopMeetingView(){
		meetpop = LayoutInflater.from(getActivity()).inflate(R.layout.ar_meeting_pop, null);
		meetpop.measure(0, 0);
		int height = meetpop.getMeasuredHeight();
		
		metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mWidth = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;
		// This popup spans the full screen width; myHandler shows or hides it under ll_meeting.
		meetpp = new PopupWindow(meetpop,mWidth,height,true);
		meetpp.setBackgroundDrawable(new BitmapDrawable());
		meetpp.setOutsideTouchable(true);
		
		Button bt1 = (Button)meetpop.findViewById(R.id.ar_bt_add);
		bt1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				meetpp.dismiss();
                UIHelper.startAddressEditInfo(getActivity());
			}
		});
	}
	
	/**
	 * Handles every tab, header and button click, dispatched on the clicked view's id.
	 */
	class UseOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			int id = v.getId();
				switch (id) {										
				case R.id.tv_notice:
					// The notice and address panels load only for a logged-in user; otherwise an
					// alert asks the user to log in.
					if(((AppGlobalContext)getActivity().getApplicationContext()).isLogin()){
					loadingNotice();
					ll_edit_b.setVisibility(View.VISIBLE);
					ar_lv_meeting.setVisibility(View.GONE);
					ar_lv_notice.setVisibility(View.VISIBLE);
					}
					else UIHelper.showAlertText("你未登录，请先登录", getActivity());

					break;
				case R.id.tv_address_book:
					if(((AppGlobalContext)getActivity().getApplicationContext()).isLogin()){
					loadingAddress();
					ll_edit_b.setVisibility(View.GONE);
					ar_lv_notice.setVisibility(View.GONE);
					ar_lv_meeting.setVisibility(View.VISIBLE);
					}
					else UIHelper.showAlertText("你未登录，请先登录", getActivity());
					break;

					case R.id.bt_notice:

						// The text is copied into content before the field is cleared, because
						// loadNotice reads content from its thread.
						content = etn.getText().toString();
						UIHelper.showProgressDialog(getActivity(), "正在发布...");
						etn.setText("");
						loadNotice();
						break;
			            
					case R.id.ll_all:
						if(listpp.isShowing()){
							listpp.dismiss();
						}else{
							// Each tap on the category header toggles the popup under the title
							// bar.
							listpp.showAsDropDown(ar_ll_all);	
						}
					break;

				case R.id.tv_release:
					UIHelper.startReleaseMessage(getActivity());
					break;

				case R.id.ar_frame_mass:
					setStartState();
					setMassLVResourse();
					frame_mass.setBackgroundResource(R.drawable.but_bg_blue_down);
					iv_mass.setBackgroundResource(R.drawable.but_tmxh_mass_down);
					tri_mass.setVisibility(View.VISIBLE);
					tv_mass.setTextColor(Color.WHITE);				
					ar_lv_mass.setVisibility(View.GONE);	
					
					ar_lv_list.setVisibility(View.GONE);
					ar_lv_meeting.setVisibility(View.GONE);	
					mScrollView.setVisibility(View.VISIBLE);
					break;
				case R.id.ar_frame_list:
					setStartState();
					ll_list.setVisibility(View.VISIBLE);
					frame_list.setBackgroundResource(R.drawable.but_bg_blue_down);
					iv_list.setBackgroundResource(R.drawable.but_tmxh_list_down);
					tri_list.setVisibility(View.VISIBLE);
					tv_list.setTextColor(Color.WHITE);
					ar_lv_mass.setVisibility(View.GONE);				
					ar_lv_meeting.setVisibility(View.GONE);		
					ar_lv_notice.setVisibility(View.GONE);
					// The shared flag makes only the first opening of this tab load data; later
					// openings keep the list already loaded.
					if(PublicData.isFirstIBDclick){
						loadingData(0, 0);
						PublicData.isFirstIBDclick = false;
					}
					ar_lv_list.setVisibility(View.VISIBLE);
					break;
				case R.id.ar_frame_meeting:
					setStartState();
					ll_meeting.setVisibility(View.VISIBLE);
					frame_meeting.setBackgroundResource(R.drawable.but_bg_blue_down);
					iv_meeting.setBackgroundResource(R.drawable.but_tmxh_meeting_down);
					tri_meeting.setVisibility(View.VISIBLE);
					tv_meeting.setTextColor(Color.WHITE);
					ar_lv_mass.setVisibility(View.GONE);
					ar_lv_list.setVisibility(View.GONE);
					ar_lv_notice.setVisibility(View.GONE);
					break;

				default:
					break;
				}
				
		}
		
	}
	
	class ItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long id) {

		}
		
	}
	
	/**
	 * 跳转到亮点详情页面
	 *
	 */
	class   ListItemClick  implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
			// The clicked position includes header rows, so the header count is subtracted to find
			// the item in index2. With one header, position 1 opens item 0; the item's position
			// field is passed to the detail screen.
			if(position<=index2.getARListIndex().size()){
				UIHelper.startListItemInfo(getActivity(),index2.getARListIndex().get(position-ar_lv_list.getRefreshableView().getHeaderViewsCount()).position);
			}	
		}
		
	}
	
	@Override
	protected String setupTitle() {
		// The title this screen reports to BaseFragment.
		return "同盟小会";
	}
	
	/**
	 * 更新最新条目
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		// When the shared flag is set, the feed reloads from the start each time the fragment
		// starts, and the flag is cleared so later starts do not reload.
		if(PublicData.isIBDpubOK){
			loadingData(0, 0);
			PublicData.isIBDpubOK = false;
		}
	}
	
	 public static String stampToTime(long stamp){
		  // Takes a value in seconds: it is multiplied by 1000 before building the Date, so 1
		  // becomes 1000 ms. The result is formatted in the device's time zone.
		  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
		  return sdf.format(new Date(stamp*1000));   
	  }
	  /*
		 * 将时间转换为时间戳
		 */    
	  public static long timeToStamp(){    
		  // Stays 0 if parsing fails, so callers then receive 0.
		  long n=0;
		  Calendar c = Calendar.getInstance();
		  final int year = c.get(Calendar.YEAR);
		  // Calendar months start at 0, so one is added to get the number written in the text.
		  final int month = c.get(Calendar.MONTH) + 1;
		  // Adding one selects the next day. On the 31st the text holds day 32, and the lenient
		  // parser used by default rolls it over to day 1 of the following month.
		  final int day = c.get(Calendar.DAY_OF_MONTH) + 1;
		  try { 
			  // getTime() returns milliseconds, so the result is in a different unit from the
			  // seconds that stampToTime takes.
			  n = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(year +"-" + month + "-" + day + " " + "00:00:00").getTime(); 
		  } catch (ParseException e) { 
			  e.printStackTrace();
		  }
	        return n;   
	    }  

}
