/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity, which no package registry
 * serves. Built on ActionBarSherlock's SherlockFragmentActivity, as the app calls
 * getSupportActionBar(). The activity's content goes above, the behind view below, and
 * findViewById looks in both.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		// The menu is the content view from onCreate on; the library attaches it in onPostCreate.
		super.setContentView(mSlidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, mSlidingMenu.getAboveContainer(), false));
	}

	@Override
	public void setContentView(View view) {
		mSlidingMenu.getAboveContainer().removeAllViews();
		mSlidingMenu.getAboveContainer().addView(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		mSlidingMenu.getAboveContainer().removeAllViews();
		mSlidingMenu.getAboveContainer().addView(view, params);
	}

	/**
	 * Skipping this call raises nothing here, unlike the library's IllegalStateException.
	 */
	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.getBehindContainer().removeAllViews();
		getLayoutInflater().inflate(layoutResID, mSlidingMenu.getBehindContainer(), true);
	}

	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		if (v == null && mSlidingMenu != null) {
			v = mSlidingMenu.findViewById(id);
		}
		return v;
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	public void showContent() {
		mSlidingMenu.showContent();
	}
}
