/*
 * Turns an exam-score XML document into years, each holding first-term and second-term grade
 * lists. parseXML(String) builds the bean through BaseBean.parseJSON, parses the same text as XML,
 * and passes each XN child of the root to ExamScoreYear.parseXML, which passes each grade element
 * under an XQ child to ExamScore.parseXML. The nested parsers swallow their own errors and keep
 * what they read. After a successful parse the years are sorted in descending order of their year
 * strings.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.widget.BaseBean;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 所有考试成绩列表
 */
public class StudyExamScoreList extends BaseBean
{
	private List<ExamScoreYear> examYearList = new ArrayList<ExamScoreYear>();

	public List<ExamScoreYear> getExamYearList()
	{
		return examYearList;
	}

	public void setExamYearList(List<ExamScoreYear> examYearList)
	{
		this.examYearList = examYearList;
	}

	public static class ExamScoreYear extends BaseBean
	{
		private String year;
		/**
		 * Grades under an XQ whose value is 1; every other XQ value goes to examListTerm2.
		 */
		private List<ExamScore> examListTerm1 = new ArrayList<ExamScore>();
		private List<ExamScore> examListTerm2 = new ArrayList<ExamScore>();

		public String getYear()
		{
			return year;
		}

		public void setYear(String year)
		{
			this.year = year;
		}

		public List<ExamScore> getExamListTerm1()
		{
			return examListTerm1;
		}

		public void setExamListTerm1(List<ExamScore> examListTerm1)
		{
			this.examListTerm1 = examListTerm1;
		}

		public List<ExamScore> getExamListTerm2()
		{
			return examListTerm2;
		}

		public void setExamListTerm2(List<ExamScore> examListTerm2)
		{
			this.examListTerm2 = examListTerm2;
		}

		/**
		 * Reads the year attribute and files each grade element by its XQ number. A non-numeric XQ
		 * value throws, and the catch leaves the grades gathered before it.
		 */
		public static ExamScoreYear parseXML(Element eYear)
		{
			ExamScoreYear year = new ExamScoreYear();
			try
			{
				year.year = eYear.getAttribute("value");
				NodeList terms = eYear.getChildNodes();
				for (int i = 0; i < terms.getLength(); i++)
				{
					Node node = terms.item(i);
					if ("XQ".equals(node.getNodeName()))
					{
						Element term = (Element) node;
						int th_term = Integer.parseInt(term
								.getAttribute("value"));
						NodeList exams = term.getChildNodes();
						for (int j = 0; j < exams.getLength(); j++)
							if ("grade".equals(exams.item(j).getNodeName()))
							{
								Element exam = (Element) exams.item(j);
								ExamScore examItem = ExamScore.parseXML(exam);
								// Any XQ value other than 1 counts as the second term.
								if (th_term == 1)
								{
									year.examListTerm1.add(examItem);
								} else
								{
									year.examListTerm2.add(examItem);
								}
							}
					}
				}
			} catch (Exception e)
			{
			}
			return year;
		}

	}

	public static class ExamScore extends BaseBean
	{
		private String examName;
		private String examCredit;
		private String examScore;
		private float examPoint;
		/**
		 * Defaults mean a grade with no CJ or CXBJ element counts as passed and not rebuilt.
		 */
		private boolean isRebuilt = false;
		private boolean isPassed = true;

		public boolean isRebuilt()
		{
			return isRebuilt;
		}

		public void setRebuilt(boolean isRebuilt)
		{
			this.isRebuilt = isRebuilt;
		}

		public boolean isPassed()
		{
			return isPassed;
		}

		public void setPassed(boolean isPassed)
		{
			this.isPassed = isPassed;
		}

		public String getExamName()
		{
			return examName;
		}

		public void setExamName(String examName)
		{
			this.examName = examName;
		}

		public String getExamCredit()
		{
			return examCredit;
		}

		public void setExamCredit(String examCredit)
		{
			this.examCredit = examCredit;
		}

		public String getExamScore()
		{
			return examScore;
		}

		public void setExamScore(String examScore)
		{
			this.examScore = examScore;
		}

		public float getExamPoint()
		{
			return examPoint;
		}

		public void setExamPoint(float examPoint)
		{
			this.examPoint = examPoint;
		}

		/**
		 * Uses getTextContent, so an empty child element gives empty text instead of throwing, and
		 * missing fields keep their defaults.
		 */
		public static ExamScore parseXML(Element eExam)
		{
			String key;
			String value;
			ExamScore examItem = new ExamScore();
			try
			{
				NodeList list = eExam.getChildNodes();
				for (int i = 0; i < list.getLength(); i++)
				{
					if (list.item(i).getNodeType() == Node.ELEMENT_NODE)
					{
						key = list.item(i).getNodeName();
						value = list.item(i).getTextContent();
						if ("KM".equals(key))
							examItem.examName = value;
						if ("XF".equals(key))
							examItem.examCredit = value;
						if ("CJ".equals(key))
						{
							examItem.examScore = value;
							try
							{
								// Integer scores below 60 fail; e.g. 59 fails and 60 passes.
								if (Integer.parseInt(value) < 60)
								{
									examItem.isPassed = false;
								}
							} catch (Exception e)
							{
								// A score that is not an integer fails only when it is "E" in
								// either case; any other text, such as "75.5", leaves isPassed
								// true.
								if ("E".equalsIgnoreCase(value))
								{
									examItem.isPassed = false;
								}
							}
						}
						// A non-numeric JD throws out of the loop, so child elements after it are
						// not read.
						if ("JD".equals(key))
							examItem.examPoint = Float.parseFloat(value);
						// Only the exact text "1" sets isRebuilt.
						if ("CXBJ".equals(key))
							examItem.isRebuilt = "1".equals(value);
					}
				}
			} catch (Exception e)
			{
			}
			return examItem;
		}
	}

	public static StudyExamScoreList parseXML(String s)
	{
		StudyExamScoreList list = null;
		list = BaseBean.parseJSON(StudyExamScoreList.class,
				s);

		try
		{
			InputStream input = new ByteArrayInputStream(s.getBytes());
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory
					.newInstance();
			// 禁止 DOCTYPE 与实体展开，防止外部实体注入
			try
			{
				builderFactory.setFeature(
						"http://apache.org/xml/features/disallow-doctype-decl",
						true);
			} catch (ParserConfigurationException e)
			{
				// 解析器不支持该特性时忽略
			}
			builderFactory.setExpandEntityReferences(false);
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			Document doc = builder.parse(input);
			// Set once the document parses, before any year is read; failures inside years do not
			// reset it.
			list.errorCode = CODE_SUCCESS;

			NodeList yearList = doc.getDocumentElement().getChildNodes();

			for (int i = 0; i < yearList.getLength(); i++)
			{
				Node node = yearList.item(i);
				if ("XN".equals(node.getNodeName()))
				{
					ExamScoreYear examYear = ExamScoreYear
							.parseXML((Element) node);
					list.examYearList.add(examYear);
				}

			}
		} catch (Exception e)
		{
			// Reached when the parse fails, or when the bean is null, in which case null is
			// returned.
			if (list != null)
				list.errorCode = CODE_FAILED;
		}
		if (list != null && list.isOK()) {
			// Sorted only on success; string order reversed puts "2015" before "2014".
			Collections.sort(list.getExamYearList(), new Comparator<ExamScoreYear>()
			{

				@Override
				public int compare(ExamScoreYear lhs, ExamScoreYear rhs)
				{
					return rhs.getYear().compareTo(lhs.getYear());
				}

			});
		}
		return list;
	}

}
