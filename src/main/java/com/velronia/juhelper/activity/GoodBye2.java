/*
 * Loads graduation degree info on a worker thread and shows it on the main thread. NetWorkRequest
 * stores the result in graduateInfo before sending SUCESSLOAD or 564 to mHandler, so the field is
 * set by the time setGraduateInfo reads it. onCreate must bind the views before loadInfo starts
 * the thread, since a success message writes into them.
 */
package com.velronia.juhelper.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.GraduateInfo;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.widget.BaseActivity;

/**
 * 学位授予的界面
 */
public class GoodBye2 extends BaseActivity {
	private GraduateInfo graduateInfo ;
	/**
	 * Passed unchanged to ApiConnector.getGraduateInfo as its request argument.
	 */
	private int flag = 1;
	private TextView title1,title2,time1,time2,place1,place2;
	public static final  int SUCESSLOAD = 563;
	/**
	 * This handler runs on the main thread, so setGraduateInfo can update the views from here.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == SUCESSLOAD){
				Log.v("dudus", "JSON解析异常4");
				setGraduateInfo();
			}else if(msg.what == 564){//加载失败
				Toast.makeText(GoodBye2.this, "网络请求失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodbye2);
		findViewId();
		loadInfo();
	}

	private void findViewId() {
		title1 = (TextView)findViewById(R.id.title1);
		title2 = (TextView)findViewById(R.id.title2);
		time1 = (TextView)findViewById(R.id.time1);
		time2 = (TextView)findViewById(R.id.time2);
		place1 = (TextView)findViewById(R.id.place1);
		place2 = (TextView)findViewById(R.id.place2);
	}

	@Override
	protected String setupTitle() {
		return "学位授予";
	}
	private void loadInfo() {
		Log.v("dudus", "JSON解析异常1");
		new NetWorkRequest().start();//填满信息
	}
	
	class NetWorkRequest extends Thread {
		public void run() {
			graduateInfo = ApiConnector.getGraduateInfo(flag);
			Log.v("dudus", "JSON解析异常2");
            // A null result or any non-zero error code counts as failure, and the handler only
            // shows a toast for it.
            if(graduateInfo==null || graduateInfo.getErrorCode()!=0){
            	MessageHelper.sendMessage(mHandler, 564);	
            }else{
            	MessageHelper.sendMessage(mHandler, SUCESSLOAD);	
            	Log.v("dudus", "JSON解析异常3");
            }
		}
	}
	/**
	 * 设置views
	 */
	private void setGraduateInfo() {
		// Only positions 1 and 2 of each title, time and place array are shown. Position 1 fills
		// title1, time1 and place1, and position 2 fills the second set.
		title1.setText(graduateInfo.getTitle()[1]);
		title2.setText(graduateInfo.getTitle()[2]);
		time1.setText(graduateInfo.getTime()[1]);
		time2.setText(graduateInfo.getTime()[2]);
		place1.setText(graduateInfo.getPlace()[1]);
		place2.setText(graduateInfo.getPlace()[2]);
	}


}
