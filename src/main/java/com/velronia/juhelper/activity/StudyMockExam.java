/*
 * Runs one mock exam: the exam type comes from the intent, LoadingThread fetches the questions
 * through ApiConnector, and the handler on the main thread builds the question UI through
 * StudyMockExamAdapter. The "交卷" button appears only after the questions load successfully, and
 * tapping it grades the answers and shows the score.
 */
package com.velronia.juhelper.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.adapter.StudyMockExamAdapter;
import com.velronia.juhelper.javabean.StudyMockExamQuestion;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseActivity;

/**
 * 模拟考试答题界面
 * @see StudyMockExamMenu
 * @see StudyMockExamAdapter
 */
public class StudyMockExam extends BaseActivity implements View.OnClickListener {

	private ScrollView mScrollContainer;
	private StudyMockExamAdapter mExamAdapter;
	
	/** 模拟考试种类 */
	private int mType;
	
	/** 选项卡标题 */
	private String mTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A missing extra falls back to 0, the first exam type in StudyMockExamMenu.
		mType = getIntent().getIntExtra("type_mock_exam", 0);
		mTitle = StudyMockExamMenu.getOptionTitle(mType);
		
		setContentView(R.layout.study_mock_exam);
		mScrollContainer = (ScrollView)findViewById(R.id.scroll_container);
		UIHelper.showProgressDialog(this, "正在获取试题...");
		new LoadingThread().start();
	}
	
	/** 初始化试题界面 */
	private void setAdapter(StudyMockExamQuestion obj) {
		// On a failed result no questions and no submit button are shown, so onClick is only
		// reached once an adapter exists.
		if(obj.isOK()) {
			mExamAdapter = new StudyMockExamAdapter(this);
			mExamAdapter.setupUI(obj);
			// 检查答卷按钮
			getOperationButton().setText("交卷");
			getOperationButton().setVisibility(View.VISIBLE);
			getOperationButton().setOnClickListener(this);
		}
	}
	
	@Override
	protected String setupTitle() {
		return mTitle;
	}
	
	@Override
	public void onClick(View v) {
		// 检查答卷
		TextView tvScore = (TextView)findViewById(R.id.score);
		// 向上取整计算结果
		int score = (int)(mExamAdapter.doCheck() + 0.99);
		tvScore.setText("总分：" + score);
		
		// Scores below 60 are shown in red, 60 and above in green.
		if(score < 60)
			tvScore.setTextColor(Color.RED);
		else
			tvScore.setTextColor(Color.parseColor("#5ba525"));
		tvScore.setVisibility(View.VISIBLE);
		
		// Scrolls the container back to its top.
		mScrollContainer.scrollTo(0, 0);
	}
	
	/**
	 * 获取试题
	 */
	private class LoadingThread extends Thread {
		@Override
		public void run() {
			StudyMockExamQuestion obj = ApiConnector.getExamQuestions(StudyMockExam.this, mType);
			MessageHelper.sendMessage(mHandler, obj);
		}
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A null result only hides the progress dialog.
			if(msg.obj != null)
				setAdapter((StudyMockExamQuestion)msg.obj);

			UIHelper.hideProgressDialog();
		};
	};

}
