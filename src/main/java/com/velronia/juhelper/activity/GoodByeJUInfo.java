/*
 * Menu screen with six buttons, each opening one farewell screen through a UIHelper start method.
 * onCreate binds the buttons first and then registers this activity as the one shared click
 * listener. onClick tells the buttons apart only by view id.
 */
package com.velronia.juhelper.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velronia.juhelper.R;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseActivity;

/**
 * 再见嘉院的主要信息
 */
public class GoodByeJUInfo extends BaseActivity implements View.OnClickListener {

	private Button letterToGraButton;
	private Button degreeGrantButton;
	private Button ceremonyGraButton;
	private Button proposalButton;
	private Button scheduleLeaveButton;
	private Button obtainEmployButton;
	private String flag = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodbyeju);
		findViewID();
		// Listeners must be set after findViewID, since the button fields are null until it runs.
		ceremonyGraButton.setOnClickListener(this);
		degreeGrantButton.setOnClickListener(this);
		letterToGraButton.setOnClickListener(this);
		obtainEmployButton.setOnClickListener(this);
		proposalButton.setOnClickListener(this);
		scheduleLeaveButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Each id maps to one start method: ceremony 1, degree 2, letter 3, employment 4, proposal
		// 5 and schedule 6. An unknown id does nothing.
		switch (v.getId()) {
		case R.id.ceremony_gra://毕业典礼
			UIHelper.startGoodByeInfo1(GoodByeJUInfo.this);
			break;
		case R.id.degree_grant://学位授予
			UIHelper.startGoodByeInfo2(GoodByeJUInfo.this);
			break;
		case R.id.letter_to_gra://给毕业生的一封信
			UIHelper.startGoodByeInfo3(GoodByeJUInfo.this);
			break;
		case R.id.obtain_employ://就业指导
			UIHelper.startGoodByeInfo4(GoodByeJUInfo.this);
			break;
		case R.id.proposal://文明离校倡议书
			UIHelper.startGoodByeInfo5(GoodByeJUInfo.this);
			break;
		case R.id.schedule_leave://离校安排
			UIHelper.startGoodByeInfo6(GoodByeJUInfo.this);
			break;
		default:
			break;
		}
		
	}
	@Override
	protected String setupTitle() {
		return "再见嘉院";
	}
	private void findViewID(){
		//找到按键对应的控件
		ceremonyGraButton = (Button) findViewById(R.id.ceremony_gra);
		degreeGrantButton = (Button) findViewById(R.id.degree_grant);
		letterToGraButton = (Button) findViewById(R.id.letter_to_gra);
		obtainEmployButton = (Button) findViewById(R.id.obtain_employ);
		proposalButton = (Button) findViewById(R.id.proposal);
		scheduleLeaveButton = (Button) findViewById(R.id.schedule_leave);
	}
}
