/*
 * Shows one safety-lesson detail page in a full-screen WebView, loading a fixed address with the
 * integer "id" extra from the intent appended, and with JavaScript enabled.
 */
package com.velronia.juhelper.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.widget.BaseActivity;

public class SafeInfo extends BaseActivity
{
    private WebView mWebView;
    int id;
    final String URL = "http://campus-portal.example/admin/index.php/Login/safe/id/";
    String NEWURL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityinfo);
        id = this.getIntent().getExtras().getInt("id");
        // The id is appended as decimal text, e.g. 7 gives the address ending in "/safe/id/7".
        NEWURL = URL + id;
        mWebView = new WebView(this);
        mWebView.loadUrl(NEWURL);
        mWebView.getSettings().setJavaScriptEnabled(true);
        this.setContentView(mWebView);
    }

    @Override
    protected String setupTitle()
    {
        return "详情";
    }
}
