/*
 * A fragment that shows a pull-to-refresh list of news titles, either for the whole school or for
 * one of eleven colleges, with two tabs that choose news or notices. Button clicks set the cache
 * key parts path1 and path2 and the request values partIndex and newsType. getItem then fills the
 * list from a cached NewsItem or falls back to getList, which installs a Handler and starts a
 * background thread that posts to getalljwcnews.php. The handler turns the reply into up to 20
 * rows, caches them and rebuilds the adapter. The complete flag marks a pull-to-refresh cycle:
 * while it is set, no progress dialog is shown and the buttons stay disabled.
 */
package com.velronia.juhelper.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.AppHomeActivity;
import com.velronia.juhelper.R;
import com.velronia.juhelper.activity.NewsItemContent;
import com.velronia.juhelper.javabean.NewsItem;
import com.velronia.juhelper.network.HttpRequest;
import com.velronia.juhelper.util.CacheHelper;
import com.velronia.juhelper.util.FileHelper;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseFragment;
import com.velronia.juhelper.widget.PullToRefreshListViewEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentNews extends BaseFragment {
	private RelativeLayout btnPart;

	private RelativeLayout process;
	private ListView lvNewsLv;
	private PullToRefreshListViewEx newsLv;
	private PopupWindow mPopupWindow;
	private ListView lPop;
	private ListAdapter itemAdapter;
	/**
	 * Result codes the background thread sends to the handler built in getList.
	 */
	public static final int MSG_RESULT_TRUE = 225;
	public static final int MSG_RESULT_NET_FALSE = 226;
	public static final int MSG_RESULT_DATA_FALSE = 227;
	private Button btnSchool;
	private TextView btnNews, btnNotice;

	private LinearLayout mTabContainer;
	private View view;
	/**
	 * partIndex is sent as "xy": 0 for the school, 1 to 11 for a college picked in the popup.
	 * newsType is sent as "type": 0 for the news tab, 1 for the notice tab.
	 */
	private int partIndex = 0, newsType = 0;
	/**
	 * Prefix put in brackets before every row title, for example "[通知] ".
	 */
	private String titleType = "新闻";
	/**
	 * getList replaces this handler each time it runs. MyThread reads the field when it sends, so
	 * it reaches the most recently installed handler.
	 */
	private Handler handler = new Handler(); 
	/**
	 * item_list holds the display rows keyed "name0" (title) and "name1" (date). item_list_url
	 * holds one "url" map per row at the same index.
	 */
	private List<Map<String, Object>> item_list = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> item_list_url = new ArrayList<Map<String, Object>>();
	/**
	 * path is the cache key in use, built as path1 + "_" + path2. path1 names the section and
	 * path2 the tab. The first performClick in onInitializeView overwrites the initial path1.
	 */
	private String path = "but_school_news_news_item", path1 = "but_school_news",
			path2 = "news_item";
	/**
	 * True only during a pull-to-refresh load. It decides whether the handler ends the refresh
	 * indicator or the progress dialog.
	 */
	private boolean complete = false;
	private boolean clickable = false;
	/**
	 * Makes sure the tab container's height is fixed only once, on the first notice-tab click.
	 */
	private boolean bHeightChanged = false;

	

	public class NewsListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int vid = v.getId();
			switch (vid) {
			// Switches to the school section, then clicks the news tab so that its content loads.
			case R.id.but_school_news:
				path1 = "ju_news_school";
				partIndex = 0;
				btnSchool.setBackgroundResource(R.drawable.ju_news_school_down);
				btnPart.setBackgroundResource(R.drawable.selector_ju_news_school);
				btnNews.setText("校园新闻");
				btnNotice.setText("缤纷校园");
				btnNews.performClick();
				break;
			// The popup is built on first use, when btnPart already has a laid-out width.
			case R.id.but_part_news:
				getPopupWindowInstance();
				mPopupWindow.showAsDropDown(v);
				break;
			case R.id.but_news:
				// A tab switch is a normal load, so complete is cleared and the progress dialog is
				// used.
				complete = false;
				newsType = 0;
				// The button text tells the modes apart. "校园新闻" has four characters and means the
				// school section, which gives "新闻". A college's "动态" has two, which gives "动态".
				if(!(btnNews.getText().toString().length()==4))
					titleType = "动态";
				else 	titleType = "新闻";
				path2 = "news_item";
				btnNews.setBackgroundResource(R.drawable.ju_news_button_back);
				btnNotice.setBackgroundColor(Color.TRANSPARENT);
				getItem();
				break;
			case R.id.but_news_notice:
				complete = false;
				newsType = 1;
				if(!(btnNews.getText().toString().length()==4))
					titleType = "通知";
				else 	titleType = "校园";
				path2 = "news_notice_item";
				btnNotice.setBackgroundResource(R.drawable.ju_news_button_back);
				btnNews.setBackgroundColor(Color.TRANSPARENT);
				getItem();
				// Reads the container's current laid-out height and sets it as an explicit height,
				// so later layout passes keep that value.
				if (!bHeightChanged) {
					int height = mTabContainer.getHeight();
					int FILL = LinearLayout.LayoutParams.MATCH_PARENT;
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FILL,
							height);
					mTabContainer.setLayoutParams(params);
					bHeightChanged = true;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs the request off the UI thread. It reads partIndex and newsType when it starts, not when
	 * it is created.
	 */
	private class MyThread extends Thread {
		public void run() {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("xy", partIndex);
			params.put("type", newsType);
			if(!complete)
				UIHelper.showProgressDialog(view.getContext(),"");
			// A null reply is treated as a network failure. The handler shows that case as a
			// network error.
			String state = HttpRequest.httpPost(params,
					"getalljwcnews.php");
			if (state == null) {
				Message msg = new Message();
				msg.what = MSG_RESULT_NET_FALSE;
				handler.sendMessage(msg);
				if(!complete)UIHelper.hideProgressDialog();
			}

			else {
				JSONObject obj;
				try {

					// If the reply is not valid JSON, MSG_RESULT_DATA_FALSE is sent, and the
					// handler hides the progress dialog in that case.
					obj = new JSONObject(state);

					Message msg = new Message();
					msg.what = MSG_RESULT_TRUE;
					msg.obj = obj;
					handler.sendMessage(msg);
					if(!complete)UIHelper.hideProgressDialog();
				} catch (JSONException e) {
					Message msg = new Message();
					msg.what = MSG_RESULT_DATA_FALSE;
					handler.sendMessage(msg);
					e.printStackTrace();

				}
			}
		}
	}

	/**
	 * Deletes the files under the current user root named after each path1_path2 combination. That
	 * is the school section plus college indexes 0 to 10, matching the eleven popup entries, each
	 * for both tabs.
	 */
	public void onDestroy() {
		super.onDestroy();
		String fpath1 = "ju_news_school";
		String fpath2 = "news_item";
		
		FileHelper.deleteFile(CacheHelper.getCurUserRoot(),fpath1+"_"+fpath2);
		fpath2 = "news_notice_item";
		FileHelper.deleteFile(CacheHelper.getCurUserRoot(),fpath1+"_"+fpath2);
		fpath1 = "ju_news_part";
		fpath2 = "news_item";
		for( int i = 0; i< 11;i++)
			FileHelper.deleteFile(CacheHelper.getCurUserRoot(),fpath1+i+"_"+fpath2);
		fpath2 = "news_notice_item";
		for(int i = 0; i< 11;i++)
			FileHelper.deleteFile(CacheHelper.getCurUserRoot(),fpath1+i+"_"+fpath2);
		
	}

	/**
	 * Closes an open popup so that it does not outlive the visible fragment.
	 */
	public void onStop() {
		if (mPopupWindow != null)
			mPopupWindow.dismiss();
		super.onStop();
	}

	 /**
	  * The handler has to be installed before the thread starts, because the thread sends its
	  * result to whatever handler the field holds.
	  */
	 synchronized void getList(String s) {

		path = s;
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				// On a normal load the old rows are cleared first, so a failure leaves an empty
				// list. During a refresh the previous rows stay until new ones arrive.
				if (!complete)
					item_list.clear();

				if (msg.what == MSG_RESULT_NET_FALSE) {
					Toast.makeText(AppGlobalContext.getGlobalContext(),
							"网络异常！", Toast.LENGTH_SHORT).show();
					// On a network failure the thread has already hidden the dialog, so only a
					// refresh needs finishing here.
					if (complete) {
						newsLv.onRefreshComplete();
						clickable = true;
						setClick(clickable);
						complete = false;
					}

				}

				else if (msg.what == MSG_RESULT_DATA_FALSE) {
					Toast.makeText(AppGlobalContext.getGlobalContext(),
							"返回格式有误！", Toast.LENGTH_SHORT).show();
					if (!complete)
						UIHelper.hideProgressDialog();
					else {
						newsLv.onRefreshComplete();
						clickable = true;
						setClick(clickable);
						complete = false;
					}
					// A malformed reply always ends with an empty list, even during a refresh.
					item_list.clear();
					itemAdapter = new MyAdapter(view.getContext(), item_list,
							R.layout.item_ju_news, new String[] { "name0",
									"name1" }, new int[] {
									R.id.item_ju_news_title,
									R.id.item_ju_news_time });
					newsLv.setAdapter(itemAdapter);
				}

				else {
					if (msg.what == MSG_RESULT_TRUE) {
						JSONObject obj = (JSONObject) msg.obj;

						// Rows are parsed only when "result" is 0 and a non-null "news" array is
						// present.
						if (obj.has("result") && (!obj.isNull("result"))) {
							try {
								if (obj.getInt("result") == 0
										&& obj.has("news")
										&& (!obj.isNull("news"))) {

									try {
										JSONArray con = obj
												.getJSONArray("news");
										String title = new String();
										String time = new String();
										String url = new String();
										item_list.clear();
										item_list_url.clear();
										int itemNum;
										// At most 20 entries are shown. For example, 35 entries
										// give 20 rows and 7 entries give 7.
										if (con.length() > 20)
											itemNum = 20;
										else
											itemNum = con.length();

										for (int i = 0; i < itemNum; i++) {
											Map<String, Object> m1 = new HashMap<String, Object>();
											Map<String, Object> m2 = new HashMap<String, Object>();
											// For example, titleType "新闻" and title "X" give "[新闻]
											// X".
											title = "[" + titleType + "] ";
											title += con.getJSONObject(i)
													.getString("title");
											time = con.getJSONObject(i)
													.getString("date");
											url = con.getJSONObject(i)
													.getString("url");
											m1.put("name0", title);
											m1.put("name1", time);
											m2.put("url", url);
											item_list.add(m1);
											item_list_url.add(m2);
										}

										// The rows and URLs are cached under path. getItem serves
										// them next time without a request, and the item-click
										// handler reads the URLs from this cache.
										NewsItem o = new NewsItem();
										o.list1.addAll(item_list);
										o.list2.addAll(item_list_url);
										CacheHelper.saveObject(o, path);
										if (complete)
											newsLv.updateLastRefreshLable();

									} catch (JSONException e) {
										e.printStackTrace();
									}

								}

								// Result codes 8 and 4 show the server's "Error" string as a
								// toast.
								if (obj.getInt("result") == 8)
									Toast.makeText(
											AppGlobalContext.getGlobalContext(),
											obj.getString("Error"),
											Toast.LENGTH_SHORT).show();
								if (obj.getInt("result") == 4)
									Toast.makeText(
											AppGlobalContext.getGlobalContext(),
											obj.getString("Error"),
											Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {

								e.printStackTrace();
							}
						}

					}
					// The adapter is rebuilt for every reply that reached this branch. If result
					// is not 0, a normal load shows an empty list and a refresh keeps the earlier
					// rows.
					itemAdapter = new MyAdapter(view.getContext(), item_list,
							R.layout.item_ju_news, new String[] { "name0",
									"name1" }, new int[] {
									R.id.item_ju_news_title,
									R.id.item_ju_news_time });
					newsLv.setAdapter(itemAdapter);

					// Ends the refresh indicator, unlocks the buttons and resets the flag for the
					// next load.
					if (complete) {
						newsLv.onRefreshComplete();
						clickable = true;
						setClick(clickable);
						complete = false;
					}
					super.handleMessage(msg);
				}

			}
		};
		new MyThread().start();
	}

	/**
	 * Cache first: a stored NewsItem is shown without any network call. item_list then refers to
	 * the cached list1.
	 */
	void getItem() {
		path = path1 + "_" + path2;
		NewsItem o = (NewsItem) CacheHelper.readObject(path);
		if (o != null) {
			item_list = o.list1;
			itemAdapter = new MyAdapter(view.getContext(), item_list,
					R.layout.item_ju_news, new String[] { "name0", "name1" },
					new int[] { R.id.item_ju_news_title,
							R.id.item_ju_news_time });
			newsLv.setAdapter(itemAdapter);
		} else
			getList(path);
	}


	private class MyAdapter extends SimpleAdapter {

		public MyAdapter(Context context, List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);

			// Even and odd positions get alternating backgrounds.
			if (position % 2 == 0)
				view.setBackgroundResource(R.drawable.selector_ju_news_item_title);
			else
				view.setBackgroundResource(R.drawable.selector_private_letter_item_color);
			return view;
		}

	}

	private void getPopupWindowInstance() {
		if (mPopupWindow == null) {
			initPopuptWindow();
		}
	}

	private void initPopuptWindow() {
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		View popupWindow = layoutInflater.inflate(R.layout.news_pop, null);
		View popupWindowItem = layoutInflater
				.inflate(R.layout.ju_news_pop_item, null);
		TextView view = (TextView) popupWindowItem
				.findViewById(R.id.ju_pop_news_item);

		LinearLayout l = (LinearLayout) popupWindow.findViewById(R.id.li);
		lPop = (ListView) popupWindow.findViewById(R.id.ju_news_pop_listview);
		// Popup index i sets path1 to "ju_news_part" + i and partIndex to i + 1. For example, the
		// third entry (i = 2) gives "ju_news_part2" with "xy" = 3.
		String[] s = { "商学院", "医学院", "设计学院", "文法学院", "南湖学院", "外国语学院",
				"机电工程学院", "建筑工程学院", "生物与化学工程学院", "材料与纺织工程学院", "数理与信息工程学院" };
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.clear();

		for (int i = 0; i < s.length; i++) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("name", s[i]);
			list.add(m);
		}

		ListAdapter llPop = new SimpleAdapter(getActivity(), list,
				R.layout.ju_news_pop_item, new String[] { "name" },
				new int[] { R.id.ju_pop_news_item });
		lPop.setAdapter(llPop);
		lPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				path1 = "ju_news_part" + arg2;
				partIndex = arg2 + 1;
				mPopupWindow.dismiss();
				btnSchool
						.setBackgroundResource(R.drawable.selector_ju_news_school);
				btnPart.setBackgroundResource(R.drawable.ju_news_school_down);
				// These two-character labels make the news and notice tabs use the "动态" and "通知"
				// prefixes.
				btnNews.setText("动态");
				btnNotice.setText("通知");
				btnNews.performClick();
			}
		});
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;
		 int actionHeight =
					((AppHomeActivity) getActivity())
					.getSupportActionBar().getCustomView().getHeight();

		int popHeight = actionHeight + btnPart.getHeight() * 2;
		int heiDP = UIHelper.dip2px(getActivity(), 28);

		// The popup is as wide as btnPart, and its height is the measured total of the eleven
		// rows.
		mPopupWindow = new PopupWindow(popupWindow, btnPart.getWidth(),
				measureListViewHeight(lPop));
		// With focus, outside touch and a background drawable set, a touch outside the popup
		// closes it.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Measures each row with unspecified size limits, sets the divider to 1 px, and adds one
	 * divider between each pair of rows. For example, 11 rows of 40 px give 440 + 10 = 450.
	 */
	private int measureListViewHeight(ListView listView) {

		int totalHeight = 0;
		// fetch the ListAdapter of the ListView.
		int count = listView.getAdapter().getCount();
		// loop the ListAdapter.
		for (int i = 0; i < count; i++) {
			View listItem = listView.getAdapter().getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		listView.setDividerHeight(1);

		return totalHeight + ((count - 1) * listView.getDividerHeight());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * lvNewsLv is the inner ListView wrapped by the pull-to-refresh widget. Its divider and 1 dp
	 * height are set here.
	 */
	private void findViewId(View view) {

		btnSchool = (Button) view.findViewById(R.id.but_school_news);
		btnPart = (RelativeLayout) view.findViewById(R.id.but_part_news);
		btnNews = (TextView) view.findViewById(R.id.but_news);
		btnNotice = (TextView) view.findViewById(R.id.but_news_notice);
		mTabContainer = (LinearLayout) view.findViewById(R.id.tab_container);
		process = (RelativeLayout) view
				.findViewById(R.id.news_listview_relativeLayout);
		newsLv = (PullToRefreshListViewEx) view.findViewById(R.id.news_listview);
		lvNewsLv = newsLv.getRefreshableView();
		lvNewsLv.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// 这里设置分割线
		lvNewsLv.setDivider(getResources().getDrawable(
				R.drawable.private_letter_underline));
		int dividerHeight = UIHelper.dip2px(lvNewsLv.getContext(), 1);
		lvNewsLv.setDividerHeight(dividerHeight);
	}

	/**
	 * The inflated view is kept because the thread and the handler take their Context from it.
	 */
	protected View onInflate(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_ju_news, null);

		return view;
	}

	protected void onInitializeView(View contentView) {
		
		findViewId(contentView);
		newsLv.setEmptyViewText("");
		// 设置刷新模式，此处是下拉刷新
		newsLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lvNewsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String url = "";
				// The URL comes from the cache at the current path, using the clicked position
				// minus one. If nothing is cached, an empty URL is passed.
				NewsItem o = (NewsItem) CacheHelper.readObject(path);
				if (o != null)
					url = (String) o.list2.get(arg2 - 1).get("url");
				Intent in = new Intent(view.getContext(), NewsItemContent.class);
				in.putExtra("url", url);
				startActivity(in);
			}
		});
		newsLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull always skips the cache and fetches again. The buttons are locked until
				// the handler clears complete.
				path = path1 + "_" + path2;
				complete = true;
				clickable = false;
				setClick(clickable);
				getList(path);
			}
		});
		NewsListener myListener = new NewsListener();

		btnSchool.setOnClickListener(myListener);
		btnPart.setOnClickListener(myListener);
		btnNews.setOnClickListener(myListener);
		btnNotice.setOnClickListener(myListener);
		// Simulates a click on the school button, which chains to the news tab and the first load.
		btnSchool.performClick();
	}

	/**
	 * Enables or disables all four section and tab buttons together.
	 */
	private void setClick(boolean click) {
		btnSchool.setClickable(click);
		btnPart.setClickable(click);
		btnNews.setClickable(click);
		btnNotice.setClickable(click);
	}
	
	@Override
	protected String setupTitle(){
		return "嘉院新闻";
	}
	
	 
}
