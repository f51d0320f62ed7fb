/*
 * Horizontal-bar progress dialog with a maximum of 100, a caller-supplied title and a single
 * cancel button; back cancels it, but a touch outside does not.
 */
package com.velronia.juhelper.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * @ClassName: ProgressDialogHorizontal
 * 
 * @Description:可显示下载进度的progressDialog,包含底部取消按钮
 */
public class ProgressDialogHorizontal extends ProgressDialog{

	public ProgressDialogHorizontal(Context context,String title) {
		super(context);
		setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置样式
		setMax(100);// 设置进度条的最大值
		setCancelable(true);// 设置是否可以取消
		setCanceledOnTouchOutside(false);// 设置屏幕外点击不消失
		setTitle(title);
		// The button calls cancel(), so any cancel listener on the dialog fires just as it does
		// for the back key.
		setButton("取消",new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancel();				
			}
			
		});
	}
	
}
