/*
 * Builds an indeterminate spinner dialog through the static show method. Because the constructor
 * is private, that method is the only way to get one. The back key cancels the dialog and runs the
 * given listener, while taps outside it do not.
 */
package com.velronia.juhelper.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * @ClassName: ProgressDialogSpinner
 * 
 * @Description:转圈样式的progressDialog，可按返回键取消
 */
public class ProgressDialogSpinner extends ProgressDialog {

	private ProgressDialogSpinner(Context context) {
		super(context);
		setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置样式
		setIndeterminate(true);
		setCancelable(true);// 设置是否可以取消
		setCanceledOnTouchOutside(false);// 设置屏幕外点击不消失
	}

	/**
	 * 创建并显示对话框
	 * 
	 * @param message 显示的文字，可为""
	 * @param cancelListener 取消时的回调，可为null
	 */
	public static ProgressDialogSpinner show(Context context, String message,
			DialogInterface.OnCancelListener cancelListener) {
		ProgressDialogSpinner dialog = new ProgressDialogSpinner(context);
		dialog.setMessage(message);
		// The listener is set before show, so a cancel right after showing is still reported; null
		// leaves no callback.
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}

}
