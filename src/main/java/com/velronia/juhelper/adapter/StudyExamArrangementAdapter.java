/*
 * Adapts a list of ExamArrangement entries to item_study_exam_arrangement rows. Each row shows the
 * exam's name, then its date, place and seat, each behind a fixed Chinese label. Rows are
 * recycled, and all four text fields are rewritten on every call.
 */
package com.velronia.juhelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.StudyExamArrangeList.ExamArrangement;

import java.util.List;

public class StudyExamArrangementAdapter extends BaseAdapter {

	private Context context;
	private List<ExamArrangement> examList;

	public StudyExamArrangementAdapter(Context context, List<ExamArrangement> examList) {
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
		// Every row reports the id 0, so ids cannot tell rows apart.
		return 0;
	}

	// 返回行数视图
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_study_exam_arrangement, null);
			
		}
		TextView tvName = (TextView) view.findViewById(R.id.tv_exam_name);
		TextView tvDate = (TextView) view.findViewById(R.id.tv_exam_date);
		TextView tvPlace = (TextView) view.findViewById(R.id.tv_exam_place);
		TextView tvSeat = (TextView) view.findViewById(R.id.tv_exam_seat);
		// Each field is prefixed with its label: a date value D becomes "考试时间：D".
		ExamArrangement exam = examList.get(position);
		tvName.setText(exam.getExamName());
		tvDate.setText("考试时间：" + exam.getExamDate());
		tvPlace.setText("考试地点：" + exam.getExamPlace());
		tvSeat.setText("座位号：" + exam.getSeatNumber());
		return view;
	}

}
