/*
 * Shows a paged, pull-to-refresh list of part-time jobs that can be filtered by a keyword typed in
 * the text field. Each load calls ApiConnector on a new thread and posts the PartTimeJobListInfo
 * to mHandler. On the UI thread, setListViewResourse turns that result's parallel arrays into
 * LiveWorkItem rows. The fields isSearch, searchWord and isRefreshDown are shared by the listeners
 * and the handler. A pull-down or a new search replaces the list, while a pull-up appends the page
 * after the last shown item's id.
 */
package com.velronia.juhelper.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.R;
import com.velronia.juhelper.adapter.LivesWorkAdapter;
import com.velronia.juhelper.javabean.LiveWorkItem;
import com.velronia.juhelper.javabean.PartTimeJobListInfo;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.ModeBaseActivity;
import com.velronia.juhelper.widget.PullToRefreshListViewEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityLiveWork extends ModeBaseActivity {

	private PullToRefreshListViewEx lv;
	private List<LiveWorkItem> liveWorkItems = new ArrayList<LiveWorkItem>();
	private LivesWorkAdapter mlivesWorkAdapter;
	private EditText et_word;

	/**
	 * True after an IME search and false after a pull-down; it decides whether a pull-up pages
	 * through the search results or through the full list.
	 */
	private boolean isSearch = false;
	private String searchWord = "";
	/**
	 * True when the next result should replace the list, false when a pull-up result should be
	 * appended to it.
	 */
	private boolean isRefreshDown = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppGlobalContext.getGlobalContext().isLogin()) {
			setContentView(R.layout.activity_livework);
		} else {
			UIHelper.showToastText("请登录后查看！");
		}
	}

	@Override
	public String setActionBarTitle() {
		return "兼职信息";
	}

	@Override
	public void findViewID() {

		et_word = (EditText) findViewById(R.id.et_livework_word);
		lv = (PullToRefreshListViewEx) findViewById(R.id.lv_livework);

	}

	@Override
	public void setStartState() {
		setListViewClick();
		// The first load asks for id 0 with no keyword, the same request a pull-down sends.
		loadInfo(opreateData(0), false);
		et_word.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) et_word.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the keyboard before searching, using the window token of the currently
					// focused view.
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					String word = et_word.getText().toString();

					// The flags are set before loadInfo so that the handler clears the old rows
					// when the search result arrives.
					searchWord = word;
					isSearch = true;
					isRefreshDown = true;
					loadInfo(opreateData(0, word), true);
					handled = true;
				}
				return handled;
			}
		});
	}

	private void loadInfo(HashMap<String, Object> hash, boolean isSearch) {
		new Thread() {

			@Override
			public void run() {

				PartTimeJobListInfo ptjListInfo = null;
				// The isSearch parameter, not the field, picks the branch; the keyword comes from
				// the searchWord field, and only the map's id entry is read.
				if (isSearch) {
					ptjListInfo = ApiConnector.getPartTimeJobListInfo(ActivityLiveWork.this, searchWord, true, (Integer) hash.get("id"));
				} else {
					ptjListInfo = ApiConnector.getPartTimeJobListInfo(ActivityLiveWork.this, null, false, (Integer) hash.get("id"));
				}

				MessageHelper.sendMessage(mHandler, ptjListInfo);
			}

		}.start();
	}

	@Override
	public HashMap<String, Object> opreateData(int id, String str) {
		HashMap<String, Object> hash = opreateData(id);
		hash.put("keyword", str);
		return hash;
	}

	@Override
	public HashMap<String, Object> opreateData(int id) {
		HashMap<String, Object> hash = new HashMap<String, Object>();
		hash.put("id", id);
		return hash;
	}

	private void setListViewClick() {
		mlivesWorkAdapter = new LivesWorkAdapter(this, liveWorkItems, 0);
		lv.setPageSize(20);
		lv.setAdapter(mlivesWorkAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Positions are offset by one, so tapping position arg2 opens row arg2 - 1 of
				// liveWorkItems; a tap at position size + 2 is ignored.
				if (!(arg2 == liveWorkItems.size() + 2)) {
					UIHelper.startLiveWorkInfo(ActivityLiveWork.this, liveWorkItems.get(arg2 - 1).getmId(), 0);
				}
			}
		});

		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Returns to the unfiltered first page and clears both the search box and the
				// search flag.
				loadInfo(opreateData(0), false);
				et_word.setText("");
				isSearch = false;
				isRefreshDown = true;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				isRefreshDown = false;
				// The cursor is the mId of the last shown row (if that row's id is 57, the next
				// request carries 57); with no rows it stays 0, as in a first load.
				int id = 0;
				if (liveWorkItems != null && liveWorkItems.size() > 0) {
					id = liveWorkItems.get(liveWorkItems.size() - 1).getmId();
				}
				if (!isSearch)
					loadInfo(opreateData(id), false);
				else
					loadInfo(opreateData(id, searchWord), true);
			}
		});
	}

	/**
	 * Created on the activity's thread, so handleMessage runs there and may update views; msg.obj
	 * is cast to PartTimeJobListInfo.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			PartTimeJobListInfo ptjListInfo = (PartTimeJobListInfo) msg.obj;
			setListViewResourse(ptjListInfo);
		}
	};

	private void setListViewResourse(PartTimeJobListInfo ptjListInfo) {
		// A null result or missing id array returns without touching the list; the refresh ends.
		if (ptjListInfo == null || ptjListInfo.getmId() == null) {
			lv.onRefreshComplete();
			return;
		}
		// For a pull-down or a search, the old rows are dropped first; a pull-up keeps them and
		// appends the new ones.
		if (isRefreshDown) {
			liveWorkItems.clear();
		}
		// Every getter's array is indexed by i, so each must be at least as long as getmId(); for
		// example, 20 ids need 20 entries in each array.
		for (int i = 0; i < ptjListInfo.getmId().length; i++) {
			LiveWorkItem liveWorkItem = new LiveWorkItem();
			liveWorkItem.setmId(ptjListInfo.getmId()[i]);
			liveWorkItem.setmDoJobNum(ptjListInfo.getmDoJobNum()[i]);
			liveWorkItem.setmJobId(ptjListInfo.getmJobId()[i]);
			liveWorkItem.setmInputTime(ptjListInfo.getmInputTime()[i]);
			liveWorkItem.setmJobName(ptjListInfo.getmJobName()[i]);
			liveWorkItem.setmJobPlace(ptjListInfo.getmJobPlace()[i]);
			liveWorkItem.setmQuota(ptjListInfo.getmQuota()[i]);
			liveWorkItem.setmScalCal(ptjListInfo.getmScalCal()[i]);
			liveWorkItems.add(liveWorkItem);
		}
		// The whole list, not only the newly added rows, is handed to the adapter before it is
		// notified.
		mlivesWorkAdapter.addItems(liveWorkItems);
		mlivesWorkAdapter.notifyDataSetChanged();
		// Ends the refresh, passing the number of rows just loaded and whether this was a
		// pull-down.
		lv.onRefreshComplete(ptjListInfo.getmId().length, true, isRefreshDown);
	}

	@Override
	public void setOnClickListen() {

	}
}
