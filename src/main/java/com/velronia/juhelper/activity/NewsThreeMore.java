/*
 * Reads an item id from the intent when created; itemInfo() then installs a fresh handler and
 * starts a worker thread that posts that id to "favget.php". The worker shows a progress dialog,
 * waits one second, sends the request, and reports back by message: code 119 when no response
 * came, code 19 with the parsed JSONObject otherwise. The handler checks the "result" field, reads
 * a "fav" array when the result is 1, and shows a parameter-error toast for any other result. The
 * handler field is shared between the two threads, so it must be set before the worker starts.
 */
package com.velronia.juhelper.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.network.HttpRequest;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsThreeMore extends BaseActivity
{

    /**
     * Filled from the "id" intent extra in onCreate and read by MyThread as the request's "id"
     * parameter.
     */
    private int itemId = 0;
    /**
     * The handler created here is a placeholder; itemInfo() replaces it, and the worker sends to
     * whatever handler the field holds when it finishes.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        itemId = this.getIntent().getExtras().getInt("id");
        findViewId();
    }

    private void findViewId()
    {

    }

    void itemInfo()
    {
        // Assigned before the thread is started below, so the worker's sendMessage calls reach
        // this handler and not the placeholder.
        handler = new Handler()
        {
            public void handleMessage(android.os.Message msg)
            {
                JSONObject obj = null;
                // Code 119 marks a null response and skips all handling; code 19 carries the
                // parsed JSONObject in msg.obj.
                if (msg.what != 119)
                {
                    if (msg.what == 19)
                    {
                        obj = (JSONObject) msg.obj;
                    }
                    // 根据返回字段的情况提示信息
                    if (obj.has("result") && !obj.isNull("result"))
                    {
                        try
                        {
                            // A result of 1 counts as success; any other value, including 0, shows
                            // the parameter-error toast.
                            if (obj.getInt("result") == 1)
                            {
                                if (obj.has("fav") && !obj.isNull("fav"))
                                {
                                    // This inner catch keeps a malformed "fav" entry from reaching
                                    // the outer catch, which handles a non-integer "result".
                                    try
                                    {
                                        obj.getJSONArray("fav");
                                    } catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            else
                            {
                                Toast.makeText(AppGlobalContext.getGlobalContext(), "传递参数有误",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    super.handleMessage(msg);
                }
            }
        };
        MyThread getThread = new MyThread();
        getThread.start();
    }

    private class MyThread extends Thread
    {
        public void run()
        {
            HashMap<String, Object> getItemInfo = new HashMap<String, Object>();
            // The int is boxed into the map that httpPost sends as the request parameters.
            getItemInfo.put("id", itemId);
            UIHelper.showProgressDialog(AppGlobalContext.getGlobalContext(), "");
            try
            {
                // Waits one second before the request; if interrupted, the exception is logged and
                // the request still goes ahead.
                sleep(1000);
            } catch (InterruptedException e1)
            {
                e1.printStackTrace();
            }
            String state = HttpRequest.httpPost(getItemInfo, "favget.php", getApplicationContext());
            // No response is reported as code 119 with no payload; a response is parsed and sent
            // as code 19.
            if (state == null)
            {
                Message msg = new Message();
                msg.what = 119;
                UIHelper.hideProgressDialog();
                handler.sendMessage(msg);
            }
            else
            {
                try
                {
                    JSONObject obj = new JSONObject(state);
                    Message msg = new Message();
                    msg.what = 19;
                    msg.obj = obj;
                    UIHelper.hideProgressDialog();
                    handler.sendMessage(msg);
                } catch (JSONException e)
                {
                    // A body that is not valid JSON is only logged and no message is sent, so the
                    // handler never hears about this request.
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    protected String setupTitle()
    {
        return "更多";
    }

}
