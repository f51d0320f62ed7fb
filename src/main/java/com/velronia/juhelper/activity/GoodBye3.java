/*
 * Shows the letter to graduates as a web page. The goodbye3 layout is set first, then replaced by
 * a new WebView that loads a fixed URL.
 */
package com.velronia.juhelper.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.widget.BaseActivity;

/**
 * 给毕业生的一封信的界面，直接用webview加载
 */

public class GoodBye3 extends BaseActivity{
	private WebView a_letter;
	private String URL = "http://app.example/admin/index.php/Login/gettel";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodbye3);
		a_letter = new WebView(this);
		a_letter.loadUrl(URL);
		setContentView(a_letter);	
	}
	@Override
	protected String setupTitle() {
		return "给毕业生的一封信";
	}	
}
