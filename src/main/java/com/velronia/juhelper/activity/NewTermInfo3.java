/*
 * Detail screen that reads the int extra "id", appends it to the fixed URL prefix and loads that
 * page in a WebView left at default settings. The WebView then replaces the activityinfo layout as
 * the content view.
 */
package com.velronia.juhelper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.widget.BaseActivity;

/**
 * 新生报到-->新生报到
 * 详情
 * 
 */
public class NewTermInfo3 extends BaseActivity {

    final String URL="http://newterm.example/admin/index.php/Login/newterm/id/";
    int id;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityinfo);
        
        Intent intent = this.getIntent();
        // The Intent must carry extras; if the "id" key is absent, getInt returns 0.
        id = intent.getExtras().getInt("id");
        
        mWebView=new WebView(this);
        mWebView.loadUrl(URL+id);
        setContentView(mWebView);
        }
    @Override
    protected String setupTitle() {
        return "详情";
    }

}
