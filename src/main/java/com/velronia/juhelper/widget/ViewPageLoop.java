/*
 * Inflates three list pages up front and installs a PagerAdapter on the given ViewPager that
 * serves those same views. It also adds a page-change listener that forwards each selected
 * position to a callback. Callers reach each page's list through getViewPagerChildAt. They must
 * register the callback with setPositionChangListener before the user can switch pages.
 */
package com.velronia.juhelper.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velronia.juhelper.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 就业信息的三个分页（最新、热门、人气），每页是一个item_viewpager_liveworked列表
 */
public class ViewPageLoop {

	private static final int PAGE_COUNT = 3;
	private List<View> views = new ArrayList<View>();	// 各页视图
	private ViewpagePositionChang positionChang;

	/**
	 * The pages are inflated here, so getViewPagerChildAt works before the pager has laid them
	 * out.
	 */
	public ViewPageLoop(ViewPager viewPager, Context context) {
		for (int i = 0; i < PAGE_COUNT; i++) {
			// Inflated with no parent; a view is attached only when the pager instantiates its
			// page.
			views.add(LayoutInflater.from(context).inflate(R.layout.item_viewpager_liveworked, null));
		}
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The same object is added and returned, which isViewFromObject's identity check
				// relies on.
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removed from the pager but kept in views, so a page scrolled back into range
				// reuses its view and list state.
				container.removeView(views.get(position));
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				positionChang.onviewpagePositionChangListener(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 设置页面切换的回调
	 */
	public void setPositionChangListener(ViewpagePositionChang positionChang) {
		this.positionChang = positionChang;
	}

	/**
	 * 获取第position页的视图
	 */
	public View getViewPagerChildAt(int position) {
		return views.get(position);
	}

	/**
	 * 页面切换监听
	 */
	public interface ViewpagePositionChang {
		void onviewpagePositionChangListener(int position);
	}
}
