/*
 * Adapts a list of LiveWorkItem records to rows of item_lives_worklistview. Each row shows one
 * item's job name, its job id in the author field, the input time, the place and the pay. A last
 * field combines two counts as "done/quota". The third constructor argument is not stored.
 * addItems swaps the list in the same way as LivesAdapter does.
 */
package com.velronia.juhelper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.LiveWorkItem;

import java.util.List;

public class LivesWorkAdapter extends BaseAdapter{
    Context context;
    List<LiveWorkItem> liveWorkItems;
    public LivesWorkAdapter(Context context,List<LiveWorkItem> liveWorkItems,int tag) {
		this.context= context;
		this.liveWorkItems=liveWorkItems;
	}
	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing.
		return liveWorkItems==null?0:liveWorkItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the LiveWorkItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is. All six fields are overwritten below, so no value from a
		// previous item stays.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_lives_worklistview, null);
		}
        TextView title = (TextView) convertView.findViewById(R.id.tv_title);
        TextView author = (TextView) convertView.findViewById(R.id.tv_author);
        TextView data = (TextView) convertView.findViewById(R.id.tv_data);
        TextView workplace = (TextView) convertView.findViewById(R.id.tv_workplace);
        TextView salary = (TextView) convertView.findViewById(R.id.tv_money);
        TextView regquota = (TextView) convertView.findViewById(R.id.tv_regquota);

        title.setText(liveWorkItems.get(position).getmJobName());
        author.setText(liveWorkItems.get(position).getmJobId());
        data.setText(liveWorkItems.get(position).getmInputTime());
        workplace.setText(liveWorkItems.get(position).getmJobPlace());
        salary.setText(liveWorkItems.get(position).getmScalCal());
        // Builds the "done/quota" text: three done out of a quota of ten shows "3/10".
        String quota = String.valueOf(liveWorkItems.get(position).getmDoJobNum())+"/"+liveWorkItems.get(position).getmQuota();
        regquota.setText(quota);
        return convertView;
	}

    /**
     * Only swaps the list reference. Rows change when the list view next asks for them.
     */
    public void addItems(List<LiveWorkItem> liveWorkItems) {
        this.liveWorkItems=liveWorkItems;

    }
}
