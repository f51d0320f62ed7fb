/*
 * Hosts the school's electricity purchase site in a WebView with JavaScript enabled and allowed to
 * open windows, starting from a fixed page. showDialog asks for a campus and loads the matching
 * purchase address. Before that, showErrorPage checks connectivity and, when offline, loads a
 * bundled asset page and dismisses the dialog instead. Two inner clients show JavaScript alerts as
 * native dialogs and replace failed loads with the same asset page.
 */
package com.velronia.juhelper.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velronia.juhelper.R;
import com.velronia.juhelper.network.HttpRequest;
import com.velronia.juhelper.widget.BaseActivity;

/**
 * 这里特殊处理，由于学校开设的购电系统中购电地址要根据不同的校区地址动态绑定
 * */
public class ActivityGouDian extends BaseActivity {

    private WebView webView;
    private final String GOUDIAN_LIANGLIN = "http://power.school.example/goudian/";
    private final String GOUDIAN_YUEXIU = "http://power.school.example";
    /**
     * The order must match the index check in showDialog: index 1 selects GOUDIAN_YUEXIU, and any
     * other index selects GOUDIAN_LIANGLIN.
     */
    private final String[] shool_place = {
            "梁林校区", "越秀校区"
    };
    private AlertDialog mAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goudian);
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        WebSettings mSettings = webView.getSettings();
        mSettings.setJavaScriptEnabled(true);
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.loadUrl("http://pages.example/goudian.html");
    }

    private void showDialog() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle("请认真选择校区！");
        // Passing -1 preselects no item, so tapping any campus fires the listener immediately.
        mBuilder.setSingleChoiceItems(shool_place, -1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which 0 梁林校区 1 越秀校区
                if (showErrorPage()) {
                    // 无网络时已显示错误页
                    dialog.dismiss();
                } else {

                    // Any index other than 1 falls through to the Lianglin address.
                    if (which == 1) {
                        webView.loadUrl(GOUDIAN_YUEXIU);
                    } else {
                        webView.loadUrl(GOUDIAN_LIANGLIN);
                    }
                    dialog.dismiss();
                }
            }
        });
        mAlertDialog = mBuilder.show();
    }

    /**
     * Returns true only when offline, having already replaced the page with the bundled asset
     * page.
     */
    private boolean showErrorPage() {
        boolean shouldShow = false;
        if (!HttpRequest.isNetworkConnected(this)) {
            webView.loadUrl("file:///android_asset/www/index.html");
            shouldShow = true;
        }
        return shouldShow;
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder b = new AlertDialog.Builder(ActivityGouDian.this);
            b.setTitle("提示");
            b.setMessage(message);
            b.setPositiveButton("确认", new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                    dialog.dismiss();
                }
            });

            b.create();
            return true;
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            // Any load error replaces the failing page with the bundled asset page, whatever the
            // error code.
            webView.loadUrl("file:///android_asset/www/index.html");
        }
    }

    @Override
    protected String setupTitle() {
        return "购电";
    }

}
