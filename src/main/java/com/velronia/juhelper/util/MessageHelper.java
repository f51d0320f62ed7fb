/*
 * Defines the message codes, helpers that post them, and a Handler that acts on each code on its
 * thread: showing toasts and progress indicators, handing results to download listeners, opening
 * login and passing push payloads on. Each sendMessage overload builds a new Message from the
 * given what, obj, arg1, arg2 or Bundle and posts it to the given handler. The progress dialog is
 * held in a static field, so every GlobalMsgHandler instance shares that one dialog.
 */
package com.velronia.juhelper.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.ContextWrapper;
import com.velronia.juhelper.network.Downloader;
import com.velronia.juhelper.network.pushservice.PushHandler;
import com.velronia.juhelper.widget.ProgressDialogSpinner;

/**
 * 全局的Handler类，用于维护uihelper，及其他全局uihelper操作
 */
public class MessageHelper {

	// //////////////消息代号////////////////
	public static final int MSG_LOGIN_BEGIN = 1;
	public static final int MSG_LOGIN_END = 2;
	public static final int MSG_NET_DISCON = 3;
	public static final int MSG_SHOW_PROGRESS_DIALOG = 4;
	public static final int MSG_HIDE_PROGRESS_DIALOG = 5;
	public static final int MSG_UPLOAD_END = 6;
	public static final int MSG_IMG_LOAD_END = 7;
	public static final int MSG_UPDATE_PROGRESS = 8;
	public static final int MSG_SHOW_PROGRESS_BAR = 9;
	public static final int MSG_HIDE_PROGRESS_BAR = 160;
	public static final int MSG_SHOW_TOAST_TEXT = 161;
	public static final int MSG_START_LOGIN_ACTIVITY = 162;
	public static final int MSG_PUSH_NOTIFY_ARRIVED = 163;

	// ////////////////////////////////

	// ///////////////辅助方法/////////////////

	public static void sendMessage(Handler handler, int tag, Object obj, int p1) {
		Message msg = new Message();
		msg.what = tag;
		msg.obj = obj;
		msg.arg1 = p1;
		handler.sendMessage(msg);
	}

	public static void sendMessage(Handler handler, int tag, Object obj,
			int p1, int p2) {
		Message msg = new Message();
		msg.what = tag;
		msg.obj = obj;
		msg.arg1 = p1;
		msg.arg2 = p2;
		handler.sendMessage(msg);
	}

	public static void sendMessage(Handler handler, int tag) {
		Message msg = new Message();
		msg.what = tag;
		msg.obj = null;
		msg.arg1 = 0;
		handler.sendMessage(msg);
	}

	public static void sendMessage(Handler handler, int tag, Object obj) {
		Message msg = new Message();
		msg.what = tag;
		msg.obj = obj;
		msg.arg1 = 0;
		handler.sendMessage(msg);
	}

	/**
	 * what stays 0, which matches no case in GlobalMsgHandler, so that handler ignores messages
	 * sent this way.
	 */
	public static void sendMessage(Handler handler, Object obj) {
		Message msg = new Message();
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	public static void sendMessage(Handler handler, int tag, Bundle b) {
		Message msg = new Message();
		msg.what = tag;
		msg.setData(b);
		handler.sendMessage(msg);
	}

	// ////////////////////////////////////////

	// 全局消息处理逻辑
	public static class GlobalMsgHandler extends Handler {

		// 进度对话框
		private static ProgressDialogSpinner pbDialog;

		@Override
		public void handleMessage(Message msg) {

			try {

				switch (msg.what) {
				case MSG_LOGIN_BEGIN:
					break;
				case MSG_LOGIN_END:
					break;
				case MSG_NET_DISCON:
					Toast.makeText(((Context) msg.obj), "网络无连接，请检查网络设置！",
							Toast.LENGTH_SHORT).show();
					break;
				case MSG_SHOW_PROGRESS_DIALOG: {
					// While the shared dialog is showing, a second show request is dropped instead
					// of opening another dialog.
					if (pbDialog != null && pbDialog.isShowing()) {
						return;
					}
					// obj must be a ContextWrapper that supplies the context and the cancel
					// listener, and the dialog text comes from the Bundle key "message".
					Context context = ((ContextWrapper) msg.obj).getContext();
					DialogInterface.OnCancelListener listener = ((ContextWrapper) msg.obj)
							.getCancelListener();
					String message = msg.getData().getString("message");
					pbDialog = ProgressDialogSpinner.show(context, message,
							listener);
				}
					break;

				case MSG_HIDE_PROGRESS_DIALOG: {
					if (pbDialog != null && pbDialog.isShowing())
						pbDialog.dismiss();
				}
					break;

				case MSG_UPLOAD_END:
					break;

				case MSG_IMG_LOAD_END:
					if (msg.obj != null) {
						// The wrapper's context is cast to the loading listener, and its obj field
						// holds the Bitmap; a null obj field reaches the listener as null.
						Downloader.LoadingListener l = (Downloader.LoadingListener) ((ContextWrapper) msg.obj)
								.getContext();

						Bitmap data = null;
						if (((ContextWrapper) msg.obj).obj != null) {
							data = (Bitmap) ((ContextWrapper) msg.obj).obj;
						}
						l.onLoadingComplete(data);
					}
					break;

				case MSG_UPDATE_PROGRESS: {
					// Expects the progress listener in obj, the downloaded size in arg1, the total
					// in arg2 and the temporary path under "temp_path" in the data Bundle.
					Downloader.DownloadProgressListener l = (Downloader.DownloadProgressListener) msg.obj;
					int sizeDownloaded = msg.arg1;
					int sizeTotal = msg.arg2;
					String tmp = msg.getData().getString("temp_path");
					l.doUpdateProgress(tmp, sizeDownloaded, sizeTotal);
				}
					break;
				case MSG_SHOW_PROGRESS_BAR: {
					ViewGroup v = (ViewGroup) msg.obj;
					View bar = v.findViewById(R.id.progressBar);
					// The bar is added only once per group, centred with RelativeLayout
					// parameters; later show requests find it by id and reuse it.
					if (bar == null) {
						bar = LayoutInflater.from(
								AppGlobalContext.getGlobalContext()).inflate(
								R.layout.custom_progress_bar, null);
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						lp.addRule(RelativeLayout.CENTER_IN_PARENT);
						v.addView(bar, lp);
					}
					bar.setVisibility(View.VISIBLE);

					// 开始动画
					AnimationDrawable frameAnim = (AnimationDrawable) bar
							.getBackground();
					// The bar's background is cast to AnimationDrawable, and starting it runs the
					// frame animation each time the bar is shown.
					frameAnim.start();
				}
					break;

				case MSG_HIDE_PROGRESS_BAR: {
					ViewGroup v = (ViewGroup) msg.obj;
					View bar = v.findViewById(R.id.progressBar);
					if (bar != null) {
						// Hiding only sets GONE and leaves the view in the group, so the next show
						// request finds it again.
						bar.setVisibility(View.GONE);
					}
				}
					break;
				case MSG_SHOW_TOAST_TEXT: {
					String text = (String) msg.obj;
					// Uses the application-wide context, so obj only needs to carry the text.
					Toast t = Toast.makeText(
							AppGlobalContext.getGlobalContext(), text,
							Toast.LENGTH_SHORT);
					t.show();
				}
					break;
				case MSG_START_LOGIN_ACTIVITY:
					Context context = ((ContextWrapper) msg.obj).getContext();
					UIHelper.startUserLogin(context);
					break;
				case MSG_PUSH_NOTIFY_ARRIVED: {
					// Whatever obj holds is passed on in its string form.
					PushHandler.handle(msg.obj.toString());
				}
					break;
				}

			} catch (Exception e) {
			}
		}
	}

}
