/*
 * Checks the news screens of the home activity against the test server's news table. These are the
 * tabbed JWC and XSC fragment, the JWC fragment on its own, and the school and college news
 * fragment with its popup of colleges. The list helper waits until a pull-to-refresh widget holds
 * an exact row count, and row reads one text view of one row. An opened article is checked by the
 * URL its page loads: PAGES plus the endpoint and either the database id of the news or its
 * encoded address.
 */
package com.velronia.juhelper;

import android.view.View;
import android.widget.ListView;

import com.velronia.juhelper.activity.ActivityNewsInfo;
import com.velronia.juhelper.activity.NewsItemContent;
import com.velronia.juhelper.activity.fragment.FragmentJWCNews;
import com.velronia.juhelper.activity.fragment.FragmentNews;
import com.velronia.juhelper.activity.fragment.FragmentNewsInfo;
import com.velronia.juhelper.widget.PullToRefreshListViewEx;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 教务新闻 (the JWC and XSC tabs), the JWC list on its own, and the school and college news. */
public class NewsTest extends AppTestBase {
	private static final String JWC_NEWEST = "关于2015-2016学年第二学期成绩录入工作的通知";
	private static final String XSC_NEWEST = "2016年春季学期学生违纪处分情况通报";
	private static final String PAGES = "http://helper-server.example/admin/index.php/Login/";

	@Test
	public void jwcNewsPagesAndOpensAnArticle() throws Exception {
		AppHomeActivity home = openHome();
		tapMenu(home, R.id.btn_mytools, 1);
		FragmentNewsInfo f = shown(home, FragmentNewsInfo.class);
		// The first page of JWC news is 20 rows, with the newest on top and prefixed 【教务处】.
		PullToRefreshListViewEx jwc = list(f.getView(), R.id.ptrlNews_JWC, 20);
		assertEquals("【教务处】" + JWC_NEWEST, row(jwc, 0, R.id.tvNews_title));
		pull(jwc, false);
		// One pull grows the list to 36 rows, and row 35 is the oldest; the opposite pull returns
		// it to 20.
		rows(jwc, 36);
		assertEquals("【教务处】关于2014-2015学年第二学期期末考试安排的通知", row(jwc, 35, R.id.tvNews_title));
		pull(jwc, true);
		rows(jwc, 20);

		tapRow(jwc, 0);
		ActivityNewsInfo page = startNext(home, ActivityNewsInfo.class);
		assertEquals("教务新闻", textOf(page.findViewById(R.id.main_title)).trim());
		// The id in the URL is the row's database id, so it is looked up by title instead of
		// written in.
		assertEquals(PAGES + "getjwcnew?id=" + newsId(JWC_NEWEST), loadedUrl(page));
	}

	@Test
	public void tappingATabShowsItsRowsOnce() {
		AppHomeActivity home = openHome();
		tapMenu(home, R.id.btn_mytools, 1);
		FragmentNewsInfo f = shown(home, FragmentNewsInfo.class);
		list(f.getView(), R.id.ptrlNews_JWC, 20);
		f.getView().findViewById(R.id.tvNews_TabXSC).performClick();
		PullToRefreshListViewEx xsc = list(f.getView(), R.id.ptrlNews_XSC, 15);
		settle();
		// After everything settles the count is still 15, so the tab tap did not load or append
		// its rows twice.
		assertEquals(15, xsc.getItemCount());
		assertEquals(XSC_NEWEST, row(xsc, 0, R.id.tvNews_title));
		tapRow(xsc, 0);
		ActivityNewsInfo page = startNext(home, ActivityNewsInfo.class);
		assertEquals("学工新闻", textOf(page.findViewById(R.id.main_title)).trim());
		// The XSC article's address is passed percent-encoded in the url parameter.
		assertEquals(PAGES + "getxgbnew?url=http%3A%2F%2Fxsc.school.example%2Finfo%2F3012.html", loadedUrl(page));

		f.getView().findViewById(R.id.tvNews_TabJWC).performClick();
		PullToRefreshListViewEx jwc = list(f.getView(), R.id.ptrlNews_JWC, 20);
		settle();
		assertEquals(20, jwc.getItemCount());
	}

	@Test
	public void jwcNewsFragmentListsPages() {
		AppHomeActivity home = openHome();
		home.showFragment(FragmentJWCNews.class);
		idleFor(100);
		FragmentJWCNews f = shown(home, FragmentJWCNews.class);
		PullToRefreshListViewEx jwc = list(f.getView(), R.id.ptrlNews_JWC, 20);
		// The JWC fragment on its own prefixes titles with square brackets, not the tabbed
		// fragment's 【】.
		assertEquals("[教务处]" + JWC_NEWEST, row(jwc, 0, R.id.tvNews_title));
		pull(jwc, false);
		rows(jwc, 36);
	}

	@Test
	public void schoolAndCollegeNewsAndNotices() {
		AppHomeActivity home = openHome();
		home.showFragment(FragmentNews.class);
		idleFor(100);
		View v = shown(home, FragmentNews.class).getView();
		PullToRefreshListViewEx news = list(v, R.id.news_listview, 20);
		assertEquals("[新闻] " + XSC_NEWEST, row(news, 0, R.id.item_ju_news_title));

		v.findViewById(R.id.but_news_notice).performClick();
		// The notices button replaces the news rows, and the newest JWC title heads the list with
		// [校园].
		waitUntil("the notices", () -> row(news, 0, R.id.item_ju_news_title).equals("[校园] " + JWC_NEWEST));

		v.findViewById(R.id.but_part_news).performClick();
		ListView colleges = (ListView) popup().getContentView().findViewById(R.id.ju_news_pop_listview);
		// Popup position 3 is the college whose news addresses live under college/4.
		colleges.performItemClick(null, 3, 3);
		waitUntil("文法学院's news", () -> row(news, 0, R.id.item_ju_news_title).equals("[动态] 文法学院召开新学期工作部署会"));
		rows(news, 3);
		tapRow(news, 0);
		NewsItemContent page = startNext(home, NewsItemContent.class);
		// The college article's address appears unencoded here, unlike the percent-encoded one of
		// ActivityNewsInfo above.
		assertEquals(PAGES + "getxgbnew?url=http://xsc.school.example/college/4/1.html", loadedUrl(page));
	}

	@Test
	public void collegeWithoutNewsToastsTheServersError() throws Exception {
		// Removes every news row of college 4, so the pick at position 3 gets the server's 暂无相关新闻
		// error and the 20 earlier rows are cleared.
		server.db().createStatement().execute("DELETE FROM news WHERE xy = 4");
		AppHomeActivity home = openHome();
		home.showFragment(FragmentNews.class);
		idleFor(100);
		View v = shown(home, FragmentNews.class).getView();
		PullToRefreshListViewEx news = list(v, R.id.news_listview, 20);
		v.findViewById(R.id.but_part_news).performClick();
		ListView colleges = (ListView) popup().getContentView().findViewById(R.id.ju_news_pop_listview);
		colleges.performItemClick(null, 3, 3);
		waitUntil("the error toast", () -> "暂无相关新闻".equals(lastToast()));
		assertEquals(0, news.getItemCount());
	}

	@Test
	public void newsAddressWithItsOwnQueryOpensItsPage() throws Exception {
		// The address has its own query, so the whole of it must be percent-encoded in the url
		// parameter: ? becomes %3F, = %3D, & %26 and + %2B.
		String url = "http://xsc.school.example/info/show.jsp?id=3099&kw=a+b";
		server.db().createStatement().executeUpdate("INSERT INTO news (kind, xy, ntype, title, source, pubdate, url, content) "
				+ "VALUES ('XSC', 0, 0, '学生资助政策问答', '学生处', LOCALTIMESTAMP, '" + url + "', '国家助学金申请说明。')");
		ActivityNewsInfo page = open(ActivityNewsInfo.class,
				new android.content.Intent().putExtra("Extra", new String[] { "0", "0", url })).get();
		assertPage(page, PAGES + "getxgbnew?url=http%3A%2F%2Fxsc.school.example%2Finfo%2Fshow.jsp%3Fid%3D3099%26kw%3Da%2Bb",
				"学生资助政策问答");
	}

	@Test
	public void collegeNewsIsFetchedAgainInTheNextSession() throws Exception {
		// A controller is kept so this first home can be paused, stopped and destroyed, ending the
		// session.
		ActivityController<AppHomeActivity> first = Robolectric.buildActivity(AppHomeActivity.class).setup();
		PullToRefreshListViewEx news = lastCollege(first.get());
		waitUntil("数理与信息工程学院's news", () -> row(news, 0, R.id.item_ju_news_title).equals("[动态] 数理与信息工程学院召开新学期工作部署会"));
		first.pause().stop().destroy();
		server.db().createStatement().execute("INSERT INTO news (kind, xy, ntype, title, source, pubdate, clicknum, url, content) "
				+ "VALUES ('COL', 11, 0, '数理与信息工程学院举办程序设计竞赛', '数理与信息工程学院', TIMESTAMP '2016-05-20 10:00:00', 1, "
				+ "'http://xsc.school.example/college/11/9.html', '竞赛')");
		// A new home must fetch the college's news again; it shows the row added after the first
		// session rather than the list fetched before.
		PullToRefreshListViewEx again = lastCollege(openHome());
		waitUntil("the newer news", () -> row(again, 0, R.id.item_ju_news_title).equals("[动态] 数理与信息工程学院举办程序设计竞赛"));
	}

	@Test
	public void tabTappedBeforeTheFirstListLandsShowsOnlyItsOwnRows() {
		AppHomeActivity home = openHome();
		home.showFragment(FragmentNewsInfo.class);
		// Taken without idling, so the XSC tab is tapped while the JWC answer is still pending,
		// and the XSC list must hold only its own 15 rows.
		View v = home.getSupportFragmentManager().findFragmentByTag(FragmentNewsInfo.class.getName()).getView();
		v.findViewById(R.id.tvNews_TabXSC).performClick(); // at once: the JWC list is still on its way
		PullToRefreshListViewEx xsc = list(v, R.id.ptrlNews_XSC, 15);
		settle();
		assertEquals(15, xsc.getItemCount());
		assertEquals(XSC_NEWEST, row(xsc, 0, R.id.tvNews_title));
	}

	@Test
	public void failedPullDownEndsTheRefresh() {
		// Both fragments request this page, so both pull-downs fail.
		server.failing.add("getalljwcnews.php");
		AppHomeActivity home = openHome();
		home.showFragment(FragmentNewsInfo.class);
		idleFor(100);
		refreshEnds((PullToRefreshListViewEx) shown(home, FragmentNewsInfo.class).getView().findViewById(R.id.ptrlNews_JWC));
		home.showFragment(FragmentJWCNews.class);
		idleFor(100);
		refreshEnds((PullToRefreshListViewEx) shown(home, FragmentJWCNews.class).getView().findViewById(R.id.ptrlNews_JWC));
	}

	// ------------------------------------------------------------------ helpers

	/** The list of that id inside the view, once it holds the given number of rows. */
	private static PullToRefreshListViewEx list(View root, int id, int count) {
		// The view is looked up again on each check, because it may not exist until the fragment
		// is inflated.
		waitUntil(count + " rows", () -> {
			PullToRefreshListViewEx l = (PullToRefreshListViewEx) root.findViewById(id);
			return l != null && l.getItemCount() == count;
		});
		return (PullToRefreshListViewEx) root.findViewById(id);
	}

	/** Opens the school and college news and picks the last college of the popup. */
	private static PullToRefreshListViewEx lastCollege(AppHomeActivity home) {
		home.showFragment(FragmentNews.class);
		idleFor(100);
		View v = shown(home, FragmentNews.class).getView();
		PullToRefreshListViewEx news = list(v, R.id.news_listview, 20);
		v.findViewById(R.id.but_part_news).performClick();
		((ListView) popup().getContentView().findViewById(R.id.ju_news_pop_listview)).performItemClick(null, 10, 10);
		return news;
	}

	/** A pull-down, as the list starts it, whose request fails: the list lets go of it. */
	private static void refreshEnds(PullToRefreshListViewEx l) {
		// Lets the fragment's own first request finish, so the pull below is the only refresh left
		// to end.
		settle();
		l.setRefreshing(false);
		pull(l, true);
		waitUntil("the refresh to end", () -> !l.isRefreshing());
		assertEquals("网络请求失败", lastToast());
	}

	private static String row(PullToRefreshListViewEx l, int index, int textId) {
		// Trims, because the texts may carry surrounding whitespace.
		return textOf(rowView(l, index).findViewById(textId)).trim();
	}

	private int newsId(String title) throws Exception {
		PreparedStatement q = server.db().prepareStatement("SELECT id FROM news WHERE title = ?");
		q.setString(1, title);
		ResultSet rs = q.executeQuery();
		// Fails when no news row has this title; with several such rows the first one returned is
		// used.
		assertTrue(rs.next());
		return rs.getInt(1);
	}
}
