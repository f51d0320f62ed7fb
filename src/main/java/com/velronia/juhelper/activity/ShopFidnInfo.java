/*
 * Shows the details of one posted item whose id comes from the launching intent. onCreate looks up
 * and wires the views, shows a progress dialog and starts WorkThread, which fetches a LiveShopInfo
 * through ApiConnector and sends its error code to mHandler. On the main thread the handler either
 * fills the views through setRourse or shows the error message, then hides the dialog.
 * liveShopInfo is written by the worker thread and read by the handler and the image click
 * listener, so image clicks rely on the fetch having finished. An optional "isdown" extra turns
 * the operation button into a take-down action or a disabled "already taken down" label.
 */
package com.velronia.juhelper.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.LiveShopInfo;
import com.velronia.juhelper.javabean.PublicData;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseActivity;
import com.velronia.juhelper.widget.ZoomImageView;

/*
 * 信息详情
 */
public class ShopFidnInfo extends BaseActivity implements View.OnClickListener {

	LiveShopInfo liveShopInfo ;
	int id;
	
	/**
	 * Static, so it holds the button configured by the last instance that received the "isdown"
	 * extra.
	 */
	public static Button alter;				// 操作按钮

	TextView tv_title, tv_pubtime, tv_money, tv_workdecrbe, tv_people, tv_phone, tv_qq;
	
	// 图片
	LinearLayout ll_imgs;
	/**
	 * Four fixed image slots, filled in order from the fetched images in setRourse.
	 */
	ImageView[] imgs = new ImageView[4];
	
	ImageButton ib_callphone, ib_copyqq;

	// zoom image view
	FrameLayout ll_showbig;
	ImageView iv_showbig;
	
	int tag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_shop_info);

		// getExtras() must be non-null; a missing "id" key gives 0.
		id = getIntent().getExtras().getInt("id");
		
		// 获取控件
		findViewId();

		UIHelper.showProgressDialog(ShopFidnInfo.this, "正在加载中...");
		new WorkThread().start();
		
		// Without the "isdown" key the operation button is left untouched.
		if(getIntent().getExtras().containsKey("isdown")){			// 判断是已发布还是已下架
			boolean b =getIntent().getExtras().getBoolean("isdown");
			if(b == true)
			{
				//	可以下架
				alter = getOperationButton();
				alter.setText("下架");
				Drawable background = getResources().getDrawable(R.drawable.selector_alter_button);
				alter.setBackgroundDrawable(background);
				alter.setTextColor(getResources().getColor(R.color.white));
				alter.setVisibility(View.VISIBLE);
				alter.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Confirming hands this screen and the item id to
						// DownMyInfor.loadingChangeData; cancelling only closes the dialog.
						new AlertDialog.Builder(v.getContext())
						.setTitle("将会下架此发布！")
						.setPositiveButton("确认",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which){
								DownMyInfor.loadingChangeData(ShopFidnInfo.this, id);
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//取消按钮
							}
						})
						.show();
		
					}
				});
			}
			else{
				alter = getOperationButton();
				alter.setText("已下架");
				Drawable background = getResources().getDrawable(R.drawable.selector_alter_button);
				alter.setBackgroundDrawable(background);
				alter.setTextColor(getResources().getColor(R.color.white));
				alter.setVisibility(View.VISIBLE);
				// No listener is set and clicks are disabled, so this state is display only.
				alter.setClickable(false);
			}
		}
	}

	private void findViewId() {

		tv_title = (TextView) findViewById(R.id.work_tv_title);
		tv_pubtime = (TextView) findViewById(R.id.work_tv_pubtime);
		tv_money = (TextView) findViewById(R.id.work_tv_money);
		tv_workdecrbe = (TextView) findViewById(R.id.work_tv_decribe);
		tv_people = (TextView) findViewById(R.id.work_tv_name);
		
		tv_phone = (TextView) findViewById(R.id.work_tv_phone);
		tv_qq = (TextView) findViewById(R.id.work_tv_qq);
		
		ib_callphone = (ImageButton) findViewById(R.id.work_ib_callphone);
		ib_copyqq = (ImageButton) findViewById(R.id.work_ib_qqcopy);
		
		// shop imgs
		imgs[0] = (ImageView) findViewById(R.id.shop_iv_item1);
		imgs[1] = (ImageView) findViewById(R.id.shop_iv_item2);
		imgs[2] = (ImageView) findViewById(R.id.shop_iv_item3);
		imgs[3] = (ImageView) findViewById(R.id.shop_iv_item4);
		ll_imgs = (LinearLayout) findViewById(R.id.shop_ll_imgs);
		
		// Every slot gets this activity as listener; onClick decides by view id which image to
		// enlarge.
		for (int i = 0; i < 4; i++) {
			imgs[i].setOnClickListener(this);
		}
		
		ib_callphone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone = tv_phone.getText().toString();
				// 拨打电话
				Intent intent = new Intent("android.intent.action.DIAL",Uri.parse("tel:" + phone)); 
				startActivity(intent);
			}
		});
		
		ib_copyqq.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String qqcontext = tv_qq.getText().toString();
				// 复制qq
				ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE); 
				// Surrounding whitespace is trimmed before copying.
				cmb.setText(qqcontext.trim()); 
				UIHelper.showToastText("复制成功！");
			}
		});
		
	}
	
	private void setRourse() {
		// 设置显示资源
		// title
		tv_title.setText(liveShopInfo.title);
		tv_pubtime.setText(liveShopInfo.pubtime);
		tv_money.setText(liveShopInfo.money);
		tv_workdecrbe.setText(liveShopInfo.workdecrive);
		tv_people.setText(liveShopInfo.linkman);
		tv_phone.setText(liveShopInfo.phone);
		tv_qq.setText(liveShopInfo.qq);
		
		//	图片
		if (liveShopInfo.haveimg) {

			ll_imgs.setVisibility(View.VISIBLE);
			// 根据图片数量设置显示资源图片
			for (int i = 0; i < liveShopInfo.imgs.length; i++) {
				imgs[i].setImageBitmap(liveShopInfo.imgs[i]);	
			}
		}
	}
	
	@Override
	protected String setupTitle() {
		return "信息详情";
	}
	
	class WorkThread extends Thread{
		public void run(){
			// Runs off the main thread; only the error code goes into the message, and the handler
			// reads the full result from the liveShopInfo field.
			liveShopInfo = ApiConnector.getliveShopInfo(ShopFidnInfo.this, id);
			MessageHelper.sendMessage(mHandler, liveShopInfo.getErrorCode());
		}
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The handler was created on the main thread, so view updates happen there; the
			// progress dialog is hidden on both paths.
			if (msg.what == PublicData.postResultCodeOK)
				setRourse();
			else
				UIHelper.showToastText(liveShopInfo.getErrorMessage());
			UIHelper.hideProgressDialog();
		};
	};
	
	@Override
	public void onClick(View v) {
		// This local view id shadows the item id field.
		int id = v.getId();
		switch (id) {
		case R.id.shop_iv_item1:
			if (liveShopInfo.imgs[0] != null)
				new ZoomImageView(this, liveShopInfo.imgs[0]).showZoomView();
			break;
		case R.id.shop_iv_item2:
			// Slots 2 to 4 check the array length first, so with one image a tap on slot 3 does
			// nothing.
			if (liveShopInfo.imgs.length > 1 && liveShopInfo.imgs[1] != null)
				new ZoomImageView(this, liveShopInfo.imgs[1]).showZoomView();
			break;
		case R.id.shop_iv_item3:
			if (liveShopInfo.imgs.length > 2 && liveShopInfo.imgs[2] != null)
				new ZoomImageView(this, liveShopInfo.imgs[2]).showZoomView();
			break;
		case R.id.shop_iv_item4:
			if (liveShopInfo.imgs.length > 3 && liveShopInfo.imgs[3] != null)
				new ZoomImageView(this, liveShopInfo.imgs[3]).showZoomView();
			break;
		default:
			break;
		}
	}
}
