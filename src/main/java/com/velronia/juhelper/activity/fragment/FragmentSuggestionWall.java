/*
 * Shows two pull-to-refresh suggestion lists, FAQ on pager page 0 and unhandled on page 1,
 * switched by a radio group that also moves a tab cursor, and lets a logged-in user post a new
 * suggestion. onCreate restores both lists from the cache and builds their adapters and list views
 * before onInitializeView hands them to the pager. Pull gestures start a LoadingThread that
 * fetches a page in the background and posts it to MyHandler, with the list type in msg.what and
 * the page index in arg1. The handler merges the rows, ends the refresh and re-caches page-0
 * results; a successful post from CommitThread triggers a reload of the unhandled list.
 */
package com.velronia.juhelper.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velronia.juhelper.AppHomeActivity;
import com.velronia.juhelper.R;
import com.velronia.juhelper.activity.EditActivity;
import com.velronia.juhelper.adapter.SuggestionsListAdapter;
import com.velronia.juhelper.javabean.AppSuggestion;
import com.velronia.juhelper.javabean.AppSuggestionList;
import com.velronia.juhelper.javabean.PostResult;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.util.CacheHelper;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseBean;
import com.velronia.juhelper.widget.BaseFragment;
import com.velronia.juhelper.widget.PullToRefreshListViewEx;
import com.velronia.juhelper.widget.TabHostCursor;

import java.io.Serializable;
import java.util.List;

public class FragmentSuggestionWall extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, EditActivity.OnCommitListener {

	/**
	 * These type values double as Message.what codes, so COMMIT_RESULT must stay different from
	 * both of them.
	 */
	public static final int TYPE_SUG_UNHANDLED = 0, TYPE_SUG_FAQ = 1;
	public static final int COMMIT_RESULT = 2;
	/**
	 * Cache file names for the two lists; the handler writes to and onCreate reads from the same
	 * name for each type.
	 */
	static final String FILE_UNHANDLED = "list_suggestion_unhandled", FILE_FAQ = "list_suggestion_FAQ";
	private RadioGroup mRadioGroup;
	private PullToRefreshListViewEx mPtrlUnhandled, mPtrlFAQ;
	/**
	 * Starts empty so an adapter always has a list when nothing is cached; the handler adds into
	 * getSuggestionList() of this same object, so the adapter sees new rows without being rebuilt.
	 */
	private AppSuggestionList mListUnhandled = new AppSuggestionList();
	private AppSuggestionList mListFAQ = new AppSuggestionList();
	private BaseAdapter mAdapterUnhandled, mAdapterFAQ;
	/**
	 * Created with the fragment on the UI thread, so handleMessage runs there and may touch views.
	 */
	private Handler mHandler = new MyHandler();
	private ViewPager mViewPager;
	private TabHostCursor mTabCursor;
	/**
	 * Last text sent to the server, handed back to the editor as a draft; cleared only after a
	 * successful post.
	 */
	private String mMySuggestion;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Serializable serUnhandled = CacheHelper.readObject(FILE_UNHANDLED, true);
		Serializable serFAQ = CacheHelper.readObject(FILE_FAQ, true);
		
		// Must come before the adapters are built below, otherwise they would keep the empty lists
		// that these assignments replace.
		if(serUnhandled != null) mListUnhandled = (AppSuggestionList) serUnhandled;
		if(serFAQ != null) mListFAQ = (AppSuggestionList) serFAQ;
		
		mAdapterUnhandled = new SuggestionsListAdapter(getActivity(), mListUnhandled, TYPE_SUG_UNHANDLED);
		mAdapterFAQ = new SuggestionsListAdapter(getActivity(), mListFAQ, TYPE_SUG_FAQ);
		
		// Both list views are inflated once here and reused by the pager, so their state survives
		// page switches.
		mPtrlUnhandled = (PullToRefreshListViewEx) getActivity().getLayoutInflater().inflate(R.layout.listview_suggestion, null);
		mPtrlFAQ = (PullToRefreshListViewEx) getActivity().getLayoutInflater().inflate(R.layout.listview_suggestion, null);
		
		mPtrlUnhandled.getRefreshableView().setSelector(android.R.color.transparent);//设为透明
		mPtrlFAQ.getRefreshableView().setSelector(android.R.color.transparent);
	}

	@Override
	protected View onInflate(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_suggestion_wall, null);
	}

	@Override
	protected void onInitializeView(View contentView) {
		mRadioGroup = (RadioGroup) contentView.findViewById(R.id.radiogroup_suggestions);
		mTabCursor = (TabHostCursor) contentView.findViewById(R.id.cursor_container);
		// Two cursor slots, matching the two pager pages.
		mTabCursor.init(2);
		mViewPager = (ViewPager) contentView.findViewById(R.id.content_viewPager);
		mViewPager.setAdapter(new ViewPageAdapter());
		
		// Both lists share one refresh listener; the callbacks tell them apart by object identity.
		mPtrlUnhandled.setOnRefreshListener(this);
		mPtrlUnhandled.setAdapter(mAdapterUnhandled);
		mPtrlFAQ.setOnRefreshListener(this);
		mPtrlFAQ.setAdapter(mAdapterFAQ);
		
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.rb_unhandled) 
					showUnhandled();
				else 
					showFAQ();
			}
		});
		
		// Checking the FAQ button afterwards fires the listener above, so the screen opens on the
		// FAQ page.
		setOperationBtnVisibility(true);
		//trigger
		mRadioGroup.check(R.id.rb_FAQ);
	}
	
	/**
	 * Page 1 holds the unhandled list (see instantiateItem); the cursor index is kept in step with
	 * the page.
	 */
	private void showUnhandled() {
		mViewPager.setCurrentItem(1, true);
		mTabCursor.scrollTo(1);
	}
	
	private void showFAQ() {
		mViewPager.setCurrentItem(0, true);
		mTabCursor.scrollTo(0);
	}

	@Override
	protected void onOperationBtnClicked() {
		// Without a login the user goes to the login screen instead of the editor; the editor is
		// seeded with any unsent draft.
		if(ApiConnector.checkLoginState()) {
			((AppHomeActivity)getActivity()).startEditActivity(this, "问题反馈", mMySuggestion);
		} else {
			UIHelper.startUserLogin(getActivity());
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always loads page 0, which makes LoadingThread reset lastID to 0 and the
		// handler treat the result as a refresh.
		if (refreshView == mPtrlUnhandled) new LoadingThread(getActivity(), TYPE_SUG_UNHANDLED, 0).start();
		else new LoadingThread(getActivity(), TYPE_SUG_FAQ, 0).start();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up asks the list view for its next page index and sends the ID of the current last
		// item along with it.
		int pageIndex = (refreshView == mPtrlUnhandled ? mPtrlUnhandled.getNextPageIndex() : mPtrlFAQ.getNextPageIndex());
		if (refreshView == mPtrlUnhandled) new LoadingThread(getActivity(), TYPE_SUG_UNHANDLED, pageIndex).start();
		else new LoadingThread(getActivity(), TYPE_SUG_FAQ, pageIndex).start();
	}

	@Override
	public void onCommmit(Intent data) {
		// A result without "content" starts no post.
		String suggestion = data.getExtras().getString("content");
		if(suggestion != null) {
			// Stored before posting so a failed post leaves the text available as a draft.
			mMySuggestion = suggestion;
			new CommitThread(suggestion).start();
		}
	}
	
	/**
	 * Runs the post off the UI thread and hands the result to mHandler under COMMIT_RESULT.
	 */
	private class CommitThread extends Thread {

		private String suggestion;
		
		public CommitThread(String suggestion) {
			this.suggestion = suggestion;
		}
		
		@Override
		public void run() {
			PostResult result = ApiConnector.commitAppSuggestion(getActivity(), suggestion);
			MessageHelper.sendMessage(mHandler, COMMIT_RESULT, result);
		}
		
	}

	/**
	 * Two fixed pages; instantiateItem adds the prebuilt list view and returns it as the page key,
	 * which is why isViewFromObject compares identity.
	 */
	private class ViewPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(position == 0 ? mPtrlFAQ : mPtrlUnhandled);
			return position == 0 ? mPtrlFAQ : mPtrlUnhandled;
		}
		
	}
	
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Anything that is not COMMIT_RESULT is a list load whose what is the list type.
			if (msg.what == COMMIT_RESULT) {
				PostResult result = (PostResult) msg.obj;
				// On failure nothing changes, so mMySuggestion keeps the draft.
				if (result.isOK()) {
					mMySuggestion = null;
					UIHelper.showToastText("发表成功！");
					// Reloads the unhandled list so the newly posted suggestion can appear. setRefreshing
					// only shows the spinner; it does not call the refresh listener.
					mPtrlUnhandled.setRefreshing();
					onPullDownToRefresh(mPtrlUnhandled);
				}
			} else {
				// arg1 carries the page index: 0 means refresh, any other page (say 2 from a
				// pull-up) means append.
				boolean isRefresh = msg.arg1 == 0 ? true : false;
				// notify ui data that changed
				AppSuggestionList list = (msg.obj != null ? (AppSuggestionList) msg.obj : null);
				List<AppSuggestion> dstList;
				PullToRefreshListViewEx listView ;
				BaseAdapter adapter;
				
				// Any type other than TYPE_SUG_UNHANDLED is treated as the FAQ list.
				if (msg.what == TYPE_SUG_UNHANDLED) {
					dstList = mListUnhandled.getSuggestionList();
					listView = mPtrlUnhandled;
					adapter = mAdapterUnhandled;
				} else {
					dstList = mListFAQ.getSuggestionList();
					listView = mPtrlFAQ;
					adapter = mAdapterFAQ;
				}
				
				// The fetched rows, or null when the request returned nothing, are merged with the
				// refresh flag deciding how.
				BaseBean.addAllEx(dstList, list == null ? null : list.getSuggestionList(), isRefresh);
				adapter.notifyDataSetChanged();
				// Reports the number of rows fetched (0 when null), whether the load succeeded and
				// whether it was a refresh.
				listView.onRefreshComplete(list == null ? 0 : list.getSuggestionList().size(), list != null && list.isOK() ? true : false, isRefresh);
				
				// cache the refreshed list
				if (isRefresh && dstList.size() > 0) {
					// Only page-0 loads that leave rows are saved, so an empty refresh does not
					// overwrite the cache; the whole list object goes to its type's file.
					CacheHelper.saveObject(msg.what == TYPE_SUG_UNHANDLED ? mListUnhandled : mListFAQ, msg.what == TYPE_SUG_UNHANDLED ? FILE_UNHANDLED : FILE_FAQ, true);
				}
			}
		}
	}

	private class LoadingThread extends Thread {

		private Context context;
		private int lastID, type, pageIndex;

		public LoadingThread(Context context, int type, int pageIndex) {
			this.context = context;
			this.type = type;
			this.pageIndex = pageIndex;
			// Computed in the constructor, on the calling thread, from the list's current last
			// item; page 0 always sends 0.
			lastID = type == TYPE_SUG_UNHANDLED ? getLastItemID(mListUnhandled) : getLastItemID(mListFAQ);
			if (pageIndex == 0)
				lastID = 0;
		}

		@Override
		public void run() {
			AppSuggestionList ret = ApiConnector.getAppSuggestions(context, type, pageIndex, lastID);
			MessageHelper.sendMessage(mHandler, type, ret, pageIndex);
		}
	}
	
	/**
	 * Returns 0 for an empty list, so the first pull-up on an empty list also sends 0.
	 */
	private int getLastItemID(AppSuggestionList l) {
		List<AppSuggestion> list = l.getSuggestionList();
		return list.size() == 0 ? 0 : list.get(list.size() - 1).getSugID();
	}
	
	@Override
	protected String setupTitle() {
		return "反馈墙";
	}
}
