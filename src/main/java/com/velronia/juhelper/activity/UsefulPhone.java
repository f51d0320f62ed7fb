/*
 * Shows the phone directory web page in a WebView. The second setContentView call replaces the
 * inflated layout, so the WebView fills the screen.
 */
package com.velronia.juhelper.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.widget.BaseActivity;

public class UsefulPhone extends BaseActivity {
	private WebView phone;
	private String URL = "http://phonebook.example/gettel.html";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useful_phone);
		phone = new WebView(this);
		phone.loadUrl(URL);
		setContentView(phone);
	}

	@Override
	protected String setupTitle() {
		return "电话黄页";
	}
}
