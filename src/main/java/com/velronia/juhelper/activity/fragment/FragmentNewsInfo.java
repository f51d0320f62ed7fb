/*
 * Shows two news feeds, one per ViewPager page, each in its own pull-to-refresh list, with two
 * tabs above that follow the selected page. newsFlag names the visible feed and decides the tab
 * colours, which adapter gets results and which list is told its refresh ended. loadInfo starts a
 * NetWorkRequest thread that reads the shared page field and posts its result to mHandler, which
 * turns the NewsInfo arrays into NewsInfoItem rows in the shared newsInfoItems list. Tab taps,
 * page swipes and pull-down reload from page 0, while pull-up asks the list for its next page
 * number and appends.
 */
package com.velronia.juhelper.activity.fragment;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velronia.juhelper.R;
import com.velronia.juhelper.adapter.JwcNewsAdapter;
import com.velronia.juhelper.adapter.XscNewsAdapter;
import com.velronia.juhelper.javabean.NewsInfo;
import com.velronia.juhelper.javabean.NewsInfoItem;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseFragment;
import com.velronia.juhelper.widget.PullToRefreshListViewEx;

import java.util.ArrayList;
import java.util.List;

public class FragmentNewsInfo extends BaseFragment{

	private TextView tabJWC, tabXSC;																// 切换按钮
	private TextView jwcEndLine, xscEndLine;														// 下划线
	private PullToRefreshListViewEx ptrlJWC, ptrlXSC;												// 下拉刷新控件
	private ViewPager newsPager;																	// 新闻显示
	private NewsPagerAdapter pagerAdapter;															// Pager适配器
	private View jwcView, xscView;																	// 滑动页面
	private List<View> viewList;																	// 滑动页面列表
	private JwcNewsAdapter jwcAdapter;																// 教务处新闻适配器
	private XscNewsAdapter xscAdapter;																// 学生处新闻适配器

	/**
	 * Last successful result, set by mHandler just before setNewsItems reads it.
	 */
	private NewsInfo newsInfo;
	private NewsInfoItem newsInfoItem;
	/**
	 * Rows of the feed being shown; item clicks index into it, and loadInfo empties it when asked
	 * to clear.
	 */
	private List<NewsInfoItem> newsInfoItems = new ArrayList<>();

	public static final int JWCFLAG = 291;
	public static final int XSCFLAG = 801;

	/**
	 * Starts on the first feed, matching ViewPager item 0 and the first load in onInitializeView.
	 */
	private int newsFlag = JWCFLAG;		// 标记当前页面
	/**
	 * Page number the worker thread sends to ApiConnector; reset to 0 on a clearing load,
	 * otherwise taken from the list's getNextPageNumber before loading.
	 */
	private int page = 0;
	/**
	 * Only used for the first load; the list starts empty, so not clearing there changes nothing.
	 */
	private boolean isClear = false;

	public static final int SUCESSLOAD = 0x233;

	/**
	 * The Handler is bound to the looper of the thread that creates the fragment. NetWorkRequest
	 * posts here so that setNewsItems and the Toast run on that thread, not on the worker thread.
	 * arg1 is the source the request asked; a reply for the page no longer shown is dropped.
	 */
	private Handler mHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    	if (msg.arg1 != newsFlag)
	    		return;
	    	if (msg.what == SUCESSLOAD) {
	    		newsInfo = (NewsInfo) msg.obj;
	    		setNewsItems();
	    	} else if(msg.what == 1074){
	    		Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
	    		(newsFlag == JWCFLAG ? ptrlJWC : ptrlXSC).onRefreshComplete();
	    	}
	    };
	};

	@Override
	protected View onInflate(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_news_pager, null);
	}

	@Override
	protected void onInitializeView(View contentView) {
		// Order matters: the tabs and pager come from contentView, the two page views must be
		// inflated before initListView looks up their lists, and setState needs the tabs found
		// first.
		findViewId(contentView);
		inflaterView();
		initListView();
		initViewPager();
		setState();
		// The first load is started directly because the page-change listener that normally loads
		// is only attached afterwards by setListener, and setCurrentItem is not called for page 0
		// here.
		loadInfo(newsFlag,isClear);

		setListener();
	}

	@Override
	protected String setupTitle() {
		return "新闻动态";
	}

	private void setListener(){
		tabJWC.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				newsFlag = JWCFLAG;
				setState();
				// setCurrentItem fires onPageSelected, which loads the page.
				newsPager.setCurrentItem(0, true);
			}
		});
		tabXSC.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				newsFlag = XSCFLAG;
				setState();
				newsPager.setCurrentItem(1, true);
			}
		});

		newsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// 判断当前newsFlag,并作相应处理
			@Override
			public void onPageSelected(int position) {
				// Position 0 is the first feed and 1 the second, the order initViewPager adds the
				// views; any other position leaves newsFlag unchanged.
				if (position == 0)
					newsFlag = JWCFLAG;
				else if (position == 1)
					newsFlag = XSCFLAG;
				setState();
				// Switching pages clears the shared list and restarts at page 0, so the new feed's
				// rows are not appended after the old feed's.
				loadInfo(newsFlag, true);
			}

			// 状态改变
			// state:0--空闲状态	1--拖拽状态	2--拖拽后滑向停止位置状态
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			// 页面滚动回调方法
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

		});

		ptrlJWC.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position is one higher than the item index, so row 1 opens
				// newsInfoItems[0]; for the first feed setNewsItems filled only the id, for the
				// second only the url.
				UIHelper.startActivityNewsInfo(getActivity(), new String[] {
						newsInfoItems.get(position - 1).getmId() + "",
						newsFlag + "",newsInfoItems.get(position - 1).getmUrl() });
			}
		});

		ptrlJWC.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				loadInfo(newsFlag, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The next page number must be stored before loadInfo, because the worker thread
				// reads the field, not an argument.
				page = ptrlJWC.getNextPageNumber();
				loadInfo(newsFlag, false);
			}

		});

		ptrlXSC.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UIHelper.startActivityNewsInfo(getActivity(), new String[] {
						newsInfoItems.get(position - 1).getmId() + "",
						newsFlag + "",newsInfoItems.get(position - 1).getmUrl() });
			}
		});

		ptrlXSC.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadInfo(newsFlag,true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = ptrlXSC.getNextPageNumber();
				loadInfo(newsFlag, false);
			}
		});
	}

	/**
	 * The parameter shadows the field; every caller passes the current newsFlag. Clearing resets
	 * page here on the calling thread before the request starts, so that request asks for page 0.
	 */
	private void loadInfo(int newsFlag, boolean isClear) {
		if (isClear) {
			newsInfoItems.clear();
			page = 0;
		}
		new NetWorkRequest(newsFlag).start();
	}

	/**
	 * Highlights the tab named by newsFlag with light_blue and a white underline and paints the
	 * other tab and underline ibd_blue; any other flag value changes nothing.
	 */
	private void setState() {
		if (newsFlag == JWCFLAG) {
			tabJWC.setBackgroundResource(R.color.light_blue);
			tabXSC.setBackgroundResource(R.color.ibd_blue);
			xscEndLine.setBackgroundResource(R.color.ibd_blue);
			jwcEndLine.setBackgroundColor(Color.WHITE);
		} else if (newsFlag == XSCFLAG) {
			tabJWC.setBackgroundResource(R.color.ibd_blue);
			tabXSC.setBackgroundResource(R.color.light_blue);
			xscEndLine.setBackgroundColor(Color.WHITE);
			jwcEndLine.setBackgroundResource(R.color.ibd_blue);
		}
	}

	private void initViewPager() {
		viewList = new ArrayList<View>();
		viewList.add(jwcView);
		viewList.add(xscView);
		pagerAdapter = new NewsPagerAdapter(viewList);
		newsPager.setAdapter(pagerAdapter);
	}

	/**
	 * Turns the parallel arrays of newsInfo into one row per index and appends them to
	 * newsInfoItems, then hands the whole accumulated list to the current feed's adapter. The
	 * first feed sizes the loop by its id array and prefixes each title with its source, so source
	 * A and title B give 【A】B; the second sizes it by the url array. The other arrays must be at
	 * least as long, or indexing throws.
	 */
	private void setNewsItems() {
		if (newsFlag == JWCFLAG) {
			for (int i = 0; i < newsInfo.getId().length; i++) {
				newsInfoItem = new NewsInfoItem();
				newsInfoItem.setmId(newsInfo.getId()[i]);
				newsInfoItem.setmClickNum(newsInfo.getClickNum()[i]);
				newsInfoItem.setmData(newsInfo.getDate()[i]);
				newsInfoItem.setmTitle("【" + newsInfo.getSource()[i] + "】"
						+ newsInfo.getTitle()[i]);
				newsInfoItems.add(newsInfoItem);
			}
			jwcAdapter.addItem(newsInfoItems);
			jwcAdapter.notifyDataSetChanged();
			// The total row count is passed, not just the count of this page.
			ptrlJWC.onRefreshComplete(newsInfoItems.size(), false, true);
		} else if (newsFlag == XSCFLAG) {
			for (int i = 0; i < newsInfo.getmUrl().length; i++) {
				newsInfoItem = new NewsInfoItem();
				newsInfoItem.setmUrl(newsInfo.getmUrl()[i]);
				newsInfoItem.setmData(newsInfo.getDate()[i]);
				newsInfoItem.setmTitle(newsInfo.getTitle()[i]);
				newsInfoItems.add(newsInfoItem);
			}
			xscAdapter.addItem(newsInfoItems);
			xscAdapter.notifyDataSetChanged();
			ptrlXSC.onRefreshComplete(newsInfoItems.size(), false, true);
		}
	}

	private void initListView() {
		// 教务处新闻ListView初始化
		ptrlJWC = (PullToRefreshListViewEx) jwcView.findViewById(R.id.ptrlNews_JWC);
		jwcAdapter = new JwcNewsAdapter(jwcView.getContext(), null);
		ptrlJWC.setAdapter(jwcAdapter);
		// Page sizes differ by feed, 20 rows for the first and 15 for the second; Mode.BOTH
		// enables both the pull-down reload and the pull-up next page.
		ptrlJWC.setPageSize(20);
		ptrlJWC.setMode(PullToRefreshBase.Mode.BOTH);

		// 学生处新闻ListView初始化
		ptrlXSC = (PullToRefreshListViewEx) xscView.findViewById(R.id.ptrlNews_XSC);
		xscAdapter = new XscNewsAdapter(xscView.getContext(), null);
		ptrlXSC.setAdapter(xscAdapter);
		ptrlXSC.setPageSize(15);
		ptrlXSC.setMode(PullToRefreshBase.Mode.BOTH);
	}

	// 加载滑动页面
	private void inflaterView() {
		// Inflated with no parent; they are attached only when the pager adapter's instantiateItem
		// adds them.
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		jwcView = inflater.inflate(R.layout.activity_news_jwclist, null);
		xscView = inflater.inflate(R.layout.activity_news_xsclist, null);
	}

	private void findViewId(View contentView) {
		tabJWC = (TextView) contentView.findViewById(R.id.tvNews_TabJWC);
		tabXSC = (TextView) contentView.findViewById(R.id.tvNews_TabXSC);
		jwcEndLine = (TextView) contentView.findViewById(R.id.tvNews_JWCendLine);
		xscEndLine = (TextView) contentView.findViewById(R.id.tvNews_XSCendLine);
		newsPager = (ViewPager) contentView.findViewById(R.id.pvNews_pager);
	}

	/**
	 * Runs off the main thread for the source it was started for. A null result is treated the
	 * same as an error code.
	 */
	class NetWorkRequest extends Thread {
		/**
		 * Fixed at start, so the reply is tagged with the feed that was asked even if the user
		 * switches before it returns.
		 */
		private final int newsFlag;

		NetWorkRequest(int newsFlag) {
			this.newsFlag = newsFlag;
		}

		public void run() {
			// page is read when the thread runs, from the shared field of the fragment.
			NewsInfo newsInfo = ApiConnector.getNewsInfo(newsFlag, page);
			if (newsInfo!=null&&newsInfo.getErrorCode() == 0) {
				MessageHelper.sendMessage(mHandler, SUCESSLOAD, newsInfo, newsFlag);
			} else {
				MessageHelper.sendMessage(mHandler, 1074, null, newsFlag);
			}
		}
	}

	/**
	 * Serves the two prebuilt page views; instantiateItem returns the view itself as the key,
	 * which is why isViewFromObject compares by identity. mList and viewList are the same list
	 * object passed in initViewPager, so counting and adding agree.
	 */
	class NewsPagerAdapter extends PagerAdapter {

		private List<View> mList;

		public NewsPagerAdapter(List<View> list) {
			this.mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		// 判断对象是否生成界面
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		// 销毁position位置的界面
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}

		// 初始化position位置的界面
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			container.addView(viewList.get(position));

			return viewList.get(position);
		}

	}
}
