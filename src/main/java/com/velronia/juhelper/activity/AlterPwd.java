/*
 * Changes the account password. The form needs the old password plus the new one typed twice. A
 * click checks that all three fields are filled and that both new entries match. It then shows a
 * progress dialog, builds a Handler and starts MyThread. The thread posts the old and new
 * passwords and turns the reply into a message for that handler. On a result of 0 the user is
 * logged out through the global context and the screen closes, so they have to sign in again with
 * the new password.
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

public class AlterPwd extends BaseActivity {
	private EditText oldPwdText, newPwdText, confirmPwdText;
	private Handler handler = null;
	public static final int MSG_RESULT_TRUE = 234;
	public static final int MSG_RESULT_FALSE = 235;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_account_alter_pwd);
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
				// Any non-empty text passes this check, including text made only of spaces.
				if (oldPwdText.getText().toString().equals("")
						|| newPwdText.getText().toString().equals("")
						|| confirmPwdText.getText().toString().equals(""))
					Toast.makeText(getApplicationContext(), "请填写完整！",
							Toast.LENGTH_SHORT).show();
				else {
					// Exact, case-sensitive comparison: "Abc" and "abc" count as a mismatch.
					if (!newPwdText.getText().toString()
							.equals(confirmPwdText.getText().toString()))
						Toast.makeText(getApplicationContext(), "新密码与确认密码不一致！",
								Toast.LENGTH_SHORT).show();
					else {
						UIHelper.showProgressDialog(v.getContext(), "");
						handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								JSONObject json = null;
								if (msg.what == MSG_RESULT_FALSE) {
									Toast.makeText(getApplicationContext(), "网络异常！",
											Toast.LENGTH_SHORT).show();
								} else {
									if (msg.what == MSG_RESULT_TRUE) {
										json = (JSONObject) msg.obj;
									}
									if (json.has("result")
											&& !json.isNull("result")) {
										try {
											// A result of 0 triggers the logout and finish(). Any
											// other result shows the server's "Error" string.
											if (json.getInt("result") == 0) {
												Toast.makeText(getApplicationContext(), "修改成功,请重新登录！",
														Toast.LENGTH_SHORT).show();
												AppGlobalContext.getGlobalContext().logout();
												finish();
											}
											else
												Toast.makeText(getApplicationContext(),
														json.getString("Error"),
														Toast.LENGTH_SHORT).show();
											// Runs after either branch above. When the reply
											// carries a non-null "id", that value replaces the
											// stored login uid, even on a failure reply.
											if (json.has("id") && !json.isNull("id"))
												((AppGlobalContext) getApplicationContext())
														.setLoginUid(json.getString("id"));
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
		// Safe to look these up after registering the listener, because the listener body only
		// runs on a click, after onCreate has returned.
		oldPwdText = (EditText) findViewById(R.id.my_account_old_text);
		newPwdText = (EditText) findViewById(R.id.my_account_new_text);
		confirmPwdText = (EditText) findViewById(R.id.my_account_new_text_again);
	}

	public class MyThread extends Thread {
		@Override
		public void run() {
			final HashMap<String, Object> hashPwd = new HashMap<String, Object>() {
				{
					// Only the old and new passwords are sent; the confirmation field is checked
					// locally and never leaves the device.
					put("oldpwd", oldPwdText.getText()
							.toString());
					put("pwd", newPwdText.getText()
							.toString());
				}
			};
			// 将密码提交到服务器
			String state = HttpRequest.httpPost(hashPwd, "changepwd.php",
					getApplicationContext());
			// A null reply becomes MSG_RESULT_FALSE. The handler shows that code as a network
			// error.
			if (state == null) {
				/* state == null,即无返回值 */
				Message msg = new Message();
				msg.what = AlterPwd.MSG_RESULT_FALSE;
				UIHelper.hideProgressDialog();
				handler.sendMessage(msg);
			} else {
				try {
					JSONObject getJSON = new JSONObject(state);
					/* 传送结果(JSONObject) */
					Message msg = new Message();
					msg.what = AlterPwd.MSG_RESULT_TRUE;
					msg.obj = getJSON;
					UIHelper.hideProgressDialog();
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not JSON is handled as no reply.
					Message msg = new Message();
					msg.what = AlterPwd.MSG_RESULT_FALSE;
					UIHelper.hideProgressDialog();
					handler.sendMessage(msg);
				}
			}
		}
	}

	@Override
	protected String setupTitle() {
		return "修改密码";
	}
}
