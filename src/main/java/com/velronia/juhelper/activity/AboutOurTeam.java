/*
 * Shows the about page and fills its version text view with the app's current version name, read
 * from the global context, while setupTitle gives BaseActivity the page title.
 */
package com.velronia.juhelper.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.R;
import com.velronia.juhelper.widget.BaseActivity;

public class AboutOurTeam extends BaseActivity {

    private TextView mTvVersion;

    /** Ps.. Never invoke this directly */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_our_team);
        mTvVersion = (TextView) findViewById(R.id.tv_app_version);
        mTvVersion.setText("当前版本：" + AppGlobalContext.getGlobalContext().getAppVersionName());
    }

    @Override
    protected String setupTitle() {
        return "关于我们";
    }

}
