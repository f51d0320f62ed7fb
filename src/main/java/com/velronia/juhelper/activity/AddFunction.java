/*
 * Lets the user choose shortcut functions to add. getNumbers turns the "number" extra into
 * new_numbers, and the grid shows one item per entry, with its icon and title taken at index
 * number-1. Tapping an item toggles its overlay and adds or removes "n," in str_add. Save sends
 * str_add as "favid" through FunThread, which calls ApiConnector.HomeAddDel. On success FunThread
 * updates new_numbers and the application's custom module, and the handler rebuilds the grid and
 * finishes; otherwise it shows the server message.
 */
package com.velronia.juhelper.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.R;
import com.velronia.juhelper.adapter.AddFunctionAdapter;
import com.velronia.juhelper.javabean.HomeFunction;
import com.velronia.juhelper.javabean.LiveItem;
import com.velronia.juhelper.javabean.PublicData;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.util.ArrayHelper;
import com.velronia.juhelper.util.LogHelper;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddFunction extends BaseActivity implements View.OnClickListener {
	private GridView gridView;
	private LiveItem liveItem;
	private List<LiveItem> liveItems;
	private AddFunctionAdapter la;
	private HomeFunction homeFunction;
	private View ActionView;
	private Button but_actsave;
	private Button but_actback;
	// 获得所有小图标资源
	public static int[] imgArray = { R.drawable.img_fun_classtable,
			R.drawable.img_fun_notreallyexam, R.drawable.img_fun_check,
			R.drawable.img_fun_findbook, R.drawable.img_fun_examtime,
			R.drawable.img_fun_shop, R.drawable.img_fun_community,
			R.drawable.img_fun_collect, R.drawable.img_fun_myacount,
			R.drawable.img_fun_mymessage };
	/**
	 * numbers is the raw extra; new_numbers holds the function numbers shown in the grid, and null
	 * means the grid is empty.
	 */
	private int[] numbers;
	private int[] new_numbers;
	/**
	 * Comma-terminated selection, e.g. tapping 3 then 7 gives "3,7,".
	 */
	private String str_add = "";
	private int[] funNumber = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
	private int[] addNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_addfunction);
		// 根据传过来的数组修改GridView的内容
		getNumbers();
		gridView = (GridView) findViewById(R.id.gridView);
		ActionView = super.getOperationButton();
		but_actsave = (Button) ActionView.findViewById(R.id.btn_refresh);
		but_actback = (Button) ActionView.findViewById(R.id.btn_back);
		but_actsave.setText("保存");
		but_actsave.setVisibility(View.VISIBLE);
		but_actsave.setFocusable(true);

		liveItems = new ArrayList<LiveItem>();

		if (new_numbers != null) {
			for (int i = 0; i < new_numbers.length; i++) {
				liveItem = new LiveItem();
				liveItem.setimageDrawable(getResources().getDrawable(
						imgArray[new_numbers[i] - 1]));
				liveItem.setTitle(getResources().getStringArray(
						R.array.TITLEARRAY)[new_numbers[i] - 1]);
				liveItems.add(liveItem);
			}
		}
		la = new AddFunctionAdapter(this, liveItems);
		gridView.setAdapter(la);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LinearLayout ll = (LinearLayout) view
						.findViewById(R.id.ll_gride);
				// 对选中状态进行监听
				if (ll.getVisibility() == View.VISIBLE) {
					// 移除添加项
					ll.setVisibility(View.INVISIBLE);
					// Removes every "n," substring, e.g. "3,7," with 3 tapped again becomes "7,".
					str_add = str_add.replace(new_numbers[position] + ",", "");
				} else {
					// 选中添加
					ll.setVisibility(View.VISIBLE);
					str_add = str_add + new_numbers[position] + ",";
				}
			}
		});
		but_actsave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Nothing is sent when no item is selected.
				if (!str_add.equals("")) {
					UIHelper.showProgressDialog(AddFunction.this, "正在添加...");
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("favid", str_add);
					new FunThread(hashMap, str_add).start();
				}
			}
		});

	}

	/**
	 * A missing extras Bundle throws inside the try and is logged; the finally block still sets
	 * new_numbers. It has three cases: no array shows all ten functions, exactly 11 entries
	 * empties the grid, and any other length uses ArrayHelper's result on funNumber and numbers.
	 */
	private void getNumbers() {
		try {
			numbers = getIntent().getExtras().getIntArray("number");
		} catch (Exception e) {
			LogHelper.logE("getNumber***error");
		} finally {
			// 前面抛出异常后继续执行
			if (numbers != null && numbers.length != 11) {
				// 当已有的不符合full后
				new_numbers = ArrayHelper.ArrayClear(ArrayHelper.ArrayAdd(funNumber, numbers));
			}

			if (numbers != null && numbers.length == 11) {
				// 包含所有后
				new_numbers = null;
			}

			if (numbers == null) {
				// 默认显示全部功能
				new_numbers = funNumber;
			}
		}
	}
	
	@Override
	protected String setupTitle() {
		return "添加快捷方式";
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 11 and 12 are the codes FunThread sets for success and failure.
			if (msg.what == 11) {
				Toast.makeText(AddFunction.this, "添加成功", Toast.LENGTH_SHORT).show();
				// 添加成功，刷新GridView
				liveItems = new ArrayList<LiveItem>();

				if (new_numbers != null) {
					for (int i = 0; i < new_numbers.length; i++) {
						liveItem = new LiveItem();
						liveItem.setimageDrawable(getResources().getDrawable(
								imgArray[new_numbers[i] - 1]));
						liveItem.setTitle(getResources().getStringArray(
								R.array.TITLEARRAY)[new_numbers[i] - 1]);
						liveItems.add(liveItem);
					}
				}
				la = new AddFunctionAdapter(AddFunction.this, liveItems);
				gridView.setAdapter(la);
				UIHelper.hideProgressDialog();

				finish();
			} else if (msg.what == 12) {
				UIHelper.hideProgressDialog();
				Toast.makeText(AddFunction.this,
						homeFunction.getErrorMessage(), Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Only btn_back is handled, by finishing; any other id is ignored.
		int id = v.getId();
		LogHelper.logE("id******", id + "");
		switch (id) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	class FunThread extends Thread {
		HashMap<String, Object> hashMap;
		String index;

		/**
		 * index is the str_add snapshot taken at save time, so later taps do not change what this
		 * thread processes.
		 */
		FunThread(HashMap<String, Object> hashMap, String index) {
			this.hashMap = hashMap;
			this.index = index;
		}

		@Override
		public void run() {
			Message msg = new Message();
			// homeFunction is stored in a field so the handler can read its error message when it
			// gets code 12.
			homeFunction = ApiConnector.HomeAddDel(AddFunction.this, hashMap);
			if (homeFunction.getErrorCode() == PublicData.postResultCodeOK) {
				msg.what = 11;
				// 列表中删除添加项
				new_numbers = ArrayHelper.ArraySub(new_numbers,
						index.split(","));
				// 获得已经添加的项，并缓存
				((AppGlobalContext) getApplicationContext())
						.setUserCustomModule(ArrayHelper.ArrayClear(ArrayHelper
								.ArrayAdd(funNumber, new_numbers)));
			} else {
				msg.what = 12;
			}
			mHandler.sendMessage(msg);
		}
	}
}
