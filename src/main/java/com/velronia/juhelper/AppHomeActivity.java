/*
 * Main screen with a sliding side menu. TabHostHelper swaps content fragments in main_frame, and
 * MenuSwitcher swaps menu fragments in menu_frame, chosen with a RadioGroup at the bottom of the
 * menu. A login-state receiver registered in onCreate and removed in onDestroy refreshes the tabs,
 * login button and head view. Both helpers save their state into UIState objects across
 * recreation. Intents that carry a fragment class name, such as those from notifications, open
 * that fragment through onNewIntent.
 */
package com.velronia.juhelper;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.velronia.juhelper.activity.fragment.FragmentHomePage;
import com.velronia.juhelper.activity.fragment.MenuMore;
import com.velronia.juhelper.activity.fragment.MenuMyTools;
import com.velronia.juhelper.activity.fragment.MenuMyZone;
import com.velronia.juhelper.javabean.PublicData;
import com.velronia.juhelper.util.BroadcastHelper;
import com.velronia.juhelper.util.MenuSwitcher;
import com.velronia.juhelper.util.TabHostHelper;
import com.velronia.juhelper.widget.BaseSlidingActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 *
 */
public class AppHomeActivity extends BaseSlidingActivity
	implements BroadcastHelper.LoginStateListener, RadioGroup.OnCheckedChangeListener {
	
	public static final String KEY_FOR_SAVE_MAIN= "main";
	public static final String KEY_FOR_SAVE_MENU = "menu";
	
	private RadioGroup mMenuGroup;
	
	private TabHostHelper mTabHelper = new TabHostHelper(this);
	private MenuSwitcher mMenuSwitcher = new MenuSwitcher(this);
	
	// 接受登录广播的Receiver
	private BroadcastReceiver mLoginReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_home);
		
		// The receiver is kept so onDestroy can unregister it.
		mLoginReceiver = BroadcastHelper.addLoginStateListener(this);

		// A recreated activity restores both helpers. A fresh start shows MenuMyTools in the menu
		// and FragmentHomePage in the main frame.
		if(savedInstanceState != null && !savedInstanceState.isEmpty()) {
			UIState stateMain = (UIState)savedInstanceState.getSerializable(KEY_FOR_SAVE_MAIN);
			UIState stateMenu = (UIState)savedInstanceState.getSerializable(KEY_FOR_SAVE_MENU);
			mTabHelper.onRestoreInstanceState(stateMain);
			mMenuSwitcher.onRestoreInstanceState(stateMenu);
		} else {
			mMenuSwitcher.setup(R.id.menu_frame, MenuMyTools.class);
			mTabHelper.setup(R.id.main_frame, FragmentHomePage.class);
		}

		// 设置侧边栏底部菜单点击监听器
		mMenuGroup = (RadioGroup)findViewById(R.id.menu_radio_group);
		mMenuGroup.setOnCheckedChangeListener(this);
		// The menu index is used as a child position, so the radio buttons must be in the same
		// order as the menus. Because the listener is set first, this check also calls
		// onCheckedChanged.
		View cur = mMenuGroup.getChildAt(mMenuSwitcher.getCurMenuIndex());
		int checkId = cur.getId();
		mMenuGroup.check(checkId);
		

		// 自动升级检测
		if(savedInstanceState == null && AppUpdateManager.shouldAutoCheck()) {
			AppUpdateManager.from(this).start(true);
		}

		// The launch intent is not delivered through onNewIntent, so it is passed on by hand. This
		// opens the fragment requested by a notification. A recreated activity keeps its restored
		// tab instead.
		if(savedInstanceState == null) {
			onNewIntent(getIntent()); //是否因某种原因从通知进入
		}
	}

	public void showHomePage(View v) {
		showHomePage();
	}

	public void showHomePage() {
		showFragment(FragmentHomePage.class);
	}

	public void showFragment(Class<?> className){
		// After switching fragments, an open side menu is closed so the new fragment is visible.
		mTabHelper.toggle(className,true);
		
		// 如果处理左侧菜单显示状态，则自动替换Fragment后收起菜单
		if(getSlidingMenu().isMenuShowing()) {
			showContent();
		}
	}

	public void showFragment(Class<?> className, String content) {
		mTabHelper.toggle(className, content, true);
		// 如果处理左侧菜单显示状态，则自动替换Fragment后收起菜单
		if(getSlidingMenu().isMenuShowing()) {
			showContent();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		// An unlisted ID leaves the menu unchanged.
		switch(checkId) {
		case R.id.btn_mytools:
			mMenuSwitcher.switchMenu(MenuMyTools.class);
			break;
		case R.id.btn_myzone:
			mMenuSwitcher.switchMenu(MenuMyZone.class);
			break;
		case R.id.btn_more:
			mMenuSwitcher.switchMenu(MenuMore.class);
			break;
		default:
			break;
		}
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean bProcessed = true;
		
	    switch (keyCode) {
	    case KeyEvent.KEYCODE_MENU:
	        showMenu();
	        // Selects the third radio button, and checking it also switches the menu through
	        // onCheckedChanged.
	        int child = mMenuGroup.getChildAt(2).getId();
	        mMenuGroup.check(child);
	        break;
	    case KeyEvent.KEYCODE_BACK:
	    	// Back with the menu open finishes the activity, otherwise it opens the menu, so two
	    	// presses of Back exit.
	    	if(getSlidingMenu().isMenuShowing()) {
	    		finish();
	    	} else {
	    		showMenu();
	    	}
	        break;
	    default:
			bProcessed = super.onKeyUp(keyCode, event);
	        break;
	    }
	    
	    return bProcessed;
	}

	@Override
	public void onLoginStateChanged(int loginState) {
		// Every tab is refreshed so its content follows the new login state.
		mTabHelper.refreshAll();
		updateLoginButton();
		updateUserHeadView();
		PublicData.isFirstIBDclick = true;
	}
	
	/**
	 * UIState is Serializable so the Bundle can hold it; the keys match those read back in
	 * onCreate.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// 保存当前Tab页面标签和Menu页面标签，及UI相关绑定关系
		UIState stateMain = new UIState();
		UIState stateMenu = new UIState();
		mTabHelper.onSaveInstanceState(stateMain);
		mMenuSwitcher.onSaveInstanceState(stateMenu);
		outState.putSerializable(KEY_FOR_SAVE_MAIN, stateMain);
		outState.putSerializable(KEY_FOR_SAVE_MENU, stateMenu);
	};
	
	@Override
	protected void onDestroy() {
		// 去除对登录广播的监听
		BroadcastHelper.removeLoginStateListener(this, mLoginReceiver);
		
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The extra must be a fully qualified class name. Without it nothing happens, and a class
		// that cannot be loaded is only printed.
		String className = intent.getStringExtra("classname");
		if(className != null){
			String content = intent.getStringExtra("content");
			try {
				Class<?> classname = Class.forName(className);
				showFragment(classname, content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 界面状态实体类。记录了切换主界面和菜单界面所必须的信息
	 *
	 */
	public static class UIState implements Serializable {
		/**
		 * The helpers fill these fields in onSaveInstanceState and read them back in
		 * onRestoreInstanceState.
		 */
		public int nContainerID;

		public String strCurFragTag; // 当前Fragment的标签
		public List<String> listFragTags; // 曾经切换过的Fragment的标签

		public UIState() {
			listFragTags = new ArrayList<>();
		}
	}
}
