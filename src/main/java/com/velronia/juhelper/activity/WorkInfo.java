/*
 * Shows the detail of one part-time job, chosen by the int extra "id". onCreate starts a
 * background WorkThread that fetches the detail through ApiConnector and reports the outcome to
 * mHandler as one of three message codes. The handler runs on the main thread: it shows a toast
 * where needed, fills the views through setRourse and hides the progress dialog. The thread writes
 * the fetched object and the SignUpAble flag before it sends the message, and the handler reads
 * them afterwards. The sign-up button passes the loaded job id, category id and detail id to the
 * online sign-up screen.
 */
package com.velronia.juhelper.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.PartTimeJobDetailInfo;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseActivity;

/**
 * 职位详情界面.如果点击的部分时间兼职为立即报名服务，则显示的布局中没有已报名
 * 反之，如果是已报名服务中的兼职，则显示的布局中没有立即报名
 */
public class WorkInfo extends BaseActivity {
	/**
	 * Null until WorkThread returns; the handler reads it only after a message, and setRourse runs
	 * only when the fetch returned an object.
	 */
	private PartTimeJobDetailInfo liveWorkInfo;
	
	private TextView tv_title,tv_pubtime,tv_salarycle,tv_salarycal,tv_workplace,tv_peoplecount;
	private TextView tv_exprience,tv_worktime,tv_workdate,tv_workdecrbe,tv_people,tv_phone,tv_compay;
	ImageButton ib_phone;
	Button sign_up;
	//已报名详情中的布局控件
	private TextView tv_worked_man,tv_worked_phone;
	//已报名中的伪li
	LinearLayout ll_worked;
	//立即报名中的伪li
	LinearLayout ll_work;
	
	/**
	 * Both come from the launching intent's extras; id selects the job to fetch and tag picks
	 * which of the two layouts setRourse shows.
	 */
	private int id,tag;
	/**
	 * Copied from the loaded detail in setRourse, so a sign-up click before loading finishes sends
	 * null here and 0 for CatId.
	 */
	String workid;
	private int CatId;
	//职位可否报名 0为可，1为否
	private int SignUpAble = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.live_workinfo);
		// getExtras() must be non-null, so the caller has to put values in the intent; a missing
		// key yields 0.
		id = getIntent().getExtras().getInt("id");
		tag = getIntent().getExtras().getInt("tag");
		WorkThread workThread = new WorkThread();
		workThread.start();
		UIHelper.showProgressDialog(this, "正在加载中...");

		// This runs after the thread starts, but the handler is tied to the main thread, so its
		// message is handled only after onCreate returns and the views have been looked up.
		findViewId();
	}

	/*
	 * 获取控件id
	 */
	private void findViewId(){
		tv_title = (TextView)findViewById(R.id.work_tv_title);
		tv_pubtime = (TextView)findViewById(R.id.work_tv_pubtime);
		tv_salarycle = (TextView)findViewById(R.id.work_tv_salarycle);
		tv_salarycal = (TextView)findViewById(R.id.work_tv_salarycal);
		tv_workplace = (TextView)findViewById(R.id.work_tv_workplace);
		tv_peoplecount = (TextView)findViewById(R.id.work_tv_peoplecount);
		tv_exprience  = (TextView)findViewById(R.id.work_tv_exprience);
		tv_worktime = (TextView)findViewById(R.id.work_tv_worktime);
		tv_workdate = (TextView)findViewById(R.id.work_tv_workdate);
		tv_workdecrbe = (TextView)findViewById(R.id.work_tv_decribe); 
		tv_people = (TextView)findViewById(R.id.work_tv_name);
		tv_phone = (TextView)findViewById(R.id.work_tv_phone);
		tv_compay = (TextView)findViewById(R.id.work_tv_title_compay);
		sign_up = (Button) findViewById(R.id.sign_up);
		tv_worked_man = (TextView) findViewById(R.id.worked_tv_name);
		ll_work = (LinearLayout) findViewById(R.id.ll_live_workinfo);
		ll_worked = (LinearLayout) findViewById(R.id.ll_live_workedinfo);
		ib_phone = (ImageButton) findViewById(R.id.work_ib_callphone);
		//立即报名的监听事件
		sign_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.startActivityWorkOnline(WorkInfo.this, workid,CatId, id);
				
			}
		});
	}
	
	class WorkThread extends Thread{
		@Override
		public void run() {
			// Network call on the background thread; a null result means the request itself
			// failed.
			liveWorkInfo = ApiConnector.getPartTimeJobDetailInfo(WorkInfo.this, id);
			if (liveWorkInfo == null) {
				MessageHelper.sendMessage(mHandler, 1384);
			}else if (liveWorkInfo.getErrorCode() == 0) {
				SignUpAble = 0;
				MessageHelper.sendMessage(mHandler, 291);
				
			}else {
				// Codes 24 and 21 mark a job that cannot be signed up for; any other non-zero code
				// still leaves the button visible.
				if (liveWorkInfo.getErrorCode() == 24||liveWorkInfo.getErrorCode() == 21) {
					SignUpAble = 1;
				}
				MessageHelper.sendMessage(mHandler, 819);
			}
			
		}
		
	}
	
	
	
	/**
	 * Created in a field initializer on the main thread, so messages are handled there and may
	 * update the UI.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg){
			if (msg.what == 291) {
				setRourse();
			}else if (msg.what == 819) {
				// An error code still comes with a detail object, so the message is shown and the
				// views are filled anyway.
				Toast.makeText(WorkInfo.this,liveWorkInfo.getErrorMessage(), Toast.LENGTH_SHORT).show();
				setRourse();
			}else if (msg.what == 1384) {
				// No detail object exists in this case, so the views stay empty and only the
				// dialog is closed.
				Toast.makeText(WorkInfo.this, "网络请求失败", Toast.LENGTH_SHORT).show();
			}else {
				UIHelper.showToastText("error message");
			}
			UIHelper.hideProgressDialog();
		}
	};

	private void setRourse() {
		tv_title.setText(liveWorkInfo.getmJobName());
		tv_compay.setText(liveWorkInfo.getmJobId());
		tv_pubtime.setText(liveWorkInfo.getmInputTime());
		tv_salarycal.setText(liveWorkInfo.getmScalCal());
		tv_salarycle.setText(liveWorkInfo.getmSalSet());
		tv_workplace.setText(liveWorkInfo.getmJobPlace());
		tv_peoplecount.setText(liveWorkInfo.getmQuota()+"");
		tv_exprience.setText(liveWorkInfo.getmJobneed()+"");
		tv_worktime.setText(liveWorkInfo.getmJobDaytime());
		tv_workdate.setText(liveWorkInfo.getmJobDatetime());
		tv_workdecrbe.setText(liveWorkInfo.getmContent());
		tv_people.setText(liveWorkInfo.getmWhichqgb());
		tv_phone.setText(liveWorkInfo.getmJobway());
		// Kept in fields for the sign-up click listener, which reads them when the button is
		// pressed.
		workid = liveWorkInfo.getmJobId();
		CatId = liveWorkInfo.getmCatId();
		//控制已报名详情中的布局可见
		if (tag == 1) {
			ll_worked.setVisibility(View.VISIBLE);
		}else {
			ll_work.setVisibility(View.VISIBLE);
		}
		//职位不可报名时隐藏报名按钮
		if (SignUpAble == 1) {
			sign_up.setVisibility(View.GONE);
		}else {
			sign_up.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	protected String setupTitle() {
		return "职位详情";
	}

}
