/*
 * Shows the signed-in user's account page, with nickname, round avatar and four rows that open the
 * nickname, password, phone and binding screens. onResume reads the nickname and avatar from the
 * application object, and a broadcast receiver listening for "user_info_changed" redraws the
 * avatar while the page is open. The receiver is registered in onInflate and unregistered in
 * onDestroy. Every row click and avatar tap first checks the login state, so a logged-out user
 * gets a prompt instead of a new screen.
 */
package com.velronia.juhelper.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.R;
import com.velronia.juhelper.activity.AlterNickName;
import com.velronia.juhelper.activity.AlterPhone;
import com.velronia.juhelper.activity.AlterPwd;
import com.velronia.juhelper.activity.BindPwd;
import com.velronia.juhelper.util.LocalImageHelper;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseFragment;
import com.velronia.juhelper.widget.ZoomImageView;

public class FragmentMyAccount extends BaseFragment {
	
	/**
	 * Root view returned by onInflate.
	 */
	private View view;
	/**
	 * Clickable rows that onInitializeView wires to one shared MyCountListener.
	 */
	private LinearLayout nick, pwd, phone, bind;
	private TextView nickText;
	private ImageView head;
	
	/**
	 * Created with the fragment, so the same instance that is registered is the one unregistered
	 * later.
	 */
	private MyReceiver myReceiver = new MyReceiver();
	
	/**
	 * Redraws only the avatar, not the nickname, whenever a "user_info_changed" broadcast arrives;
	 * it reads the head field, which findViewId fills in.
	 */
	public class MyReceiver extends BroadcastReceiver{
		public void onReceive(Context context, Intent intent){
			// Asks for the head bitmap at 80dp square in pixels for the current screen density. A
			// null result leaves the current picture in place.
			final int IMAGE_WIDTH = UIHelper.dip2px(head.getContext(), 80);
			final int IMAGE_HEIGHT = UIHelper.dip2px(head.getContext(), 80);
			Bitmap bit=AppGlobalContext.getGlobalContext().getLoginUserHead(IMAGE_WIDTH, IMAGE_HEIGHT);
			if (bit != null) {
				head.setImageBitmap(LocalImageHelper.toRoundBitmap(bit));
			}
		}
	}
	public void onDestroy(){
		try{
			// Wrapped in try so a failure here is printed and super.onDestroy still runs.
			getActivity().unregisterReceiver(myReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rereads the values on every resume, so edits made in the screens opened from this page
		// show up on return.
		String nickname = ((AppGlobalContext)getActivity().getApplicationContext()).getUserNickName();
		final int IMAGE_WIDTH = UIHelper.dip2px(head.getContext(), 80);
		final int IMAGE_HEIGHT = UIHelper.dip2px(head.getContext(), 80);
		Bitmap userHead=((AppGlobalContext)getActivity().getApplicationContext()).getLoginUserHead(IMAGE_WIDTH,IMAGE_HEIGHT);
		
		// A null nickname or avatar keeps whatever the view already shows rather than clearing it.
		if (nickname != null) {
			nickText.setText(nickname);
		}
		
		if(userHead!=null){
			head.setImageBitmap(LocalImageHelper.toRoundBitmap(userHead));
		}
	}
	
	@Override
	protected String setupTitle() {
		return "我的账号";
	}

	@Override
	protected View onInflate(LayoutInflater inflater) {
		IntentFilter intentFilter = new IntentFilter();
		// Same action string the receiver responds to.
		intentFilter.addAction("user_info_changed");
		getActivity().registerReceiver(myReceiver, intentFilter);
		view = inflater.inflate(R.layout.fragment_my_account, null);
		return view;
	}

	@Override
	protected void onInitializeView(View contentView) {
		// Must run before the listeners below, which use the fields it assigns.
		findViewId(contentView);
		
		MyCountListener myListener = new MyCountListener();
		nick.setOnClickListener(myListener);
		pwd.setOnClickListener(myListener);
		phone.setOnClickListener(myListener);
		bind.setOnClickListener(myListener);
		
		head.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (((AppGlobalContext)getActivity().getApplicationContext()).isLogin()) {
					// Fetched without a size, unlike the 80dp thumbnail, for the zoomed full view.
					Bitmap bit = ((AppGlobalContext) getActivity().getApplicationContext()).getLoginUserHead();
					if (bit != null) {
						new ZoomImageView(getActivity(), bit).showZoomView();
					}
				}
			}
		});
	}
	/**
	 * Shared by all four rows; the clicked view's id selects the target screen.
	 */
	public class MyCountListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int vid = v.getId();
			
			// Checked before the switch, so no screen opens while logged out.
			if (!((AppGlobalContext)getActivity().getApplicationContext()).isLogin()) {
				Toast.makeText(getActivity().getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent;
				// An id that matches no case does nothing.
				switch (vid) {
				case R.id.my_account_nick_linear:
					intent = new Intent(v.getContext(), AlterNickName.class);
					startActivity(intent);
					break;
				case R.id.my_account_pwd_linear:
					intent = new Intent(v.getContext(), AlterPwd.class);
					startActivity(intent);
					break;
				case R.id.my_account_phone_linear:
					intent = new Intent(v.getContext(), AlterPhone.class);
					startActivity(intent);
					break;
				case R.id.my_account_bind_linear:
					intent = new Intent(v.getContext(), BindPwd.class);
					startActivity(intent);
					break;
				}
			}	
		}
	}
	
	private void findViewId(View v) {
		nick = (LinearLayout) v.findViewById(R.id.my_account_nick_linear);
		pwd = (LinearLayout) v.findViewById(R.id.my_account_pwd_linear);
		phone = (LinearLayout) v.findViewById(R.id.my_account_phone_linear);
		bind = (LinearLayout) v.findViewById(R.id.my_account_bind_linear);
		nickText = (TextView) v.findViewById(R.id.my_account_nick_text);
		head = (ImageView) v.findViewById(R.id.my_account_head);
	}

}
