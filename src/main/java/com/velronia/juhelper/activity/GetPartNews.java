/*
 * Reads an int "id" from the Intent extras. partInfo posts that id to favget.php on a background
 * thread and handles the JSON reply on a Handler. partInfo must install its Handler before
 * starting MyThread, because the thread sends its result to whatever the handler field holds at
 * that moment. Message code 117 means the request returned null, and 17 carries the parsed
 * JSONObject.
 */
package com.velronia.juhelper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.network.HttpRequest;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分院信息获取，连接的是favget
 */

public class GetPartNews extends BaseActivity{
	private Handler handler = new Handler();
	private int id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        id = bundle.getInt("id");
        findViewId();
		
	}
	private void findViewId(){
		
	}
	/**
	 * Waits one second after showing the progress dialog, then posts the id and turns the reply
	 * into a message. A reply that is not valid JSON is only logged and sends no message.
	 */
	private class MyThread extends Thread{
		@Override
		public void run(){
			HashMap<String, Object> getPartInfo = new HashMap<String, Object>();
			getPartInfo.put("id",id);
	        
			UIHelper.showProgressDialog(AppGlobalContext.getGlobalContext(),"");
			try {
				sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
            String state = HttpRequest.httpPost(getPartInfo, "favget.php", getApplicationContext());
            if(state == null){
            	Message msg = new Message();
            	msg.what = 117;
            	UIHelper.hideProgressDialog();
            	handler.sendMessage(msg);
            }else{
            	JSONObject obj = null;
            	try {
        			obj = new JSONObject(state);
            		Message msg = new Message();
            		msg.what = 17;
            		msg.obj = obj;
            		UIHelper.hideProgressDialog();
            		handler.sendMessage(msg);
        		} catch (JSONException e) {
        			e.printStackTrace();
        		}
            }
		}
	}
	void partInfo() {  
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				JSONObject obj = null;
				// A 117 message is dropped. Otherwise the reply counts as accepted when its
				// "result" field equals 1, and any other value shows a parameter-error toast.
				if (msg.what != 117) {
					if (msg.what == 17) {
						obj = (JSONObject) msg.obj;
					}
					if (obj.has("result")
							&& !obj.isNull("result")) {
						try {
							if (obj.getInt("result") == 1) {
								if (obj.has("fav") && !obj.isNull("fav")) {
									try {
				        				obj.getJSONArray("fav");
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} else {
								Toast.makeText(AppGlobalContext.getGlobalContext(), "传递参数有误", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					super.handleMessage(msg);
				}
			}
			
		};
		new MyThread().start();
	}
	
	

	@Override
	protected String setupTitle() {
		return "分院信息";
	}
}
