/*
 * Shows the logged-in user's saved favourites in a pull-to-refresh list and lets the user open or
 * delete them. Rows come from a serialized MyStoreCache under the key "my_space_store" when one
 * exists. Otherwise they come from a POST to favget.php. getStoreList and deleteItem each install
 * a new main-thread Handler and then start a worker thread that posts the parsed JSON reply back
 * to it. The row list and three parallel id lists share one index, which clicks and deletes read
 * from the cache after subtracting one from the list position.
 */
package com.velronia.juhelper.activity.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.MyStoreCache;
import com.velronia.juhelper.network.HttpRequest;
import com.velronia.juhelper.util.CacheHelper;
import com.velronia.juhelper.util.FileHelper;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseFragment;
import com.velronia.juhelper.widget.PullToRefreshListViewEx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMyStore extends BaseFragment  {
	private View view;
	private ListView store;
	/**
	 * Request parameters for favget.php; cleared and refilled with the page number on each fetch.
	 */
	private HashMap<String, Object> storeList = new HashMap<String, Object>();
	/**
	 * Request parameters for favdel.php; its aimid entry is overwritten on each delete.
	 */
	private HashMap<String, Object> delList = new HashMap<String, Object>();
	/**
	 * Row maps for the adapter: name0 holds the title, name1 the type label and name2 the icon
	 * resource.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	
	/**
	 * Parallel to list: each map holds "id" = server type minus one, 0 to 4, which selects the
	 * screen opened on click.
	 */
	private List<Map<String, Object>> typeIds = new ArrayList<Map<String,Object>>();
	/**
	 * Parallel to list: each map holds the entry's "id", sent as aimid when deleting, or is empty
	 * when the reply lacks it.
	 */
	private List<Map<String, Object>> itemIds = new ArrayList<Map<String,Object>>();
	/**
	 * Parallel to list: each map holds the entry's "favid", passed as the item id when opening, or
	 * is empty when absent.
	 */
	private List<Map<String, Object>> favIds = new ArrayList<Map<String,Object>>();
	/**
	 * getStoreList and deleteItem replace this before their worker starts; a worker posts to
	 * whatever handler the field holds when it finishes.
	 */
	private Handler handler = new Handler();
	/**
	 * Only ever set to 1, so every fetch asks for the first page.
	 */
	private int page = 1;
	private int delItem=0;
	private ListAdapter adapter;
	private MyStoreCache cache=new MyStoreCache();
	public static final int MSG_RESULT_GET_TRUE = 0x0E4;
	public static final int MSG_RESULT_GET_FALSE = 0x0E5;
	public static final int MSG_RESULT_DEL_TRUE = 0x0E6;
	public static final int MSG_RESULT_DEL_FALSE = 0x0E7;
	/**
	 * Index of the row being deleted; the delete handler reads it again to remove that index from
	 * the list and the cache.
	 */
	private int pos=0;
	private int favItem=0;
	private int type=0;
	private PullToRefreshListViewEx refreshStrore;
	/**
	 * True while a pull-to-refresh fetch runs: it suppresses the progress dialog and makes the
	 * fetch handler end the pull animation and reset it to false.
	 */
	private boolean complete=false;

	@Override
	protected View onInflate(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_my_store, null);
		return view;
	}

	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Deletes the file named "my_space_store" under the current user's cache root when the
		// fragment is destroyed.
		FileHelper.deleteFile(CacheHelper.getCurUserRoot(), "my_space_store");
		
	}



	@Override
	protected void onInitializeView(View contentView) {
		
		refreshStrore = (PullToRefreshListViewEx) contentView.findViewById(R.id.my_store_listview);
		store = refreshStrore.getRefreshableView();
		store.setBackgroundColor(Color.TRANSPARENT);
		store.setDivider(null);
		int dividerHeight = UIHelper.dip2px(store.getContext(), 5);
		store.setDividerHeight(dividerHeight);
		// Only pulling from the top triggers a refresh; nothing loads more at the end, which fits
		// page staying at 1.
		refreshStrore.setMode(Mode.PULL_FROM_START);
		refreshStrore.setEmptyViewText("");
		
		refreshStrore.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull restarts at page 1 and sets complete, so the fetch runs without the
				// progress dialog and ends the pull animation.
				if (((AppGlobalContext) getActivity().getApplicationContext()).isLogin()){
					page=1;
					complete=true;
					getStoreList();
				}
				else{
					Toast.makeText(getActivity().getApplicationContext(), "请先登录！",
							Toast.LENGTH_SHORT).show();
					// Without login the pull animation has to be ended here, or it would keep
					// spinning.
					refreshStrore.onRefreshComplete();
				}
				
			}
		});
		
		
		// With a cached object the list is shown without a network call; a pull is then needed for
		// fresh rows.
		if (((AppGlobalContext) getActivity().getApplicationContext()).isLogin()){	
			Serializable seri = CacheHelper.readObject("my_space_store");
			if (seri != null)
			{
				list = ((MyStoreCache)seri).list;
				adapter = new SimpleAdapter(view.getContext(), list, R.layout.item_store, new String[] {
						"name0", "name1", "name2" }, new int[] { R.id.store_big_title,
						R.id.store_small_title, R.id.store_rightof_big_title_ima });
				store.setAdapter(adapter);
			}
			else{
				page=1;
				getStoreList();
			}
			
		}else{
			Toast.makeText(getActivity().getApplicationContext(), "请先登录！",
					Toast.LENGTH_SHORT).show();
		}
		
		// The context menu and the click listener are attached even when logged out.
		registerForContextMenu(store);
		store.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Ids come from the cache, and row position 1 maps to cache index 0; with no
				// cached object, favItem and type keep their previous values, 0 at start.
				Serializable seri = CacheHelper.readObject("my_space_store");
				if (seri != null)
				{
					Map<String, Object> idmap1= ((MyStoreCache)seri).id2.get(arg2-1);
					favItem=(Integer) idmap1.get("id");
					Map<String, Object> idmap0= ((MyStoreCache)seri).id0.get(arg2-1);
					type=(Integer) idmap0.get("id");
				}
				
				// 0 opens a list item, 1 and 2 open the work screen with flag 0 or 1, 3 the shop
				// screen and 4 the lost-and-found screen; any other value opens nothing.
				switch (type) {
				
				case 0: {
					UIHelper.startListItemInfo(getActivity(), favItem);
					break;
				}
				case 1: {
					UIHelper.startLiveWorkInfo(getActivity(), favItem, 0);
					break;
				}
				case 2: {
					UIHelper.startLiveWorkInfo(getActivity(), favItem, 1);
					break;
				}
				case 3: {
					UIHelper.startLiveShopInfo(getActivity(), favItem, 2);
					break;
				}
				case 4: {
					UIHelper.startLiveFindLostInfo(getActivity(), favItem, 3);
					break;
					
				}
				}
			}
		});
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		// Only the favourites list gets the two entries: id 1 deletes and id 2 cancels.
		if (v == store) {
			menu.add(1, 1, 1, "删除");
			menu.add(1, 2, 2, "取消");
		}
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// Only id 1 is handled; id 2 falls through to the superclass call.
		switch (item.getItemId()) {

		case 1: {
			new AlertDialog.Builder(view.getContext()).setTitle("将会删除此收藏！")
			.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Shifted by one as in the click listener, so position 3 deletes cache
							// index 2; the id sent comes from id1, not from the favid used for
							// opening.
							pos=menuInfo.position-1;
							Serializable seri = CacheHelper.readObject("my_space_store");
							if (seri != null)
							{
								Map<String, Object> idmap = ((MyStoreCache)seri).id1.get(pos);
								delItem=(Integer) idmap.get("id");
								deleteItem();									
							}	
						}
					})
			.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			break;
		}
		}
		return super.onContextItemSelected(item);
	}

	void getStoreList() {
		// Created on the main thread, so handleMessage runs there and can change views; it is
		// assigned before the thread starts because the thread reads the field.
		handler = new Handler() {

			public void handleMessage(Message msg) {
				JSONObject json = null;
				if (msg.what == MSG_RESULT_GET_FALSE)
				{
					// A failed fetch keeps the rows shown.
					if (complete){
						refreshStrore.onRefreshComplete();
						complete=false;
					}
					
					
				}else {
					// All lists are emptied before the result is checked, and the adapter is
					// rebuilt below.
					list.clear();
					typeIds.clear();
					itemIds.clear();
					favIds.clear();
					
					// After the first successful parse, the cache's lists are the same objects as
					// list and the id lists, so these clears empty the same data.
					cache.id0.clear();
					cache.id1.clear();
					cache.id2.clear();
					cache.list.clear();
					
					// The only other code sent by the worker is the success code, so json is set
					// here.
					if (msg.what == MSG_RESULT_GET_TRUE) {
						json = (JSONObject) msg.obj;
					}
					// Without a usable result field, the cleared lists stay empty and the adapter
					// is not rebuilt.
					if (json.has("result") && !json.isNull("result"))
					try {
						if (json.getInt("result") == 0) {
							if (json.has("fav") && !json.isNull("fav"))
								try {
									JSONArray array = json.getJSONArray("fav");
									String[] title = new String[array.length()];
									// The first two characters of a title pick the icon, and any
									// other prefix keeps icon 0: "电影|X" gives head "电影" and
									// displayed title "X". A title shorter than 3 characters is
									// shown whole.
									int[] threeType = new int[array.length()];// type分为0,1,2分别代表电影、音乐、图书
									int[] type = new int[array.length()];
									// Indexed by server type minus one, so type 1 gives the first
									// label and type 5 the last.
									String[] showType = { "爱榜单", "兼职信息", "就业信息","跳蚤市场","寻物-招领"};
									int[] showTypePic = { R.drawable.ar_list_type_movie,
											R.drawable.ar_list_type_music,
											R.drawable.ar_list_type_book };
									for (int i = 0; i < title.length; i++) {
										String tt = array.getJSONObject(i).getString("title");
										title[i] = tt.length() < 3 ? tt : tt.substring(3);
										String head = tt.substring(0, Math.min(2, tt.length()));
										if (head.equals("电影")) {
											threeType[i] = 0;
										}
										if (head.equals("音乐")) {
											threeType[i] = 1;
										}
										if (head.equals("图书")) {
											threeType[i] = 2;
										}
										type[i] = array.getJSONObject(i).getInt("type");
									}
									for (int i = 0; i < title.length; i++) {
										Map<String, Object> map = new HashMap<String, Object>();
										Map<String, Object> idmap0 = new HashMap<String, Object>();
										Map<String, Object> idmap1 = new HashMap<String, Object>();
										Map<String, Object> idmap2 = new HashMap<String, Object>();
										map.put("name0", title[i]);
										map.put("name1", showType[type[i] - 1]);
										map.put("name2", showTypePic[threeType[i]]);
										idmap0.put("id",type[i] - 1);
										// A missing or null id or favid leaves that map empty,
										// which keeps all four lists the same length.
										if (array.getJSONObject(i).has("id") && !array.getJSONObject(i).isNull("id")) {
											idmap1.put("id",array.getJSONObject(i).getInt("id"));
										}
										if (array.getJSONObject(i).has("favid") && !array.getJSONObject(i).isNull("favid")) {
											idmap2.put("id",array.getJSONObject(i).getInt("favid"));
										}
										list.add(map);
										typeIds.add(idmap0);
										itemIds.add(idmap1);
										favIds.add(idmap2);
									}
									// The cache is saved only after a full parse; a nonzero result
									// or a parse error leaves the stored file as it was.
									cache.list=list;
									cache.id0=typeIds;
									cache.id1=itemIds;
									cache.id2=favIds;
									CacheHelper.saveObject(cache, "my_space_store");
									if (complete){
										refreshStrore.updateLastRefreshLable();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
						} else {
							// A nonzero result shows the server's Error text, and the adapter
							// below is still rebuilt over the now-empty list.
							Toast.makeText(AppGlobalContext.getGlobalContext(),
									json.getString("Error"), Toast.LENGTH_SHORT)
									.show();
						}
						adapter = new SimpleAdapter(view.getContext(),
								list,
								R.layout.item_store, new String[] { "name0", "name1",
										"name2" }, new int[] {
										R.id.store_big_title, R.id.store_small_title,
										R.id.store_rightof_big_title_ima });
						store.setAdapter(adapter);
						// The empty-list message appears only after a fetch returns no rows.
						if (adapter.isEmpty()){
							refreshStrore.setEmptyViewText("还未添加任何收藏！");
						}else{
							refreshStrore.setEmptyViewText("");
						}

						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Ends the pull animation for every success-code reply, including one whose
					// fields failed to parse.
					if (complete){
						refreshStrore.onRefreshComplete();
						complete=false;
					}
					
					super.handleMessage(msg);
				}
				
			}
		};
		new MyThread().start();
	}

	/**
	 * Worker for getStoreList: it sends the page to favget.php and posts the success code only
	 * when the reply parses as JSON.
	 */
	private class MyThread extends Thread {

		public void run() {
			// This runs off the main thread. A body that is not JSON is a failed fetch, like no
			// reply.
			storeList.clear();
			storeList.put("page", page);
			// A pull already shows its own indicator, so the dialog is used only for fetches
			// started without a pull.
			if (!complete){
				UIHelper.showProgressDialog(view.getContext(), "");
			}		
			String result = HttpRequest.httpPost(storeList,
					"favget.php", view.getContext());
			// A null result counts as failure, and the handler then keeps the current rows.
			if (result == null) {
				Message msg = new Message();
				msg.what = MSG_RESULT_GET_FALSE;
				if (!complete){
					UIHelper.hideProgressDialog();
				}	
				handler.sendMessage(msg);
			} else {
				try {
					JSONObject json = new JSONObject(result);
					Message msg = new Message();
					msg.what = MSG_RESULT_GET_TRUE;
					msg.obj = json;
					if (!complete){
						UIHelper.hideProgressDialog();
					}	
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					if (!complete){
						UIHelper.hideProgressDialog();
					}
					handler.sendEmptyMessage(MSG_RESULT_GET_FALSE);
				}
			}
		}
	}
	
	void deleteItem(){
		// Like getStoreList, this replaces the handler field before the worker starts; on the
		// failure code the handler does nothing and shows no message.
		handler = new Handler() {

			public void handleMessage(Message msg) {
				JSONObject json = null;
				if (msg.what == MSG_RESULT_DEL_FALSE)						
				{
				}else{
					
					
					if (msg.what == MSG_RESULT_DEL_TRUE){
						json = (JSONObject) msg.obj;
					
						if (json.has("result")&&!json.isNull("result"))
							try {
								if (json.getInt("result")==0){
									Toast.makeText(AppGlobalContext.getGlobalContext(), "删除成功！", Toast.LENGTH_SHORT).show();
									// Removes index pos from the shown list and from each of the
									// four cached lists, then rewrites the cache so later clicks
									// and deletes still line up with the rows.
									if (list.remove(pos) != null)
									{
										adapter = new SimpleAdapter(view.getContext(),
												list,
												R.layout.item_store, new String[] { "name0", "name1",	"name2" }, new int[] {
														R.id.store_big_title, R.id.store_small_title,
														R.id.store_rightof_big_title_ima });
										Serializable seri = CacheHelper.readObject("my_space_store");
										((MyStoreCache)seri).list.remove(pos);
										((MyStoreCache)seri).id0.remove(pos);
										((MyStoreCache)seri).id1.remove(pos);
										((MyStoreCache)seri).id2.remove(pos);
										CacheHelper.saveObject(seri, "my_space_store");
										store.setAdapter(adapter);								
										// Keeps the view near the deleted row: with 5 rows,
										// deleting index 4 leaves 4 rows, so 4 > 3 and row 3 is
										// selected; deleting index 1 selects the row that moved
										// into index 1.
										if (!adapter.isEmpty()){
											if (pos>adapter.getCount()-1){
												store.setSelection(adapter.getCount()-1);
											}
											else{
												store.setSelection(pos);
											}
											
										}											
									}
								}
								else{
									Toast.makeText(AppGlobalContext.getGlobalContext(), json.getString("Error"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
					}
					super.handleMessage(msg);
				}
			}
		};
		new MyThreadDel().start();
	}
	
	/**
	 * Worker for deleteItem: it always shows the progress dialog, sends delItem as aimid to
	 * favdel.php, and posts the success code only when the reply parses as JSON.
	 */
	private class MyThreadDel extends Thread{
		
		public void run() {
			delList.put("aimid", delItem);
			UIHelper.showProgressDialog(view.getContext(), "");
			String result = HttpRequest.httpPost(delList, "favdel.php", view.getContext());
			
			if (result == null ){
				Message msg = new Message();
				msg.what = MSG_RESULT_DEL_FALSE;		
				UIHelper.hideProgressDialog();
				handler.sendMessage(msg);
			}
			else{
				try {
					JSONObject json = new JSONObject(result);
					Message msg = new Message();
				    msg.what = MSG_RESULT_DEL_TRUE;
				    msg.obj = json;
				    UIHelper.hideProgressDialog();
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					UIHelper.hideProgressDialog();
					handler.sendEmptyMessage(MSG_RESULT_DEL_FALSE);
				}
			}
		}
	}

	@Override
	protected String setupTitle() {
		return "我的收藏";
	}
}
