/*
 * Background service that keeps an MQTT subscription open. onCreate adds the "broadcast" topic,
 * registers a connectivity receiver and starts a timer; each start command merges extra topics
 * into the set and launches a ServiceThread, which connects only when no client is connected. The
 * receiver and the timer (first run after 10 s, then every 2 min) also launch threads once a
 * client exists but is disconnected. onDestroy cancels the timer, disconnects and unregisters the
 * receiver.
 */
package com.velronia.juhelper.network.pushservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.util.Log;

import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.network.HttpRequest;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class PushCoreService extends Service {
	/**
	 * Server URI comes from a system property, falling back to a fixed default.
	 */
	public static final String SERVER_URL = System.getProperty("juhelper.push.server", "tcp://203.0.113.10:1440");
	public static final String TOPIC_BROADCAST = "broadcast";
	public static final String EX_TOPICS = "ex_topics";
	public static final String TAG_LOG = "log_push";
	/**
	 * Topics accumulate across start commands and are never removed within one service instance.
	 */
	private Set<String> mTopicSet = new HashSet<String>();
	private MqttClient mqttClient;
	private NetStateListener mNetStateListener;
	private Timer mTimer;
	public PushCoreService() {

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mTopicSet.add(TOPIC_BROADCAST);
		mNetStateListener = new NetStateListener();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetStateListener, myIntentFilter);
		mTimer = new Timer();
		mTimer.schedule(new ConnectionChecker(), 10000, 120000);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String[] topics;
		// A null intent, as sent when a sticky service is recreated, keeps the current topics.
		if (intent != null && (topics = intent.getStringArrayExtra(EX_TOPICS)) != null) {
			for (String t : topics) {
				mTopicSet.add(t);
			}
		}		
		startServiceThread();
		return START_STICKY;
	}
	private void startServiceThread(){
		// The set is copied to an array on the calling thread, so the worker subscribes to a fixed
		// list.
		String[] topics = new String[mTopicSet.size()];
		mTopicSet.toArray(topics);
		ServiceThread sth = new ServiceThread(topics);
		sth.start();		
	}
	class ServiceThread extends Thread {

		private String[] topics;

		public ServiceThread(String[] topics) {
			this.topics = topics;
		}

		@Override
		public void run() {
			// One connection attempt at a time for the whole service: a start command, a network
			// change and the connection check may each start a thread.
			synchronized (PushCoreService.this) {
				try {
					if (mqttClient == null || !mqttClient.isConnected()) {
						// Each attempt builds a new client with a freshly generated id and
						// in-memory persistence; RetrieveThread starts only after connect and
						// subscribe both succeed.
						PushCoreService.this.mqttClient = new MqttClient(SERVER_URL, MqttClient.generateClientId(), new MemoryPersistence());
						mqttClient.setCallback(new PushReceiver(PushCoreService.this));
						mqttClient.connect();
						mqttClient.subscribe(topics);
						new RetrieveThread().start();
						Log.e(TAG_LOG, "已连接至服务器！");
					}
				} catch (Exception e) {
					Log.e(TAG_LOG, "无法连接至服务器，请检查你的网络配置！" + e);
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		mTimer.cancel();
		try {
			if (mqttClient != null) {
				// A zero quiesce timeout disconnects without waiting for work in progress.
				mqttClient.disconnect(0);
			}
		} catch (MqttException e) {
			Log.e(TAG_LOG, "断开连接出现异常！");
			e.printStackTrace();
		}
		Log.e(TAG_LOG, "服务已结束！");
		unregisterReceiver(mNetStateListener);
	}

	class NetStateListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Until the first attempt has created a client, network changes are ignored.
			if (mqttClient != null) {
				Log.e(TAG_LOG, "网络状态改变，重新连接...");
				if(!mqttClient.isConnected() && HttpRequest.isNetworkConnected(PushCoreService.this))
				startServiceThread();
			}
		}

	}

	class ConnectionChecker extends TimerTask {

		@Override
		public void run() {
			if (mqttClient != null) {
				Log.e(TAG_LOG, "正在检测连接状态..." + mqttClient.isConnected());
				if (!mqttClient.isConnected())
					startServiceThread();
			}
		}

	}
	private class RetrieveThread extends Thread{
		@Override
		public void run() {
			// Uses the Context GET path, so the uid is attached when the user is logged in.
			HttpRequest.httpGet("afterlaunch.php",AppGlobalContext.getGlobalContext());
		}
	
	}
}
