/*
 * Turns an exam-arrangement XML document into years, each split into first-term and second-term
 * exam lists. parseXML(String) first builds the bean through BaseBean.parseJSON, then parses the
 * same text as XML, handing each XN child of the root to ExamArrangeYear.parseXML, which hands
 * each exam element under an XQ child to ExamArrangement.parseXML. The nested parsers swallow
 * their own errors and return what they gathered. A successful XML parse sets the status to
 * success, and the years are then sorted in descending order of their year strings.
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
 * 考试安排列表
 */
public class StudyExamArrangeList extends BaseBean
{

	private List<ExamArrangeYear> examYearList = new ArrayList<ExamArrangeYear>();

	public List<ExamArrangeYear> getExamYearList()
	{
		return examYearList;
	}

	public void setExamYearList(List<ExamArrangeYear> examYearList)
	{
		this.examYearList = examYearList;
	}

	public static class ExamArrangeYear extends BaseBean
	{
		private String year;
		// 1 第一学期 2 第二学期
		private int curTerm = 1;
		/**
		 * Exams under an XQ whose value is 1; every other XQ value goes to examListTerm2.
		 */
		private List<ExamArrangement> examListTerm1 = new ArrayList<ExamArrangement>();
		private List<ExamArrangement> examListTerm2 = new ArrayList<ExamArrangement>();

		public String getYear()
		{
			return year;
		}

		public void setYear(String year)
		{
			this.year = year;
		}

		public List<ExamArrangement> getExamListTerm1()
		{
			return examListTerm1;
		}

		public void setExamListTerm1(List<ExamArrangement> examListTerm1)
		{
			this.examListTerm1 = examListTerm1;
		}

		public List<ExamArrangement> getExamListTerm2()
		{
			return examListTerm2;
		}

		public void setExamListTerm2(List<ExamArrangement> examListTerm2)
		{
			this.examListTerm2 = examListTerm2;
		}

		public int getCurTerm()
		{
			return curTerm;
		}

		public void setCurTerm(int curTerm)
		{
			this.curTerm = curTerm;
		}

		/**
		 * Reads the year from the value attribute, then files each exam element under an XQ child
		 * by that XQ's number. A non-numeric XQ value throws, the catch absorbs it, and the year
		 * keeps only the exams gathered before that XQ.
		 */
		public static ExamArrangeYear parseXML(Element eYear)
		{
			ExamArrangeYear year = new ExamArrangeYear();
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
							if ("exam".equals(exams.item(j).getNodeName()))
							{
								Element exam = (Element) exams.item(j);
								ExamArrangement arrangement = ExamArrangement
										.parseXML(exam);
								// Any value other than 1, such as 2 or 3, is filed as the second
								// term.
								if (th_term == 1)
								{
									year.examListTerm1.add(arrangement);
								} else
								{
									year.examListTerm2.add(arrangement);
								}
							}
					}
				}

			} catch (Exception e)
			{
			}
			// Runs even after a parse failure: the year opens on term 1 whenever term 1 has an
			// exam, otherwise on term 2; e.g. a year with only XQ 2 exams gets 2.
			year.curTerm = year.examListTerm1.size() > 0 ? 1 : 2;

			return year;
		}

	}

	public static class ExamArrangement extends BaseBean
	{
		private String examName;
		private String examDate;
		private String examPlace;
		private int seatNumber;

		public String getExamName()
		{
			return examName;
		}

		public void setExamName(String examName)
		{
			this.examName = examName;
		}

		public String getExamDate()
		{
			return examDate;
		}

		public void setExamDate(String examDate)
		{
			this.examDate = examDate;
		}

		public String getExamPlace()
		{
			return examPlace;
		}

		public void setExamPlace(String examPlace)
		{
			this.examPlace = examPlace;
		}

		public int getSeatNumber()
		{
			return seatNumber;
		}

		public void setSeatNumber(int seatNumber)
		{
			this.seatNumber = seatNumber;
		}

		/**
		 * Matches each child element by tag name and takes its first child's text. An empty
		 * element has no first child, so the exception stops reading that exam and leaves later
		 * fields unset. A non-numeric ZWH does the same, and a missing ZWH leaves seatNumber at 0.
		 */
		public static ExamArrangement parseXML(Element eExam)
		{
			String key;
			String value;
			ExamArrangement arrangement = new ExamArrangement();
			try
			{
				NodeList list = eExam.getChildNodes();
				for (int i = 0; i < list.getLength(); i++)
				{
					if (list.item(i).getNodeType() == Node.ELEMENT_NODE)
					{
						key = list.item(i).getNodeName();
						value = list.item(i).getFirstChild().getNodeValue();
						if ("KM".equals(key))
							arrangement.examName = value;
						if ("KSSJ".equals(key))
							arrangement.examDate = value;
						if ("KSDD".equals(key))
							arrangement.examPlace = value;
						if ("ZWH".equals(key))
							arrangement.seatNumber = Integer.parseInt(value);
					}
				}
			} catch (Exception e)
			{
			}
			return arrangement;
		}
	}

	public static StudyExamArrangeList parseXML(String s)
	{
		StudyExamArrangeList list = null;
		// The bean exists before any XML work; if it is null, the errorCode assignment below
		// throws, and null is returned.
		list = BaseBean.parseJSON(
				StudyExamArrangeList.class, s);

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
			// Set as soon as the document parses and before any year is read; errors inside years
			// are swallowed below and never change it.
			list.errorCode = CODE_SUCCESS;

			NodeList yearList = doc.getDocumentElement().getChildNodes();

			for (int i = 0; i < yearList.getLength(); i++)
			{
				Node node = yearList.item(i);
				// Only XN elements under the root become years; whitespace text nodes and other
				// children are skipped.
				if ("XN".equals(node.getNodeName()))
				{
					ExamArrangeYear examYear = ExamArrangeYear
							.parseXML((Element) node);
					list.examYearList.add(examYear);
				}

			}
		} catch (Exception e)
		{
			if (list != null)
				list.errorCode = CODE_FAILED;
		}
		// Only a successful list is sorted; years compare as strings in reverse, so "2015" comes
		// before "2014".
		if (list != null && list.isOK()) {
			Collections.sort(list.getExamYearList(), new Comparator<ExamArrangeYear>()
			{

				@Override
				public int compare(ExamArrangeYear lhs, ExamArrangeYear rhs)
				{
					return rhs.getYear().compareTo(lhs.getYear());
				}

			});
		}
		return list;
	}

}
