/*
 * Shows the logged-in user's own posts in a pull-to-refresh list with three tabs. The checked
 * radio button sets `type` (0 to 2) and `path`, the cache file name for that tab, and the cached
 * list is shown at once. Pulling down fetches from id 0 on a MyThread. Pulling up first copies the
 * cached rows into putUpList and fetches from the last cached id. MyHandler then appends the page,
 * shows the merged list and saves it to `path`. Long-press delete runs a DelThread against the
 * endpoint picked by `type`, and the three cache files are removed in onDestroy.
 */
package com.velronia.juhelper.activity.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.R;
import com.velronia.juhelper.activity.FindLostInfo;
import com.velronia.juhelper.activity.ShopFidnInfo;
import com.velronia.juhelper.adapter.MyPostAdapter;
import com.velronia.juhelper.javabean.MyPostJson;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.network.HttpRequest;
import com.velronia.juhelper.util.CacheHelper;
import com.velronia.juhelper.util.FileHelper;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseFragment;
import com.velronia.juhelper.widget.PullToRefreshListViewEx;
import com.velronia.juhelper.widget.TabHostCursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMyPost extends BaseFragment  {
	//我的发布列表化
	private View view;
	private PullToRefreshListViewEx refreshPost;
	private ListView post;
	private TabHostCursor myPostCursor;
	private HashMap<String, Object> postList = new HashMap<String, Object>();// 当行信息map
	/**
	 * List handed to the adapter by readTempList; it may be replaced by a cached itemList or
	 * cleared in place.
	 */
	private List<MyPostJson> myPostList = new ArrayList<MyPostJson>();
	/**
	 * Staging list for MyHandler's merge: pull-down clears it so a fetched page replaces the list,
	 * and pull-up fills it with the cached rows so the page is appended after them.
	 */
	private List<MyPostJson> putUpList = new ArrayList<MyPostJson>();
	
	private RadioGroup group;
	private RadioButton bt1;
	private RadioButton bt2;
	private RadioButton bt3;
	
    private Handler messageHandler = new MyHandler();

    private MyPostAdapter myAdapter = null;
    
	/**
	 * Values of Message.what that MyHandler switches on.
	 */
	private final int MSG_RESULT_POST = 241;// 读取我的发布数据
    private final int MSG_RESULT_DEL = 242;// 删除发布的结果
    
    private String url = null;
    public  boolean complete = false;
    /**
     * Index of the selected tab. It picks the detail screen and the delete endpoint, and is
     * compared with arg1 to drop results fetched for another tab.
     */
    public  int type = 0;
    /**
     * Shared id: the start id for pull-up, the id of the clicked row, and the id DelThread
     * deletes.
     */
    public  int pId= 0;
    /**
     * Adapter index of the row being deleted. MyHandler removes this index from the cached list,
     * so that list must be in the same order as the adapter.
     */
    public int location=0;
    /**
     * Cache file name for the current tab; null until a tab is checked.
     */
    public String path = null;

	@Override
	protected View onInflate(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_my_post, null);
		
		return view;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		//删除缓存文件
		FileHelper.deleteFile(CacheHelper.getCurUserRoot(), "my_post_list");
		FileHelper.deleteFile(CacheHelper.getCurUserRoot(), "my_post_shop");
		FileHelper.deleteFile(CacheHelper.getCurUserRoot(), "my_post_lost");
	}
	@Override
	protected void onInitializeView(View contentView) {
		findId();
    	// Three slots, matching the scrollTo(0..2) calls in the tab listener.
    	myPostCursor.init(3);//初始化居上的滑动杆
    	myPostCursor.setScrollDuration(150);// 设置滚动时间
		myPostCursor.setBackgroundColor(Color.parseColor("#dadada"));
		// Checking the first button fires the listener set in findId, so path, type and the cached
		// list are set before any refresh. findId must therefore run first.
		group.check(R.id.but_my_post);
	}
	
	public void findId() {
		//findId
		refreshPost=(PullToRefreshListViewEx) view.findViewById(R.id.my_post_listview);
		group=(RadioGroup) view.findViewById(R.id.radiogroup_my_post);
		myPostCursor = (TabHostCursor) view.findViewById(R.id.my_post_cursor);
		bt1=(RadioButton) view.findViewById(R.id.but_my_post);
		bt2=(RadioButton) view.findViewById(R.id.but_my_shop);
		bt3=(RadioButton) view.findViewById(R.id.but_my_lost);
		// Click and delete handlers subtract 1 from positions in this ListView to get adapter
		// indexes.
		post=refreshPost.getRefreshableView();
		//初始化清除listview的灰色背景
		post.setBackgroundColor(Color.TRANSPARENT);
		//去掉listview的分割线
		post.setDivider(null);
		refreshPost.setEmptyViewText("列表数据为空，请下拉加载！");
		refreshPost.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
					// This check does not return, so when logged in the branch below still starts
					// a fetch.
					if(!FragmentMyPost.this.isNetEnable()) {					
					refreshPost.onRefreshComplete();
					}
					if(!FragmentMyPost.this.isLogin()) {
						Toast.makeText(FragmentMyPost.this.getActivity().getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
						refreshPost.onRefreshComplete();
					}else{
						putUpList.clear();
						// Id 0 requests the first page; the reply replaces the cached list because
						// putUpList is empty.
						new MyThread(FragmentMyPost.this.view.getContext(),0,type).start();
					}
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				 int tempPid = 0;
				if(!FragmentMyPost.this.isNetEnable()) {					
					refreshPost.onRefreshComplete();
				}
				if(!FragmentMyPost.this.isLogin()) {
					Toast.makeText(FragmentMyPost.this.getActivity().getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
					refreshPost.onRefreshComplete();
				}else{
					putUpList.clear();					
					// Example: cached ids [30, 29, 25] give pId 25, and an empty cached list gives
					// 0. If nothing is cached, pId keeps whatever value it last had.
					MyPostJson temp = (MyPostJson) CacheHelper.readObject(path);
					if(temp != null)
					{
						putUpList.addAll(temp.itemList);
						int t=temp.itemList.size();
						Log.e("tttttttttttttt",t+"");
						tempPid = (t != 0)? temp.itemList.get(t-1).getId():0;
						pId=tempPid;
						Log.e("dddddddddddddd",pId+"");
					}
					Log.e("aaaaaaaaaaaaaaaaaaaaaa", "");
					new MyThread(FragmentMyPost.this.view.getContext(),pId,type).start();
					Log.e("bbbbbbbbbbbbbbbbbbb", "");
				}
			}
		});
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {	
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case moves the cursor, sets the cache name and type, then shows that tab's
				// cached list.
				switch (checkedId) {
				case R.id.but_my_post:
					    myPostCursor.scrollTo(0);
						path = "my_post_list";
						type = 0;
						readTempList();
					// readTempList has just assigned myAdapter, so it is not null here.
					if(myAdapter.isEmpty())
					{
						refreshPost.setEmptyViewText("列表数据为空，请下拉加载！");
					}
					break;
				case R.id.but_my_shop:
					    myPostCursor.scrollTo(1);
						path = "my_post_shop";
						type = 1;
						 readTempList();
					if(myAdapter.isEmpty())
					{
						refreshPost.setEmptyViewText("列表数据为空，请下拉加载！");
					}
					break;
				case R.id.but_my_lost:
					    myPostCursor.scrollTo(2);
						path = "my_post_lost";
						type = 2;
						 readTempList();
					if(myAdapter.isEmpty())
					{
						refreshPost.setEmptyViewText("列表数据为空，请下拉加载！");
					}
					break;

				default:
					break;
				}
			}
		});
		post.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				boolean sta=true;			
				MyPostJson temp=(MyPostJson) myAdapter.getItem(position-1);
				pId=temp.getId();
				// State 1 is passed to the detail screens as "isdown".
				sta = (temp.getState() == 1)? true : false;
				// Type 0 opens the item screen through UIHelper; types 1 and 2 open ShopFidnInfo
				// and FindLostInfo with the id and state.
				switch (type) {
				case 0:					
					UIHelper.startListItemInfo(getActivity(),pId);						
					break;

				case 1:
					Intent intent1=new Intent(FragmentMyPost.this.view.getContext(),ShopFidnInfo.class);
					intent1.putExtra("id", pId);
					intent1.putExtra("isdown", sta);
					startActivity(intent1);
					break;

				case 2:
					Intent intent2=new Intent(FragmentMyPost.this.view.getContext(),FindLostInfo.class);
					intent2.putExtra("id", pId);
					intent2.putExtra("isdown", sta);
					startActivity(intent2);
					break;

				default:
					break;
				}				
			}
		});
		registerForContextMenu(post);
	}
	public boolean isNetEnable() {		
		return HttpRequest.isNetworkConnected(view.getContext());
	}
	public boolean isLogin() {
		return ((AppGlobalContext)getActivity().getApplicationContext()).isLogin();
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item 1 deletes; item 2 ("取消") has no handling beyond closing the menu.
		if(v==post)
		{
			menu.add(1,1,1,"删除");
			menu.add(1,2,2,"取消");
		}
	}
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		final AdapterView.AdapterContextMenuInfo menuInfo=(AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		if(item.getItemId()==1)
		{
			new AlertDialog.Builder(view.getContext()).setTitle("将会删除此发布！")
			.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// With no network, confirming does nothing.
					if(isNetEnable()){
						// Stored in fields because DelThread reads pId and MyHandler later reads
						// location.
						location = menuInfo.position-1;
						MyPostJson temp=(MyPostJson) myAdapter.getItem(location);
						pId = temp.getId();
						new DelThread().start();
					}
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {				
				}
			}).show();					
		}
		
		// Runs for every item, including delete, after the dialog is shown.
		return super.onContextItemSelected(item);
		
		
	}
	public void readTempList()
	{
		MyPostJson temp = null;
    	try {
    		// Any exception while reading is treated the same as having no cache.
    		temp = (MyPostJson) CacheHelper.readObject(path);
		} catch (Exception e) {
		}
    	if(temp != null)
    	{
    		myPostList = temp.itemList;
    	}else{
    		myPostList.clear();
    	}
		// A new adapter is built on each tab switch instead of notifying the old one.
		myAdapter = new MyPostAdapter(view.getContext(), myPostList);
		post.setAdapter(myAdapter);
	}
	/**
     * 初始化标题
     */
    @Override
    protected String setupTitle() {
        return "我的发布";
    }
    
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Only an OK result for the tab still shown (arg1 is the type it was fetched for)
			// rebuilds the adapter and saves the cache; every result ends the refresh animation.
			if (msg.what == MSG_RESULT_POST) {// 我的发布信息返回
				// A reply for a tab that is no longer selected only ends the refresh animation.
				if (((MyPostJson) msg.obj).isOK() && msg.arg1 == type) {
					// The merged rows go into a fresh MyPostJson, so that object rather than the
					// server reply is what gets cached.
					MyPostJson obj = new MyPostJson();
					MyPostJson obj1 = (MyPostJson)msg.obj;
					putUpList.addAll(obj1.itemList);
					obj.itemList.addAll(putUpList);
					myAdapter = new MyPostAdapter(view.getContext(),obj.itemList);
					post.setAdapter(myAdapter);
					// Emptied so the next refresh starts from an empty staging list.
					putUpList.clear();
					// Saved under the selected tab, the one it was fetched for.
					CacheHelper.saveObject(obj,path);
					refreshPost.updateLastRefreshLable();
					
				}
				refreshPost.onRefreshComplete();
			}
			if(msg.what == MSG_RESULT_DEL){
				JSONObject obj= (JSONObject)msg.obj;
				try {
					// Result 0 counts as success. The row is removed from the list re-read from
					// the cache, and the adapter is rebuilt from it. If the cache is missing, no
					// toast appears.
					if(obj.getInt("result")==0)
					{
						MyPostJson temp = (MyPostJson) CacheHelper.readObject(path);
						if(temp != null)
						{
						temp.getItemList().remove(location);
						myAdapter=new MyPostAdapter(view.getContext(), temp.itemList);
						post.setAdapter(myAdapter);
						CacheHelper.saveObject(temp, path);
						Toast.makeText(view.getContext(), "删除成功！", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(view.getContext(), "删除失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A reply without an integer "result" is only logged.
					e.printStackTrace();
				}
			}
			
			super.handleMessage(msg);
		}
	}	
	/**
	 * Fetches one page of the given tab type starting from id, then posts the result to
	 * messageHandler as MSG_RESULT_POST with the type as arg1.
	 */
	class MyThread extends Thread {

		private Context context;
		private int id;
		/**
		 * Captured when the thread starts, so a later tab switch cannot change the arg1 sent with
		 * this result.
		 */
		private int type;

		public MyThread(Context context, int id, int t) {
			this.context = context;
			this.id = id;
			this.type = t;
		}
		public void run() {
				MyPostJson myPostJson = ApiConnector.getMyPost(view.getContext(),id,type);
				MessageHelper.sendMessage(messageHandler,
						MSG_RESULT_POST, myPostJson, type);
		}
	}
	
	/**
	 * Posts pId to the delete endpoint for the current type. A null reply, or one that is not
	 * JSON, only hides the progress dialog and sends no message.
	 */
	class DelThread extends Thread{
		@Override
		public void run() {
			UIHelper.showProgressDialog(view.getContext(), "");
			// Indexed by type, so type must stay between 0 and 2.
			String[] url={"delmylist.php","delmyexchange.php","delmylostfound.php"};
			HashMap<String, Object> hashMap=new HashMap<String, Object>();
			hashMap.put("id", pId);
			String state=HttpRequest.httpPost(hashMap, url[type], view.getContext());
			if(state==null){
				UIHelper.hideProgressDialog();
			}else{
				try {
					JSONObject obj=new JSONObject(state);
					Message msg=new Message();
					msg.what=MSG_RESULT_DEL;
					msg.obj=obj;
					// The dialog is hidden before the result is posted to the handler.
					UIHelper.hideProgressDialog();
					messageHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					UIHelper.hideProgressDialog();
				}
			}
			
		}
	}
}
