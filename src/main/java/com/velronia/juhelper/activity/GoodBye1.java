/*
 * Shows the graduation ceremony screen from the goodbye1 layout with a fixed title. It loads no
 * data and has no handlers.
 */
package com.velronia.juhelper.activity;

import android.os.Bundle;
import android.util.Log;

import com.velronia.juhelper.R;
import com.velronia.juhelper.widget.BaseActivity;

/**
 * 毕业典礼的界面
 */
public class GoodBye1 extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("dudus", "hel");
		setContentView(R.layout.goodbye1);
	}
	@Override
	protected String setupTitle() {
		return "毕业典礼";
	}	
}
