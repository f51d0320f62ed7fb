/*
 * Shows the user's exam scores by academic year and term. A LoadingThread fetches the score list
 * through ApiConnector and posts it to mHandler, which hands it to handleLoadingResult on the main
 * thread. That method fills the year spinner. Choosing a year rebuilds the term spinner, and
 * choosing a term copies that term's scores into mCurArrangeList, which the ListView adapter
 * shows. lastSelYear and lastSelTerm carry the previous selection across a reload, so a refresh
 * returns to the same year and term.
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
import com.velronia.juhelper.adapter.StudyExamScoreAdapter;
import com.velronia.juhelper.javabean.StudyExamScoreList;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class StudyQueryExamScore extends BaseActivity implements
		android.widget.AdapterView.OnItemSelectedListener, View.OnClickListener {
	private ListView lvArrangement;
	/**
	 * The adapter is built over this same list object, so it is always cleared and refilled in
	 * place, never replaced.
	 */
	private List<StudyExamScoreList.ExamScore> mCurArrangeList = new ArrayList<StudyExamScoreList.ExamScore>();
	private StudyExamScoreList mDataList;
	private StudyExamScoreAdapter mLvAdapter;
	private Spinner spiYear, spiTerm;
	/**
	 * These are spinner positions saved just before a reload. They start at 0, so the first load
	 * opens the first year and first term.
	 */
	int lastSelYear = 0, lastSelTerm = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.study_exam_list_layout);

		lvArrangement = (ListView) findViewById(R.id.lv_content);

		mLvAdapter = new StudyExamScoreAdapter(this, mCurArrangeList);

		lvArrangement.setAdapter(mLvAdapter);

		spiYear = (Spinner) findViewById(R.id.spinner_year);
		spiTerm = (Spinner) findViewById(R.id.spinner_term);

		this.findViewById(R.id.spinner_year_container).setOnClickListener(this);
		this.findViewById(R.id.spinner_term_container).setOnClickListener(this);

		new LoadingThread(false).start();

		getOperationButton().setText("更新");
		getOperationButton().setVisibility(View.VISIBLE);
		getOperationButton().setOnClickListener(this);
	}

	private void handleLoadingResult(StudyExamScoreList obj) {
		// The positions are read before the adapters below are replaced. INVALID_POSITION, as on
		// the first load when no adapter exists yet, is mapped to 0.
		lastSelYear = (spiYear.getSelectedItemPosition() == Spinner.INVALID_POSITION ? 0
				: spiYear.getSelectedItemPosition());
		lastSelTerm = (spiTerm.getSelectedItemPosition() == Spinner.INVALID_POSITION ? 0
				: spiTerm.getSelectedItemPosition());
		mDataList = obj;
		String[] years = new String[obj.getExamYearList().size()];

		for (int i = 0; i < obj.getExamYearList().size(); i++) {
			years[i] = obj.getExamYearList().get(i).getYear();
		}

		ArrayAdapter<String> adapterYears = new ArrayAdapter<String>(this,
				R.layout.study_spinner_text, years);
		adapterYears.setDropDownViewResource(R.layout.item_drop_down);

		spiYear.setAdapter(adapterYears);
		spiYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A year whose term-2 list is empty offers only term "1"; any other year offers
				// "1" and "2". The spinner position therefore maps directly to the term: 0 is term
				// 1, 1 is term 2.
				int curTermCount = mDataList.getExamYearList().get(position)
						.getExamListTerm2().size() > 0 ? 2 : 1;
				String[] ss = curTermCount == 2 ? new String[] { "1", "2" }
						: new String[] { "1" };
				ArrayAdapter<String> adapterTerms = new ArrayAdapter<String>(
						StudyQueryExamScore.this, R.layout.study_spinner_text,
						ss);
				adapterTerms.setDropDownViewResource(R.layout.item_drop_down);
				spiTerm.setAdapter(adapterTerms);
				// The activity itself listens on the term spinner, so each term selection runs
				// onItemSelected below to fill the score list.
				spiTerm.setOnItemSelectedListener(StudyQueryExamScore.this);
				spiTerm.setSelection(lastSelTerm);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// This starts the chain: the year selection rebuilds the term spinner, and the term
		// selection fills the list.
		spiYear.setSelection(lastSelYear);
	}

	@Override
	protected String setupTitle() {
		return "成绩查询";
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// This handles only the term spinner, because the year spinner has its own anonymous
		// listener. The year index is read from the spinner, and the term comes from position.
		int curSelYear = spiYear.getSelectedItemPosition();
		int curSelTerm = position;
		List<StudyExamScoreList.ExamScore> list;
		if (curSelTerm == 0)// 上学期
		{
			list = mDataList.getExamYearList().get(curSelYear)
					.getExamListTerm1();
		} else {
			list = mDataList.getExamYearList().get(curSelYear)
					.getExamListTerm2();
		}
		mCurArrangeList.clear();
		mCurArrangeList.addAll(list);
		mLvAdapter.notifyDataSetChanged();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	private class LoadingThread extends Thread {
		private boolean bUpdate = false;

		public LoadingThread(boolean update) {
			bUpdate = update;
		}

		@Override
		public void run() {
			UIHelper.showProgressDialog(StudyQueryExamScore.this, "正在加载...");
			StudyExamScoreList obj = ApiConnector.getExamScoreList(
					StudyQueryExamScore.this, bUpdate);
			// what is 1 for a user-requested update and 0 for the first load. Only an update shows
			// the completion toast.
			MessageHelper.sendMessage(mHandler, bUpdate ? 1 : 0, obj);
			UIHelper.hideProgressDialog();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null result is dropped silently. A result that is not OK shows its error message
			// and leaves the current lists as they were.
			if (msg.obj != null) {
				StudyExamScoreList obj = (StudyExamScoreList) msg.obj;
				if (obj.isOK()) {
					handleLoadingResult(obj);
					if (msg.what == 1) {
						UIHelper.showToastText("更新完成！");
					}
				} else {
					Toast.makeText(StudyQueryExamScore.this,
							obj.getErrorMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		// The spinner containers forward their clicks, so tapping anywhere in a container opens
		// the spinner's dropdown.
		switch (v.getId()) {
		case R.id.btn_refresh:
			// The load records the current selection and reopens it.
			new LoadingThread(true).start();
			break;
		case R.id.spinner_year_container:
			spiYear.performClick();// 模拟实现点击
			break;
		case R.id.spinner_term_container:
			spiTerm.performClick();
			break;
		}
	}
}
