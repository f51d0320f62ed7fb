/*
 * Adapts a list of MyPostJson posts to item_my_post rows showing title, time, a status note and a
 * star image. The field's default empty list is replaced by the constructor argument. getCount
 * calls size on that argument with no null check, so a null list throws.
 */
package com.velronia.juhelper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.MyPostJson;

import java.util.ArrayList;
import java.util.List;

public class MyPostAdapter extends BaseAdapter{
	private Context context;
	private List<MyPostJson> myPostJson=new ArrayList<>() ;

	public MyPostAdapter(Context context, List<MyPostJson> myPostJson) {
		this.context = context;
		this.myPostJson = myPostJson;
	}

	@Override
	public int getCount() {
		return myPostJson.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike the other list adapters here, this returns the post object itself.
		return myPostJson.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_my_post, null);//生成布局
		}
		TextView title = (TextView) convertView.findViewById(R.id.item_post_title);
		TextView source = (TextView) convertView.findViewById(R.id.item_post_source);
		TextView date = (TextView) convertView.findViewById(R.id.item_post_date);
		ImageView star = (ImageView) convertView.findViewById(R.id.item_post_star);
		title.setText(myPostJson.get(position).getTitle());
		// The time value goes into the view with the id item_post_source.
		source.setText(myPostJson.get(position).getTime());
		// A state of 0 shows "已下架". Any other state sets empty text, which clears the note left on
		// a recycled row.
		date.setText(myPostJson.get(position).getState() == 0 ? "已下架" : "");
		// getPicId is used as a drawable resource id for the star's background.
		star.setBackgroundResource(myPostJson.get(position).getPicId());
		return convertView;
	}
}
