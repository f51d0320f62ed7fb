/*
 * Base for fragments shown inside a host activity. The content view is inflated once and kept, and
 * each time the fragment is shown it pushes its title and the operation button's icon, visibility
 * and click handler into the host's action bar. A notification flag set while the fragment is off
 * screen is delivered through PushInfoListener when it next becomes visible.
 */
package com.velronia.juhelper.widget;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.velronia.juhelper.R;
import com.velronia.juhelper.util.UIHelper;

public abstract class BaseFragment extends Fragment {
	
	//承载Fragment的视图
	private View mContentView;
	//右上角的操作按钮
	private ImageButton mBtnOperation;
	//是否显示右上角的操作按钮
	private boolean mShowOprBtn = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and reused across onCreateView calls. On reuse it is detached
		// from its old parent if it still has one, since a view can have only one parent.
		if(mContentView==null){
			// onInflate and onInitializeView run only on the first call; later calls return the
			// same view.
			mContentView = onInflate(inflater);
			onInitializeView(mContentView);
			//初始化视图
			UIHelper.setupUI(mContentView, getActivity());
		}else if(mContentView.getParent()!=null){
			((ViewGroup) mContentView.getParent()).removeView(mContentView);
		}
		
		// The button belongs to the activity, so it is looked up on each call and stays null if
		// the host layout has no btn_operation.
		mBtnOperation = (ImageButton) getActivity().findViewById(R.id.btn_operation);
		
		//调用以下代码刷新ActionBar
		this.onHiddenChanged(false);
		
		return mContentView;
	}
	
	/**
	 * 设置右上角操作按钮的可见性
	 * 
	 * @param visible true表示显示false表示隐藏
	 */
	protected void setOperationBtnVisibility(boolean visible){
		mShowOprBtn = visible;
		
		// Changes only visibility; the click listener is attached in onHiddenChanged.
		updateOprBtnVisibility();
	}
	
	/**
	 * 获取ActionBar上面的操作按钮的图标
	 * 
	 * @return 图标资源ID
	 */
	protected int obtainOprBtnIconRes(){
		return R.drawable.icon_edit;
	}
	
	/**
	 * 更新右上角的操作按钮的可见性
	 */
	private void updateOprBtnVisibility(){
		if(mBtnOperation != null){
			if(mShowOprBtn){
				mBtnOperation.setVisibility(View.VISIBLE);
			}else{
				mBtnOperation.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 操作按钮被按下后由子类重写此类
	 */
	protected void onOperationBtnClicked(){}
	
	/**
	 * 获取Fragment内容
	 * 
	 * @return
	 */
	public View getContentView() {
		return mContentView;
	}

	/**
	 * 当Fragment完全可见时执行的动作
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if(!hidden){
			getActivity().setTitle(setupTitle());
			
			if(mBtnOperation != null){
				mBtnOperation.setImageResource(obtainOprBtnIconRes());
				// The listener is attached only if the button is meant to be shown at this moment,
				// so turning visibility on later keeps whatever handler was last set until the
				// next onHiddenChanged(false).
				if(mShowOprBtn){
					mBtnOperation.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onOperationBtnClicked();
						}
					});
				}
				//立即更新右上角操作按钮的可见性
				updateOprBtnVisibility();
			}
			
			if(hasNewNotification){
				// Cleared before handling so the notification is delivered once; a fragment that
				// gets this flag must implement PushInfoListener.
				hasNewNotification = false;
				//一般情况下,当fragment位于PagerAdapter内时，此处的基类强制转换不发生任何异常
				((PushInfoListener) this).handle("");
			}
			
		}
		super.onHiddenChanged(hidden);
	}

	//是否收到新的消息列表
	private boolean hasNewNotification = false;
	/**
	 * 初始化视图组件
	 * 
	 * @param view 由onInflate返回的视图
	 */
	protected abstract void onInitializeView(View view);

	/**
	 * 加载需要显示的布局内容
	 * 
	 * @param inflater 布局填充器
	 * @return 代表Fragment的View
	 */
	protected abstract View onInflate(LayoutInflater inflater);
	
	/**
	 * 由子类实现
	 * 
	 * @return 子类需要显示的Fragment的标题
	 */
	protected abstract String setupTitle();
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
	
	public void setHasNewNotification(boolean hasNewNotification) {
		this.hasNewNotification = hasNewNotification;
	}
	
	public static interface PushInfoListener{
		public void handle(String content);
	}
	
	/**
	 * Fragment has no such callback; this false result is the default that subclasses may
	 * override.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		return false;
	}
	
}
