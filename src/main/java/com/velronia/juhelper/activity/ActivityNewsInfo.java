/*
 * Shows one news article in a WebView, choosing the server endpoint and the title from a flag
 * passed in the Extra string array.
 */
package com.velronia.juhelper.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.activity.fragment.FragmentNewsInfo;
import com.velronia.juhelper.widget.BaseActivity;

public class ActivityNewsInfo extends BaseActivity {

	private String[] Extra;
	private WebView webview = null;
	private String mId = null;
	private int newsFlag;
	private String mUrl = null;

	private String LoadUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are parsed before super.onCreate, so newsFlag is already set if the base setup
		// asks for setupTitle.
		getId();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_webview);
		findViewId();
		setWebViewAttr();
	}

	private String getUrl() {

		// Flag JWCFLAG loads by id, and any other flag loads by the passed URL, encoded as one value.
		if (newsFlag == FragmentNewsInfo.JWCFLAG) {
			LoadUrl = "http://helper-server.example/admin/index.php/Login/getjwcnew?id=" + mId;
		} else {
			LoadUrl = "http://helper-server.example/admin/index.php/Login/getxgbnew?url=" + Uri.encode(mUrl);
		}
		Log.e("devlog", "url = " + LoadUrl);
		return LoadUrl;
	}

	private void getId() {

		// The array must hold at least three strings: the id, the flag as a decimal number, and
		// the source URL; a non-numeric flag throws NumberFormatException.
		Extra = this.getIntent().getStringArrayExtra("Extra");
		mId = Extra[0];
		newsFlag = Integer.parseInt(Extra[1]);
		mUrl = Extra[2];
	}

	private void setWebViewAttr() {

		if (webview == null) {
			Log.e("devlogs", "webview?");
		}
		webview.loadUrl(getUrl());
	}

	private void findViewId() {

		webview = (WebView) findViewById(R.id.webNews);
	}

	@Override
	protected String setupTitle() {
		// Uses the same flag test as getUrl, so the title always matches the endpoint that was
		// loaded.
		if (newsFlag == FragmentNewsInfo.JWCFLAG) {
			return "教务新闻";
		} else {
			return "学工新闻";
		}
	}

}
