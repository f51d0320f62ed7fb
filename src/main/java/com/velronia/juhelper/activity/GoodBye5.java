package com.velronia.juhelper.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.network.ApiUrl;
import com.velronia.juhelper.widget.BaseActivity;

/**
 * 文明离校倡议书的界面
 */

public class GoodBye5 extends BaseActivity{
	private WebView proposal;
	private String URL = ApiUrl.LETTER_PROPOSAL;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodbye5);
		// The goodbye5 layout is replaced by this WebView as content. It loads the proposal page.
		proposal = new WebView(this);
		proposal.loadUrl(URL);
		setContentView(proposal);
	}
	@Override
	protected String setupTitle() {
		return "文明离校倡议书";
	}	
}
