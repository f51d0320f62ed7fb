/*
 * Collects a job application and submits it. onCreate reads catid, workid and id from the Intent.
 * The operation button validates the form with checkTVcontent, copies the fields into hashMap and
 * starts WorkThread. WorkThread calls ApiConnector.pubWorkInfo and posts a result code to
 * mHandler. The handler runs on the main thread: on success it returns RESULT_OK and finishes,
 * otherwise it shows an error. The workFindPub field is written by the thread and read by the
 * handler.
 */
package com.velronia.juhelper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.velronia.juhelper.R;
import com.velronia.juhelper.activity.fragment.FragmentLives;
import com.velronia.juhelper.javabean.PublicData;
import com.velronia.juhelper.javabean.WorkFindPub;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseActivity;

import java.util.HashMap;

public class ActivityWorkOnline extends BaseActivity {

	private EditText workid,sname, age, sno,sgrade, sdep, spro, stel, email;
	private RadioGroup radioSexGroup;
	/**
	 * Both default to -1 when the Intent lacks them; id is sent as "jobid" and catid as "catid".
	 */
	private int catid,id;
	/**
	 * Stays 0 until the user picks a radio button; the label "男" gives 0 and any other label gives
	 * 1.
	 */
	int sex = 0;
	WorkFindPub workFindPub;
	/**
	 * Reused on each submission; each put replaces the value from the previous attempt under the
	 * same key.
	 */
	HashMap<String, Object> hashMap = new HashMap<String, Object>();

	String jobId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_work_online);
		
		findViewId();
		Intent intent=getIntent();
		catid = intent.getIntExtra("catid", -1);
		// The workid text is only checked for being non-empty; it is not put into the request map.
		workid.setText(intent.getStringExtra("workid"));
		id = intent.getIntExtra("id", -1);
	}

	private void findViewId() {
		workid = (EditText) findViewById(R.id.workid);
		sname = (EditText) findViewById(R.id.sname);
		sno = (EditText) findViewById(R.id.sno);
		sgrade = (EditText) findViewById(R.id.sgrade);
		sdep = (EditText) findViewById(R.id.sdep);
		spro = (EditText) findViewById(R.id.spro);
		stel = (EditText) findViewById(R.id.stel);
		age = (EditText) findViewById(R.id.age);
		email = (EditText) findViewById(R.id.email);
		
		radioSexGroup = (RadioGroup) this.findViewById(R.id.radioSexGroup);
		radioSexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) ActivityWorkOnline.this
						.findViewById(radioButtonId);
				if ("男".equals(rb.getText().toString())) {
					sex = 0;
				} else {
					sex = 1;
				}
			}
		});
		
		getOperationButton().setText("提交");
		getOperationButton().setVisibility(View.VISIBLE);
		getOperationButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Field values are read at click time, and nothing is sent if validation fails.
				if (checkTVcontent()) {
					UIHelper.showProgressDialog(ActivityWorkOnline.this, "提交中...");
					hashMap.put("jobid", id);
					hashMap.put("name", sname.getText().toString());
					hashMap.put("age", age.getText().toString());
					hashMap.put("sex", sex);
					hashMap.put("stuid", sno.getText().toString());
					hashMap.put("grade", sgrade.getText().toString());
					hashMap.put("department", sdep.getText().toString());
					hashMap.put("major", spro.getText().toString());
					hashMap.put("phone", stel.getText().toString());
					hashMap.put("email", email.getText().toString());
					hashMap.put("catid", catid);
					UIHelper.showToastText("已提交至审核区，请等待...");
					new WorkThread().start();
				}
			}
		});
	}

	/**
	 * Checks fields in a fixed order and shows a toast only for the first empty one, e.g. if both
	 * name and email are empty only the name message appears. Only the exact empty string fails;
	 * whitespace passes.
	 */
	private boolean checkTVcontent() {
		boolean success = false;
		if (workid.getText().toString().equals("")) {
			UIHelper.showToastText("工作编号不能为空！");
		} else {
			if (sname.getText().toString().equals("")) {
				UIHelper.showToastText("姓名不能为空！");
			} else {
				if (age.getText().toString().equals("")) {
					UIHelper.showToastText("年龄不能为空！");
				} else {
					if (sno.getText().toString().equals("")) {
						UIHelper.showToastText("学号不能为空！");
					} else {
						if (sgrade.getText().toString().equals("")) {
							UIHelper.showToastText("年级不能为空！");
						} else {
							if (sdep.getText().toString().equals("")) {
								UIHelper.showToastText("院系不能为空！");
							} else {
								if (spro.getText().toString().equals("")) {
									UIHelper.showToastText("专业不能为空！");
								} else {
									if (stel.getText().toString().equals("")) {
										UIHelper.showToastText("联系方式不能为空！");
									} else {
										if (email.getText().toString()
												.equals("")) {
											UIHelper.showToastText("邮箱不能为空！");
										} else {
											success = true;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return success;
	}

	class WorkThread extends Thread {
		

		@Override
		public void run() {
			// Runs on the worker thread; the result is kept in a field so the handler can read its
			// error message.
			workFindPub = ApiConnector.pubWorkInfo(
					ActivityWorkOnline.this, hashMap);
			
			if (workFindPub == null) {
				// 1383 is the code the handler maps to the network-error toast, used when
				// pubWorkInfo returns null.
				MessageHelper.sendMessage(mHandler, 1383);
			} else {
				MessageHelper.sendMessage(mHandler,workFindPub.getErrorCode());
			}
		}
	}

	/**
	 * Codes other than PublicData.postResultCodeOK and 1383 display workFindPub's error message,
	 * which is non-null on that path because a null result always sends 1383.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == PublicData.postResultCodeOK) {
				Toast.makeText(ActivityWorkOnline.this, "报名成功", Toast.LENGTH_SHORT).show();
				// The static flag is set together with RESULT_OK before the screen closes.
				FragmentLives.isPubOK = true;
				setResult(RESULT_OK);
				finish();
			} else if (msg.what==1383) {
				Toast.makeText(ActivityWorkOnline.this, "网络请求错误",
						Toast.LENGTH_SHORT).show();
			}else{
				UIHelper.showToastText(workFindPub.getErrorMessage());
			}
			// Runs after every branch, so the progress dialog shown at submit is always hidden.
			UIHelper.hideProgressDialog();
		};
	};
	
	@Override
	protected String setupTitle() {
		return "申请职位";
	}

}
