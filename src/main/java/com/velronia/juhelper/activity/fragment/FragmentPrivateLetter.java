/*
 * Shows the user's notices in a list, fetching new ones on a background thread and merging them
 * with notices cached under the key "my_space_message". getList installs a Handler and starts
 * MyThread1, which posts the cached postTime and sends the parsed reply back as a message.
 * handleMessage then rebuilds the shared list field, puts the new notices ahead of the cached
 * ones, saves the cache and sets a MyAdapter that highlights the first num rows. A broadcast or a
 * handle call reloads the list, and the context menu deletes, clears or shows the text of a row,
 * writing each change back to the same cache.
 */
package com.velronia.juhelper.activity.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.PrivateLetterCache;
import com.velronia.juhelper.network.HttpRequest;
import com.velronia.juhelper.util.CacheHelper;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseFragment;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示用户通知的Fragment
 *
 */
public class FragmentPrivateLetter extends BaseFragment implements BaseFragment.PushInfoListener{

    private View view;
    private ListAdapter listAdapter;
    /**
     * Backing rows for every adapter set on the list view; each map holds the content under name0,
     * the formatted time under name1 and the notice type label under name3. It is cleared and
     * refilled by each reply, and edited in place by the context menu.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private Handler messageHandler;
    private ListView letter;
    private HashMap<String, Object> conList;
    /**
     * Written only when a reply carries notices; its list then references the same object as the
     * list field, so later in-place edits to list change it too.
     */
    private PrivateLetterCache cache = new PrivateLetterCache();
    /**
     * Count of new notices in the latest reply, passed to MyAdapter so rows at positions below it
     * are highlighted; reset to 0 once a reply has been shown, so adapters rebuilt later by the
     * context menu highlight no rows.
     */
    private int num = 0;
    private ArrayAdapter<String> stringAdapter;
    private MyMessgeReceiver myReceiver = new MyMessgeReceiver();
    /**
     * Set to false by onInflate, so the first broadcast or handle call afterwards only sets it
     * back to true instead of reloading; later calls reload.
     */
    private boolean isShow = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 注销广播
     */
    @Override
    public void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered, as happens if onInflate did not run, so the error is caught and only
            // printed.
            getActivity().unregisterReceiver(myReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected View onInflate(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_private_letter, null);

        list.clear();

        // Starts the first fetch; rows appear only when the reply reaches the handler.
        getList();

        isShow = false;

        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("con.velronia.juhelper.activity.fragment.message");
        // Registered against the activity, which is why onDestroy must unregister it.
        getActivity().registerReceiver(myReceiver, intentFilter);

        return view;
    }

    @Override
    protected void onInitializeView(View contentView) {
        letter = (ListView) contentView.findViewById(R.id.my_letter_listview);
        // Long-pressing a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(letter);
        letter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView time = (TextView) view.findViewById(R.id.private_letter_time_text);
                // Greys the time of a tapped row to mark it as seen; this only changes the current
                // row view, so a later getView call for a position below the adapter's num paints
                // it blue again.
                time.setTextColor(Color.GRAY);
            }
        });
    }

    /**
     * Each call replaces messageHandler and starts a new MyThread1. The no-argument Handler binds
     * to the looper of the calling thread, so handleMessage runs there; it reads letter and view,
     * which onInitializeView and onInflate must have set first.
     */
    void getList() {
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Every reply rebuilds the rows from scratch, so on a failure, a non-zero result
                // or a reply without news the list stays empty and no cached notices are shown.
                list.clear();
                if (msg.what == MSG_RESULT_FALSE) {
                    listAdapter = new MyAdapter(view.getContext(), list,
                            R.layout.item_private_letter,
                            new String[]{"name0", "name1", "name3"},
                            new int[]{R.id.private_letter_content_text, R.id.private_letter_time_text, R.id.private_letter_nick_text},
                            num);
                    letter.setAdapter(listAdapter);

                    Toast.makeText(AppGlobalContext.getGlobalContext(), "网络异常，无法获取新的通知！", Toast.LENGTH_SHORT).show();
                } else {
                    if (msg.what == MSG_RESULT_TRUE) {
                        JSONObject obj = (JSONObject) msg.obj;
                        // A reply without a result field, or with a null one, sets no adapter and
                        // shows no toast.
                        if (obj.has("result") && !obj.isNull("result"))
                            try {
                                if (obj.getInt("result") == 0) {
                                    if (obj.has("news") && !obj.isNull("news")) {
                                        JSONArray con;
                                        try {
                                            con = obj.getJSONArray("news");
                                            // Every notice in this reply counts as new; for three
                                            // notices MyAdapter highlights positions 0 to 2.
                                            num = con.length();
                                            String[] xy = new String[con.length()];
                                            String[] content = new String[con.length()];
                                            String[] time = new String[con.length()];
                                            long timeStamp1;
                                            long timeStamp2 = 0;
                                            String t;

                                            for (int i = 0; i < content.length; i++) {
                                                int type = con.getJSONObject(i).getInt("xyh");
                                                // An xyh of -1 labels a school-wide notice; any
                                                // other value labels a branch notice.
                                                if (type == -1) {
                                                    xy[i] = "学校通知";
                                                } else {
                                                    xy[i] = "分院通知";
                                                }
                                                // Prefixed with two ideographic spaces as a
                                                // first-line indent; the select option strips
                                                // exactly these two characters with substring(2).
                                                content[i] = "　　" + con.getJSONObject(i).getString("content");

                                                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                String timeStamp = con.getJSONObject(i).getString("pubtime");

                                                // pubtime is whole seconds, hence the multiplication
                                                // by 1000 for Date: pubtime 60 becomes 60000 ms, one
                                                // minute after the epoch, formatted in the device's
                                                // time zone. A non-numeric value throws
                                                // NumberFormatException rather than JSONException.
                                                timeStamp1 = Long.parseLong(timeStamp);
                                                if (i == 0) {
                                                    // The first notice's pubtime becomes postTime, which
                                                    // MyThread1 sends as time on the next request.
                                                    timeStamp2 = timeStamp1;
                                                }

                                                t = f.format(new Date(timeStamp1 * 1000));
                                                time[i] = t;

                                            }
                                            Map<String, Object> m;
                                            for (int i = 0; i < content.length; i++) {
                                                m = new HashMap<String, Object>();
                                                m.put("name0", content[i]);
                                                m.put("name1", time[i]);
                                                m.put("name3", xy[i]);
                                                list.add(m);
                                            }

                                            Serializable o = CacheHelper.readObject("my_space_message");
                                            // 如果之前保存了通知则加入之前的
                                            if (o != null) {
                                                // New notices come first, then all previously cached
                                                // ones, which is why only positions below num are
                                                // highlighted.
                                                list.addAll(((PrivateLetterCache) o).list);
                                            }

                                            // 更新用户当前通知消息时间
                                            if (timeStamp2 != 0) {
                                                // Runs only when the first pubtime was non-zero, so
                                                // a reply with an empty news array leaves the saved
                                                // cache untouched.
                                                cache.list = list;
                                                cache.postTime = timeStamp2;

                                                CacheHelper.saveObject(cache, "my_space_message");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    num = 0;
                                    // A non-zero result carries its message in the Error field; if
                                    // that field is missing, getString throws JSONException,
                                    // caught below, before any adapter is set.
                                    Toast.makeText(AppGlobalContext.getGlobalContext(), obj.getString("Error"), Toast.LENGTH_SHORT).show();
                                }
                                // num is copied into this adapter before it is reset, so the
                                // highlight lasts until the adapter is replaced.
                                listAdapter = new MyAdapter(view.getContext(), list,
                                        R.layout.item_private_letter,
                                        new String[]{"name0", "name1", "name3"},
                                        new int[]{R.id.private_letter_content_text, R.id.private_letter_time_text, R.id.private_letter_nick_text},
                                        num);
                                letter.setAdapter(listAdapter);
                                Toast.makeText(AppGlobalContext.getGlobalContext(), "当前有" + num + "条新通知", Toast.LENGTH_SHORT).show();
                                num = 0;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                    }
                    super.handleMessage(msg);
                }
            }
        };

        new MyThread1().start();
    }

    /**
     * This reads the cached post time and posts it as "time" to getnews.php, using an empty string
     * when nothing is cached. A null response or one that is not JSON sends MSG_RESULT_FALSE, and
     * parsed JSON is sent as MSG_RESULT_TRUE.
     */
    private class MyThread1 extends Thread {

        @Override
        public void run() {

            Serializable o = CacheHelper.readObject("my_space_message");
            // A fresh map on every run, so a value from an earlier run never lingers.
            conList = new HashMap<String, Object>();
            conList.clear();
            if (o == null) {
                conList.put("time", "");
            } else {
                // The long postTime saved by handleMessage is sent as is.
                conList.put("time", ((PrivateLetterCache) o).postTime);
            }

            UIHelper.showProgressDialog(view.getContext(), "");
            // Blocks this background thread until the request returns; a null result signals
            // failure.
            String state = HttpRequest.httpPost(conList, "getnews.php", view.getContext());

            if (state == null) {
                Message msg = new Message();
                msg.what = MSG_RESULT_FALSE;
                messageHandler.sendMessage(msg);
                UIHelper.hideProgressDialog();
            } else {
                try {
                    JSONObject obj = new JSONObject(state);
                    Message msg = new Message();
                    msg.what = MSG_RESULT_TRUE;
                    msg.obj = obj;
                    UIHelper.hideProgressDialog();
                    messageHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(MSG_RESULT_FALSE);
                    UIHelper.hideProgressDialog();
                }
            }
        }
    }

    /**
     * Highlights the first num rows, the notices from the latest reply, and lets SimpleAdapter
     * bind the three text fields.
     */
    class MyAdapter extends SimpleAdapter {
        private int num = 0;

        public MyAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, int num) {
            super(context, data, resource, from, to);
            this.num = num;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(view.getContext()).inflate(R.layout.item_private_letter, null);
            }
            TextView time = (TextView) convertView.findViewById(R.id.private_letter_time_text);
            // 判断是否为最新通知，最新通知颜色突出
            if (position < num) {
                time.setTextColor(Color.parseColor("#02aaea"));
            } else {
                time.setTextColor(Color.GRAY);
            }
            // SimpleAdapter fills name0, name1 and name3 into the passed view, leaving the color
            // just set in place.
            return super.getView(position, convertView, parent);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v == letter) {
            // Ids 1 to 3 are the cases handled in onContextItemSelected; id 4 has no case and only
            // closes the menu.
            menu.add(1, 1, 1, "删除");
            menu.add(1, 2, 2, "清空");
            menu.add(1, 3, 3, "选择");
            menu.add(1, 4, 4, "取消");
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Final so the dialog listeners can still read the long-pressed position after this method
        // returns.
        final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        switch (item.getItemId()) {
            case 1:
                new AlertDialog.Builder(view.getContext())
                        .setTitle("将会删除此通知！")
                        .setPositiveButton("确认",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        int pos = menuInfo.position;// 获取当前选择项的索引
                                        // List.remove(int) throws IndexOutOfBoundsException for a
                                        // position outside the list and otherwise returns the
                                        // removed row.
                                        Map<String, Object> m = list.remove(pos);
                                        if (m != null) {

                                            listAdapter = new MyAdapter(view.getContext(), list,
                                                    R.layout.item_private_letter,
                                                    new String[]{"name0", "name1", "name3"},
                                                    new int[]{R.id.private_letter_content_text, R.id.private_letter_time_text, R.id.private_letter_nick_text},
                                                    num);

                                            // The stored copy is replaced by the whole current
                                            // list, keeping the cache in step with the rows shown.
                                            Serializable o = CacheHelper.readObject("my_space_message");
                                            ((PrivateLetterCache) o).list = list;
                                            CacheHelper.saveObject(o, "my_space_message");

                                            letter.setAdapter(listAdapter);

                                            // Skipped when the only row was deleted, since there
                                            // is nothing left to select.
                                            if (!listAdapter.isEmpty()) {
                                                // 如果所删条目在最后，就选择最后的条目，否则选择当前所在的列表项
                                                if (pos > listAdapter.getCount() - 1) {
                                                    // With five rows, deleting position 4 leaves a count
                                                    // of 4, so 4 > 3 selects the new last row 3;
                                                    // deleting position 2 selects 2, the row that moved
                                                    // up.
                                                    letter.setSelection(listAdapter.getCount() - 1);
                                                } else {
                                                    letter.setSelection(pos);
                                                }
                                            }
                                            Toast.makeText(getActivity().getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }).setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        }).show();
                break;

            case 2:
                new AlertDialog.Builder(view.getContext())
                        .setTitle("将会清除当前所有通知！")
                        .setPositiveButton("确认",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Empties the shared list and then saves that empty list
                                        // into the cache, so the cleared notices are not merged
                                        // back on the next reply.
                                        list.clear();
                                        listAdapter = new MyAdapter(view.getContext(), list,
                                                R.layout.item_private_letter,
                                                new String[]{"name0", "name1", "name3"},
                                                new int[]{R.id.private_letter_content_text, R.id.private_letter_time_text, R.id.private_letter_nick_text},
                                                num);
                                        letter.setAdapter(listAdapter);

                                        Serializable o = CacheHelper.readObject("my_space_message");
                                        ((PrivateLetterCache) o).list = list;
                                        CacheHelper.saveObject(o, "my_space_message");

                                        Toast.makeText(getActivity().getApplicationContext(), "清除成功", Toast.LENGTH_SHORT).show();
                                    }
                                }).setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        }).show();
                break;

            case 3:
                // The row's text is read from the cached copy at the same position, not from the
                // adapter, so this relies on the cache order matching the displayed rows.
                int pos = menuInfo.position;
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());//获取 Context
                builder.setTitle("选择");

                LayoutInflater inflater = getActivity().getLayoutInflater();
                View layout = inflater.inflate(R.layout.layout_customdialog, null);

                builder.setView(layout);

                Serializable o = CacheHelper.readObject("my_space_message");
                String s = (String) ((PrivateLetterCache) o).list.get(pos).get("name0");
                EditText message = (EditText) layout.findViewById(R.id.text_of_custom_dialog);
                message.setSelectAllOnFocus(true);            // 全选
                message.setText(s.substring(2));                // s.substring(2)来消除item中content前面所添加的空格
                // The dialog has no buttons; it only offers the text for selecting, and edits in
                // the field are not stored.
                builder.show();
                break;

            default:
        }

        return super.onContextItemSelected(item);
    }

    @Override
    protected String setupTitle() {
        return "我的通知";
    }

    class MyMessgeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The first trigger after onInflate only sets isShow back to true; later ones clear
            // the rows and fetch again.
            if (isShow) {
                list.clear();
                getList();
            } else {
                isShow = true;
            }
        }
    }

    @Override
    public void handle(String content) {
        // Same rule as the broadcast receiver; content is not read, the call only triggers a
        // reload.
        if (isShow) {
            list.clear();
            getList();
        } else {
            isShow = true;
        }
    }

    /**
     * what codes sent by MyThread1; the handler tests only these two values.
     */
    public static final int MSG_RESULT_FALSE = 233;
    public static final int MSG_RESULT_TRUE = 232;
}
