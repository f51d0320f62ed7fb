/*
 * Turns a raw push payload into a system notification. handle parses the payload, then a worker
 * thread posts uid and message id to one of two pages and parses the reply. The result goes
 * through a Handler, where validate filters by class and college and dispatchNotification picks
 * the target activity by message type. The notification id is the push message id, so a later push
 * with the same id replaces the earlier notification.
 */
package com.velronia.juhelper.network.pushservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.AppHomeActivity;
import com.velronia.juhelper.R;
import com.velronia.juhelper.activity.ActivityNotice;
import com.velronia.juhelper.activity.ClassAndGrade;
import com.velronia.juhelper.activity.fragment.FragmentPrivateLetter;
import com.velronia.juhelper.javabean.PushContent;
import com.velronia.juhelper.javabean.PushNotification;
import com.velronia.juhelper.network.HttpRequest;
import com.velronia.juhelper.util.MessageHelper;

import java.util.HashMap;

public class PushHandler {
	public static final int TYPE_NOTIFICATION_PRIVATE = 1;
	public static final int TYPE_ACTIVITY_FORECAST = 2;
	public static final int TYPE_NOTIFICATION_CLASS = 3;
	public static final String EX_PUSH_CONTENT = "content";
	public static final String EX_CLASS_NAME = "classname";
	/**
	 * Both fields are resolved when the class loads, so the global context must exist by then.
	 */
	static AppGlobalContext context = AppGlobalContext.getGlobalContext();
	private static NotificationManager  notificationManager =  (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that loads this
	 * class.
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// handleMessage reads what, arg1 and arg2 as type, id and topic; a null content, from
			// a failed request or parse, shows nothing.
			if (msg.obj != null)
				dispatchNotification(msg.what, msg.arg1, msg.arg2, (PushContent) msg.obj);
		}
	
	};

	public static void handle(String msg) {
		PushNotification notify = PushNotification.parse(msg);
		obtainContent(notify.getRealTopic(), notify.getId(), notify.getType());
	}

	private static void obtainContent(final int topic, final int msgId, final int type) {
		new Thread() {
			@Override
			public void run() {
				// Topic 1 uses the group page; any other topic uses the single page.
				String page = topic == 1 ? "grouppush.php" : "singalpush.php";
				HashMap<String, Object> params = new HashMap<String, Object>() {
					private static final long serialVersionUID = 1L;
					{
						put("uid", context.getLoginUid());
						put("msgid", msgId);
					}
				};
				PushContent content = PushContent.parse(HttpRequest.httpPost(params, page));
				MessageHelper.sendMessage(handler, type, content, msgId, topic);
			}
		}.start();
	}

	private static void dispatchNotification(int type, int id, int topic, PushContent content) {
		if (validate(content, topic)) {
			switch (type) {
				// Private letters open the home activity with the fragment's class name as an
				// extra; unknown types show a notification with no click target.
				case TYPE_NOTIFICATION_PRIVATE :
					showNotification(AppHomeActivity.class,FragmentPrivateLetter.class, id, content.getContent());
					break;
				case TYPE_NOTIFICATION_CLASS :
					showNotification(ClassAndGrade.class,null, id, content.getContent());					
					break;
				case TYPE_ACTIVITY_FORECAST :
					showNotification(ActivityNotice.class,null ,id, content.getContent(), content.getParameter());
					break;
				default :
					showNotification(null,null, id, content.getContent());
					break;
			}
		}
	}

	/**
	 * 返回是否显示推送,true为显示
	 */
	private static boolean validate(PushContent con, int topic) {
		// Topic 0 always shows. Otherwise bjh and xyh must each be -1 (match anyone) or equal the
		// user's class or college id. Example: bjh -1 and xyh 5 show for a user in college 5 but
		// not college 6.
		return topic == 0 ? true : (con.getBjh() == -1 || con.getBjh() == context.getUserClassId()) && (con.getXyh() == -1 || con.getXyh() == context.getUserCollegeId());
	}
	private static void showNotification(Class<?> activity, Class<?> port, int id ,String content , String param){
		Log.e(PushCoreService.TAG_LOG, content + "");
		Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher)
				.setTicker(content).setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.setContentTitle("您有新通知").setContentText(content)
				.setContentIntent(getPendingIntent(id, activity, port, param == null ? content : param)).build();
		notificationManager.notify(id, notification);
	}

	private static void showNotification(Class<?> activity, Class<?> port, int id ,String content){
		showNotification(activity, port, id, content, null);
	}
	private static PendingIntent getPendingIntent(int id, Class<?> activity, Class<?> port, String content){
		PendingIntent pend = null;
		if(activity != null){
			Intent intent = new Intent(context, activity);
			if(port != null)
				intent.putExtra(EX_CLASS_NAME, port.getName());
			intent.putExtra(EX_PUSH_CONTENT, content);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Using id as the request code keeps a separate pending intent, with its own extras,
			// per notification.
			pend = PendingIntent.getActivity(context, id, intent, 0);
		}
		return pend;
	}
}
