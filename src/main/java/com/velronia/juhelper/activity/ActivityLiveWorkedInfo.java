/*
 * Shows the details of one employment entry by loading a server page for the int extra id in a
 * full-screen WebView.
 */
package com.velronia.juhelper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velronia.juhelper.util.LogHelper;
import com.velronia.juhelper.widget.BaseActivity;

public class ActivityLiveWorkedInfo extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Bundle.getInt returns 0 when no id extra is present, and that 0 is then placed in the
		// URL.
		int id = intent.getExtras().getInt("id");

		WebView webView = new WebView(this);
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(webView);
		LogHelper.logE(id);
		webView.loadUrl("http://helper-server.example/admin/index.php/Login/getjob/id/" + id);

	}

	@Override
	protected String setupTitle() {
		return "就业详情";
	}

}
