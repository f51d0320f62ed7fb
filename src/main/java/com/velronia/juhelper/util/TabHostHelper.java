/*
 * Keeps several fragments in one container of an activity, each added once and hidden, and
 * switches which one is shown. setup must run first, because it stores the container ID that
 * addTabToHost uses and shows the first fragment. toggle hides the current fragment and shows the
 * requested class, creating it on first use. Fragments are tagged with their class name, and
 * mapFragments records the added classes. The save, restore and refreshAll methods use that record
 * to remove the fragments and set them up again.
 */
package com.velronia.juhelper.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.velronia.juhelper.AppHomeActivity;
import com.velronia.juhelper.R;
import com.velronia.juhelper.widget.BaseFragment;

import java.util.HashMap;

public class TabHostHelper {
	private int mContainerID;
	private Fragment mCurFragment;
	/**
	 * Keys are fragment classes; the value "true" marks a class added through addTabToHost.
	 */
	HashMap<Class<?>, String> mapFragments = new HashMap<Class<?>, String>();
	private FragmentManager manager;

	public TabHostHelper(FragmentActivity context) {
		manager = context.getSupportFragmentManager();
	}

	public void setup(int containerID, Class<?> fragment) {
		this.mContainerID = containerID;
		try {
			this.mCurFragment = addTabToHost(fragment);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// commitAllowingStateLoss lets this run even after the activity state was saved, as during
		// restore.
		manager.beginTransaction().show(mCurFragment).commitAllowingStateLoss();
	}

	public void toggle(Class<?> fragment, boolean fade) {
		// Kept so the previously shown fragment can be hidden in the same transaction that shows
		// the new one.
		Fragment mLastFragment = mCurFragment;

		if (!hasAdded(fragment)) {
			try {
				mCurFragment = addTabToHost(fragment);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The lookup by class name works because addTabToHost uses that name as the tag.
			mCurFragment = manager.findFragmentByTag(fragment.getName());
		}

		if (fade) {
			manager.beginTransaction()
					.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
					.hide(mLastFragment).show(mCurFragment).commit();
		} else {
			manager.beginTransaction().hide(mLastFragment).show(mCurFragment)
					.commit();
		}
	}

	/**
	 * Works like the other toggle, but first casts the target to BaseFragment and marks it as
	 * having a new notification.
	 */
	public void toggle(Class<?> fragment, String notification, boolean fade) {
		Fragment mLastFragment = mCurFragment;

		if (!hasAdded(fragment)) {
			try {
				mCurFragment = addTabToHost(fragment);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			mCurFragment = manager.findFragmentByTag(fragment.getName());
		}
		((BaseFragment)mCurFragment).setHasNewNotification(true);

		if (fade) {
			manager.beginTransaction()
					.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
					.hide(mLastFragment).show(mCurFragment).commit();
		} else {
			manager.beginTransaction().hide(mLastFragment).show(mCurFragment)
					.commit();
		}
	}

	public Fragment addTabToHost(Class<?> fragment)
			throws InstantiationException, IllegalAccessException {
		// The class needs a public no-argument constructor, or newInstance throws one of the
		// declared exceptions.
		return addTabToHost((Fragment) fragment.newInstance());
	}

	public Fragment addTabToHost(Fragment fragment)
			throws InstantiationException, IllegalAccessException {
		manager.beginTransaction()
				.add(mContainerID, fragment, fragment.getClass().getName())
				.hide(fragment).commitAllowingStateLoss();
		// Running the transaction at once makes the fragment findable by tag before this returns,
		// so hasAdded sees it immediately.
		manager.executePendingTransactions();

		mapFragments.put(fragment.getClass(), "true");

		return fragment;
	}

	public boolean hasAdded(Class<?> fragment) {
		String result = mapFragments.get(fragment);
		boolean added = manager.findFragmentByTag(fragment.getName()) != null;

		// Either check is enough, so a fragment the manager recreated counts as added even when
		// the map lacks its class.
		return added || (result != null && result.equals("true"));
	}

	public Fragment getCurFragment() {
		return mCurFragment;
	}

	public String getCurFragmentTag() {
		return mCurFragment != null ? mCurFragment.getClass().getName() : null;
	}

	
	public void onSaveInstanceState(AppHomeActivity.UIState state){
		state.strCurFragTag = getCurFragmentTag();
		for (Class<?> s:mapFragments.keySet()) {
			state.listFragTags.add(s.getName());
		}
		state.nContainerID = mContainerID;
	}
	
	public void onRestoreInstanceState(AppHomeActivity.UIState state){
		Class<?> classCurFragment = null;
		FragmentTransaction ft = manager.beginTransaction();
		// Removes each saved fragment the manager recreated and remembers the class of the one
		// that was current; setup then adds and shows that class alone.
		for (int i=0; i<state.listFragTags.size(); i++) {
			String tag = state.listFragTags.get(i);
			Fragment f = manager.findFragmentByTag(tag);
			if (f.getClass().getName().equals(state.strCurFragTag)) {
				classCurFragment = f.getClass();
			}
			ft.remove(f);
		}
		ft.commit();
		manager.executePendingTransactions();
		
		setup(state.nContainerID, classCurFragment);
	}


	
	public void refreshAll() {
		//重新添加Fragment
		FragmentTransaction ft = manager.beginTransaction();
		for (Class<?> f:mapFragments.keySet()) {
			Fragment fragment = manager.findFragmentByTag(f.getName());
			ft.remove(fragment);
		}
		ft.commitAllowingStateLoss();
		manager.executePendingTransactions();

		// Clearing the map after removal means hasAdded is false for every class, so setup and
		// later toggles create new instances.
		mapFragments.clear();
		
		//清空后再setup()
		setup(mContainerID, mCurFragment.getClass());
	}

}
