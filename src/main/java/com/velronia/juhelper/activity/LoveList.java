/*
 * Shows a paged, pull-to-refresh list of items in one of four categories (type codes 0 to 3),
 * picked from a dropdown popup, and opens a detail screen for a tapped row. The chosen category is
 * kept only as the text of tv_all: the popup handlers set that text and the pull handlers map it
 * back to a type code. loadingData fetches on a background thread and posts the batch to mHandler,
 * which, on the UI thread, clears or extends index2 and passes it to handleLoadingResult to build
 * or update the adapter. Page 0 starts the list afresh; any other page appends after the last
 * item's position.
 */
package com.velronia.juhelper.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velronia.juhelper.R;
import com.velronia.juhelper.adapter.ARListAdapter;
import com.velronia.juhelper.javabean.ARListIndex;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.util.ObjectAdd;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseActivity;
import com.velronia.juhelper.widget.PullToRefreshListViewEx;

public class LoveList extends BaseActivity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ar_love_list);
		// Views must be found before listeners are attached; getPopListView must run before ll_all
		// can be tapped, since its handler uses listpp.
		findViewId();
		UseOnClickListener listener = new UseOnClickListener();
		tv_release.setOnClickListener(listener);
		ll_all.setOnClickListener(listener);

		ar_lv_list.setPageSize(20);
		setListViewRefresh();

		getPopListView();
		ListItemClick list_listener = new ListItemClick();
		ar_lv_list.setOnItemClickListener(list_listener);
	}

	private PullToRefreshListViewEx ar_lv_list;
	private LinearLayout ar_ll_all, ll_all;
	private TextView tv_all, tv_release;

	/**
	 * All items shown so far; it is replaced by the result of ObjectAdd.add on each successful
	 * batch and emptied before a page-0 merge.
	 */
	private ARListIndex index2 = new ARListIndex();
	int ibd_id = 0;
	/**
	 * Size of the most recent successful batch only, not of the merged list, handed to
	 * onRefreshComplete.
	 */
	int number = 0;
	// The category of the last load asked for.
	int loadType = 0;
	private View listpop;
	private DisplayMetrics metrics;
	private PopupWindow listpp;

	private void findViewId() {
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_release = (TextView) findViewById(R.id.tv_release);
		ar_ll_all = (LinearLayout) findViewById(R.id.ar_ll_all);
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		ar_lv_list = (PullToRefreshListViewEx) findViewById(R.id.ar_lv_list);
	}


	/**
	 * Runs the request off the UI thread and posts the batch back through mHandler, which merges
	 * it on the UI thread. page 0 means a fresh load; any other value is the position of the last
	 * item already shown, used as a cursor for the next batch.
	 */
	public void loadingData(final int page, final int type) {
		// Set before the thread starts so a reply from an earlier request of another category is
		// dropped: switching from type 1 to 2 while type 1 is pending makes its message carry
		// what=1 against loadType 2.
		loadType = type;
		new Thread() {
			@Override
			public void run() {
				ARListIndex index1 = ApiConnector.getListIndexInfo(
						LoveList.this, page, type);
				Message msg = new Message();
				// arg1 carries the page, what the type, obj the result and arg2 a 1/0 success
				// flag, which the handler reads back.
				msg.arg1 = page;
				msg.what = type;
				msg.obj = index1;
				msg.arg2 = index1.isOK() ? 1 : 0;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Created with the no-argument constructor during construction, so messages run on the
	 * activity's main thread, where views may be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A batch of a category other than the one asked for last is dropped.
			if (msg.obj != null && msg.what == loadType) {
				ARListIndex Index = (ARListIndex) msg.obj;
				if (msg.arg2 == 1) {
					number = Index.getARListIndex().size();
					// Clearing on page 0 makes a pull-down replace the list: 20 shown plus a fresh
					// batch of 20 leaves 20, not 40.
					if (msg.arg1 == 0) {
						index2.getARListIndex().clear();
					}
					index2 = ObjectAdd.add(index2, Index);
					handleLoadingResult(index2, msg.arg1, msg.what);
					ar_lv_list.onRefreshComplete(number, true);
				} else {
					// A failed load still ends the refresh indicator and leaves the list as it
					// was.
					ar_lv_list.onRefreshComplete();
				}
			}
		}
	};

	private ARListAdapter listAdapter;

	/**
	 * A page-0 result builds a new adapter; any other page feeds the existing one, which exists
	 * only after a page-0 success, and a pull-up on an empty list always asks for page 0.
	 */
	protected void handleLoadingResult(ARListIndex index, int arg1, int what) {
		if (arg1 == 0) {
			listAdapter = new ARListAdapter(this, index);
			ar_lv_list.setAdapter(listAdapter);
		} else {
			listAdapter.loadingItem(index);
			listAdapter.notifyDataSetChanged();
		}
	}

	private void setListViewRefresh() {
		ar_lv_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The label text must match the popup handlers' strings exactly; any other
						// text, including the one set for list_pop_all, falls back to type 0.
						if (tv_all.getText().toString().equals("爱　音　乐")) {
							loadingData(0, 1);
						} else if (tv_all.getText().toString().equals("爱　电　影")) {
							loadingData(0, 2);
						} else if (tv_all.getText().toString().equals("爱　图　书")) {
							loadingData(0, 3);
						} else {
							loadingData(0, 0);
						}

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						int id;
						if (tv_all.getText().toString().equals("爱　音　乐")) {
							// With nothing shown, a pull-up becomes a fresh load; otherwise the
							// last item's position field is the cursor, so a last item at 57 gives
							// loadingData(57, 1).
							if (index2.getARListIndex().size() == 0) {
								loadingData(0, 1);
							} else {
								id = index2.getARListIndex()
										.get(index2.getARListIndex().size() - 1).position;
								loadingData(id, 1);
							}
						} else if (tv_all.getText().toString().equals("爱　电　影")) {
							if (index2.getARListIndex().size() == 0) {
								loadingData(0, 2);
							} else {
								id = index2.getARListIndex()
										.get(index2.getARListIndex().size() - 1).position;
								loadingData(id, 2);
							}
						} else if (tv_all.getText().toString().equals("爱　图　书")) {
							if (index2.getARListIndex().size() == 0) {
								loadingData(0, 3);
							} else {
								id = index2.getARListIndex()
										.get(index2.getARListIndex().size() - 1).position;
								loadingData(id, 3);
							}
						} else {
							if (index2.getARListIndex().size() == 0) {
								loadingData(0, 0);
							} else {
								id = index2.getARListIndex()
										.get(index2.getARListIndex().size() - 1).position;
								loadingData(id, 0);
							}
						}

					}
				});
	}

	private void getPopListView() {
		listpop = LayoutInflater.from(this).inflate(R.layout.ar_list_pop, null);
		// Measuring with 0 specs (unspecified) gives the layout's natural height before it is
		// attached, used as the popup height.
		listpop.measure(0, 0);
		int height = listpop.getMeasuredHeight();

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int pWidth = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;

		// Half the screen width minus 5 pixels, so 1080 gives 535; the popup is focusable.
		listpp = new PopupWindow(listpop, pWidth / 2 - 5, height, true);
		// A background drawable together with outside-touchable lets a tap outside the popup close
		// it.
		listpp.setBackgroundDrawable(new BitmapDrawable());
		listpp.setOutsideTouchable(true);

		((TextView) listpop.findViewById(R.id.list_pop_all))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each entry closes the popup, starts a page-0 load for its type and sets
						// the label that the pull handlers later read back.
						listpp.dismiss();
						loadingData(0, 0);
						tv_all.setText("全　  　部");
						ar_lv_list.setVisibility(View.VISIBLE);
					}
				});
		((TextView) listpop.findViewById(R.id.list_pop_music))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listpp.dismiss();

						loadingData(0, 1);
						tv_all.setText("爱　音　乐");
						ar_lv_list.setVisibility(View.VISIBLE);
					}
				});
		((TextView) listpop.findViewById(R.id.list_pop_movie))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listpp.dismiss();
						loadingData(0, 2);
						tv_all.setText("爱　电　影");

						ar_lv_list.setVisibility(View.VISIBLE);
					}
				});
		((TextView) listpop.findViewById(R.id.list_pop_book))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listpp.dismiss();
						loadingData(0, 3);
						tv_all.setText("爱　图　书");
						ar_lv_list.setVisibility(View.VISIBLE);
					}
				});
	}

	class UseOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.tv_release:
				UIHelper.startReleaseMessage(LoveList.this);
				break;
			case R.id.ll_all:
				// The same row toggles the popup, showing it below ar_ll_all.
				if (listpp.isShowing()) {
					listpp.dismiss();
				} else {
					listpp.showAsDropDown(ar_ll_all);
				}

				break;
			default:
				break;
			}
		}

	}

	// 跳转至爱的详细信息页面
	class ListItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long id) {
			// The list's position counts header rows, so the header count is subtracted before
			// indexing index2: with one header, position 3 reads item 2, whose position field is
			// passed to the detail screen.
			if (position <= index2.getARListIndex().size()) {
				UIHelper.startListItemInfo(
						LoveList.this,
						index2.getARListIndex()
								.get(position
										- ar_lv_list.getRefreshableView()
												.getHeaderViewsCount()).position);
			}
		}

	}

	@Override
	protected String setupTitle() {
		return "爱榜单";
	}

}
