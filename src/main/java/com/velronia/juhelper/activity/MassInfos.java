/*
 * Fills a scroll view with one row per club name in str, in array order, and makes each row open
 * MassInfo with that row's index. The index is the only link between a name here and its
 * description there: index i shows resource mass_(i+1).
 */
package com.velronia.juhelper.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseActivity;

public class MassInfos extends BaseActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ar_mass_infos);
		mScrollView = (ScrollView) findViewById(R.id.scroll_mass_item);
		 handleMassMessage();
	}

	ScrollView mScrollView, nScrollView;

	private void handleMassMessage() {
		// A ScrollView holds one child, which here must be a LinearLayout in ar_mass_infos, since
		// rows are appended to it.
		LinearLayout linerLayout = (LinearLayout) mScrollView.getChildAt(0);
		for (int i = 0; i < str.length; i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.ar_mass_listitem, null);
			TextView tv_name = (TextView) view.findViewById(R.id.mass);
			tv_name.setText(str[i]);
			// A final copy so each click listener keeps its own index rather than the loop's last
			// value.
			final int position = i;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.startMassInfo(MassInfos.this, position);
				}
			});
			linerLayout.addView(view);
		}
	}

	/**
	 * Order matters: moving or inserting a name shifts which description every later row opens.
	 */
	String str[] = { "66滑轮社(试运行)", "DIY协会", "安协", "创业者协会", "电子商务协会",
			"读者协会社团", "风之影", "韩语社", "话剧社", "机械创业协会", "中研会", "大学生艺术团",
			"数学建模协会(试运行)", "医疗协会(试运行)", "健美操俱乐部", "SDK街舞俱乐部", "篮球俱乐部", "旅协",
			"美工纸艺社", "美食协会", "“穆旦”文学社", "足球协会", "南湖单车社团", "排球协会", "乒乓球协会(试运行)",
			"职业训练协会", "青年志愿者协会", "人力资源管理协会", "日本语俱乐部", "设计者协会", "书画协会",
			"跆拳道协会", "体育舞蹈协会", "推理协会", "网球俱乐部（试运行）", "无限空间动漫社", "武术协会",
			"心·绿节能环保社团", "心理协会", "新元素图艺社", "演讲与辩论协会", "英语爱好者协会", "游泳协会",
			"瑜伽协会", "羽毛球协会", "越剧社", "证券投资协会" };

	@Override
	protected String setupTitle() {
		return "社团信息";
	}
}
