/*
 * Opens a new-term detail page in a WebView, taking the integer "id" extra from the intent and
 * appending it to a fixed server address.
 */
package com.velronia.juhelper.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.widget.BaseActivity;

public class NewTermInfo7 extends BaseActivity
{
    private WebView mWebView;
    int id;
    final String URL = "http://campus-portal.example/admin/index.php/Login/newterm/id/";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityinfo);
        id = this.getIntent().getExtras().getInt("id");
        mWebView = new WebView(this);
        // For example, id 5 loads the fixed address followed by "5", with no separator added
        // beyond the trailing slash already in URL.
        mWebView.loadUrl(URL + id);
        this.setContentView(mWebView);
    }

    @Override
    protected String setupTitle()
    {
        return "详情";
    }
}
