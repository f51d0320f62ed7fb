package com.velronia.juhelper.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * 全屏放大显示一张图片，点击图片或按返回键关闭
 */
public class ZoomImageView extends ImageView {

	public ZoomImageView(Context context, Bitmap bitmap) {
		super(context);
		setImageBitmap(bitmap);
		// The picture is scaled up or down to fit the screen, keeping its aspect ratio.
		setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	/**
	 * 放大显示
	 */
	public void showZoomView() {
		final Dialog dialog = new Dialog(getContext(),
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(this);
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
