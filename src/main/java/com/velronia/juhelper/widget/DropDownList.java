/*
 * PopupWindow that wraps a ListView of strings and is built through WindowBuilder. The builder
 * collects data, size, background, item layout and divider settings, then create makes the
 * ListView and adapter, measures the items when a size is WRAP_CONTENT and applies the settings.
 * The window's divider setters and setOnItemClickListener act on the ListView that create assigns.
 */
package com.velronia.juhelper.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velronia.juhelper.R;
import com.velronia.juhelper.util.UIHelper;

/**
 * 下拉菜单，特征为一个PopupWindow，一个ListView，一个Adapter<br>
 * 【使用说明如下】
 * 1.实例化WindowBuilder对象，传入Context作为参数<br>
 * 2.调用setXXX设置属性
 * 3.调用create创建DropDownList对象<br>
 * 4.调用setOnItemClickListener设置单击监听器<br>
 * 5.调用showAsDropDown将下拉菜单展示在指定控件的下面
 * 6.可以指定分割线等样式
 */
public class DropDownList extends PopupWindow {
	private ListView mListview;
	/**
	 * Passing it to setWindowSize makes create measure the items.
	 */
	public final static int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
	
	/**
	 * Private so every instance comes from create, which sets mListview right after construction.
	 */
	private DropDownList(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	/**
	 * 设置分割线的背景
	 * 
	 * @param divider Drawable
	 */
	public void setDivider(Drawable divider){
		mListview.setDivider(divider);
	}
	
	/**
	 * 设置分割线的高度
	 * 
	 * @param height
	 */
	public void setDividerHeight(int height){
		mListview.setDividerHeight(height);
	}
	
	/**
	 * 设置item监听
	 * 
	 * @param listener AdapterView.OnItemClickListener
	 */
	public DropDownList setOnItemClickListener(AdapterView.OnItemClickListener listener){
		mListview.setOnItemClickListener(listener);
		// Returns the window so a listener can be chained right after create.
		return this;
	}
	
    public ListView getListview() {
		return mListview;
	}

	public static class WindowBuilder{
    	private Context mContext;
    	
    	//ListView数据
    	private String[] mData;
    	//窗体大小
    	private int width,height;
    	//窗体背景图
    	private Drawable background;	
    	//ItemLayout的布局资源ID
    	private int itemResID = R.layout.item_drop_down;
    	//分割线
    	private Drawable divider;
    	//分割线高度
    	private int dividerHeight;
    	
    	/**
    	 * The default divider height is 1dp converted to pixels.
    	 */
    	public WindowBuilder(Context context){
    		mContext = context;
    		dividerHeight = UIHelper.dip2px(context, 1);
    	}
    	
    	/**
    	 * 设置ListView显示的数据
    	 * 
    	 * @param data 字符串数组
    	 * @return
    	 */
    	public WindowBuilder setData(String[] data){
    		mData = data;
    		return this;
    	}
    	
    	/**
    	 * 设置视图的大小
    	 * 
    	 * @param width pix为单位
    	 * @param height
    	 * @return
    	 */
    	public WindowBuilder setWindowSize(int width,int height){
    		// Takes pixel sizes or WRAP_CONTENT; if never called, both stay 0.
    		this.width = width;
    		this.height = height;
    		return this;
    	}
    	
    	/**
    	 * 设置窗体背景
    	 * 
    	 * @param bg Drawable
    	 * @return
    	 */
    	public WindowBuilder setBackground(Drawable bg){
    		background = bg;
    		return this;
    	}
    	
    	/**
    	 * 设置Item布局
    	 * 
    	 * @param resID
    	 * @return
    	 */
    	public WindowBuilder setItemResID(int resID){
    		itemResID = resID;
    		return this;
    	}
    	
    	/**
    	 * 指定分割线背景
    	 * 
    	 * @param divider Drawable
    	 * @return
    	 */
    	public WindowBuilder setDivider(Drawable divider){
    		this.divider = divider;
    		return this;
    	}
    	
    	/**
    	 * 指定分割线高度
    	 * 
    	 * @param height
    	 * @return
    	 */
    	public WindowBuilder setDividerHeight(int height){
    		dividerHeight = height;
    		return this;
    	}
    	
    	/**
    	 * 创建下拉菜单对象
    	 * 
    	 * @return
    	 */
    	public DropDownList create(){
    		ListView listView = new ListView(mContext);
    		// mData must be set; ArrayAdapter with only a resource ID expects the item layout's
    		// root to be a TextView.
    		ListAdapter adapter = new ArrayAdapter<String>(mContext,itemResID,mData);
    		listView.setAdapter(adapter);
    		listView.setScrollingCacheEnabled(false);
    		//自动计算ListView的大小
    		width = (width == WRAP_CONTENT ? measureListViewWidth(listView) : width);
    		height = (height == WRAP_CONTENT ? measureListViewHeight(listView) : height);
    		DropDownList window = new DropDownList(listView, width, height);
    		window.mListview = listView;
    		//设置窗口可获取焦点
    		window.setFocusable(true);
    		//设置窗口可触摸
    		window.setTouchable(true);
    		//设置窗口外部可触摸
    		window.setOutsideTouchable(true);
    		
    		if(background != null){
    			window.setBackgroundDrawable(background);
    		}
    		
    		if(divider != null){
    			window.setDivider(divider);
    		}
    		
    		// A height of 0 or less keeps the ListView's own divider height, though the height
    		// measurement above still used the builder's value.
    		if(dividerHeight > 0){
    			window.setDividerHeight(dividerHeight);
    		}
    		
    		return window;
    	}
    	
    	/**
    	 * 获取ListView的宽度
    	 * 
    	 * @param listView ListView对象
    	 * @return
    	 */
    	private int measureListViewWidth(ListView listView){
    		// The result is the widest item's width, with nothing added for the window background.
    		int maxWidth = 0;
    		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
    	        View listItem = listView.getAdapter().getView(i, null, listView);
    	        // measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural size
    	        // whatever the window's size.
    	        listItem.measure(0, 0);
    	        if(listItem.getMeasuredWidth() > maxWidth){
    	        	maxWidth = listItem.getMeasuredWidth();
    	        }
    	    }
    		return maxWidth;
    	}
    	
    	/**
    	 * 获取ListView的高度
    	 * 
    	 * @param listView ListView对象
    	 * @return
    	 */
    	private int measureListViewHeight(ListView listView){
    		int totalHeight = 0;
    		int count = listView.getAdapter().getCount();
    		for (int i = 0; i < count; i++) {
    	        View listItem = listView.getAdapter().getView(i, null, listView);
    	        listItem.measure(0, 0);
    	        totalHeight += listItem.getMeasuredHeight();
    	    }
    		// Adds one divider between each pair of items; e.g. three 40px items with a 1px
    		// divider give 122px.
    		return totalHeight + (count - 1) * dividerHeight;
    	}
    	
    }
}
