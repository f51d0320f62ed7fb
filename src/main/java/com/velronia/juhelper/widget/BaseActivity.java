/*
 * Portrait-only base screen that puts a custom action bar layout in place in onCreate and,
 * whenever a subclass sets its content view, sets up the UI and writes the subclass's setupTitle
 * text into the main_title view. Opening and closing screens play slide transitions unless the
 * intent's action is "anim_disabled".
 */
package com.velronia.juhelper.widget;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.velronia.juhelper.R;
import com.velronia.juhelper.util.UIHelper;

public abstract class BaseActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//设置screenOrientation为纵向
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The custom view is set here so it already exists when initUI looks up main_title and the
		// custom view, so subclasses must call super.onCreate before setContentView.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.actionbar_base_activity);
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initUI();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initUI();
	}

	@Override
	public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		initUI();
	}
	
	/**
	 * Runs after every setContentView overload, so setupTitle is asked again each time the content
	 * is replaced.
	 */
	private void initUI() {
		UIHelper.setupUI(this);
		UIHelper.setupUI(getSupportActionBar().getCustomView(),this);
		((TextView)findViewById(R.id.main_title)).setText(setupTitle());
	}
	
	protected abstract String setupTitle();
	
	/**
	 * Takes a View so that it fits the signature that layouts use for onClick handlers.
	 */
	public void onBtnBackClicked(View view){
		finish();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Checks the action of the intent that started this screen, so a screen opened with
		// "anim_disabled" also closes without the slide.
		if(!"anim_disabled".equals(getIntent().getAction()))
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		if(!"anim_disabled".equals(intent.getAction()))
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
	
	public Button getOperationButton(){
		return (Button) findViewById(R.id.btn_refresh);
	}
	
	public ImageButton getSearchButton(){
		return (ImageButton) findViewById(R.id.btn_search);
	}
	
	public ImageButton getBtnBack(){
		return (ImageButton) findViewById(R.id.btn_back);
	}
	
}
