/*
 * Keeps JwcNewsAdapter's constructor, context and news list, and replaces only how a row is built:
 * an item_news_xsclist row with the item's title and date. The count and item lookups are
 * inherited unchanged.
 */
package com.velronia.juhelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.NewsInfoItem;

import java.util.List;

/**
 * 学生处新闻适配器，每行显示标题和日期（学生处新闻没有点击数）
 */
public class XscNewsAdapter extends JwcNewsAdapter {
	
	public XscNewsAdapter(Context context,List<NewsInfoItem> newsData) {
		super(context, newsData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news_xsclist, null);
		}
		TextView newsTitle = (TextView) convertView.findViewById(R.id.tvNews_title);
		TextView newsData = (TextView) convertView.findViewById(R.id.tvNews_data);
		
		newsTitle.setText(mNewsData.get(position).getmTitle());
		// getmData holds the date field of NewsInfoItem.
		newsData.setText(mNewsData.get(position).getmData());
		
		return convertView;
	}

}
