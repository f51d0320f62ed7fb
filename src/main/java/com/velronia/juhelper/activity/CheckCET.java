/*
 * Looks up level-exam scores by student number and name for a logged-in user. Without login it
 * shows a toast and closes. The query button validates both fields, shows a progress dialog and
 * runs loadData. loadData fetches a GetCheckCET through ApiConnector on a worker thread. On error
 * code 0 it copies the nine result fields into resultFields and hands them to
 * UIHelper.startActivityGetCet. Otherwise mHandler shows a not-found text. A checkbox writes the
 * entered values to this activity's private preferences, and findViewId reads them back to prefill
 * the form.
 */
package com.velronia.juhelper.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.GetCheckCET;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseActivity;

import java.util.HashMap;

public class CheckCET extends BaseActivity {
	private GetCheckCET mGetCheckCET;
	private EditText et_account, et_name;
	private TextView tv_result;
	private CheckBox remenber_acount;
	private Button checkcet;
	/**
	 * Nine slots filled by setstr in a fixed order: name, school, test number, type, date, total,
	 * listening, reading, article. The next screen receives them in that order.
	 */
	String resultFields[] = new String[9];
	private static final int LOADFAIL = 803;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When not logged in, setContentView and findViewId never run, so the view fields stay
		// null and the activity closes.
		if (AppGlobalContext.getGlobalContext().isLogin()) {
			setContentView(R.layout.activity_checkcet);
			findViewId();
		} else {
			UIHelper.showToastText("此操作需要登录！");
			finish();
		}
	}

	private void findViewId() {
		et_account = (EditText) findViewById(R.id.et_checkcet_account);
		et_name = (EditText) findViewById(R.id.et_checkcet_name);
		tv_result = (TextView) findViewById(R.id.tv_checkcet_result);
		checkcet = (Button) findViewById(R.id.checkect);
		remenber_acount = (CheckBox) findViewById(R.id.remenber_acount);

		// 实现记住学号和姓名的功能
		SharedPreferences remdname = getPreferences(MODE_PRIVATE);
		// Defaults of "" leave both fields empty the first time, before anything has been saved.
		String account_str = remdname.getString("account", "");
		String name_str = remdname.getString("name", "");
		et_account.setText(account_str);
		et_name.setText(name_str);
		remenber_acount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checked state is read after the click has toggled it. Ticking saves the text
				// as it is at that moment; later edits are not saved unless the box is clicked
				// again. Unticking writes empty strings under "name" and "pass".
				if (remenber_acount.isChecked()) {
					SharedPreferences remdname = getPreferences(MODE_PRIVATE);
					SharedPreferences.Editor edit = remdname.edit();
					edit.putString("account", et_account.getText().toString());
					edit.putString("name", et_name.getText().toString());
					edit.commit();
				} else {
					SharedPreferences remdname = getPreferences(MODE_PRIVATE);
					SharedPreferences.Editor edit = remdname.edit();
					edit.putString("name", "");
					edit.putString("pass", "");
					edit.commit();
				}
			}
		});
		checkcet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The query starts only when both fields are non-empty; otherwise checkTVcontent
				// has already shown a toast.
				if (checkTVcontent()) {
					UIHelper.showProgressDialog(CheckCET.this, "正在查询...");
					loadData(4);
				}
			}
		});
	}

	@Override
	protected String setupTitle() {
		return "等级考试查询";
	}

	/**
	 * Must run only after mGetCheckCET has been set by a successful query, since it reads every
	 * field from it.
	 */
	private void setstr() {
		resultFields[0] = mGetCheckCET.getname();
		resultFields[1] = mGetCheckCET.getschool();
		resultFields[2] = mGetCheckCET.gettestNum();
		resultFields[3] = mGetCheckCET.gettype();
		resultFields[4] = mGetCheckCET.gettestdate();
		resultFields[5] = mGetCheckCET.gettotal();
		resultFields[6] = mGetCheckCET.getlisten();
		resultFields[7] = mGetCheckCET.getread();
		resultFields[8] = mGetCheckCET.getarticle();
	}

	// 检查输入框内容是否合法
	private boolean checkTVcontent() {
		// Plain emptiness check: a value of spaces passes.
		if (et_account.getText().toString().equals("")) {
			UIHelper.showToastText("学号不能为空！");
			return false;
		}
		if (et_name.getText().toString().equals("")) {
			UIHelper.showToastText("姓名不能为空！");
			return false;
		}
		return true;
	}

	/**
	 * 新建查询参数
	 */
	private HashMap<String, Object> getFromData() {
		// Keys "testNum" and "name" carry the two form fields to ApiConnector.getCheckCET.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("testNum", et_account.getText().toString());
		hashMap.put("name", et_name.getText().toString());
		return hashMap;
	}

	/**
	 * Created as a field initializer during construction on the UI thread, so LOADFAIL messages
	 * from the worker thread update tv_result on the UI thread. Any other code blanks the result
	 * to a single space.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == LOADFAIL) {
				tv_result.setText("未查到该信息，请核实后再查!");
			} else {
				tv_result.setText(" ");
			}
		}

	};

	private void loadData(final int tag) {
		new Thread() {
			@Override
			public void run() {
				mGetCheckCET = ApiConnector.getCheckCET(CheckCET.this,
						getFromData());
				// An error code of 0 means the query succeeded. The progress dialog is hidden
				// after either branch.
				if (mGetCheckCET.getErrorCode() == 0) {
					setstr();
					UIHelper.startActivityGetCet(CheckCET.this, resultFields);
				} else {
					MessageHelper.sendMessage(mHandler, LOADFAIL);
				}
				UIHelper.hideProgressDialog();
			}
		}.start();
	}

	private void showDataDialog(String result) {
		// 用于显示数据
		AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
		aBuilder.setTitle("您的成绩：");
		aBuilder.setMessage(result);
		aBuilder.setPositiveButton("确定", null);
		aBuilder.setPositiveButton("确定", null).show();
	}
}
