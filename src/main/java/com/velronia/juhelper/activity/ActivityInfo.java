/*
 * Shows the detail page of one activity: the integer id from the launching intent's extras is
 * appended to a base URL, and a WebView built in code replaces the inflated layout.
 */
package com.velronia.juhelper.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.widget.BaseActivity;

public class ActivityInfo extends BaseActivity {

    private WebView mWebView;

    int id;
    final String URL = "http://activity.example/admin/index.php/Login/getactive.php?id=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityinfo);
        // The intent must carry extras, and a missing "id" key reads as 0.
        id = getIntent().getExtras().getInt("id");
        mWebView = new WebView(this);
        // 加载需要显示的网页
        mWebView.loadUrl(URL + id);
        // 设置Web视图
        setContentView(mWebView);
    }

    @Override
    protected String setupTitle() {
        return "活动详情";
    }

}
