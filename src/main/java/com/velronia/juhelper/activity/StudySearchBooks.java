/*
 * Searches library books and filters the results locally as the user types. The search button or
 * the keyboard's search action starts a SearchThread, which calls ApiConnector.searchBooks and
 * posts the result to mHandler. On the main thread, mHandler merges the books into mCacheMap,
 * keyed by name. Every text change, and every arriving result, refilters the whole cache against
 * the current input into mCurList, which the list adapter displays. Books from earlier searches
 * therefore keep appearing whenever they match the input.
 */
package com.velronia.juhelper.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.adapter.StudyBookSearchResultAdapter;
import com.velronia.juhelper.javabean.StudyBookSearchList;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 实现缓存查询结果。
 */
public class StudySearchBooks extends Activity implements TextWatcher,
		TextView.OnEditorActionListener {
	private BaseAdapter mAdapter = null;
	/**
	 * Books with the same name overwrite each other here, so only one entry per name survives.
	 */
	private HashMap<String, StudyBookSearchList.BookDetail> mCacheMap = new HashMap<String, StudyBookSearchList.BookDetail>();
	/**
	 * The size is checked before new books are added, so the map can grow past this limit. With
	 * 1000 entries plus 50 new ones it holds 1050 books, and it is cleared only on the next add.
	 */
	public static final int MAX_CACHE_COUNT = 1000;
	private EditText mInput;
	private ListView mLvResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.study_search_books);
		UIHelper.setupUI(this);
		mInput = (EditText) findViewById(R.id.edit_search_input);
		mLvResult = (ListView) findViewById(R.id.lv_search_result);
		// mCurList is declared further down, but field initializers run before onCreate, so it is
		// already non-null here.
		mAdapter = new StudyBookSearchResultAdapter(this, mCurList);
		mLvResult.setAdapter(mAdapter);
		mInput.addTextChangedListener(this);
		mInput.setOnEditorActionListener(this);
	}

	public void performCancel(View v) {
		finish();
	}

	public void onSearchBtnClicked(View v) {
		String key = mInput.getText().toString();
		if (isKeyLegal(key)) {
			// Input that is null or only whitespace is rejected, and a valid key is sent trimmed.
			new SearchThread(key.trim()).start();
		}
	}

	private boolean isKeyLegal(String key) {
		return (key != null && key.trim().length() > 0);
	}

	private class SearchThread extends Thread {
		private String key = null;

		public SearchThread(String key) {
			this.key = key;
		}

		public void run() {
			UIHelper.showProgressDialog(StudySearchBooks.this, "");
			StudyBookSearchList result = ApiConnector.searchBooks(
					StudySearchBooks.this, key);
			MessageHelper.sendMessage(mHandler, result);
			UIHelper.hideProgressDialog();
		}
	}

	private SearchHandler mHandler = new SearchHandler();
	private List<StudyBookSearchList.BookDetail> mCurList = new ArrayList<StudyBookSearchList.BookDetail>();

	private class SearchHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				StudyBookSearchList result = (StudyBookSearchList) msg.obj;
				if (result.isOK()) {
					addToCacheMap(result.getBookList());
					// The filter uses the input text as it is now, which may have changed since
					// the search started.
					onInputChanged();
				}
			}
			super.handleMessage(msg);
		}
	}

	private void addToCacheMap(List<StudyBookSearchList.BookDetail> list) {
		// When over the limit, the whole cache is emptied at once, not trimmed.
		if (mCacheMap.size() > MAX_CACHE_COUNT) {
			mCacheMap.clear();
		}
		for (int i = 0; i < list.size(); i++) {
			StudyBookSearchList.BookDetail book = list.get(i);
			mCacheMap.put(book.getName(), book);
		}
	}

	private void onInputChanged() {
		mCurList.clear();
		String key = mInput.getText().toString();
		// HashMap iteration order is unspecified, so the order of the results can change between
		// refilters.
		for (String n : mCacheMap.keySet()) {
			if (BaseBean.containsIgnoreCase(n, key)) {
				mCurList.add(mCacheMap.get(n));
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void afterTextChanged(Editable s) {
		onInputChanged();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The null view is fine because onSearchBtnClicked never reads its argument. Returning
		// false leaves the editor's default handling of the action in place.
		if (actionId == EditorInfo.IME_ACTION_SEARCH)
			onSearchBtnClicked(null);
		return false;
	}
}
