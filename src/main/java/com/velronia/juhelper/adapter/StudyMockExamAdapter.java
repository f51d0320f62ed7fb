/*
 * Builds on-screen question cards for single-choice, multiple-choice and true/false questions,
 * records the user's picks into the question objects, and grades them later. setupUI inflates one
 * card per question into three containers taken from the activity's layout, and its listeners
 * write each selection into the question's myOption field. doCheck then walks the same three lists
 * and treats child i of each container as the card of question i. It adds up the per-question
 * scores and reveals each result row. If setupUI has not run, doCheck returns 0.
 */
package com.velronia.juhelper.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.StudyMockExamQuestion;
import com.velronia.juhelper.javabean.StudyMockExamQuestion.Checkable;
import com.velronia.juhelper.javabean.StudyMockExamQuestion.QuestionJudge;
import com.velronia.juhelper.javabean.StudyMockExamQuestion.QuestionMultiple;
import com.velronia.juhelper.javabean.StudyMockExamQuestion.QuestionRadio;

public class StudyMockExamAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private LinearLayout mContainerRadio;
	private LinearLayout mContainerMultiple;
	private LinearLayout mContainerJudge;
	private StudyMockExamQuestion mQuestions;

	public StudyMockExamAdapter(Activity context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mContainerRadio = (LinearLayout) context.findViewById(R.id.container_radio);
		mContainerMultiple = (LinearLayout) context.findViewById(R.id.container_multi);
		mContainerJudge = (LinearLayout) context.findViewById(R.id.container_judge);
	}

	/**
	 * Each section numbers its questions from 1, so the third multiple-choice question shows as
	 * "3." whatever precedes it. mQuestions is stored only after every card is added, so doCheck
	 * grades nothing until setup is done.
	 */
	public void setupUI(StudyMockExamQuestion questions) {
		int i = 0;
		for (i = 0; i < questions.getRadioQuestions().size(); i++) {
			View radioView = createQuestionRadioView(questions.getRadioQuestions().get(i), (i + 1));
			mContainerRadio.addView(radioView);
		}

		for (i = 0; i < questions.getMultipleQuestions().size(); i++) {
			View multipleView = createQuestionMultipleView(questions.getMultipleQuestions().get(i), (i + 1));
			mContainerMultiple.addView(multipleView);
		}

		for (i = 0; i < questions.getJudgeQuestions().size(); i++) {
			View judgeView = createQuestionJudgeView(questions.getJudgeQuestions().get(i), (i + 1));
			mContainerJudge.addView(judgeView);
		}
		mQuestions = questions;
	}

	/**
	 * The score comes from each question's own doCheck, so the weight of a question is set by the
	 * question classes, not here.
	 */
	public float doCheck() {
		float score = 0f;
		if (mQuestions == null)
			return score;

		int i = 0;
		for (i = 0; i < mQuestions.getRadioQuestions().size(); i++) {
			score += check(mQuestions.getRadioQuestions().get(i), mContainerRadio, i);
		}

		for (i = 0; i < mQuestions.getMultipleQuestions().size(); i++) {
			score += check(mQuestions.getMultipleQuestions().get(i), mContainerMultiple, i);
		}

		for (i = 0; i < mQuestions.getJudgeQuestions().size(); i++) {
			score += check(mQuestions.getJudgeQuestions().get(i), mContainerJudge, i);
		}
		return score;
	}

	/**
	 * Shows the correct or wrong icon at the end of the result text and makes the card's result
	 * group visible. The returned points come from ans.doCheck(). The card is looked up by
	 * position, so index must match the question's place in its list.
	 */
	private float check(Checkable ans, LinearLayout container, int index) {
		TextView result = (TextView) container.getChildAt(index).findViewById(R.id.result);
		Drawable resultIcon;
		if (ans.isCorrect())
			resultIcon = mContext.getResources().getDrawable(R.drawable.icon_correct);
		else
			resultIcon = mContext.getResources().getDrawable(R.drawable.icon_wrong);
		result.setCompoundDrawablesWithIntrinsicBounds(null, null, resultIcon, null);
		container.getChildAt(index).findViewById(R.id.result_group).setVisibility(View.VISIBLE);
		return ans.doCheck();
	}

	public View createQuestionRadioView(final QuestionRadio question, int number) {
		// Inflating with a null parent ignores the layout's root layout params; the card is
		// attached later by setupUI.
		View radioView = mInflater.inflate(R.layout.item_study_question_radio, null);

		TextView questionText = (TextView) radioView.findViewById(R.id.question);
		questionText.setText(number + "." + question.question);

		RadioGroup options = (RadioGroup) radioView.findViewById(R.id.options);
		// Option ids are character codes starting at 'A' (65), so the third option gets id 67.
		// That lets the listener turn the checked id straight back into a letter.
		int id = 'A';
		for (String txt : question.options) {
			RadioButton option = new RadioButton(mContext);
			option.setId(id++);
			option.setText(txt);
			options.addView(option);
		}
		options.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Casting the id back to char gives the answer letter, e.g. id 66 becomes "B".
				question.myOption = "" + (char) checkedId;
			}
		});

		TextView correctOption = (TextView) radioView.findViewById(R.id.correctOption);
		correctOption.setText("正确答案：" + question.correctOption);
		return radioView;
	}

	public View createQuestionMultipleView(final QuestionMultiple question, int number) {
		View multipleView = mInflater.inflate(R.layout.item_study_question_multiple, null);

		TextView questionText = (TextView) multipleView.findViewById(R.id.question);
		questionText.setText(number + "." + question.question);

		// One listener is shared by every checkbox of this question. On any change it rebuilds the
		// whole answer from all sibling boxes in order, so ticking C and then A stores "AC", and
		// clearing every box stores "". Every child of the options layout is cast to CheckBox, so
		// that layout must hold nothing else.
		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				LinearLayout parent = (LinearLayout) buttonView.getParent();
				String option = "";
				for (int i = 0; i < parent.getChildCount(); i++) {
					CheckBox box = (CheckBox) parent.getChildAt(i);
					// The char from the id is appended as its letter, e.g. 67 adds "C".
					option += box.isChecked() ? (char) box.getId() : "";
				}
				question.myOption = option;
			}
		};
		LinearLayout options = (LinearLayout) multipleView.findViewById(R.id.options);
		int id = 'A';
		for (String txt : question.options) {
			CheckBox option = new CheckBox(mContext);
			option.setId(id++);
			option.setText(txt);
			options.addView(option);
			option.setOnCheckedChangeListener(listener);
		}

		TextView correctOption = (TextView) multipleView.findViewById(R.id.correctOption);
		correctOption.setText("正确答案：" + question.correctOption);
		return multipleView;
	}

	/**
	 * The Y and N buttons come from the layout, not from the question's data.
	 */
	public View createQuestionJudgeView(final QuestionJudge question, int number) {
		View radioView = mInflater.inflate(R.layout.item_study_question_judge, null);

		TextView questionText = (TextView) radioView.findViewById(R.id.question);
		questionText.setText(number + "." + question.question);

		RadioGroup options = (RadioGroup) radioView.findViewById(R.id.options);
		options.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				boolean checked = false;
				// Any id other than Y or N leaves the answer false.
				switch (checkedId) {
				case R.id.Y:
					checked = true;
					break;
				case R.id.N:
					checked = false;
					break;
				}
				question.myOption = checked;
			}
		});

		TextView correctOption = (TextView) radioView.findViewById(R.id.correctOption);
		// Shows the boolean answer as 对 for true and 错 for false.
		correctOption.setText("正确答案：" + (question.correctOption ? "对" : "错"));
		return radioView;
	}

}
