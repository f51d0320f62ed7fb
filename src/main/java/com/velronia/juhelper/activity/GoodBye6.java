/*
 * Shows the leaving schedule as a web page by replacing the goodbye6 layout with a WebView that
 * loads a fixed URL.
 */
package com.velronia.juhelper.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.widget.BaseActivity;

/**
 * 离校日程的界面
 */

public class GoodBye6 extends BaseActivity{
	private WebView schedule;
	private String URL = "http://app.example/admin/index.php/Login/getgradleaTPL";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodbye6);
		// The WebView is built in code rather than taken from the layout, so the layout set above
		// is discarded.
		schedule = new WebView(this);
		schedule.loadUrl(URL);
		setContentView(schedule);
	}
	@Override
	protected String setupTitle() {
		return "离校日程安排";
	}	
}
