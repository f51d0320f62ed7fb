/*
 * Shows the employment guidance screen from the goodbye4 layout with a fixed title and no further
 * logic.
 */
package com.velronia.juhelper.activity;

import android.os.Bundle;

import com.velronia.juhelper.R;
import com.velronia.juhelper.widget.BaseActivity;

/**
 * 就业指导的界面
 */

public class GoodBye4 extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodbye4);
	}
	@Override
	protected String setupTitle() {
		return "就业指导";
	}	
}
