/*
 * MQTT callback that forwards each arriving payload as a string to the global message handler
 * under MSG_PUSH_NOTIFY_ARRIVED. On connection loss it only shows a toast and logs; reconnecting
 * is left to PushCoreService's network receiver and timer.
 */
package com.velronia.juhelper.network.pushservice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.UIHelper;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class PushReceiver implements MqttCallback {
	private Context context;
	private Handler msgHandler = AppGlobalContext.getGlobalMsgHandler();

	public PushReceiver(Context context){
		this.context = context;
	}
	@Override
	public void messageArrived(String topic, MqttMessage message) throws Exception {
		// The topic is ignored, and the payload is decoded with the platform default charset.
		String content = new String(message.getPayload());
		MessageHelper.sendMessage(msgHandler, MessageHelper.MSG_PUSH_NOTIFY_ARRIVED, content);
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {

	}

	@Override
	public void connectionLost(Throwable cause) {
		UIHelper.showToastText("与服务器断开了连接！");
		Log.e(PushCoreService.TAG_LOG, "与服务器断开了连接！");
	}

}
