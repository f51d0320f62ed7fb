/*
 * Shows a card account screen with seven action buttons and a list for bill records. onInflate
 * inflates the layout and keeps it in view. onInitializeView then looks up the widgets, connects
 * all seven buttons to one MyClickListener and builds the bill adapter from fixed sample values.
 * The list stays empty until the bill query button attaches that adapter. The change-password
 * button opens AlterPwd, and the other five buttons do nothing when clicked.
 */
package com.velronia.juhelper.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.activity.AlterPwd;
import com.velronia.juhelper.widget.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description：账单界面
 */
public class FragmentBill extends BaseFragment {

	// 修改密码按钮
	private Button btnEditPassword;
	// 挂失按钮
	private Button btnLoss;
	// 注销按钮
	private Button btnCancel;
	// 余额按钮
	private Button btnRemain;
	// 账单查询按钮
	private Button btnHistory;
	//按月统计按钮
	private Button btnMonthCount;
	//当日交易记录按钮
	private Button btnDayTrade;
	//账单列表
	private ListView listView;
	//账单适配器
	private ListAdapter billAdapter;
	private ListAdapter listAdapter2;
	private ListAdapter listAdapter3;
	private ListAdapter listAdapter4;
	//学号
	private TextView stuIdText;
	//卡号
	private TextView cardIdText;
	//账号
	private TextView accountIdText;
	//姓名
	private TextView userNameText;
	//视图
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}


	@Override
	protected View onInflate(LayoutInflater layoutInflater) {
		// Stored in the field because getAda later takes its context from this view.
		view = layoutInflater.inflate(R.layout.fragment_my_bill, null);
		return view;
	}

	@Override
	protected void onInitializeView(View view) {
		findViewId(view);
		MyClickListener listener=new MyClickListener();
		
		btnEditPassword.setOnClickListener(listener);
		btnLoss.setOnClickListener(listener);
		btnCancel.setOnClickListener(listener);
		btnRemain.setOnClickListener(listener);
		btnHistory.setOnClickListener(listener);
		btnMonthCount.setOnClickListener(listener);
		btnDayTrade.setOnClickListener(listener);
		
		// Must come after findViewId, although the adapter is attached only when the history
		// button is clicked.
		getAda();
	}


	/**
	 * 获取控件id
	 */
	private void findViewId(View view) {
		// 修改密码按钮
		btnEditPassword=(Button)view.findViewById(R.id.bill_edit_password);
		// 挂失按钮
		btnLoss=(Button)view.findViewById(R.id.bill_loss);
		// 注销按钮
		btnCancel=(Button)view.findViewById(R.id.bill_cancel);
		// 余额按钮
		btnRemain=(Button)view.findViewById(R.id.bill_remain);
		// 账单查询按钮
		btnHistory=(Button)view.findViewById(R.id.bill_history);
		//按月统计按钮
		btnMonthCount=(Button)view.findViewById(R.id.bill_month_count);
		//当日交易记录按钮
		btnDayTrade=(Button)view.findViewById(R.id.bill_day_trade);
		//学号
		stuIdText=(TextView)view.findViewById(R.id.bill_stu_id);
		//卡号
		cardIdText=(TextView)view.findViewById(R.id.bill_card_id);
		//账号
		accountIdText=(TextView)view.findViewById(R.id.bill_account_id);
		//姓名
		userNameText=(TextView)view.findViewById(R.id.bill_name);
		//账单列表
		listView=(ListView)view.findViewById(R.id.bill_listview);
	}
	/**
	 * 数据源，模拟
	 */
	private void getAda(){
		List<Map<String, Object>> listMap=new ArrayList<Map<String,Object>>();
		List<Map<String, Object>> listMapDayTrade=new ArrayList<Map<String,Object>>();
		List<Map<String, Object>> listMapMonthCount=new ArrayList<Map<String,Object>>();
		List<Map<String, Object>> listMapRemain=new ArrayList<Map<String,Object>>();
		String[] name1={"商务收费"};
		String[] name2={"梁林学生公寓2"};
		String[] name3={"-5"};
		String[] name4={"2013.11.01 13:19"};
		String[] name5={"12.78"};
		int i=0;
		// Builds one map per index of the parallel arrays; name1 sets the count, so each other
		// array must be at least as long. With one entry in each array, the list gets a single
		// row.
		for (i = 0; i < name1.length; i++) {
			Map<String, Object> map2=new HashMap<String, Object>();
		  map2.put("name1", name1[i]);
		  map2.put("name2", name2[i]);
		  map2.put("name3", name3[i]);
		  map2.put("name4", name4[i]);
		  map2.put("name5", name5[i]);
		  listMap.add(map2);
		}
		// Keys and view ids pair by position: name1 goes to the type field, name2 to the place,
		// name3 to the amount, name4 to the time and name5 to the remaining balance.
		billAdapter=new SimpleAdapter(view.getContext(), listMap, R.layout.item_bill, new String[]{"name1","name2","name3","name4","name5"},
				new int[]{R.id.bill_item_type,R.id.bill_item_place,R.id.bill_item_num,R.id.bill_item_time,R.id.bill_item_remain });
	}
	/**
	 * 标题栏的设置
	 */
	@Override
	protected String setupTitle() {
		return "我的账单";
	}

	/**
	 * 监听器
	 *
	 */
	class MyClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// One listener serves all seven buttons, so the clicked view's id selects the action.
			int id = v.getId();
			switch(id){
			case R.id.bill_edit_password:
				// Started through the fragment's startActivity, with the button's context used to
				// build the intent.
				Intent in=new Intent(v.getContext(),AlterPwd.class);
			startActivity(in);
			break;
			case R.id.bill_history://账单查询按钮
				// Replaces any adapter already set, so repeated clicks show the same sample row.
				listView.setAdapter(billAdapter);
			break;
			// These cases do nothing when their buttons are clicked.
			case R.id.bill_loss:
				break;
			case R.id.bill_cancel:
				break;
			case R.id.bill_remain:
				break;
			case R.id.bill_month_count:
				break;
			case R.id.bill_day_trade:
				break;
			}
		}
	}
	
	

}
