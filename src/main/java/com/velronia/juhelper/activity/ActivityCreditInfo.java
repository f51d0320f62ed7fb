/*
 * Shows the logged-in user's credit information in a WebView. onCreate stops logged-out users,
 * hides the WebView and shows a progress dialog before starting a worker thread that calls the
 * credit API. The thread posts a result code to mHandler, which on the main thread either shows a
 * network-error toast or loads the URL and reveals the view, hiding the progress dialog in both
 * cases. Url and info are written by the worker and read only after the message arrives.
 */
package com.velronia.juhelper.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.CreditInfo;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseActivity;

public class ActivityCreditInfo extends BaseActivity {

    private WebView webview = null;
    private String Url;
    private CreditInfo info = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // The WebView must be looked up before the login check, because later steps dereference
        // it.
        findViewId();
        // 未登录时不进行查询
        if (!AppGlobalContext.getGlobalContext().isLogin()) {
            UIHelper.showToastText("请登录后查询");
            finish();
            return;
        }
        // Kept hidden until a URL is loaded, so the user never sees an empty page.
        webview.setVisibility(View.GONE);
        startPragress();
        loadUrl();
    }

    /**
     * Created during activity construction on the main thread, so its messages run there and may
     * touch views.
     */
    public Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            // 处理Handler消息：291 网络请求异常或查询失败，547 查询完成
            if (msg.what == 291) {
                Toast.makeText(ActivityCreditInfo.this, "网络请求异常", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 547) {
                setWebView();
                webview.setVisibility(View.VISIBLE);
            }
            // finally hide
            UIHelper.hideProgressDialog();
        };

    };

    private void startPragress() {
        UIHelper.showProgressDialog(this, "正在查询...");
    }

    private void loadUrl() {
        new Thread() {
            public void run() {
                super.run();
                // A null response and a nonzero error code both end in the same 291 message.
                info = ApiConnector.getCreditInfo(ActivityCreditInfo.this);
                if (info == null) {
                    MessageHelper.sendMessage(mHandler, 291);
                    return;
                }
                if (info.getErrorCode() == 0) {
                    // The URL comes from the static CreditInfo.getUrl rather than from the
                    // response object; it is stored before the message is sent so the handler can
                    // read it.
                    Url = CreditInfo.getUrl();
                    MessageHelper.sendMessage(mHandler, 547);
                } else {
                    MessageHelper.sendMessage(mHandler, 291);
                }
            };
        }.start();
    }

    private void findViewId() {
        webview = (WebView) findViewById(R.id.webNews);
    }

    private void setWebView() {
        webview.loadUrl(Url);
        webview.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected String setupTitle() {
        return "学分信息";
    }

}
