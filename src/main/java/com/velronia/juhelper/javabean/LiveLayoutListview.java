/*
 * Builds one tab page of a listing screen by inflating a layout, attaching it to the parent
 * LinearLayout given to the constructor, looking up its child views and then setting their
 * visibility and hint text from the state index. Callers fetch the list, publish button, search
 * button, search field and indicator text through the getters and attach their own listeners. The
 * object also holds the LiveItem rows and the current search word for that list. The state must be
 * 0 to 3, because it indexes statestr directly.
 */
package com.velronia.juhelper.javabean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.widget.PullToRefreshListViewEx;

import java.util.ArrayList;

public class LiveLayoutListview {

	private View mainView;
	private PullToRefreshListViewEx lv;
	private Button but_pub;// 发布信息
	private ImageButton ib_search;// 搜索信息
	private EditText et_searchwords;// 搜索词

	private ImageView iv_sorl;

	private TextView tv_all;// 分类指示器

	private ImageView iv_line;

	private LinearLayout ll_parent;
	private LinearLayout ll_pub;

	/**
	 * Only typestr[0] is read here, as the first indicator text when state is 2.
	 */
	private String[] typestr = { "全部", "出售", "求购", "发布" };
	/**
	 * There is one label per state, so the valid states are 0 to 3; a larger value throws
	 * ArrayIndexOutOfBoundsException in setStatetLayout and setEditTextHint.
	 */
	private String[] statestr = { "兼职", "就业", "市场", "招领" };

	/**
	 * The getter returns this same list, so callers that fill it change what this object holds.
	 */
	private ArrayList<LiveItem> liveItems = new ArrayList<LiveItem>();

	private String serachWord = "";

	private int state = 0;

	private Context context;

	/**
	 * context and ll_parent must be assigned before init(), since loadLayout uses both.
	 */
	public LiveLayoutListview(int sate, LinearLayout ll, Context c) {
		state = sate;

		ll_parent = ll;

		context = c;

		init();
	}

	public TextView getTextPub() {
		return tv_all;
	}

	public String getSearchWord() {
		return this.serachWord;
	}

	public void setSearchWord(String str) {
		this.serachWord = str;
	}

	public ArrayList<LiveItem> getListViewResourec() {
		return this.liveItems;
	}

	public PullToRefreshListViewEx getListView() {
		return lv;
	}

	public Button getButtonPub() {
		return but_pub;
	}

	public ImageButton getImageButtonSearch() {
		return ib_search;
	}

	public EditText getEditText() {
		return et_searchwords;
	}

	/**
	 * The parameter hides the field, so this call changes only the hint and leaves the field state
	 * and the view visibility as they are.
	 */
	public void setEditTextHint(int state) {
		et_searchwords.setHint("搜索" + statestr[state] + "信息");
	}

	/**
	 * Hiding uses GONE, so the whole page is removed from the parent's layout rather than leaving
	 * a blank area.
	 */
	public void hide() {
		mainView.setVisibility(View.GONE);
	}

	public void show() {
		mainView.setVisibility(View.VISIBLE);
	}

	private void init() {
		// loadLayout must run first because it fills the view fields that setStatetLayout
		// dereferences.
		loadLayout();
		setStatetLayout();
	}

	private void findViewId() {

		lv = (PullToRefreshListViewEx) mainView.findViewById(R.id.lv_live);
		but_pub = (Button) mainView.findViewById(R.id.live_but_pub);
		ib_search = (ImageButton) mainView.findViewById(R.id.live_ib_serch);
		iv_line = (ImageView) mainView.findViewById(R.id.live_iv_searchline);
		et_searchwords = (EditText) mainView
				.findViewById(R.id.live_et_serchword);

		iv_sorl = (ImageView) mainView.findViewById(R.id.iv_lives_sorl);

		ll_pub = (LinearLayout) mainView.findViewById(R.id.live_ll_pub);

		tv_all = (TextView) mainView.findViewById(R.id.live_tv_pub);
	}

	private void loadLayout() {
		// Inflating with a null root drops the layout params of the XML root, so MATCH_PARENT
		// params are set by hand below.
		mainView = LayoutInflater.from(context).inflate(
				R.layout.live_layout_listview, null);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mainView.setLayoutParams(lp);
		ll_parent.addView(mainView);

		findViewId();
	}

	private void setStatetLayout() {
		et_searchwords.setHint("搜索" + statestr[state] + "信息");
		// iv_sorl and ll_pub start hidden for every state, and the switch then shows them only for
		// markets or lost-and-found; for example, state 2 gives the hint built from statestr[2],
		// shows iv_sorl and sets tv_all to typestr[0]. A state outside 0 to 3 keeps only these
		// defaults.
		iv_sorl.setVisibility(View.GONE);
		ll_pub.setVisibility(View.GONE);
		switch (state) {
		case 0:// 兼职
			iv_line.setVisibility(View.GONE);
			but_pub.setVisibility(View.GONE);
			break;
		case 1:// 就业
			iv_line.setVisibility(View.GONE);

			but_pub.setVisibility(View.GONE);
			break;
		case 2:// 市场
			iv_sorl.setVisibility(View.VISIBLE);
			tv_all.setText(typestr[0]);
			ll_pub.setVisibility(View.VISIBLE);
			break;
		case 3:// 招领
			tv_all.setText("发布");
			tv_all.setVisibility(View.VISIBLE);
			ll_pub.setVisibility(View.VISIBLE);
			break;
		}
	}
}
