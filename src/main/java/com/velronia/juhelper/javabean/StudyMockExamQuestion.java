/*
 * Holds a mock exam read from the "exam" JSON array, placing each entry by its type into the
 * single-choice, multiple-choice or true/false list. Each question class implements Checkable:
 * isCorrect compares the stored answer with the user's choice, and doCheck returns the question's
 * score when correct and 0 otherwise. A total is the sum of doCheck over all three lists.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.widget.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模拟考试题
 */
public class StudyMockExamQuestion extends BaseBean
{

	// 单选题
	private List<QuestionRadio> radioQuestions = new ArrayList<QuestionRadio>();
	// 多选题
	private List<QuestionMultiple> multipleQuestions = new ArrayList<QuestionMultiple>();
	// 判断题
	private List<QuestionJudge> judgeQuestions = new ArrayList<QuestionJudge>();

	public List<QuestionRadio> getRadioQuestions()
	{
		return radioQuestions;
	}

	public void setRadioQuestions(List<QuestionRadio> radioQuestions)
	{
		this.radioQuestions = radioQuestions;
	}

	public List<QuestionMultiple> getMultipleQuestions()
	{
		return multipleQuestions;
	}

	public void setMultipleQuestions(List<QuestionMultiple> multipleQuestions)
	{
		this.multipleQuestions = multipleQuestions;
	}

	public List<QuestionJudge> getJudgeQuestions()
	{
		return judgeQuestions;
	}

	public void setJudgeQuestions(List<QuestionJudge> judgeQuestions)
	{
		this.judgeQuestions = judgeQuestions;
	}

	public static interface Checkable
	{
		boolean isCorrect();

		float doCheck();
	}

	// 单选
	public static class QuestionRadio implements Checkable
	{
		public String question;
		public String[] options;
		public String correctOption;
		public String myOption;
		private float score;

		@Override
		public boolean isCorrect()
		{
			// An unanswered myOption of null gives false, because the answer from parsing is never
			// null.
			return correctOption.equals(myOption);
		}

		@Override
		public float doCheck()
		{
			return isCorrect() ? score : 0;
		}
	}

	// 多选
	public static class QuestionMultiple implements Checkable
	{
		public String question;
		public String[] options;
		public String correctOption;
		public String myOption;
		private float score;

		@Override
		public boolean isCorrect()
		{
			// The strings must match exactly, so a stored "AB" does not equal "BA".
			return correctOption.equals(myOption);
		}

		@Override
		public float doCheck()
		{
			return isCorrect() ? score : 0;
		}
	}

	// 判断
	public static class QuestionJudge implements Checkable
	{
		public String question;
		public boolean correctOption;
		// true 正确 false 错误 null未选
		public Boolean myOption;
		private float score;

		@Override
		public boolean isCorrect()
		{
			// An unanswered question (null) is never correct.
			return myOption != null && myOption.booleanValue() == correctOption;
		}

		@Override
		public float doCheck()
		{
			return isCorrect() ? score : 0;
		}
	}

	public static StudyMockExamQuestion parseJSON(String s)
	{
		StudyMockExamQuestion questions = null;
		try
		{
			questions = BaseBean.parseJSON(
					StudyMockExamQuestion.class, s);
			if (questions.isOK())
			{
				JSONArray arr = new JSONObject(s).getJSONArray("exam");
				// Exactly 80 entries are read; a shorter array throws at getJSONObject, and the
				// catch keeps the questions added so far.
				for (int idx = 0; idx < 80; idx++)
				{
					JSONObject _obj = arr.getJSONObject(idx);
					String question = _obj.getString("question");
					String[] options = null;
					// Splits on a literal pipe, e.g. "A|B|C" gives three options; a null selection
					// leaves options null.
					if (!_obj.isNull("selection"))
						options = _obj.getString("selection").split(
								"\\|");
					String answer = _obj.getString("answer");
					float score = (float) _obj.getDouble("score");
					// Types other than 1, 2 or 3 are skipped without error.
					switch (_obj.getInt("type"))
					{
					case 1:
						QuestionRadio radio = new QuestionRadio();
						radio.question = question;
						radio.options = options;
						radio.correctOption = answer;
						radio.score = score;
						questions.radioQuestions.add(radio);
						break;
					case 2:
						QuestionMultiple multi = new QuestionMultiple();
						multi.question = question;
						multi.options = options;
						multi.correctOption = answer;
						multi.score = score;
						questions.multipleQuestions.add(multi);
						break;
					case 3:
						QuestionJudge judge = new QuestionJudge();
						judge.question = question;
						judge.score = score;
						// Only "y" in either case makes true the correct answer; any other text
						// makes it false.
						judge.correctOption = "y"
								.equalsIgnoreCase(_obj.getString("answer"));
						questions.judgeQuestions.add(judge);
						break;
					}
				}
			}

		} catch (Exception e)
		{
		}
		// Null when BaseBean.parseJSON throws or returns null.
		return questions;
	}
}
