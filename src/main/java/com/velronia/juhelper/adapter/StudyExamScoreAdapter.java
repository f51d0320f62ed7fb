/*
 * Adapts a list of ExamScore entries to item_study_exam_score rows showing name, credit, score and
 * grade point. A retaken exam has "（重修）" appended to its name. A failed score is drawn in red. Any
 * other score takes the credit field's default text color. Both branches set the name and the
 * color on every call, so a recycled row never keeps the suffix or the red of another exam.
 */
package com.velronia.juhelper.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.StudyExamScoreList.ExamScore;

import java.util.List;

public class StudyExamScoreAdapter extends BaseAdapter {

	private Context context;
	private List<ExamScore> examList;

	public StudyExamScoreAdapter(Context context, List<ExamScore> examList) {
		this.context = context;
		this.examList = examList;
	}

	// 返回总数
	@Override
	public int getCount() {
		// Has no null check, so examList must be non-null.
		return examList.size();
	}

	// 返回对象
	@Override
	public Object getItem(int arg0) {
		return examList.get(arg0);
	}

	// 返回行数标识
	@Override
	public long getItemId(int position) {
		// Every row reports the id 0.
		return 0;
	}

	// 返回行数视图
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_study_exam_score, null);
			
		}
		TextView tvName = (TextView) view.findViewById(R.id.tv_exam_name);
		TextView tvCredit = (TextView) view.findViewById(R.id.tv_exam_credit);
		TextView tvScore = (TextView) view.findViewById(R.id.tv_exam_score);
		TextView tvPoint = (TextView) view.findViewById(R.id.tv_exam_point);
		ExamScore exam = examList.get(position);
		// Both branches set the name text, which overwrites whatever a reused row last showed.
		if(exam.isRebuilt()){
			tvName.setText(exam.getExamName()+"（重修）");
		}else{
			tvName.setText(exam.getExamName());
		}
		tvCredit.setText("学分：" + exam.getExamCredit());
		tvScore.setText("成绩：" + exam.getExamScore());
		tvPoint.setText("绩点：" + exam.getExamPoint());
		if(exam.isPassed()){//及格分颜色设为常色
			// Copies the default color of the credit text, so a passing score matches the row's
			// normal text color and a red left on a reused row is cleared.
			tvScore.setTextColor(tvCredit.getTextColors().getDefaultColor());
		}else{//不及格分颜色设为红色
			tvScore.setTextColor(Color.RED);
		}
		return view;
	}

}
