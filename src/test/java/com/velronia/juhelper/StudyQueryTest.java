/*
 * Drives the study-query screens through their UI and checks the rows they show: scores chosen by
 * year and term spinners, the exam arrangement, the current borrowed books, the book search with
 * its local filter, and the borrowed table on the personal page. Each test logs in, reaches its
 * screen from the home activity and waits for a list to fill before reading it. Rows are read by
 * asking the list's adapter to build each row view and flattening that view's text, so the
 * assertions compare text as the adapter draws it.
 */
package com.velronia.juhelper;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velronia.juhelper.activity.StudyQueryBooks;
import com.velronia.juhelper.activity.StudyQueryExamArrangement;
import com.velronia.juhelper.activity.StudyQueryExamScore;
import com.velronia.juhelper.activity.StudySearchBooks;
import com.velronia.juhelper.activity.fragment.FragmentMyBook;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** 学习之家 lists: scores, exam arrangement, borrowed books and the library search, and 我的图书. */
public class StudyQueryTest extends AppTestBase {

	@Test
	public void scoresFromTheHomeTileByYearAndTerm() {
		login();
		AppHomeActivity home = openHome();
		GridView grid = (GridView) home.findViewById(R.id.home_gridview);
		// Position and id are both 5, and the view passed is one the adapter builds on demand
		// rather than a child already on screen.
		grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5); // fav "1,2,3": tile 5 = 成绩
		StudyQueryExamScore scores = startNext(home, StudyQueryExamScore.class);
		ListView list = (ListView) scores.findViewById(R.id.lv_content);
		// The list fills asynchronously, so the spinners and rows are read only once at least one
		// row exists.
		waitUntil("the scores", () -> list.getAdapter().getCount() > 0);
		Spinner year = (Spinner) scores.findViewById(R.id.spinner_year), term = (Spinner) scores.findViewById(R.id.spinner_term);
		assertEquals("2014-2015", year.getSelectedItem());
		assertEquals(2, term.getCount());
		assertTrue(rows(list).get(0).contains("离散数学\n学分：3.0\n成绩：91\n绩点：4.1"));

		term.setSelection(1);
		// A spinner delivers its selection callback through a posted message, so the looper runs
		// briefly before the rows are read again.
		idleFor(100);
		View failed = row(list, "线性代数");
		// One row's score is red and another's is not, so the colour follows each row's data
		// rather than being fixed for the list.
		assertEquals(Color.RED, ((TextView) failed.findViewById(R.id.tv_exam_score)).getCurrentTextColor());
		assertNotEquals(Color.RED, ((TextView) row(list, "体育").findViewById(R.id.tv_exam_score)).getCurrentTextColor());

		year.setSelection(1);
		idleFor(100);
		// Term 1 is chosen again after the year change, so the expected rows are those of year
		// index 1, term index 1, whatever the year change did to the term spinner.
		term.setSelection(1);
		idleFor(100);
		// Each row's text ends with a newline, so the list's toString gives "[row1\n, row2\n]".
		assertEquals("[高等数学（重修）\n学分：5.0\n成绩：66\n绩点：1.6\n, 中国近现代史纲要\n学分：2.0\n成绩：84\n绩点：3.4\n]",
				rows(list).toString());
	}

	@Test
	public void examArrangementOfTheNewestYear() {
		login();
		StudyQueryExamArrangement exams = openStudy("考试安排", StudyQueryExamArrangement.class);
		ListView list = (ListView) exams.findViewById(R.id.lv_content);
		waitUntil("the exams", () -> list.getAdapter().getCount() > 0);
		assertEquals("2015-2016", ((Spinner) exams.findViewById(R.id.spinner_year)).getSelectedItem());
		assertEquals(3, list.getAdapter().getCount());
		// The row text is the failure message, so a mismatch shows what was actually drawn.
		assertTrue(rows(list).get(0), rows(list).get(0).contains("数据结构") && rows(list).get(0).contains("2016-01-11 09:00-11:00")
				&& rows(list).get(0).contains("教1-201") && rows(list).get(0).contains("12"));
	}

	@Test
	public void borrowedBooksThenTheLibrarySearch() {
		login();
		StudyQueryBooks books = openStudy("图书查询", StudyQueryBooks.class);
		ListView table = pull(books.findViewById(R.id.current_borrow));
		// The whole borrowed table is the first row, with every book in it.
		String borrowed = rows(table).get(0);
		// The dates are computed from today in ISO form, so the expected row moves with the clock;
		// the second book's later date is already in the past.
		assertTrue(borrowed, borrowed.contains("算法导论\n" + LocalDate.now().minusDays(25) + "\n" + LocalDate.now().plusDays(5)));
		assertTrue(borrowed, borrowed.contains("三体\n" + LocalDate.now().minusDays(60) + "\n" + LocalDate.now().minusDays(35)));

		books.getSearchButton().performClick();
		StudySearchBooks search = startNext(books, StudySearchBooks.class);
		EditText input = (EditText) search.findViewById(R.id.edit_search_input);
		ListView found = (ListView) search.findViewById(R.id.lv_search_result);
		// The search button is found by its label anywhere in the window.
		View go = find(search.getWindow().getDecorView(), "搜索");
		input.setText("算法");
		go.performClick();
		waitUntil("the search", () -> found.getAdapter().getCount() > 0);
		assertEquals("[算法导论\n作者：科尔曼\n出版社：机械工业出版社\n索书号：TP301.6/K25\n馆藏：3　可借：2\n]", rows(found).toString());
		input.setText("数据");
		go.performClick();
		waitUntil("the second search", () -> found.getAdapter().getCount() == 2);
		input.setText("数据库"); // typing filters what was found
		// Nothing comes between setting the text and counting: no click and no wait.
		assertEquals(1, found.getAdapter().getCount());
		assertTrue(rows(found).get(0).startsWith("数据库系统概论\n"));
	}

	@Test
	public void myBooksInMyZone() {
		login();
		AppHomeActivity home = openHome();
		tapMenu(home, R.id.btn_myzone, 4);
		FragmentMyBook mine = shown(home, FragmentMyBook.class);
		String table = rows(pull(mine.getView().findViewById(R.id.current_borrow_my_book))).get(0);
		// The table text begins with its header cells before the first book.
		assertTrue(table, table.startsWith("借阅书籍\n借阅日期\n归还日期\n深入理解计算机系统\n" + LocalDate.now().minusDays(10)));
		assertTrue(table, table.contains("围城\n" + LocalDate.now().minusDays(90) + "\n" + LocalDate.now().minusDays(70)));
	}

	// ------------------------------------------------------------------ helpers

	/** Pulls the list down and waits for the books. */
	@SuppressWarnings("unchecked")
	private static ListView pull(View ptr) {
		// The view is the pull-to-refresh wrapper, and the list inside it is what holds the rows.
		PullToRefreshBase<ListView> l = (PullToRefreshBase<ListView>) ptr;
		pull(l, true);
		// The refresh is finished once the inner list has an adapter.
		waitUntil("the books", () -> l.getRefreshableView().getAdapter() != null);
		return l.getRefreshableView();
	}

	/** The text of every row of the list, as its adapter draws them. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		// A ListView with headers or footers wraps its adapter, so the inner adapter is used to
		// keep header rows out of the count and the indexes.
		if (a instanceof HeaderViewListAdapter) a = (ListAdapter) ((HeaderViewListAdapter) a).getWrappedAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			// A null row is skipped, so later rows move up an index.
			if (row != null) rows.add(textOf(row));
		}
		return rows;
	}

	private static View row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Matches by prefix, and the first match wins: "高等数学" would also match a row starting
			// "高等数学（重修）".
			if (textOf(row).startsWith(name)) return row;
		}
		// The failure lists every row so a missing name can be compared with what is shown.
		throw new AssertionError("no row " + name + " in " + rows(list));
	}
}
