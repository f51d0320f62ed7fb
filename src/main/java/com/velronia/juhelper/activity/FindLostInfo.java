/*
 * Shows one lost-and-found listing, loaded by the id extra. WorkThread fetches the listing and
 * posts its error code to mHandler. On success the handler fills the text views and, if the
 * listing has images, starts PicLoadThread. That thread downloads the images one at a time and
 * posts 101 to 104 so the handler puts each bitmap in its slot. The static alter button is shared
 * with DownMyInfor, which relabels it after a take-down.
 */
package com.velronia.juhelper.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.velronia.juhelper.javabean.LiveFindLostInfo;
import com.velronia.juhelper.javabean.PublicData;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.network.Downloader;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseActivity;
import com.velronia.juhelper.widget.ZoomImageView;

public class FindLostInfo extends BaseActivity implements View.OnClickListener {
	TextView tv_title, tv_pubtime, tv_lostplace, tv_losttime, tv_content,
			tv_people, tv_phone, tv_qq,tv_waring;
	int id;
	ImageButton ib_callphone, ib_copyqq;
	/**
	 * imgs and mbit are index-aligned: slot i shows mbit[i], and message 101 + i refers to that
	 * same slot in both arrays.
	 */
	ImageView[] imgs = new ImageView[4];
	ImageView iv_showbig;
	FrameLayout ll_showbig;
	LinearLayout ll_imgs;
	Bitmap mbit[] = new Bitmap[4];
	/**
	 * Static so DownMyInfor's handler can relabel and disable it after a successful take-down. It
	 * stays null until this screen assigns it.
	 */
	public static Button alter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_find_info);
		// The intent must carry extras with an int "id"; getInt returns 0 when the key is missing.
		id = getIntent().getExtras().getInt("id");
		findViewId();
		// Closed by mHandler, which hides the dialog on every message it handles.
		UIHelper.showProgressDialog(this, "正在加载...");
		new WorkThread().start();
		// Without an isdown extra no operation button is set up. True offers a take-down behind a
		// confirmation dialog, and false shows a label that cannot be clicked.
		if (getIntent().getExtras().containsKey("isdown")) {
			if (getIntent().getExtras().getBoolean("isdown")) {
				alter = getOperationButton();
				alter.setText("下架");
				Drawable bt_bg = getResources().getDrawable(
						R.drawable.selector_alter_button);
				alter.setBackgroundDrawable(bt_bg);
				alter.setTextColor(getResources().getColor(R.color.white));
				alter.setVisibility(View.VISIBLE);
				alter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(v.getContext())
								.setTitle("将会下架此发布！")
								.setPositiveButton("确认", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The take-down runs through DownMyInfor, which reports
										// back by updating alter.
										DownMyInfor.loadingLostData(FindLostInfo.this, id);

									}
								})
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
					}
				});

			} else {
				alter = getOperationButton();
				alter.setText("已下架");
				Drawable bt_bg = getResources().getDrawable(
						R.drawable.selector_alter_button);
				alter.setBackgroundDrawable(bt_bg);
				alter.setTextColor(getResources().getColor(R.color.white));
				alter.setVisibility(View.VISIBLE);
				alter.setClickable(false);//设置不能单击
			}
		}
	}

    private void findViewId() {
        tv_title = (TextView) findViewById(R.id.work_tv_title);
        tv_pubtime = (TextView) findViewById(R.id.work_tv_pubtime);
        tv_lostplace = (TextView) findViewById(R.id.work_tv_lostplace);
        tv_losttime = (TextView) findViewById(R.id.work_tv_losttime);
        tv_content = (TextView) findViewById(R.id.work_tv_content);
        tv_people = (TextView) findViewById(R.id.work_tv_name);
        tv_phone = (TextView) findViewById(R.id.work_tv_phone);
        tv_qq = (TextView) findViewById(R.id.work_tv_qq);
        ib_callphone = (ImageButton) findViewById(R.id.work_ib_callphone);
        ib_copyqq = (ImageButton) findViewById(R.id.work_ib_qqcopy);
        imgs[0] = (ImageView) findViewById(R.id.find_iv_item1);
        imgs[1] = (ImageView) findViewById(R.id.find_iv_item2);
        imgs[2] = (ImageView) findViewById(R.id.find_iv_item3);
        imgs[3] = (ImageView) findViewById(R.id.find_iv_item4);
        ll_imgs = (LinearLayout) findViewById(R.id.find_ll_imgs);
        for (int i = 0; i < 4; i++) {
            imgs[i].setOnClickListener(this);
        }

        ib_callphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = tv_phone.getText().toString();
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });

        ib_copyqq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String qqcontext = tv_qq.getText().toString();
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Surrounding whitespace is trimmed before the text goes to the clipboard.
                cmb.setText(qqcontext.trim());
                UIHelper.showToastText("复制成功！");
            }
        });
    }

    LiveFindLostInfo liveFindLostInfo;

	class WorkThread extends Thread {// 内部类

		public void run() {
			liveFindLostInfo = ApiConnector.getliveFindInfo(FindLostInfo.this,
					id);
			// The listing is stored in the field before the message is sent so mHandler can read
			// it.
			MessageHelper.sendMessage(mHandler, liveFindLostInfo.getErrorCode());

		}
	}

	private Handler mHandler = new Handler() {// 更新图片的,更新视图的
		public void handleMessage(Message msg) {
			// PublicData.postResultCodeOK means the listing loaded, and 101 to 104 mean the image
			// for slot 0 to 3 is ready. Any other value is treated as a load error and its message
			// is toasted.
			if (msg.what == PublicData.postResultCodeOK)
				// 网络数据加载成功
				setRourse();
			else if (msg.what == 101) {
				// The image row is made visible when the first image arrives.
				ll_imgs.setVisibility(View.VISIBLE);
				imgs[0].setImageBitmap(mbit[0]);
			} else if (msg.what == 102) {
				imgs[1].setImageBitmap(mbit[1]);
			} else if (msg.what == 103) {
				imgs[2].setImageBitmap(mbit[2]);
			} else if (msg.what == 104) {
				imgs[3].setImageBitmap(mbit[3]);
			} else
				UIHelper.showToastText(liveFindLostInfo.getErrorMessage());
			UIHelper.hideProgressDialog();
		}
	};

	private void setRourse() {
		tv_title.setText(liveFindLostInfo.title);
		tv_pubtime.setText(liveFindLostInfo.pubtime);
		tv_people.setText(liveFindLostInfo.linkman);
		tv_phone.setText(liveFindLostInfo.phone);
		tv_qq.setText(liveFindLostInfo.qq);
		tv_lostplace.setText(liveFindLostInfo.lostplace);
		tv_losttime.setText(liveFindLostInfo.losttime);
		tv_content.setText(liveFindLostInfo.content);
		// haveimg decides whether any images are fetched at all.
		if (liveFindLostInfo.haveimg)
			new PicLoadThread().start();
	}

	@Override
	protected String setupTitle() {
		return "信息详情";
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.find_iv_item1:
			// A slot whose bitmap has not been downloaded yet ignores taps.
			if (mbit[0] != null)
				new ZoomImageView(FindLostInfo.this, mbit[0]).showZoomView();
			break;
		case R.id.find_iv_item2:
			if (mbit[1] != null)
				new ZoomImageView(FindLostInfo.this, mbit[1]).showZoomView();
			break;
		case R.id.find_iv_item3:
			if (mbit[2] != null)
				new ZoomImageView(FindLostInfo.this, mbit[2]).showZoomView();
			break;
		case R.id.find_iv_item4:
			if (mbit[3] != null)
				new ZoomImageView(FindLostInfo.this, mbit[3]).showZoomView();
			break;

		default:
			break;
		}

	}

	class PicLoadThread extends Thread {

		@Override
		public void run() {
			// Downloads run in order and stop at the first one that returns null, so later slots
			// stay empty. The images array must hold no more than four entries to fit mbit. For
			// example, the third image (i = 2) is stored in mbit[2] and posts 103, which fills
			// imgs[2].
			int size = liveFindLostInfo.imgs.length;
			for (int i = 0; i < size; i++) {
				Bitmap b = Downloader.loadBitmap(liveFindLostInfo.imgs[i]);
				if (b == null)
					break;
				mbit[i] = b;
				MessageHelper.sendMessage(mHandler, 101 + i);
			}
		}

	}
}
