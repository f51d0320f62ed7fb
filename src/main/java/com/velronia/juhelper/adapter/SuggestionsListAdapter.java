/*
 * List adapter for app suggestions, each row showing the author's avatar, name, date, text and
 * agree/disagree counts. With type 1 the voting view is hidden and any reply text is shown. A vote
 * click starts a CommitThread that posts the vote off the UI thread and passes the result to
 * MyHandler. The handler then raises the matching local count by one and refreshes the list. The
 * handler is created with the adapter, so it runs on the thread that built the adapter.
 */
package com.velronia.juhelper.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.AppSuggestion;
import com.velronia.juhelper.javabean.AppSuggestionList;
import com.velronia.juhelper.javabean.PostResult;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.network.Downloader;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.OppositeJudgeView;

public class SuggestionsListAdapter extends BaseAdapter {
	private Context context;
	private AppSuggestionList list;
	/**
	 * Any value other than 1 behaves like 0: the voting view stays and reply handling is skipped.
	 */
	private int type = 0;

	public SuggestionsListAdapter(Context context, AppSuggestionList list,
			int type) {// type为0则只显示意见，为1则显示意见及回复
		this.context = context;
		this.list = list;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.getSuggestionList().size();
	}

	@Override
	public Object getItem(int position) {
		return list.getSuggestionList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their old content, so every field below is set again for each
		// position.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_suggestion_list, null);
		}
		ImageView imgUserHead = (ImageView) convertView
				.findViewById(R.id.img_user_head);
		TextView tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
		TextView tvPubdate = (TextView) convertView.findViewById(R.id.tv_pubdate);
		TextView tvPubcontent = (TextView) convertView
				.findViewById(R.id.tv_pubcontent);
		AppSuggestion sug = list.getSuggestionList().get(position);
		Downloader.loadImage(sug.getPubUserHeadUrl(), imgUserHead);
		tvUserName.setText(sug.getPubUserName());
		tvPubdate.setText(sug.getPubDate());
		tvPubcontent.setText(sug.getPubContent());
		OppositeJudgeView judgeView = ((OppositeJudgeView) convertView
				.findViewById(R.id.judgeView));
		judgeView.setCount(sug.getAgreeCount(), sug.getDisAgreeCount());

		if (type == 1) {
			judgeView.setVisibility(View.GONE);
			ViewGroup replyContainer = (ViewGroup) convertView
					.findViewById(R.id.container_reply);
			if (sug.getReplyContent() == null
					|| sug.getReplyContent().length() == 0) {
				replyContainer.setVisibility(View.GONE);
			} else {
				replyContainer.setVisibility(View.VISIBLE);
				((TextView) replyContainer.findViewById(R.id.reply_content))
						.setText(sug.getReplyContent());
			}
		}

		// Copied into a final local so the click listener captures this row's id rather than a
		// recycled one.
		final int id = sug.getSugID();
		judgeView
				.setOnButtonClickListener(new OppositeJudgeView.OnButtonClickListener() {
					@Override
					public void onPositiveClick() {
						new CommitThread(id, true).start();
					}

					@Override
					public void onNegativeClick() {
						new CommitThread(id, false).start();
					}
				});
		return convertView;
	}

	private MyHandler handler = new MyHandler();

	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// A null result or one that is not OK changes nothing and shows no toast. The
			// suggestion id is read from what and the vote from arg1, where 1 means agree, as
			// CommitThread sends them.
			if (msg.obj != null) {
				PostResult result = (PostResult) msg.obj;
				if (result.isOK()) {
					updateUI(msg.what, msg.arg1 == 1);
					UIHelper.showToastText("评价成功！");
				}
			}
		}
	}

	/**
	 * Finds the first suggestion with this id and bumps its count locally instead of reloading the
	 * list; an id no longer in the list is ignored.
	 */
	private void updateUI(int id, boolean agree) {
		AppSuggestion suggestion = null;
		for (AppSuggestion sug : list.getSuggestionList()) {
			if (sug.getSugID() == id) {
				suggestion = sug;
				break;
			}
		}
		if (suggestion != null) {
			if (agree)
				suggestion.setAgreeCount(suggestion.getAgreeCount() + 1);
			else
				suggestion.setDisAgreeCount(suggestion.getDisAgreeCount() + 1);
			notifyDataSetChanged();
		}
	}

	/**
	 * One thread per click, so repeated clicks send repeated votes.
	 */
	private class CommitThread extends Thread {
		private int id;
		private boolean agree;

		public CommitThread(int id, boolean agree) {
			this.id = id;
			this.agree = agree;
		}

		@Override
		public void run() {
			PostResult result = ApiConnector.judgeAppSuggestion(context, id,
					agree);
			MessageHelper.sendMessage(handler, id, result, agree ? 1 : 0);
		}
	}
}
