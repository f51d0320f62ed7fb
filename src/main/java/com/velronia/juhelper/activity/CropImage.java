/*
 * Cuts the largest centred square out of the picture whose path comes in the launching intent,
 * shows it, and on confirm writes it to a new file in the temp folder and returns that file's path
 * under the same extra. Cancelling ends the screen without a result. The cropped bitmap is kept in
 * a field between onCreate and the confirm click.
 */
package com.velronia.juhelper.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.util.CacheHelper;
import com.velronia.juhelper.util.FileHelper;
import com.velronia.juhelper.util.LocalImageHelper;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseActivity;

import java.io.File;

/**
 * 裁剪头像：取图片中间的正方形，确定后写入临时文件夹，文件路径以IMAGE_PATH返回
 */
public class CropImage extends BaseActivity {

	// 传入的原图路径与返回的裁剪结果路径共用此键
	public static final String IMAGE_PATH = "image-path";

	/**
	 * Set only in onCreate after the picture decodes; onConfirmClicked writes this bitmap out.
	 */
	private Bitmap mCropped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);

		// The photo is sampled down to about the screen width before the square is cut.
		int size = UIHelper.getScreenWidth();
		Bitmap src = LocalImageHelper.getThumbnail(getIntent().getStringExtra(IMAGE_PATH), size, size);
		if (src == null) {
			UIHelper.showToastText("图片解析错误！");
			finish();
			return;
		}
		// The side is the shorter edge and the offsets centre it: a 120×80 picture gives side 80,
		// x offset 20 and y offset 0.
		int side = Math.min(src.getWidth(), src.getHeight());
		mCropped = Bitmap.createBitmap(src, (src.getWidth() - side) / 2,
				(src.getHeight() - side) / 2, side, side);
		((ImageView) findViewById(R.id.crop_image)).setImageBitmap(mCropped);
	}

	/**
	 * 确定：保存裁剪结果并返回其路径
	 */
	public void onConfirmClicked(View v) {
		// The suffix keeps the result apart from a source file created in the same second.
		File file = FileHelper.createFileWithUniqueName(CacheHelper.getTempFilePath(), "_crop.jpg");
		// The bitmap goes into the file before its path is put in the result, so the caller can
		// read the file as soon as the result arrives.
		FileHelper.copyStream(mCropped, file);
		Intent data = new Intent();
		data.putExtra(IMAGE_PATH, file.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 取消：不返回结果
	 */
	public void onCancelClicked(View v) {
		finish();
	}

	@Override
	protected String setupTitle() {
		return "裁剪头像";
	}
}
