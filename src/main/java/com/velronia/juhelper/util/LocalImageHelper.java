package com.velronia.juhelper.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;

import com.velronia.juhelper.activity.CropImage;

import java.io.File;

/**
 * 本地图片辅助类：选图、拍照、裁剪、缩略图及圆形头像。
 * Picker and camera results arrive in the activity's onActivityResult under the request code
 * passed in.
 */
public class LocalImageHelper {

	/**
	 * 拍照前由调用拍照的Activity提供照片的存放文件
	 */
	public interface Shootable {
		File onStartShoot();
	}

	/**
	 * @return AlertDialog
	 * @description 获取包装好的dialog，内容为选择从相册选取或拍照
	 */
	public static AlertDialog getPhotoChooseDialog(final Context context,
			final int galleryReqCode, final int cameraReqCode) {
		// context must be an Activity that implements Shootable.
		final Activity activity = (Activity) context;
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);
		dlgBuilder.setTitle("上传图片");
		dlgBuilder.setItems(new String[] { "从相册选择", "相机拍照" },
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							getPhotoFromGallery(activity, galleryReqCode);
							break;
						case 1:
							// The camera writes the photo into the file the activity gives, and
							// the activity reads that file when the result arrives.
							File photo = ((Shootable) activity).onStartShoot();
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
							activity.startActivityForResult(intent, cameraReqCode);
							break;
						}
					}

				});
		dlgBuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		return dlgBuilder.create();
	}

	/**
	 * 从相册选取图片，结果的data.getData()为图片的Uri
	 */
	public static void getPhotoFromGallery(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 打开裁剪界面，裁剪后的文件路径以"image-path"返回
	 */
	public static void cutOutHeadPhoto(Activity activity, String srcPath, int requestCode) {
		Intent intent = new Intent(activity, CropImage.class);
		intent.putExtra(CropImage.IMAGE_PATH, srcPath);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 获取缩略图，文件不存在或无法解析时返回null
	 */
	public static Bitmap getThumbnail(String path, int reqWidth, int reqHeight) {
		if (!new File(path).isFile()) {
			return null;
		}
		// Same two passes as AppStart.decodeSampledBitmapFromFile: bounds first, then the sampled
		// decode.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Same rule as AppStart.calculateInSampleSize: scales by the shorter side, rounded.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}

	/**
	 * 转换为圆形图片，取图片中间的正方形部分
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int size = Math.min(width, height);

		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The circle is drawn first; SRC_IN then keeps only the part of the picture inside it.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect src = new Rect((width - size) / 2, (height - size) / 2,
				(width + size) / 2, (height + size) / 2);
		canvas.drawBitmap(bitmap, src, new Rect(0, 0, size, size), paint);
		return output;
	}
}
