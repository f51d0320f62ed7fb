/*
 * Login screen that prefills the saved student ID. The login button starts a LoginThread, which
 * reads both fields and calls ApiConnector.userLogin off the main thread. The result is posted as
 * MSG_LOGIN_END to MsgHandler. On success, the handler closes the screen, shows a toast and passes
 * the user to AppGlobalContext.login. Cancelling the progress dialog sets bCancelLogin, so a
 * result that arrives later is discarded.
 */
package com.velronia.juhelper.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.User;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.util.UserAccountHelper;

public class UserLogin extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.user_login);
		UIHelper.setupUI(this);

		User user = UserAccountHelper.getUserInfo();
		if (user != null) {
			EditText editUser = ((EditText) findViewById(R.id.edit_user));
			editUser.setText(user.getStuID());
			// This places the cursor after the prefilled ID.
			editUser.setSelection(editUser.length());
		}

		findViewById(R.id.btn_login).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The flag is reset so that a cancel from an earlier attempt does not
						// discard this attempt's result.
						bCancelLogin = false;
						new LoginThread().start();
					}
				});
	}

	MsgHandler handler = new MsgHandler();

	class LoginThread extends Thread {
		@Override
		public void run() {
			UIHelper.showProgressDialog(UserLogin.this, "正在登录...",
					mCancelListener);
			String stuID = ((EditText) findViewById(R.id.edit_user)).getText()
					.toString();
			String pwd = ((EditText) findViewById(R.id.edit_pwd)).getText()
					.toString();
			User user = ApiConnector.userLogin(UserLogin.this, stuID, pwd);
			// The typed ID is stored on the returned user, and that user object later becomes the
			// logged-in account.
			if (user != null)
				user.setStuID(stuID);
			// The dialog is hidden before the message is sent, so the dialog is already gone when
			// the handler acts.
			UIHelper.hideProgressDialog();
			MessageHelper.sendMessage(handler, MessageHelper.MSG_LOGIN_END, user);
		}
	}

	private DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			bCancelLogin = true;
		}
	};

	private boolean bCancelLogin = false;

	class MsgHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MessageHelper.MSG_LOGIN_END:// 登录结果
				// A null result, a cancelled attempt, or a user that is not OK leaves the screen
				// open and shows no message.
				if (msg.obj != null && !bCancelLogin) {
					User user = (User) msg.obj;
					if (user.isOK()) {
						finish();
						Toast.makeText(UserLogin.this, "登录成功！",
								Toast.LENGTH_SHORT).show();
						((AppGlobalContext) getApplicationContext())
								.login(user);
					}
				}
				break;
			}
		}
	}
}
