/*
 * Shows a class meeting screen with two modes that share one layout: a meeting list built from
 * address data, and a notice list with an edit bar for publishing a notice. Each load or publish
 * runs its ApiConnector call on a new thread. The result goes back to a Handler created with the
 * activity, which binds an adapter or shows a toast on the main thread. An address response with
 * error code 9 toggles a popup under the meeting area, whose button opens the address editor. A
 * RESULT_OK return from a started activity reloads the addresses. Either mode is entered only when
 * AppGlobalContext reports a login.
 */
package com.velronia.juhelper.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.R;
import com.velronia.juhelper.adapter.ARMeetingAdapter;
import com.velronia.juhelper.adapter.ARNoticeAdapter;
import com.velronia.juhelper.javabean.ARNoticeInfo;
import com.velronia.juhelper.javabean.AddressInfo;
import com.velronia.juhelper.javabean.NoticeRelease;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 班级会
 */
public class ClassAndGrade extends BaseActivity {
  private TextView tv_notice, tv_address;
  private ListView ar_lv_meeting, ar_lv_notice;
  private LinearLayout ll_meeting,ll_edit_b;
  private ARMeetingAdapter arMeetingAdapter;
  private View meetpop;// popupWindow的视图
  private PopupWindow meetpp;// 添加地址的弹出
  private DisplayMetrics metrics;

  private ARNoticeAdapter noticeAdapter;
  private Button bt_notice;
  private EditText etn;
  /**
   * Notice text captured by the publish click before the field is cleared; the worker thread in
   * loadNotice reads it from here.
   */
  private String content;
  /**
   * Result of the last publish, written by the worker thread in loadNotice and read by rHandler
   * once the message arrives.
   */
  private NoticeRelease noticeRelease;

  /**
   * Runs on the thread that created the activity. The message's what value (the error code) is
   * ignored, and the stored noticeRelease decides the outcome. On success the notice list is
   * reloaded so the new notice appears. In both cases the progress dialog opened by the publish
   * click is closed here.
   */
  private Handler rHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (noticeRelease.isOK()) {
        UIHelper.showToastText("发布成功!");
        loadingNotice();
      }
      if (!noticeRelease.isOK()) {
        UIHelper.showToastText(noticeRelease.getErrorMessage());
      }
        UIHelper.hideProgressDialog();
    }
  };

  public static boolean isPubOK = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ar_class_grade);
    // Views must be looked up before the listeners below are attached to them.
    findViewId();
    UseOnClickListener oListener = new UseOnClickListener();
    tv_notice.setOnClickListener(oListener);
    tv_address.setOnClickListener(oListener);
    bt_notice.setOnClickListener(oListener);
    AppGlobalContext appGlobalContext = (AppGlobalContext) getApplicationContext();
      // Logged-in users start in meeting mode: the edit bar and notice list are hidden, and the
      // meeting list is shown and later filled by loadingAddress.
      if (appGlobalContext.isLogin()) {
          loadingAddress();
          ll_edit_b.setVisibility(View.GONE);
          ar_lv_notice.setVisibility(View.GONE);
          ar_lv_meeting.setVisibility(View.VISIBLE);
      } else {
          UIHelper.showAlertText("你未登录，请先登录", this);
      }
    // The popup is built even when not logged in. myHandler may need it once an address response
    // arrives, and that can only be handled after onCreate returns.
    getPopMeetingView();
  }

  private void findViewId() {
    tv_notice = (TextView) findViewById(R.id.tv_notice);
    tv_address = (TextView) findViewById(R.id.tv_address_book);
    ar_lv_meeting = (ListView) findViewById(R.id.ar_lv_meeting);
      ar_lv_notice = (ListView) findViewById(R.id.ar_lv_notice);
    ll_meeting = (LinearLayout) findViewById(R.id.tmxh_ll_meeting);
      ll_edit_b = (LinearLayout) findViewById(R.id.ll_edit_b);
      bt_notice = (Button) findViewById(R.id.bt_notice);
      etn = (EditText) findViewById(R.id.et_notice);
  }

  // 发布通知
  public void loadNotice() {
    new Thread() {
      public void run() {
        // Blocking network call, so it runs off the main thread. The result is stored in the
        // shared field before the message is sent, so rHandler sees it.
        noticeRelease = ApiConnector.postNoticeRelease(ClassAndGrade.this,
                content);
        MessageHelper.sendMessage(rHandler, noticeRelease.getErrorCode());
      }
    }.start();
  }


  // 加载地址数据
  public void loadingAddress() {
    new Thread() {
      public void run() {
          UIHelper.showProgressDialog(ClassAndGrade.this, "正在加载...");
        // The AddressInfo travels inside the message rather than through a field; myHandler
        // ignores a message whose object is null.
        AddressInfo obj = ApiConnector.getAddressInfo(ClassAndGrade.this);
        Message msg = new Message();
        msg.obj = obj;
        myHandler.sendMessage(msg);
        UIHelper.hideProgressDialog();
      }
    }.start();
  }

  // 加载通知数据
  public void loadingNotice() {
    new Thread() {
      public void run() {
          UIHelper.showProgressDialog(ClassAndGrade.this, "正在加载...");
        ARNoticeInfo object = ApiConnector.getArNoticeInfo(
                ClassAndGrade.this, timeToStamp());
        Message msg = new Message();
        msg.obj = object;
        nHandler.sendMessage(msg);
          UIHelper.hideProgressDialog();

      };
    }.start();
  }

  private Handler myHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.obj != null) {
        AddressInfo address = (AddressInfo) msg.obj;
        if (address.isOK()) {
          myhandleLoadingResult(address);
        }
        // Error code 9 is checked separately from isOK. It toggles the add-address popup, showing
        // it below ll_meeting or dismissing it if it is already showing.
        if (address.getErrorCode() == 9) {
          if (meetpp.isShowing()) {
            meetpp.dismiss();
          } else {
            meetpp.showAsDropDown(ll_meeting);
          }
        }
      }
    }
  };

    private Handler nHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                ARNoticeInfo notice = (ARNoticeInfo) msg.obj;
                if (notice.isOK()) {
                    nhandleLoadingResult(notice);
                }
            }
        }
    };

  // 点击监听
  class UseOnClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_notice:
                AppGlobalContext appGlobalContext = (AppGlobalContext) getApplicationContext();
                // Switching to notice mode: reload the notices, show the edit bar and notice list,
                // and hide the meeting list.
                if (appGlobalContext.isLogin()) {
                    loadingNotice();
                    ll_edit_b.setVisibility(View.VISIBLE);
                    ar_lv_meeting.setVisibility(View.GONE);
                    ar_lv_notice.setVisibility(View.VISIBLE);
                } else {
                    UIHelper.showAlertText("你未登录，请先登录", ClassAndGrade.this);
                }

                break;
            case R.id.tv_address_book:
                AppGlobalContext appGlobalContext1 = (AppGlobalContext) getApplicationContext();
                if (appGlobalContext1.isLogin()) {
                    loadingAddress();
                    ll_edit_b.setVisibility(View.GONE);
                    ar_lv_notice.setVisibility(View.GONE);
                    ar_lv_meeting.setVisibility(View.VISIBLE);
                } else {
                    UIHelper.showAlertText("你未登录，请先登录", ClassAndGrade.this);
                }
                break;

            case R.id.bt_notice:
                // The text is read before the field is cleared. The progress dialog opened here is
                // closed by rHandler after the publish finishes.
                content = etn.getText().toString();
                UIHelper.showProgressDialog(ClassAndGrade.this, "正在发布...");
                etn.setText("");
                loadNotice();
                break;
            default:
                break;
        }
    }
  }

  // 加载视图
  protected void myhandleLoadingResult(AddressInfo address) {
    // A new adapter is created on every load, replacing whatever the list showed before.
    arMeetingAdapter = new ARMeetingAdapter(this, address);
    ar_lv_meeting.setAdapter(arMeetingAdapter);
  }

    protected void nhandleLoadingResult(ARNoticeInfo notice) {
        noticeAdapter = new ARNoticeAdapter(this, notice);
        ar_lv_notice.setAdapter(noticeAdapter);
    }

  public void getPopMeetingView() {
    meetpop = LayoutInflater.from(this)
            .inflate(R.layout.ar_meeting_pop, null);
    // Measuring with UNSPECIFIED gives the layout's natural height, which becomes the popup
    // height; the width spans the full screen.
    meetpop.measure(View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED);
    int height = meetpop.getMeasuredHeight();
    metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    int mWidth = metrics.widthPixels;
    int mHeight = metrics.heightPixels;
    meetpp = new PopupWindow(meetpop, mWidth, height, true);
    // A background drawable together with setOutsideTouchable lets a touch outside the popup
    // dismiss it. The last constructor argument makes the popup focusable.
    meetpp.setBackgroundDrawable(new BitmapDrawable());
    meetpp.setOutsideTouchable(true);
    Button addbutton = (Button) meetpop.findViewById(R.id.ar_bt_add);
    addbutton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The popup is closed first so it is not left open over the screen started next.
        meetpp.dismiss();
        UIHelper.startAddressEditInfo(ClassAndGrade.this);
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any started activity returning RESULT_OK reloads the address list; requestCode is not
    // checked.
    if (resultCode == RESULT_OK) {
      loadingAddress();
    }
  }

    // 得到次日零点的时间戳
    public static long timeToStamp() {
        // Builds a date string for today plus one day at 00:00:00 and parses it in the default
        // time zone, giving epoch milliseconds. On the 31st the day becomes 31 + 1 = 32, and the
        // parser, lenient by default, rolls that over to the 1st of the next month. If parsing
        // fails, 0 is returned.
        long n = 0;
        Calendar c = Calendar.getInstance();
        int m_year = c.get(Calendar.YEAR);// 获取当前年份
        // Calendar.MONTH is zero-based, so 1 is added to match the MM pattern.
        int m_month = c.get(Calendar.MONTH) + 1;// 获取当前月份
        int m_day = c.get(Calendar.DAY_OF_MONTH) + 1;// 获取当前日期号码加一
        String date = m_year + "-" + m_month + "-" + m_day + " 00:00:00";
        String type = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat(type);
        try {
            n = sdf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return n;

    }

  @Override
  protected String setupTitle() {
    return "班级会";
  }

}
