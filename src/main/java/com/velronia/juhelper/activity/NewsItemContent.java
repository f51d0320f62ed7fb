/*
 * Opens a screen whose WebView loads the address passed as the "url" extra, under the title 新闻内容;
 * the extra is used as given.
 */
package com.velronia.juhelper.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.widget.BaseActivity;

/**
 * 显示一条新闻的网页，地址为extra "url"
 */
public class NewsItemContent extends BaseActivity {

	private WebView webview = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		webview = (WebView) findViewById(R.id.webNews);
		webview.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected String setupTitle() {
		return "新闻内容";
	}

}
