/*
 * Wraps a TabHostHelper created for one FragmentActivity and passes setup, menu switches and the
 * saving and restoring of UI state straight through to it.
 */
package com.velronia.juhelper.util;

import android.support.v4.app.FragmentActivity;

import com.velronia.juhelper.AppHomeActivity;
import com.velronia.juhelper.activity.fragment.MenuMyTools;
import com.velronia.juhelper.activity.fragment.MenuMyZone;

/**
 * 主页面主Activity管理其fragment（一级功能）的类
 * 
 */
public class MenuSwitcher {
	private TabHostHelper mTabHelper;

	public MenuSwitcher(FragmentActivity context) {
		mTabHelper = new TabHostHelper(context);
	}

	public void setup(int containerID, Class<?> first) {
		mTabHelper.setup(containerID, first);
	}

	public static MenuSwitcher from(FragmentActivity context) {
		return new MenuSwitcher(context);
	}

	/**
	 * 用户选择功能时调用；依赖于tabhost逻辑结构，和自定义menusetting页于mainpage的添加顺序
	 */
	public void switchMenu(Class<?> fragment) {
		mTabHelper.toggle(fragment, false);
	}

	public void onSaveInstanceState(AppHomeActivity.UIState outState) {
		mTabHelper.onSaveInstanceState(outState);
	}

	public void onRestoreInstanceState(AppHomeActivity.UIState savedInstanceState) {
		mTabHelper.onRestoreInstanceState(savedInstanceState);
	}
	
	public int getCurMenuIndex() {
		String tag0=MenuMyTools.class.getName();
		String tag1=MenuMyZone.class.getName();
		String curTag=mTabHelper.getCurFragmentTag();
		// The current fragment's tag is compared with two class names: MenuMyTools gives 0,
		// MenuMyZone gives 1, and any other tag gives 2.
		return curTag.equals(tag0)?0:(curTag.equals(tag1)?1:2);
	}
}
