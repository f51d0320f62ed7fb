/*
 * Lists LiveItem rows plus one trailing footer row for loading more. The footer's text depends on
 * whether the item count is a multiple of 20. A tag of 0 or 1 hides each row's leading image. Rows
 * and the footer share one layout and switch visibility, so any recycled view can serve as either.
 */
package com.velronia.juhelper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.LiveItem;

import java.util.List;

/*
 * Live-Act的消息显示适配器
 */
public class LiveAdapter extends BaseAdapter{
	
	Context context;
	List<LiveItem> liveItems;
	/**
	 * Set only by the constructor, so every row in one adapter gets the same image visibility.
	 */
	int tag = 0;
	
	public LiveAdapter(Context context,List<LiveItem> l){
		this.context = context;
		liveItems = l;
	}
	
	public LiveAdapter(Context context,List<LiveItem> l,int tag){
		this.context = context;
		liveItems = l;
		this.tag = tag;
	}

	@Override
	public int getCount() {
		// 末尾多出一项用于加载更多
		return liveItems.size() + 1;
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
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_live_listview, null);
		}
		ImageView iv1 = (ImageView)convertView.findViewById(R.id.iv_first);
		TextView title = (TextView)convertView.findViewById(R.id.tv_title);
		TextView author = (TextView)convertView.findViewById(R.id.tv_author);
		TextView date = (TextView)convertView.findViewById(R.id.tv_date);
		LinearLayout ll = (LinearLayout)convertView.findViewById(R.id.live_ll_item_bg);
		LinearLayout load = (LinearLayout)convertView.findViewById(R.id.live_ll_Load);
		TextView loadtitle = (TextView)convertView.findViewById(R.id.tv_loadmore);
		ProgressBar pb = (ProgressBar)convertView.findViewById(R.id.pb_loadmore);
		
		// Only hides the image and never restores it, which stays consistent because tag cannot
		// change after construction.
		if (tag == 0 || tag ==1){
			iv1.setVisibility(View.GONE);
		}
		
		if (position == liveItems.size()){
			ll.setVisibility(View.GONE);
			load.setVisibility(View.VISIBLE);
			// 35 items gives 35 % 20 = 15, so the footer shows "no more content". 40 items, or an
			// empty list, gives 0, so the progress bar is hidden and the footer shows "tap to load
			// more".
			if(liveItems.size()%20 != 0)
				loadtitle.setText("已无更多内容");
			else{
				pb.setVisibility(View.GONE);
				loadtitle.setText("点击加载更多");
			}
			
		}
		else{
			// Regular rows must hide the footer and show content explicitly, because the recycled
			// view may last have been the footer.
			load.setVisibility(View.GONE);
			ll.setVisibility(View.VISIBLE);
			iv1.setImageDrawable(liveItems.get(position).getimageDrawable());
			ll.setBackgroundDrawable(liveItems.get(position).getBgDrawable());
			title.setText(liveItems.get(position).getTitle());
			author.setText(liveItems.get(position).getAthor());
			date.setText(liveItems.get(position).getDate());
		}
		
		return convertView;
	}
	
	// 上拉加载事件
	public void addItems(List<LiveItem> l){
		// Replaces rather than appends; the caller supplies the full list and then calls
		// notifyDataSetChanged.
		liveItems = l;
	}

}
