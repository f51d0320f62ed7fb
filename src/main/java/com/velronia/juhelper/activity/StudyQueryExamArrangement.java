/*
 * Shows exam arrangements by school year. onCreate binds the list view to mCurArrangeList and
 * starts LoadingThread, which fetches a StudyExamArrangeList through ApiConnector and sends it to
 * mHandler; a successful result fills the year spinner. Picking a year fills the term spinner with
 * a single entry, and a term selection copies that year's exam list into mCurArrangeList and
 * notifies the adapter. The operation button reloads with update set, and taps on the spinner
 * containers open the matching spinner.
 */
package com.velronia.juhelper.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.velronia.juhelper.R;
import com.velronia.juhelper.adapter.StudyExamArrangementAdapter;
import com.velronia.juhelper.javabean.StudyExamArrangeList;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class StudyQueryExamArrangement extends BaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

	private ListView lvArrangement;
	private Spinner spiYear;
	private Spinner spiTerm;
	
	private StudyExamArrangeList mDataList;
	
	/**
	 * Shared with mLvAdapter and changed in place, so the adapter keeps seeing the same list
	 * object.
	 */
	private List<StudyExamArrangeList.ExamArrangement> mCurArrangeList = new ArrayList<StudyExamArrangeList.ExamArrangement>();
	
	private StudyExamArrangementAdapter mLvAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_exam_list_layout);

		lvArrangement = (ListView)findViewById(R.id.lv_content);
		mLvAdapter = new StudyExamArrangementAdapter(this, mCurArrangeList);
		lvArrangement.setAdapter(mLvAdapter);

		spiYear = (Spinner)findViewById(R.id.spinner_year);
		spiTerm = (Spinner)findViewById(R.id.spinner_term);
		
		// Taps on the containers are forwarded to the spinners in onClick.
		findViewById(R.id.spinner_year_container).setOnClickListener(this);
		findViewById(R.id.spinner_term_container).setOnClickListener(this);
		
		
		
		// The first load runs without update; the operation button later reloads with update true.
		new LoadingThread(false).start();

		getOperationButton().setText("更新");
		getOperationButton().setVisibility(View.VISIBLE);
		getOperationButton().setOnClickListener(this);
	}
	
	private class LoadingThread extends Thread {
		private boolean bUpdate = false;
		public LoadingThread(boolean update) {
			bUpdate = update;
		}
		@Override
		public void run() {
			UIHelper.showProgressDialog(StudyQueryExamArrangement.this, "正在加载...");
			StudyExamArrangeList obj = ApiConnector.getExamArrangeList(StudyQueryExamArrangement.this, bUpdate);
			MessageHelper.sendMessage(mHandler, obj);
			UIHelper.hideProgressDialog();
		}
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A null result is ignored; a failed one shows its error message as a toast.
			if(msg.obj != null) {
				StudyExamArrangeList obj = (StudyExamArrangeList)msg.obj;
				if(obj.isOK()) {
					handleLoadingResult(obj);
				} else {
					Toast.makeText(StudyQueryExamArrangement.this, obj.getErrorMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	private void handleLoadingResult(StudyExamArrangeList obj) {
		// Kept for the selection listeners, which index its year list by spinner position.
		mDataList = obj;
		String[] mTempStr = new String[obj.getExamYearList().size()];
		for (int i = 0; i < obj.getExamYearList().size(); i++) {
			mTempStr[i] = obj.getExamYearList().get(i).getYear();
		}
		ArrayAdapter<String> adapterYears = new ArrayAdapter<String>(this, R.layout.study_spinner_text, mTempStr);
		adapterYears.setDropDownViewResource(R.layout.item_drop_down);
		spiYear.setAdapter(adapterYears);
		
		spiYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 选择某一学年的上下学期
				String[] mTempStr = null;
				// The term spinner gets one entry: "2" when the year's current term is 2,
				// otherwise "1".
				if( 2 == mDataList.getExamYearList().get(arg2).getCurTerm()) {
					mTempStr = new String[1];
					mTempStr[0] = "2";
				} else {
					mTempStr = new String[1];
					mTempStr[0] = "1";
				}
				ArrayAdapter<String> adapterTerms = 
						new ArrayAdapter<String>(StudyQueryExamArrangement.this, R.layout.study_spinner_text, mTempStr);
				adapterTerms.setDropDownViewResource(R.layout.item_drop_down);
				spiTerm.setAdapter(adapterTerms);
				// Term selections go to this activity's onItemSelected.
				spiTerm.setOnItemSelectedListener(StudyQueryExamArrangement.this);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	
	/** 选项卡标题 */
	@Override
	protected String setupTitle() {
		return "考试安排";
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The year position indexes mDataList's year list; the term spinner's own position is not
		// read.
		int curSelYear = spiYear.getSelectedItemPosition();
		List<StudyExamArrangeList.ExamArrangement> mTempList;
		// A current term of 1 picks the term 1 list; any other value picks the term 2 list.
		if( 1 == mDataList.getExamYearList().get(curSelYear).getCurTerm())
			mTempList = mDataList.getExamYearList().get(curSelYear).getExamListTerm1();
		else
			mTempList = mDataList.getExamYearList().get(curSelYear).getExamListTerm2();

		// Uses clear and addAll instead of reassigning, because the adapter holds this list
		// object.
		mCurArrangeList.clear();
		mCurArrangeList.addAll(mTempList);
		mLvAdapter.notifyDataSetChanged();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			// Same fetch as at start, with update true.
			new LoadingThread(true).start();
			break;
		case R.id.spinner_year_container:
			// performClick opens the spinner's dropdown.
			spiYear.performClick();
			break;
		case R.id.spinner_term_container:
			spiTerm.performClick();
			break;
		default:
			break;
		}
	}
	
}
