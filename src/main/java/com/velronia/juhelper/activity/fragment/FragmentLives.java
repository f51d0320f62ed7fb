/*
 * Shows four tabbed listings in one fragment, each with its own list view, adapter, merged result
 * and paging cursor, all indexed by the tab number held in state. Tab headers switch the visible
 * list and load a tab's first batch on its first visit; pull-down reloads from scratch, while
 * pull-up and filter changes fetch the next batch. Each fetch runs on a new background thread and
 * posts its LiveOfWork result, with the tab number as message code, to mHandler for plain lists or
 * nHandler for searches. The handler merges the batch into liveInfo, rebuilds that tab's rows and
 * moves the cursor to the last id. The market tab also has a popup that filters by type or opens
 * publishing.
 */
package com.velronia.juhelper.activity.fragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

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
import com.velronia.juhelper.util.LogHelper;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.ObjectAdd;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseFragment;
import com.velronia.juhelper.widget.PullToRefreshListViewEx;

public class FragmentLives extends BaseFragment implements View.OnClickListener{
	/**
	 * Checked in onStart: when true, the current tab's search is cleared and its list is reloaded
	 * from the first batch, then the flag is set back to false. Being static, it is shared by
	 * every instance of this fragment.
	 */
	public static boolean isPubOK = false;

	ImageView but_work,but_worked,but_shop,but_find;
	ImageView iv_work,iv_worked,iv_shop,iv_find;
	TextView tv_work,tv_worked,tv_shop,tv_find;
	ImageView iv_line,iv_fenge,item_select1,item_select2,item_select3,item_select4;
	FrameLayout frame_work,frame_worked,frame_shop,frame_find;
	Button but_puball;
	LinearLayout ll_listview_parent,ll_pub;
	EditText tv_serchword;
	ImageButton ib_serch;
	PullToRefreshListViewEx lv;
	LiveItem liveItem;
	Resources mResource;
	String[] typestr={"全部","出售","求购","发布"};
	String[] statestr={"兼职","就业","市场","招领"};
	/**
	 * Index of the visible tab, 0 to 3. It selects the entry of each per-tab array below and
	 * decides which API call and detail screen are used.
	 */
	int state=0;
	/**
	 * Market filter chosen in the popup: 0 all, 1 sell, 2 buy. It is one field for all tabs, but
	 * only tab 2's requests use it; tab 3 always sends 0.
	 */
	int shopType=0;
	LiveLayoutListview[] lvs=new LiveLayoutListview[4];
	/**
	 * Merged results per tab, grown batch by batch with ObjectAdd.add. It is set to null before a
	 * fresh load so that the next batch starts a new list.
	 */
	LiveOfWork[] liveInfo=new LiveOfWork[4];
	LivesAdapter[] la=new LivesAdapter[4];
	/**
	 * Per-tab cursor sent with each request. It holds the id of the last row received, not a page
	 * count; 0 means start from the top.
	 */
	int[] page=new int[4];
	ImageButton[] ib_searchs=new ImageButton[4];
	/**
	 * Set once a tab has loaded on its first click, so later clicks only switch views. Tab 0 is
	 * loaded in onInitializeView, and clicking it never loads.
	 */
	boolean[] isFirstClick=new boolean[4];
	PopupWindow pop;
	View popview;
	@Override
	protected View onInflate(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_lives, null);
	}

	@Override
	protected void onInitializeView(View contentView) {
		mResource=getResources();
		findViewId(contentView);
		setStartState();

		frame_work.setOnClickListener(this);
		frame_worked.setOnClickListener(this);
		frame_shop.setOnClickListener(this);
		frame_find.setOnClickListener(this);

		//===============================初始化popupwindow===============================
		popview=LayoutInflater.from(getActivity()).inflate(R.layout.live_pop_shophome, null);
		// The popup is 120 by 160 dp. The empty background drawable lets setOutsideTouchable
		// dismiss it on touches outside, and being focusable lets it take the back key.
		pop=new PopupWindow(popview, UIHelper.dip2px(getActivity(), 120), UIHelper.dip2px(getActivity(),160));
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		Button tv_all=(Button) popview.findViewById(R.id.livepop_but_all);
		Button tv_sell=(Button) popview.findViewById(R.id.livepop_but_sell);
		Button tv_buy=(Button) popview.findViewById(R.id.livepop_but_buy);
		Button tv_pub=(Button) popview.findViewById(R.id.livepop_but_pub);
		tv_all.setOnClickListener(this);
		tv_sell.setOnClickListener(this);
		tv_buy.setOnClickListener(this);
		tv_pub.setOnClickListener(this);

		//=======================================初始化进入时状态各fragment内容=============
		for(int i=0;i<4;i++){
			lvs[i]=new LiveLayoutListview(i,ll_listview_parent,getActivity());
			la[i]=new LivesAdapter(getActivity(), lvs[i].getListViewResourec(), i);
			lvs[i].getListView().setAdapter(la[i]);
			lvs[i].getListView().setPageSize(20);
			lvs[i].getImageButtonSearch().setOnClickListener(this);
			lvs[i].getButtonPub().setOnClickListener(this);
			lvs[i].getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					LogHelper.logE(position+"-"+lvs[state].getListView().getItemCount());
					// the footer row opens nothing
					if(position==lvs[state].getListView().getItemCount()+2)
						return;
					// Without a connection the click only shows a toast and opens nothing.
					if(!HttpRequest.isNetworkConnected(getActivity())){
						Toast.makeText(getActivity(), "请链接网络", Toast.LENGTH_SHORT).show();	
						return;
					}
					// Rows are offset by one leading list row, so position 1 maps to index 0 of
					// the tab's resource list. Tabs 0 and 1 share the work detail screen, 2 opens
					// the shop detail and 3 the lost-and-found detail, each given the row id and
					// the tab number.
					switch (FragmentLives.this.state) {
					case 0:
						UIHelper.startLiveWorkInfo(getActivity(), lvs[FragmentLives.this.state].getListViewResourec().get(position-1).getid(), FragmentLives.this.state);
						break;
					case 1:
						UIHelper.startLiveWorkInfo(getActivity(), lvs[FragmentLives.this.state].getListViewResourec().get(position-1).getid(), FragmentLives.this.state);
						break;
					case 2:
						UIHelper.startLiveShopInfo(getActivity(), lvs[FragmentLives.this.state].getListViewResourec().get(position-1).getid(), FragmentLives.this.state);
						break;
					case 3:
						UIHelper.startLiveFindLostInfo(getActivity(),  lvs[FragmentLives.this.state].getListViewResourec().get(position-1).getid(), FragmentLives.this.state);
						break;
					default:
						break;
					}
				}
			});
			lvs[i].getListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Pull-down discards the tab's results, cursor and search word, then fetches
					// from the start.
					loadDataFirst();

				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Pull-up fetches the batch after the current cursor and continues a search if
					// one is active.
					loadUpLoadListView();
				}
				
			});
		}

		// Highlights tab 0 and shows its list before its first load is started.
		setNowState();
		loadDataFirst();	
	}

	/**
	 * Resets the current tab. Clearing liveInfo makes the handler replace rather than append,
	 * cursor 0 asks for the first batch, and the search word and box are emptied so later pull-ups
	 * use the plain list call.
	 */
	private void loadDataFirst(){
		liveInfo[state]=null;
		page[state]=0;
		lvs[state].setSearchWord("");
		lvs[state].getEditText().setText("");
		loadInfo(page[state], state,shopType);	
	}

	/**
	 * Empties the current tab's rows and hands the empty list to the adapter, so the view redraws
	 * blank before a reload.
	 */
	private void clearListView(){
		lvs[state].getListViewResourec().clear();
		la[state].addItems(lvs[state].getListViewResourec());
		la[state].notifyDataSetChanged();
	}

	@Override
	protected String setupTitle() {
		return PublicData.TITILE_LIVE;
	}
	
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id) {
		// Tab 0 was loaded at start, so this case only switches the view.
		case R.id.frame_word:
			state=0;
			setNowState();	
			break;
		case R.id.frame_worded:
			state=1;
			setNowState();	
			if(!isFirstClick[state]){
				loadDataFirst();
				isFirstClick[state]=true;
			}
			break;
		case R.id.frame_shop:
			state=2;
			setNowState();	
			if(!isFirstClick[state]){
				loadDataFirst();
				isFirstClick[state]=true;
			}
			break;
		case R.id.frame_find:
			state=3;
			setNowState();	
			if(!isFirstClick[state]){
				loadDataFirst();
				isFirstClick[state]=true;
			}
			break;
		// Only tabs 2 and 3 react. Tab 3 checks network and login before opening the publish
		// screen; tab 2 toggles the filter popup, shown 2 px below the button.
		case R.id.live_but_pub:
			//=========================判断是否登录,再进入发布==============
			if(state==3){
				if(!HttpRequest.isNetworkConnected(getActivity())){
					UIHelper.showToastText("网络无连接,请检查网络状况！");
					return;
				}
				if(!((AppGlobalContext)getActivity().getApplicationContext()).isLogin()){
					UIHelper.showToastText("请先登录");
					UIHelper.startUserLogin(getActivity());
					return;
				}
				UIHelper.startLiveInfoPub(getActivity(), state);
			}
			if(state==2){
				//===================下拉popupwindow显示===================
				if(pop.isShowing()){
					pop.dismiss();
					return;
				}
				pop.showAsDropDown(v,0,2);
			}
			break;

		// The cursor and liveInfo are reset first so that the results replace the list. The typed
		// text is saved as the search word, so later pull-ups and filter changes keep searching
		// with it.
		case R.id.live_ib_serch:
			UIHelper.showProgressDialog(getActivity(), "正在加载...");
			page[state]=0;
			liveInfo[state]=null;
			loadInfoSearch(page[state], lvs[state].getEditText().getText().toString(), state,shopType);
			lvs[state].setSearchWord(lvs[state].getEditText().getText().toString());
			break;

		//==========下拉popupwindow菜单点击==========
		//==========全部==========
		case R.id.livepop_but_all:
			// Changing the filter resets the cursor and results, then reloads through
			// loadUpLoadListView, so an active search is repeated with the new type.
			shopType=0;
			lvs[state].getTextPub().setText("全部");
			pop.dismiss();
			liveInfo[state]=null;
			page[state]=0;
			loadUpLoadListView();
			break;
		//========出售==============
		case R.id.livepop_but_sell:
			shopType=1;
			lvs[state].getTextPub().setText("出售");
			pop.dismiss();
			liveInfo[state]=null;
			page[state]=0;
			loadUpLoadListView();
			break;
			//=========求购=========
		case R.id.livepop_but_buy:
			shopType=2;
			lvs[state].getTextPub().setText("求购");
			pop.dismiss();
			liveInfo[state]=null;
			page[state]=0;
			loadUpLoadListView();
			break;	
			//==========发布========
		case R.id.livepop_but_pub:
			// Same network and login checks as tab 3's publish button, reached here from the
			// market popup.
			pop.dismiss();
			if(!HttpRequest.isNetworkConnected(getActivity())){
				UIHelper.showToastText("网络无连接,请检查网络状况！");
				return;
			}
			if(!((AppGlobalContext)getActivity().getApplicationContext()).isLogin()){
				UIHelper.showToastText("请先登录");
				UIHelper.startUserLogin(getActivity());
				return;
			}
			UIHelper.startLiveInfoPub(getActivity(), state);
			break;
		default:
			break;
		}
	}

	/**
	 * Hides all four lists, then shows only the current tab's list.
	 */
	private void choiceLV(){
		hideLV();
		lvs[state].show();
	}

	private void hideLV(){
		for(int i=0;i<4;i++){
			lvs[i].hide();
		}
	}

	/**
	 * Puts all four tab headers in the unselected look; setNowState calls it before highlighting
	 * one.
	 */
	private void setStartState(){
		item_select1.setVisibility(View.INVISIBLE);
		item_select2.setVisibility(View.INVISIBLE);
		item_select3.setVisibility(View.INVISIBLE);
		item_select4.setVisibility(View.INVISIBLE);
		iv_work.setBackgroundResource(R.drawable.but_live_work_up);
		iv_worked.setBackgroundResource(R.drawable.but_live_worked_up);
		iv_shop.setBackgroundResource(R.drawable.but_live_shop_up);
		iv_find.setBackgroundResource(R.drawable.but_live_find_up);
		tv_work.setTextColor(Color.BLACK);
		tv_worked.setTextColor(Color.BLACK);
		tv_shop.setTextColor(Color.BLACK);
		tv_find.setTextColor(Color.BLACK);
	}

	private void findViewId(View v){

		but_work=(ImageView) v.findViewById(R.id.live_ib_work);
		but_worked=(ImageView) v.findViewById(R.id.live_ib_worked);
		but_shop=(ImageView) v.findViewById(R.id.live_ib_shop);
		but_find=(ImageView) v.findViewById(R.id.live_ib_find);

		iv_work=(ImageView) v.findViewById(R.id.live_iv_work);
		iv_worked=(ImageView) v.findViewById(R.id.live_iv_worked);
		iv_shop=(ImageView) v.findViewById(R.id.live_iv_shop);
		iv_find=(ImageView) v.findViewById(R.id.live_iv_find);

		tv_work=(TextView) v.findViewById(R.id.live_tv_work);
		tv_worked=(TextView) v.findViewById(R.id.live_tv_worked);
		tv_shop=(TextView) v.findViewById(R.id.live_tv_shop);
		tv_find=(TextView) v.findViewById(R.id.live_tv_find);

		iv_line=(ImageView) v.findViewById(R.id.live_iv_line);
		item_select1=(ImageView) v.findViewById(R.id.live_item_select1);
		item_select2=(ImageView) v.findViewById(R.id.live_item_select2);
		item_select3=(ImageView) v.findViewById(R.id.live_item_select3);
		item_select4=(ImageView) v.findViewById(R.id.live_item_select4);

		frame_work=(FrameLayout) v.findViewById(R.id.frame_word);
		frame_worked=(FrameLayout) v.findViewById(R.id.frame_worded);
		frame_shop=(FrameLayout) v.findViewById(R.id.frame_shop);
		frame_find=(FrameLayout) v.findViewById(R.id.frame_find);

		ll_listview_parent=(LinearLayout) v.findViewById(R.id.live_ll_listviewparent);
		
	}

	/**
	 * Resets every header, shows the current tab's list and highlights only its header; it loads
	 * no data.
	 */
	private void setNowState(){
		setStartState();
		choiceLV();
		switch (state) {
		case 0:
			item_select1.setVisibility(View.VISIBLE);
			iv_work.setBackgroundResource(R.drawable.but_live_work_down);
			tv_work.setTextColor(Color.WHITE);
			break;
		case 1:
			item_select2.setVisibility(View.VISIBLE);
			iv_worked.setBackgroundResource(R.drawable.but_live_worked_down);
			tv_worked.setTextColor(Color.WHITE);
			break;
		case 2:
			item_select3.setVisibility(View.VISIBLE);
			iv_shop.setBackgroundResource(R.drawable.but_live_shop_down);
			tv_shop.setTextColor(Color.WHITE);
			break;
		case 3:
			item_select4.setVisibility(View.VISIBLE);
			iv_find.setBackgroundResource(R.drawable.but_live_find_down);
			tv_find.setTextColor(Color.WHITE);
			break;
		default:
			break;
		}
	}

	//=======================================读取需要的数据========================================
	private void loadInfo(final int page,final int tag,final int shoptag){
		// Fetches one batch for a tab off the main thread. Tabs 0 and 1 use the work list call
		// with their tab number, tab 2 the shop list with the filter, and tab 3 the shop list with
		// filter 0. The parameters are final copies, so later changes to state or shopType don't
		// affect a running request.
		new Thread(){
			public void run() {
				switch (tag) {
				case 0:
					LiveOfWork nliveOfWork=ApiConnector.getliveWorkList(getActivity(),0,page);
					MessageHelper.sendMessage(mHandler, 0, nliveOfWork);
					break;
				case 1:
					LiveOfWork nliveOfWorked=ApiConnector.getliveWorkList(getActivity(),1,page);
					MessageHelper.sendMessage(mHandler, 1, nliveOfWorked);
					break;
				case 2:
					LiveOfWork nliveOfShop=ApiConnector.getliveShopList(getActivity(),2,page,shoptag);
					MessageHelper.sendMessage(mHandler, 2, nliveOfShop);
					break;
				case 3:
					LiveOfWork nliveOfFindLost=ApiConnector.getliveShopList(getActivity(),3,page,0);
					MessageHelper.sendMessage(mHandler, 3, nliveOfFindLost);
					break;
				default:
					break;
				}				
			};
		}.start();
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, and the
	 * views are updated there. On success the batch is merged into liveInfo; if the merge has ids,
	 * the rows are rebuilt and the cursor moves to the last id. For example, ids 57, 54, 50 give
	 * cursor 50 for the next request. An empty merge clears the tab and ends its refresh with
	 * count 0. A failure shows its message and ends the refresh only when that message is
	 * non-empty. The progress dialog is hidden in every case.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg){
			if(((LiveOfWork) msg.obj).getErrorCode()==PublicData.postResultCodeOK){
				liveInfo[msg.what]=ObjectAdd.add(liveInfo[msg.what], ((LiveOfWork)msg.obj));
				if(liveInfo[msg.what]!=null&&liveInfo[msg.what].getId()!=null&&liveInfo[msg.what].getId().length>0){
					setListViewResourse((LiveOfWork) msg.obj,msg.what);
					page[msg.what]=liveInfo[msg.what].getId()[liveInfo[msg.what].getId().length-1];	
					LogHelper.logE(page[msg.what]);			
				}					
				else{
					page[msg.what]=0;
					// A reload with no rows empties the tab and ends its refresh.
					lvs[msg.what].getListViewResourec().clear();
					la[msg.what].notifyDataSetChanged();
					lvs[msg.what].getListView().onRefreshComplete(0,true);
				}
			}else if(!((LiveOfWork)msg.obj).getErrorMessage().equals("")){
				UIHelper.showToastText(((LiveOfWork)msg.obj).getErrorMessage());	
				lvs[msg.what].getListView().onRefreshComplete();
			}			
			UIHelper.hideProgressDialog();
		};
	};

	/**
	 * Rebuilds the tab's rows from the whole merged liveInfo, not just the new batch, so the list
	 * is cleared first to avoid duplicates. The parallel arrays of liveInfo are read at the same
	 * index i. Market rows get the buy tag when type is 1 and the sell tag otherwise;
	 * lost-and-found rows get find when type is 1 and lost otherwise. The money value fills the
	 * author slot.
	 */
	private void setListViewResourse(LiveOfWork mLiveOfWork,int tag){
		lvs[tag].getListViewResourec().clear();
		for(int i=0;i<liveInfo[tag].getId().length;i++){
			liveItem=new LiveItem();
			if(tag==2){
				if(liveInfo[tag].getType()[i]==1)
					liveItem.setimageDrawable(mResource.getDrawable(R.drawable.img_live_buytag));
				else
					liveItem.setimageDrawable(mResource.getDrawable(R.drawable.img_live_selltag));
			}
			if(tag==3){
				if(liveInfo[tag].getType()[i]==1)
					liveItem.setimageDrawable(mResource.getDrawable(R.drawable.img_live_findtag));
				else
					liveItem.setimageDrawable(mResource.getDrawable(R.drawable.img_live_losttag));
							
			}
			liveItem.setBgDrawable(mResource.getDrawable(R.drawable.live_work_item_bg));
			liveItem.setTitle(liveInfo[tag].getTitle()[i]);
			liveItem.setAuthor(liveInfo[tag].getMoney()[i]);
			liveItem.setDate(liveInfo[tag].getPubtime()[i]);
			liveItem.setid(liveInfo[tag].getId()[i]);
			lvs[tag].getListViewResourec().add(liveItem);	
		}
		la[tag].addItems(lvs[tag].getListViewResourec());
		la[tag].notifyDataSetChanged();
		// The count given to onRefreshComplete is the size of the batch just received, not the
		// merged total. For example, a 20-row list plus a 5-row batch reports 5.
		int count=0;
		if(mLiveOfWork!=null&&mLiveOfWork.getId()!=null){
			count=mLiveOfWork.getId().length;
		}
		lvs[tag].getListView().onRefreshComplete(count,true);
	}

	/**
	 * Handles search results the same way as mHandler, including merging and moving the cursor,
	 * but doesn't log the cursor.
	 */
	private Handler nHandler=new Handler(){
		public void handleMessage(Message msg){
			if(((LiveOfWork) msg.obj).getErrorCode()==PublicData.postResultCodeOK){
				liveInfo[msg.what]=ObjectAdd.add(liveInfo[msg.what], ((LiveOfWork)msg.obj));
				if(liveInfo[msg.what]!=null&&liveInfo[msg.what].getId()!=null&&liveInfo[msg.what].getId().length>0){
					setListViewResourse((LiveOfWork) msg.obj,msg.what);
					page[msg.what]=liveInfo[msg.what].getId()[liveInfo[msg.what].getId().length-1];	
				}					
				else{
					page[msg.what]=0;
					lvs[msg.what].getListViewResourec().clear();
					la[msg.what].notifyDataSetChanged();
					lvs[msg.what].getListView().onRefreshComplete(0,true);
				}
			}else if(!((LiveOfWork)msg.obj).getErrorMessage().equals("")){
				UIHelper.showToastText(((LiveOfWork)msg.obj).getErrorMessage());
				lvs[msg.what].getListView().onRefreshComplete();
			}		
			UIHelper.hideProgressDialog();	
		};
	};

	/**
	 * Keyword variant of loadInfo. It uses the search API calls with the same per-tab choice of
	 * call and filter, and posts its result to nHandler.
	 */
	private void loadInfoSearch(final int page,final String keyword,final int tag,final int shoptag){
		new Thread(){
			public void run() {
				switch (tag) {
				case 0:
					LiveOfWork nliveOfWorkInfo=ApiConnector.getlivesWorkList(getActivity(),0,page,keyword);
					MessageHelper.sendMessage(nHandler, 0, nliveOfWorkInfo);
					break;
				case 1:
					LiveOfWork nliveOfWorkedInfo=ApiConnector.getlivesWorkList(getActivity(),1,page,keyword);
					MessageHelper.sendMessage(nHandler, 1, nliveOfWorkedInfo);
					break;
				case 2:
					LiveOfWork nliveOfShopInfo=ApiConnector.getlivesShopList(getActivity(),2,page,shoptag,keyword);
					MessageHelper.sendMessage(nHandler, 2, nliveOfShopInfo);
					break;
				case 3:
					LiveOfWork nliveOfFindLostInfo=ApiConnector.getlivesShopList(getActivity(),3,page,0,keyword);
					MessageHelper.sendMessage(nHandler, 3,nliveOfFindLostInfo );
					break;
				default:
					break;
				}				
			};
		}.start();
	}

	/**
	 * Continues the current tab. When either the saved search word or the box is empty, the plain
	 * list is fetched. Otherwise the box is reset to the saved word, with the cursor at its end,
	 * and the search continues with that word, so text typed but not submitted is dropped.
	 */
	private void loadUpLoadListView(){
		if(lvs[state].getSearchWord().equals("")||lvs[state].getEditText().getText().toString().equals(""))
			loadInfo(page[state], state,shopType);
		else{
			lvs[state].getEditText().setText(lvs[state].getSearchWord());
			lvs[state].getEditText().setSelection(lvs[state].getSearchWord().length());
			loadInfoSearch(page[state], lvs[state].getSearchWord(), state,shopType);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// After a publish flagged by isPubOK, the current tab goes back to its unsearched first
		// batch. The search box and word are cleared, the button text is restored, rows and
		// results are emptied, and the cursor is set to 0 before reloading.
		if(isPubOK){
			LogHelper.logE("onActivityResult", "onStart");
			lvs[state].getEditText().setText("");
			lvs[state].setSearchWord("");
			if(state==2)
				lvs[state].getButtonPub().setText("全部");
			else
				lvs[state].getButtonPub().setText("发布");
			liveInfo[state]=null;
			clearListView();
			page[state]=0;
			loadInfo(page[state], state,shopType);	
			isPubOK=false;
		}
	}
}
