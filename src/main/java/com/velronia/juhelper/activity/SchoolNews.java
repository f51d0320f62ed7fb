/*
 * Sets up a school-information screen: onCreate loads the layout, finds the custom list view and
 * builds a local list of one-entry maps from six college names. itemInfo() follows the same
 * pattern as a message-driven fetch: it installs a new handler, then starts a worker that shows a
 * progress dialog, waits a second, posts an empty parameter map to "favget.php" and replies with
 * code 120 for no response or 20 with the parsed JSONObject. The handler checks "result", reads a
 * "fav" array when it is 1, and otherwise shows a parameter-error toast.
 */
package com.velronia.juhelper.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.R;
import com.velronia.juhelper.network.HttpRequest;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseActivity;
import com.velronia.juhelper.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolNews extends BaseActivity
{

    /**
     * Looked up by findViewId from the ju_news_school_info layout.
     */
    private MyListView listView;
    /**
     * A placeholder that itemInfo() replaces; the worker sends to whichever handler the field
     * holds when it finishes.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ju_news_school_info);
        findViewId();
        String[] s = { "商学院", "医学院", "设计学院", "文法学院", "南湖学院", "外国语学院" };
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        list.clear();
        // 将每个学院名称保存到list列表里
        for (int i = 0; i < s.length; i++)
        {
            Map<String, Object> m = new HashMap<String, Object>();
            m.put("name", s[i]);
            list.add(m);
        }
    }

    private void findViewId()
    {
        listView = (MyListView) findViewById(R.id.ju_news_school_info_listview);
    }

    void itemInfo()
    {
        // Set before the thread is started below, so the worker's messages reach this handler and
        // not the placeholder.
        handler = new Handler()
        {
            public void handleMessage(android.os.Message msg)
            {
                JSONObject obj = null;
                // Code 120 means the request returned null and nothing is done; code 20 carries
                // the parsed JSONObject.
                if (msg.what != 120)
                {
                    if (msg.what == 20)
                    {
                        obj = (JSONObject) msg.obj;
                    }
                    // 根据返回字段的情况提示信息
                    if (obj.has("result") && !obj.isNull("result"))
                    {
                        try
                        {
                            // Only a result of 1 is treated as success; every other integer shows
                            // the toast.
                            if (obj.getInt("result") == 1)
                            {
                                if (obj.has("fav") && !obj.isNull("fav"))
                                {
                                    // A malformed "fav" entry is caught here, apart from the outer
                                    // catch for a non-integer "result".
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
            // No entries are added, so the POST carries no parameters.
            HashMap<String, Object> getItemInfo = new HashMap<String, Object>();
            UIHelper.showProgressDialog(getApplicationContext(), "");
            try
            {
                // Pauses one second before the request; an interruption is logged and the request
                // still runs.
                sleep(1000);
            } catch (InterruptedException e1)
            {
                e1.printStackTrace();
            }
            // Uses the two-argument httpPost, with no Context passed; a null return becomes code
            // 120 below.
            String state = HttpRequest.httpPost(getItemInfo, "favget.php");
            if (state == null)
            {
                Message msg = new Message();
                msg.what = 120;
                UIHelper.hideProgressDialog();
                handler.sendMessage(msg);
            }
            else
            {
                try
                {
                    JSONObject obj = new JSONObject(state);
                    Message msg = new Message();
                    msg.what = 20;
                    msg.obj = obj;
                    UIHelper.hideProgressDialog();
                    handler.sendMessage(msg);
                } catch (JSONException e)
                {
                    // Invalid JSON is only logged and no message is sent, so the handler is not
                    // called for this request.
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    protected String setupTitle()
    {
        return "学校信息";
    }

}
