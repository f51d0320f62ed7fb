package com.velronia.juhelper.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.javabean.DownMyChange;
import com.velronia.juhelper.javabean.DownMyLost;
import com.velronia.juhelper.javabean.PublicData;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.UIHelper;

/**
 * Static helpers that take down a user's published listing. Each posts the listing id through
 * ApiConnector on a new thread and keeps the response in a static field. It then sends the
 * response's error code to a static Handler. The handler toasts the outcome and, on success, sets
 * PublicData.isIBDpubOK and disables the detail screen's static button.
 */
class DownMyInfor {
	/**
	 * Written by the worker thread before the message is sent and read by the handler afterwards.
	 * A second call made before the first finishes overwrites it.
	 */
	static DownMyChange downMyChange;
	static DownMyLost downMyLost;
	static Context context;
	

	
	/**
	 * Handles the result of loadingChangeData. On success it marks PublicData.isIBDpubOK and, if a
	 * ShopFidnInfo screen has set its button, turns that button into a disabled "已下架".
	 */
	public  static   Handler rHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (downMyChange.isOK()) {
				
				UIHelper.showToastText("你发布的信息已经下架！");
				PublicData.isIBDpubOK = true;
				if (ShopFidnInfo.alter != null) {
					ShopFidnInfo.alter.setText("已下架");
					ShopFidnInfo.alter.setClickable(false);
				}

			}
			if (!downMyChange.isOK()) {
				UIHelper.showToastText(downMyChange.getErrorMessage());
			}

		}
	};

	/**
	 * Same as rHandler, for loadingLostData, updating FindLostInfo's button.
	 */
	private static Handler nHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (downMyLost.isOK()) {
				UIHelper.showToastText("你发布的信息已经下架！");
				PublicData.isIBDpubOK = true;
				if (FindLostInfo.alter != null) {
					FindLostInfo.alter.setText("已下架");
					FindLostInfo.alter.setClickable(false);
				}

			}
			if (!downMyLost.isOK()) {
				UIHelper.showToastText(downMyLost.getErrorMessage());
			}

		}
	};


	public  static  void loadingChangeData(Context context ,final int id) {
		new Thread() {
			public void run() {			
				// The dialog is shown against the application context with empty text and is
				// closed before the handler runs.
				UIHelper.showProgressDialog(AppGlobalContext.getGlobalContext(), "");
				downMyChange = ApiConnector.postMyChange(context,id);

				UIHelper.hideProgressDialog();
				// The error code becomes the message's what value, but the handler decides from
				// downMyChange.isOK() instead.
				MessageHelper.sendMessage(rHandler,
						downMyChange.getErrorCode());
			}
		}.start();
	}
	
	public static void loadingLostData(Context context, final int id) {
		new Thread() {
			public void run() {
				UIHelper.showProgressDialog(AppGlobalContext.getGlobalContext(), "");
				downMyLost = ApiConnector.postMyLost(context,id);

				UIHelper.hideProgressDialog();
				MessageHelper.sendMessage(DownMyInfor.nHandler,
						downMyLost.getErrorCode());
			};
		}.start();

	}

}
