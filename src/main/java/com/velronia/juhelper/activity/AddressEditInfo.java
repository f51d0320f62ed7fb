/*
 * Submits a long and a short number. The save button copies both fields into lnum and snum and
 * requires lnum to be non-empty. loading() then calls ApiConnector.upLoadingAddressInfo on a
 * worker thread and posts the result to mHandler. On success the screen returns RESULT_OK and sets
 * ClassAndGrade.isPubOK; error code -16 also closes it.
 */
package com.velronia.juhelper.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.SendAdressInfo;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseActivity;

public class AddressEditInfo extends BaseActivity{
    
	/**
	 * Written on the main thread before loading starts; the worker thread reads them.
	 */
	public String lnum=null;
    public String snum=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.ar_edit_info);  
	    final EditText longnum=(EditText)findViewById(R.id.ar_edit_long);
        final EditText shortum=(EditText)findViewById(R.id.ar_edit_short);
	    Button bt_save=(Button)findViewById(R.id.ar_bt_save);
	    bt_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    lnum=longnum.getText().toString();
			    snum=shortum.getText().toString();	
			    //判断选框内容是否为空
				if (lnum.equals("")) {
					UIHelper.showToastText("请输入号码！");
				}else{			
					loading();
				}
		
			}
		});

	}
	public void loading() {
		new Thread() {
			@Override
			public void run() {
				// A null result becomes a null msg.obj, which the handler ignores.
				SendAdressInfo object = ApiConnector.upLoadingAddressInfo(AddressEditInfo.this,lnum,snum);
				Message msg = new Message();
				msg.obj = object;
				mHandler.sendMessage(msg);

			}
		}.start();

	}

	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// A null result, or a failure other than -16, leaves the screen open with no message.
			if (msg.obj != null) {
				SendAdressInfo object = (SendAdressInfo)msg.obj;
				//返回结果为真
				if(object.isOK()){
				ClassAndGrade.isPubOK = true;
				setResult(RESULT_OK);
				finish();
				}
				//如果重复提交号码
				if(object.getErrorCode() ==(-16)){
					finish();
					Log.e("重复添加", "+++");
				}
			}

		}

	};
	@Override
	protected String setupTitle() {
		return "完善通讯录信息"; 
	}
}
