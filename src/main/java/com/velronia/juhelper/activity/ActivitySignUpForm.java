/*
 * Collects a contact number for signing up to one activity and submits it together with the
 * logged-in user's id. On submit, an empty phone field only shows a prompt. Otherwise, a worker
 * thread builds the form list, sends it through ApiConnector.getSignUpForm and posts the reply
 * string to mHandler as SEND_FORM. The handler runs SignUpForm.signupedCheck on the reply: the tag
 * "0" shows success and closes the screen, and any other tag is shown as a toast.
 */
package com.velronia.juhelper.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.SignUpForm;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivitySignUpForm extends BaseActivity {
	
	@Override
	protected String setupTitle() {
		return "预约报名";
	}

	private TextView sign_detail;

	private EditText sign_phone; // 联系方式

	private Button submit;

	private List<Object> form;

	private String lecid; // 活动id

	private String uid; // 用户id

	private Context formContext;

	private final int SEND_FORM = 0x123;

	private final int CHECK = 0x151;

	@SuppressWarnings("unused")
	private HashMap<String, Object> check;
	
	private String detail ;

	/**
	 * 初始化界面
	 */
	@SuppressWarnings({ "unchecked"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup_memu);
		// The application context is kept so it can later be cast to AppGlobalContext to read the
		// login uid.
		this.formContext = this.getApplicationContext();
		// The activity id arrives as a String extra named id; detail is optional text that may be
		// absent.
		this.lecid = this.getIntent().getExtras().getString("id");
		this.detail = this.getIntent().getExtras().getString("detail") ;
		form = new ArrayList<Object>();
		check = new HashMap<String, Object>();
		componentInitila();
	}

	/**
	 * 处理界面的组件
	 */
	@SuppressWarnings("unused")
	private void componentInitila() {
		sign_phone = (EditText) findViewById(R.id.sign_phone);
		sign_detail = (TextView) findViewById(R.id.sign_detail);
		if(detail!=null)
		{
			// Five leading spaces indent the displayed detail text.
			sign_detail.setText("     "+detail);
		}
		submit = (Button) findViewById(R.id.sign_upload);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.sign_upload) {
					if (TextUtils.isEmpty(sign_phone.getText())) {
						UIHelper.showToastText("请填写您的联系方式");

					}
					 else {
						new Thread()
						{
							@Override
							public void run() 
							{
								uid = ((AppGlobalContext) formContext).getLoginUid();
								// Entries are added as uid, activity id, then the phone text,
								// which is the order parseSignUpForm receives them in.
								form.add(uid);
								form.add(lecid);
								form.add(sign_phone.getText());
								String flag = ApiConnector.getSignUpForm(SignUpForm.parseSignUpForm(form));
								MessageHelper.sendMessage(mHandler, SEND_FORM, flag);
							}
						}.start() ;
					}
				}
			}
		});
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if (msg.what == SEND_FORM) 
			{
				String flag = (String) msg.obj;
				String tag = SignUpForm.signupedCheck(flag);
				// Only an exact "0" counts as success; tag must be non-null, because equals is
				// called on it.
				if (tag.equals("0")) 
				{
					UIHelper.showToastText("报名成功");
					ActivitySignUpForm.this.finish();
				} 
				else 
				{
					UIHelper.showToastText(tag);
				}
			}
		}
	};
}
