/*
 * Sends a password to the server for binding. The activity is its own click listener, and it
 * creates its Handler once in onCreate, unlike the other screens, which create one per click. A
 * click shows a progress dialog and starts MyThread. The thread posts the password field and
 * reports either the parsed JSON reply or a failure code back to the handler. A reply whose result
 * is 0 closes the screen; any other reply shows its "Error" text.
 */
package com.velronia.juhelper.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.R;
import com.velronia.juhelper.network.HttpRequest;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPwd extends BaseActivity implements android.view.View.OnClickListener {
	private Handler handler;
	/**
	 * Instance constants; only this activity's handler and thread use them.
	 */
	final int MSG_RESULT_TRUE = 177;
	final int MSG_RESULT_FALSE = 178;
	private EditText psw;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_bind);
		Button save = getOperationButton();
		save.setText("绑定");
		Drawable d = getResources().getDrawable(
				R.drawable.selector_alter_button);
		save.setBackgroundDrawable(d);
		save.setTextColor(getResources().getColor(R.color.white));
		save.setVisibility(View.VISIBLE);
		save.setOnClickListener(this);
		psw = (EditText) findViewById(R.id.my_bind_pwd);
		// Created once here, so it already exists when any click starts MyThread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_RESULT_FALSE) {
					Toast.makeText(getApplicationContext(), "绑定失败",
							Toast.LENGTH_SHORT).show();
				} else {
					if (msg.what == MSG_RESULT_TRUE) {
						JSONObject json = (JSONObject) (msg.obj);
						// If the reply lacks "result", nothing is shown and the screen stays open.
						// The progress dialog was already hidden by the thread.
						if (json.has("result")) {
							try {
								int i = json.getInt("result");
								if (i == 0) {
									Toast.makeText(getApplicationContext(), "绑定成功",
											Toast.LENGTH_SHORT).show();
									finish();
								} else
									Toast.makeText(getApplicationContext(),
											json.getString("Error"),
											Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					super.handleMessage(msg);
				}
			}
		};
	}

	@Override
	protected String setupTitle() {
		return "绑定密码";
	}

	@Override
	public void onClick(View view) {
		// No input check is made here, so an empty password field is posted as an empty string.
		UIHelper.showProgressDialog(this, "");
		MyThread myThread = new MyThread();
		myThread.start();
	}

	class MyThread extends Thread {
		@Override
		public void run() {
			final HashMap<String, Object> hashBind = new HashMap<String, Object>() {
				{
					put("pwd", psw.getText().toString());
				}
			};
			String state = HttpRequest.httpPost(hashBind, "jwcpwd.php",
					getApplicationContext());
			// The uid is only printed to standard output; it is not part of the posted map.
			String uid = ((AppGlobalContext) getApplicationContext())
					.getLoginUid();
			System.out.print(uid);
			Message msg = new Message();
			try {
				// 无返回值时按绑定失败处理
				if (state == null)
					throw new JSONException("no response");
				// Malformed JSON also lands in the catch below, so both failure kinds reach the
				// handler as MSG_RESULT_FALSE.
				JSONObject getJSON = new JSONObject(state);
				msg.what = MSG_RESULT_TRUE;
				msg.obj = getJSON;
				UIHelper.hideProgressDialog();
				handler.sendMessage(msg);
			} catch (JSONException e) {
				msg.what = MSG_RESULT_FALSE;
				UIHelper.hideProgressDialog();
				handler.sendMessage(msg);
			}
		}
	}
}
