/*
 * Binds each notice in ARNoticeInfo to a row showing its content and publish time.
 */
package com.velronia.juhelper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.ARNoticeInfo;

public class ARNoticeAdapter extends BaseAdapter {
	
	Context context;
	ARNoticeInfo noticeInfo;
	
	public ARNoticeAdapter(Context context,ARNoticeInfo noticeInfo){
		this.context = context;
		this.noticeInfo = noticeInfo;
	}
	@Override
	public int getCount() {
		// noticeInfo must not be null; the list size is read on every call, so a changed list
		// shows after notifyDataSetChanged.
		return noticeInfo.getNoticInfo().size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when given one; both fields are overwritten, so no stale text
		// remains.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_ar_notice, null);
		}
		TextView content = (TextView)convertView.findViewById(R.id.tv_notice_content);
		TextView time = (TextView)convertView.findViewById(R.id.tv_notice_time);
		content.setText(noticeInfo.getNoticInfo().get(position).content);
		time.setText(noticeInfo.getNoticInfo().get(position).pubtime);
		return convertView;
	}

}
