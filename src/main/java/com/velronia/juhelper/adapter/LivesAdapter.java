/*
 * Adapts a list of LiveItem records to rows of item_lives_listview, and the tag given at
 * construction picks one of two row styles. With tag 0 or 1 the image is hidden and each title is
 * split at "|" into a title and a subtitle. Any other tag shows the image and takes the subtitle
 * from getAthor. Each row also gets the item's background drawable and date. addItems swaps in a
 * new list, which the list view reads on its next redraw.
 */
package com.velronia.juhelper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.LiveItem;

import java.util.List;

public class LivesAdapter extends BaseAdapter{
    Context context;//上下文
    List<LiveItem> liveItems;//数据
    /**
     * Fixed for the adapter's life, so every row uses the same style.
     */
    int tag=0;//列表类型
    public LivesAdapter(Context context,List<LiveItem> liveItems,int tag) {
		this.context=context;
		this.liveItems=liveItems;
		this.tag=tag;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view asks for no rows and getView is never
		// reached.
		return liveItems==null?0:liveItems.size();//判空
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the LiveItem at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when the list view has no recycled row to pass in. Otherwise the old
		// row is refilled, which is why every field below is set on each call.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_lives_listview, null);//生成布局
		}
		ImageView iv1 = (ImageView) convertView.findViewById(R.id.iv_first);//图片
        TextView title = (TextView) convertView.findViewById(R.id.tv_title);//标题
        TextView author = (TextView) convertView.findViewById(R.id.tv_author);//作者/副标题
        TextView date = (TextView) convertView.findViewById(R.id.tv_date);//日期
        LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.live_ll_item_bg);
        // With tag 0 or 1 the image is hidden but still given a drawable on the next lines.
        if(tag==0||tag==1)//类型0、1不显示图片
        	iv1.setVisibility(View.GONE);
        ll.setVisibility(View.VISIBLE);
        iv1.setImageDrawable(liveItems.get(position).getimageDrawable());//设置图标
        ll.setBackgroundDrawable(liveItems.get(position).getBgDrawable());//设置背景
        if(tag==1||tag==0){//类型0、1：标题以"|"分隔
                // For "Title|Author" the split gives two parts. "Title|" gives one part, because
                // split drops trailing empty strings. "A|B|C" gives three parts, so both of those
                // titles are shown whole.
                String[] parts = liveItems.get(position).getTitle().split("\\|");
                // Only an exact two-part title is split; any other title is shown whole, with no
                // author, so a reused row keeps nothing of its last item.
                if(parts!=null&&parts.length==2){//将title转换成author和title
                	title.setText(parts[0]);
                	author.setText(parts[1]);
                }else{
                	title.setText(liveItems.get(position).getTitle());
                	author.setText("");
                }
        }else{//其他类型
            title.setText(liveItems.get(position).getTitle());
            author.setText(liveItems.get(position).getAthor());
        }
        date.setText(liveItems.get(position).getDate());//设置日期
		return convertView;
	}
	/**
	 * Replaces the list reference only. getCount and getView read the new list once the list view
	 * refreshes.
	 */
	public void addItems(List<LiveItem> liveItems){//重设数据
		this.liveItems = liveItems;
	}



}
