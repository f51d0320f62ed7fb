/*
 * Offers two ways to get a photo for the calling activity: a dialog whose first item goes to the
 * gallery helper and whose second item launches the system camera, each with its own request code
 * so onActivityResult can tell the results apart.
 */
package com.velronia.juhelper.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

public class LocalPhotoHelper {

	/**
	 * @param activity
	 * @param photoRequestCode
	 * 
	 * @description 启动系统相机拍照，结果以photoRequestCode回调到onActivityResult中
	 */
	public static void startCamera(Activity activity, int photoRequestCode) {
		Intent data = new Intent();
		data.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		activity.startActivityForResult(data, photoRequestCode);
	}

	/**
	 * @return ，AlertDialog
	 * @description 获取包装好的dialog，内容为选择从相册选取或拍照
	 */
	public static AlertDialog getPhotoChooseDialog(final Context context,
			final int galleryReqCode, final int cameraReqCode) {
		// The cast means context must be an Activity, and that activity receives both request
		// results.
		final Activity activity = (Activity) context;
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);
		dlgBuilder.setTitle("上传图片");
		dlgBuilder.setItems(new String[] { "从相册选择", "相机拍照" },
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the item's position in the array above: 0 is the gallery entry
						// and 1 the camera entry.
						switch (which) {
						case 0:
							LocalImageHelper.getPhotoFromGallery(activity,
									galleryReqCode);
							break;
						case 1:
							startCamera(activity, cameraReqCode);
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
}
