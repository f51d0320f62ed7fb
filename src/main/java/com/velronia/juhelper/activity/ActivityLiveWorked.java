/*
 * Shows three swipeable pages of employment lists under three tab headers with a sliding
 * underline. ViewPageLoop wraps the ViewPager, and its position callback recolours the tab titles
 * and moves the underline. Tab clicks only change the pager's page. Each page's pull-to-refresh
 * list is filled by a SetViewpagerNew built with that page's index: 0, 1 or 2. The setViewpager*
 * helpers read the pages from vl, so they rely on setViewPager having created it first.
 */
package com.velronia.juhelper.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.SetViewpagerNew;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.ModeBaseActivity;
import com.velronia.juhelper.widget.PullToRefreshListViewEx;
import com.velronia.juhelper.widget.ViewPageLoop;

public class ActivityLiveWorked extends ModeBaseActivity implements View.OnClickListener {

	private LinearLayout ll_new;
	private LinearLayout ll_hot;
	private LinearLayout ll_pop;
	private TextView tv_new;
	private TextView tv_hot;
	private TextView tv_pop;
	private ImageView iv_line;
	private ViewPager viewPager;
	private ViewPageLoop vl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityliveworked);
		setViewpagerNew();
		setViewpagerHot();
		setViewpagerPop();
	}

	@Override
	public String setActionBarTitle() {
		return "就业信息";
	}

	@Override
	public void findViewID() {
		viewPager = (ViewPager) findViewById(R.id.viewpage);
		tv_new = (TextView) findViewById(R.id.tv_liveworked_new);
		tv_hot = (TextView) findViewById(R.id.tv_liveworked_hot);
		tv_pop = (TextView) findViewById(R.id.tv_liveworked_pop);
		ll_new = (LinearLayout) findViewById(R.id.ll_liveworked_new);
		ll_hot = (LinearLayout) findViewById(R.id.ll_liveworked_hot);
		ll_pop = (LinearLayout) findViewById(R.id.ll_liveworked_pop);
		iv_line = (ImageView) findViewById(R.id.iv_liveworked_selectline);
	}

	@Override
	public void setStartState() {
		// The underline is one third of the screen wide and 5 px high, e.g. 360 px wide on a 1080
		// px screen, the width of one tab.
		FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(UIHelper.getScreenWidth() / 3, 5);
		iv_line.setLayoutParams(llp);
		iv_line.setBackgroundColor(Color.BLUE);
		// Page 0 starts selected, so only its title is blue.
		tv_new.setTextColor(Color.BLUE);
		tv_hot.setTextColor(Color.BLACK);
		tv_pop.setTextColor(Color.BLACK);
		setViewPager();
	}

	@Override
	public void setOnClickListen() {
		ll_new.setOnClickListener(this);
		ll_hot.setOnClickListener(this);
		ll_pop.setOnClickListener(this);
	}

	private void setViewPager() {
		vl = new ViewPageLoop(viewPager, this);
		vl.setPositionChangListener(new ViewPageLoop.ViewpagePositionChang() {

			@Override
			public void onviewpagePositionChangListener(int position) {
				setTabTitleBG(position);
				moveImageViewtoIndex(position);
			}
		});
	}

	/**
	 * All titles are reset to black first, so an index outside 0–2 leaves none of them
	 * highlighted.
	 */
	private void setTabTitleBG(int index) {
		tv_new.setTextColor(Color.BLACK);
		tv_hot.setTextColor(Color.BLACK);
		tv_pop.setTextColor(Color.BLACK);
		switch (index) {
		case 0:
			tv_new.setTextColor(Color.BLUE);
			break;
		case 1:
			tv_hot.setTextColor(Color.BLUE);
			break;
		case 2:
			tv_pop.setTextColor(Color.BLUE);
			break;
		}
	}

	private void moveImageViewtoIndex(int index) {
		// The underline moves by its left margin, set in multiples of its own laid-out width: with
		// a 360 px line, page 2 gets a 720 px margin. Any other index keeps the old margin.
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) iv_line.getLayoutParams();
		switch (index) {
		case 0:
			flp.leftMargin = 0;
			break;
		case 1:
			flp.leftMargin = iv_line.getWidth();
			break;
		case 2:
			flp.leftMargin = iv_line.getWidth() * 2;
			break;
		}
		iv_line.setLayoutParams(flp);
		iv_line.invalidate();
	}

	@Override
	public void onClick(View v) {
		// Clicks only change the pager's page; title colours and the underline are updated from
		// the page-change callback set in setViewPager.
		switch (v.getId()) {
		case R.id.ll_liveworked_new:
			viewPager.setCurrentItem(0);
			break;
		case R.id.ll_liveworked_hot:
			viewPager.setCurrentItem(1);
			break;
		case R.id.ll_liveworked_pop:
			viewPager.setCurrentItem(2);
			break;
		}
	}

	private void setViewpagerNew() {
		// Every page view holds a list with the same id, so the lookup is done on that page's view
		// rather than on the activity.
		PullToRefreshListViewEx prlv = (PullToRefreshListViewEx) vl.getViewPagerChildAt(0).findViewById(R.id.lv_viewpager_liveworked);
		new SetViewpagerNew(this, prlv, 0);

	}

	private void setViewpagerHot() {
		PullToRefreshListViewEx prlv = (PullToRefreshListViewEx) vl.getViewPagerChildAt(1).findViewById(R.id.lv_viewpager_liveworked);
		new SetViewpagerNew(this, prlv, 1);
	}

	private void setViewpagerPop() {
		PullToRefreshListViewEx prlv = (PullToRefreshListViewEx) vl.getViewPagerChildAt(2).findViewById(R.id.lv_viewpager_liveworked);
		new SetViewpagerNew(this, prlv, 2);
	}

}
