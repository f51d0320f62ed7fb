/*
 * Shows one student's CET result. onCreate takes a String array from the launching Intent's
 * "extra" extra, binds nine TextViews, then copies the array entries into them by fixed position.
 * Binding must run first, since setRourse writes through the view fields.
 */
package com.velronia.juhelper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.widget.BaseActivity;

/**
 * 这是学生查询四六级成绩的界面
 * 获得的数据用String[]传递过来。
 */
public class GetCetScore extends BaseActivity{

	private TextView total_score,listen_score,read_score,write_score;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("dudus", "enter oncreat");
		setContentView(R.layout.activity_getcetscore);
		Intent intent = getIntent();
		// The array is expected to hold at least nine entries in this order: name, school, account
		// number, level, test time, then the total, listening, reading and writing scores.
		String []cetInfo= intent.getStringArrayExtra("extra");
		FindViewId();
		setRourse(cetInfo);
	}
	private void FindViewId(){
		sname = (TextView) findViewById(R.id.sname);
		schoolname = (TextView) findViewById(R.id.schoolname);
		accountnum = (TextView) findViewById(R.id.accountnum);
		rankofcet = (TextView) findViewById(R.id.rankofcet);
		timeoftest = (TextView) findViewById(R.id.timeoftest);
		total_score = (TextView) findViewById(R.id.total_score);
		listen_score = (TextView) findViewById(R.id.listen_score);
		read_score = (TextView) findViewById(R.id.read_score);
		write_score = (TextView) findViewById(R.id.write_score);
	}
	/**
	 * Each index always goes to the same view; for example cetInfo[5] becomes the total score. An
	 * array shorter than nine entries fails at the first missing index.
	 */
	private void setRourse(String []cetInfo){
		sname.setText(cetInfo[0]);
		schoolname.setText(cetInfo[1]);
		accountnum.setText(cetInfo[2]);
		rankofcet.setText(cetInfo[3]);
		timeoftest.setText(cetInfo[4]);
		total_score.setText(cetInfo[5]);
		listen_score.setText(cetInfo[6]);
		read_score.setText(cetInfo[7]);
		write_score.setText(cetInfo[8]);
	}


	private TextView sname,schoolname,accountnum,rankofcet,timeoftest;
	@Override
	protected String setupTitle() {
		return "四六级查询";
	}

}
