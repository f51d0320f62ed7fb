/*
 * Shows one list entry's details. onCreate reads an int "id" from the Intent extras, and
 * loadingThread fetches the matching ListDetailInfo off the main thread and posts it to mHandler.
 * The handler fills the views only when the result is non-null and reports isOK; otherwise the
 * screen stays as laid out. handleLoadingResult binds the four image views in mimgs, and onClick
 * later reads them to open a zoom view of a tapped image.
 */
package com.velronia.juhelper.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.ListDetailInfo;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.network.Downloader;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseActivity;
import com.velronia.juhelper.widget.ZoomImageView;

/**
 * 榜单详情的界面
 */

public class ListItemInfo extends BaseActivity  implements View.OnClickListener{
	int id;
	LinearLayout imageContainer; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ar_list_item_info);
		Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        id = bundle.getInt("id");
        // Kept as a field because handleLoadingResult shows it only when the detail has images.
        imageContainer =(LinearLayout) this.findViewById(R.id.item_info_allimg);
		Log.e("id************",id+"");
        new loadingThread().start();//加载显示线程
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				ListDetailInfo Detail = (ListDetailInfo) msg.obj;
				if (Detail.isOK()) {
					handleLoadingResult(Detail);
				}
			}
		}
	};
	
	/**
	 * Looks up its views each time it runs. The avatar loads from the publisher field, while entry
	 * images use a default placeholder.
	 */
	private void handleLoadingResult(ListDetailInfo detail) {
		TextView account = (TextView)this.findViewById(R.id.item_info_tv_account);
		TextView title = (TextView)this.findViewById(R.id.item_info_tv_title);
		TextView content = (TextView)this.findViewById(R.id.item_info_tv_content);
		ImageView user = (ImageView)this.findViewById(R.id.item_info_iv_photo);
		Downloader.loadImage(detail.publisher, user);//加载头像
		mimgs[0] =(ImageView) this.findViewById(R.id.item_info_tv_image1);
		mimgs[1] =(ImageView) this.findViewById(R.id.item_info_tv_image2);
		mimgs[2] =(ImageView) this.findViewById(R.id.item_info_tv_image3);
		mimgs[3] =(ImageView) this.findViewById(R.id.item_info_tv_image4);
		mimgs[0].setOnClickListener(this);//放大图的监听
		mimgs[1].setOnClickListener(this);
		mimgs[2].setOnClickListener(this);
		mimgs[3].setOnClickListener(this);
		account.setText(detail.nickname);//设置以上信息
	    title.setText(detail.listtitle);
	    content.setText(detail.content);
	    if(detail.images!=null){//要是有图片，则显示图片区域
	    	imageContainer.setVisibility(View.VISIBLE);
	    	// index advances only for non-null entries, so images [a, null, b] fill slots 0 and 1
	    	// and leave slots 2 and 3 untouched.
	    	int index = 0;
	    	for (String img: detail.images) {
	    		if (img != null) {
	    			Downloader.loadImage(img, mimgs[index++], R.drawable.img_live_defalutpic);
				}
			}
	    }
	}

	@Override
	protected String setupTitle() {
		return "榜单详情";
	}
	/**
	 * Filled by handleLoadingResult, which also attaches the click listeners, so onClick only runs
	 * once the slots are bound.
	 */
	ImageView[] mimgs = new ImageView[4];
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.item_info_tv_image1:
			// A slot with no drawable yet is skipped. Otherwise its bitmap is taken from the
			// drawable and shown enlarged.
			if (mimgs[0].getDrawable() != null) {
				ZoomImageView zoomImg = new ZoomImageView(this, 
						((BitmapDrawable)(mimgs[0].getDrawable())).getBitmap());
				zoomImg.showZoomView();//放大显示
			}
			break;
		case R.id.item_info_tv_image2:
			if (mimgs[1].getDrawable() != null) {
				ZoomImageView zoomImg = new ZoomImageView(this, 
						((BitmapDrawable)(mimgs[1].getDrawable())).getBitmap());
				zoomImg.showZoomView();
			}
			break;
		case R.id.item_info_tv_image3:
			if (mimgs[2].getDrawable() != null) {
				ZoomImageView zoomImg = new ZoomImageView(this, 
						((BitmapDrawable)(mimgs[2].getDrawable())).getBitmap());
				zoomImg.showZoomView();
			}
			break;
		case R.id.item_info_tv_image4:
			if (mimgs[3].getDrawable() != null) {
				ZoomImageView zoomImg = new ZoomImageView(this, 
						((BitmapDrawable)(mimgs[3].getDrawable())).getBitmap());
				zoomImg.showZoomView();
			}
			break;
		}
	}

	class loadingThread extends Thread {
		public void run() {
			// The progress dialog is shown before the request and hidden after the message is
			// sent, so it covers the whole fetch.
			UIHelper.showProgressDialog(ListItemInfo.this, "正在加载...");
			ListDetailInfo obj = ApiConnector.getListDetailInfo(ListItemInfo.this, id);
			Message msg = new Message();
			msg.obj = obj;
			mHandler.sendMessage(msg);
			UIHelper.hideProgressDialog();
		}
		
	}
}
