/*
 * Sends a phone number and a short number from two input fields to the server. A click on the save
 * button validates the fields, shows a progress dialog, builds a Handler and starts MyThread. The
 * thread posts both values, parses the reply into a JSONObject and passes it to the handler. The
 * handler finishes the activity only on a result of 0 and otherwise shows the server's "Error"
 * text. The handler field must be set before the thread starts, since the thread reads it.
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

import com.velronia.juhelper.R;
import com.velronia.juhelper.network.HttpRequest;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterPhone extends BaseActivity {
	private EditText oldPhoneText, newPhoneText;
	private Handler handler = null;
	public static final int MSG_RESULT_TRUE = 240;
	public static final int MSG_RESULT_FALSE = 241;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_account_alter_phone);
		oldPhoneText = (EditText) findViewById(R.id.my_account_old_phone_text);
		newPhoneText = (EditText) findViewById(R.id.my_account_new_phone_text);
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
				// Only the first field must be non-empty; the second is not checked for emptiness.
				if (oldPhoneText.getText().toString().length() == 0) {
					Toast.makeText(getApplicationContext(), "请填写完整！",
							Toast.LENGTH_SHORT).show();
				} else {
					// Length limits are 16 characters for the first field and 10 for the second.
					// For example, a 17-character phone number, or an 11-character short number,
					// is rejected.
					if (oldPhoneText.getText().toString().length() > 16
							|| newPhoneText.getText().toString().length() > 10) {
						Toast.makeText(getApplicationContext(), "数据不合理！",
								Toast.LENGTH_SHORT).show();
					} else {
						UIHelper.showProgressDialog(v.getContext(), "");
						// Built on the UI thread at click time, so replies sent from MyThread are
						// handled on the UI thread.
						handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								JSONObject json = null;
								if (msg.what == MSG_RESULT_FALSE) {
									Toast.makeText(getApplicationContext(), "网络异常！",
											Toast.LENGTH_SHORT).show();
								} else {
									// Only MyThread sends here, with one of these two codes, so
									// msg.obj is the parsed reply at this point.
									if (msg.what == MSG_RESULT_TRUE) {
										json = (JSONObject) msg.obj;
									}
									if (json.has("result")
											&& !json.isNull("result")) {
										try {
											if (json.getInt("result") == 0) {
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
			}
		});
	}

	public class MyThread extends Thread {
		@Override
		public void run() {
			final HashMap<String, Object> hashPhone = new HashMap<String, Object>() {
				{
					// The old-phone field is sent as "telnum" and the new-phone field as
					// "shortnum".
					put("telnum", oldPhoneText.getText()
							.toString());
					put("shortnum", newPhoneText.getText()
							.toString());
				}
			};
			// 将电话号码提交到服务器
			String state = HttpRequest.httpPost(hashPhone, "newphonebook.php",
					getApplicationContext());
			// A null reply becomes MSG_RESULT_FALSE, which the handler shows as a network error
			// toast.
			if (state == null) {
				/* state == null,即无返回值 */
				Message msg = new Message();
				msg.what = AlterPhone.MSG_RESULT_FALSE;
				UIHelper.hideProgressDialog();
				handler.sendMessage(msg);
			} else {
				try {
					JSONObject getJSON = new JSONObject(state);
					/* 传送结果(JSONObject) */
					Message msg = new Message();
					msg.what = AlterPhone.MSG_RESULT_TRUE;
					msg.obj = getJSON;
					UIHelper.hideProgressDialog();
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * No title text is supplied for this screen.
	 */
	@Override
	protected String setupTitle() {
		return null;
	}

}
