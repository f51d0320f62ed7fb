/*
 * Lets the user edit their nickname and send it to the server. onCreate fills the text view with
 * the nickname stored in the application context and turns the shared operation button into a save
 * button. A click checks length and login state, shows a progress dialog, builds a Handler and
 * starts MyThread. The thread posts the nickname, parses the reply into a JSONObject and sends it
 * to that handler. The handler saves the new nickname locally and closes the screen only when the
 * reply's result is 0.
 */
package com.velronia.juhelper.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.R;
import com.velronia.juhelper.network.HttpRequest;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterNickName extends BaseActivity {
	public static final int MSG_RESULT_TRUE = 236;
	public static final int MSG_RESULT_FALSE = 237;
	private TextView nickText;
	/**
	 * Assigned on each accepted click before MyThread starts, because the thread reads this field
	 * to deliver its result.
	 */
	private Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_account_alter);
		nickText = (TextView) findViewById(R.id.nick_alter_text);
		nickText.setText(((AppGlobalContext) getApplicationContext())
				.getUserNickName());
		Button save = getOperationButton();
		save.setText("保存");
		Drawable d = getResources()
				.getDrawable(R.drawable.selector_alter_button);
		save.setBackgroundDrawable(d);
		save.setTextColor(getResources().getColor(R.color.white));
		save.setVisibility(View.VISIBLE);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				String NickName = nickText.getText().toString();
				// A nickname of 16 or more characters is rejected, so exactly 15 still passes.
				if (NickName.length() > 15)
					Toast.makeText(getApplicationContext(), "昵称长度须小于15！",
							Toast.LENGTH_SHORT).show();
				else if (((AppGlobalContext) getApplicationContext()).isLogin() != true)
					Toast.makeText(getApplicationContext(), "请连接网络后重试",
							Toast.LENGTH_SHORT).show();
				else {
					UIHelper.showProgressDialog(v.getContext(), "");
					// Created here on the UI thread, so the reply from the worker thread is
					// handled on the UI thread.
					handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							JSONObject json = null;
							if (msg.what == MSG_RESULT_FALSE) {
								Toast.makeText(getApplicationContext(), "网络异常！",
										Toast.LENGTH_SHORT).show();
							} else {
								// MyThread is the only sender and sends only these two codes, so
								// by this point msg.obj holds the parsed reply.
								if (msg.what == MSG_RESULT_TRUE) {
									json = (JSONObject) msg.obj;
								}
								if (json.has("result")
										&& !json.isNull("result")) {
									try {
										// Result 0 means success. The saved nickname is re-read
										// from the text view rather than taken from the reply. Any
										// other result shows the reply's "Error" string.
										if (json.getInt("result") == 0) {
											((AppGlobalContext) getApplicationContext()).setUserNickName(nickText
													.getText().toString());
											Toast.makeText(getApplicationContext(), "修改成功",
													Toast.LENGTH_SHORT).show();
											finish();
										} else {
											Toast.makeText(getApplicationContext(),
													json.getString("Error"),
													Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								super.handleMessage(msg);
							}
						}
					};
					MyThread myThread = new MyThread();
					myThread.start();
				}
			}
		});
	}

	public class MyThread extends Thread {
		@Override
		public void run() {
			// Built on the worker thread from the view's text at the time the thread runs.
			final HashMap<String, Object> hashNick = new HashMap<String, Object>() {
				{
					put("nickname",
							nickText.getText().toString());
				}
			};
			// 将新昵称提交到服务器
			String state = HttpRequest.httpPost(hashNick, "changenickname.php",
					getApplicationContext());
			// A null reply is treated as a network failure. The dialog is hidden before the
			// handler is told.
			if (state == null) {
				/* state == null,即无返回值 */
				Message msg = new Message();
				msg.what = AlterNickName.MSG_RESULT_FALSE;
				UIHelper.hideProgressDialog();
				handler.sendMessage(msg);
			} else {
				try {
					JSONObject getJSON = new JSONObject(state);
					/* 传送结果(JSONObject) */
					Message msg = new Message();
					msg.what = AlterNickName.MSG_RESULT_TRUE;
					msg.obj = getJSON;
					UIHelper.hideProgressDialog();
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected String setupTitle() {
		return "修改昵称";
	}
}
