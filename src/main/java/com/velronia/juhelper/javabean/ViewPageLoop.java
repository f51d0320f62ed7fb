/*
 * Shows a looping picture carousel in a ViewPager with a row of indicator images, using either
 * four bundled pictures or bitmaps passed to setBitmapArray. The constructor inflates the layout
 * into the given FrameLayout. setBitmapArray, setIsEnbaleTouch and setCurrentImg only take effect
 * if called before load. load builds everything in order, and MyAdapter and the page listener both
 * map pager positions onto pictures by modulo.
 */
package com.velronia.juhelper.javabean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.velronia.juhelper.R;

public class ViewPageLoop {
	
	private int[] imgIdArray = new int[]{R.drawable.img_homepic1,R.drawable.img_homepic2,R.drawable.img_homepic3,R.drawable.img_homepic4};	//放图片数组
	private ImageView[] mImageView,tips;	//创建图片数组
	private ViewPager viewPager;
	private View view;
	private ViewGroup group;
	private PagerAdapter pagerAdapter;
	private Bitmap[] bitmapArray;
	/**
	 * Starting at 200 leaves room to swipe left; with four pictures 200 % 4 = 0 shows the first
	 * picture, matching the first indicator marked focused.
	 */
	private int current=200;
	private ListView lv;	//父ListView
	private Context context;
	private boolean isTouch=true;
	
	public ViewPageLoop(FrameLayout f,int layout,Context context){
		view=LayoutInflater.from(context).inflate(layout, null);
		this.context=context;
		f.addView(view);
	}
	
	/**
	 * 加载滑动
	 */
	public void load(){
		// findViewId must run first because every later step uses viewPager or group.
		findViewId();
		loadTip();		
		if(bitmapArray==null){
			loadDefalutPictrue();
		}else{
			loadBitmap();
		}
		setViewPageClickListener();
		setOnTouch();
		setCurrentItemNow();
	}
	
	/**
	 * 找到对应资源id
	 */
	private void findViewId(){
		viewPager=(ViewPager) view.findViewById(R.id.viewpager);
		group=(ViewGroup) view.findViewById(R.id.viewGroup);
	}
	
	/**
	 * 加载提示
	 */
	private void loadTip(){
		//提示图片菜单
		tips = new ImageView[imgIdArray.length];
		if(imgIdArray.length<=1)
			group.setVisibility(View.GONE);
		// Each picture adds two 10x10-pixel views to group: its indicator, focused for index 0,
		// and an empty view after it as spacing.
		for(int i = 0; i < tips.length; i++){
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			tips[i] = imageView;
			if(i == 0){
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			}else{
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			group.addView(imageView);


			ImageView imageViews = new ImageView(context);
			imageViews.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			group.addView(imageViews);		
		}
	}
	
	/**
	 * 网络加载
	 */
	private void loadBitmap(){
		// Fewer than four pictures are repeated until there are at least four views, so that the
		// pages the pager holds at once (the shown one and its neighbours) never share a view.
		mImageView = new ImageView[bitmapArray.length * ((bitmapArray.length + 3) / bitmapArray.length)];
		// Worked sizes: 1 bitmap gives 1*(4/1)=4 views, 2 give 2*(5/2)=4, 3 give 3*(6/3)=6, 5 give
		// 5*(8/5)=5; the count is a multiple of the bitmap count, so i % length repeats the
		// bitmaps in order.
		for(int i = 0; i < mImageView.length; i++){
			ImageView imageView = new ImageView(context);
			Drawable drawable = new BitmapDrawable(bitmapArray[i % bitmapArray.length]);
			imageView.setBackgroundDrawable(drawable);
			mImageView[i] = imageView;
		}
	}
	
	/**
	 * 默认图片
	 */
	private void loadDefalutPictrue(){
		mImageView = new ImageView[imgIdArray.length];
		for(int i = 0; i < mImageView.length; i++){
			ImageView imageView = new ImageView(context);
			imageView.setBackgroundResource(imgIdArray[i]);
			mImageView[i] = imageView;
		}
	}	
	
	/**
	 * 设置从网络获取的图片
	 * @param bitmaps 大小一维数组，放置bitmap
	 */
	public void setBitmapArray(Bitmap[] bitmaps){
		// An empty array keeps the default pictures.
		if(bitmaps!=null&&bitmaps.length>0){
			bitmapArray=bitmaps;
			// The zero-filled replacement only makes imgIdArray's length follow the bitmap count,
			// since that length sets the indicator count, the modulo in onPageSelected and the
			// touch rule.
			imgIdArray=new int[bitmapArray.length];
		}
	}
	
	
	/**
	 * 设置Adapter和页面切换监听
	 */
	public void setViewPageClickListener(){
		//设置Adapter
		viewPager.setAdapter(new MyAdapter());

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// With four pictures, page 7 focuses indicator 7 % 4 = 3.
				setImageBackground(arg0 % imgIdArray.length);
			}
		});		
	}
	
	
	
	public void setIsEnbaleTouch(boolean b){
		isTouch=b;
	}
	
	private void setOnTouch(){
		if(isTouch)setDisEnableTouch();
		else setEnableTouch();
	}
	
	/**
	 * 不消费触摸事件，ViewPager正常滑动
	 */
	private void setEnableTouch(){
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}
	
	/**
	 * 没有图片或只有一张图片时消费触摸事件，禁止ViewPager滑动
	 */
	private void setDisEnableTouch(){
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The length is read on every touch; returning true consumes the event, so the
				// pager cannot be swiped.
				return (imgIdArray.length==0||imgIdArray.length==1)?true:false;
			}
		});
	}
	
	public void setCurrentImg(int current){
		this.current=current;
	}
	
	public ViewPager getViewPager() {
		return viewPager;
	}



	public ViewGroup getViewGroup() {
		return group;
	}
	
	private void setCurrentItemNow(){
		viewPager.setCurrentItem(current);
	}

	private void setImageBackground(int selectItemsIndex) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItemsIndex) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}



	public class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Positions are only ever used modulo the view count, so this near-endless count lets
			// the pager keep scrolling.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mImageView[position % mImageView.length]);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mImageView[position % mImageView.length], 0);
			return mImageView[position % mImageView.length];
		}
	}
	
	

}
