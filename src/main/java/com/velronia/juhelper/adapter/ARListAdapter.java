/*
 * Turns an ARListIndex into recommendation rows, each with text, a type icon and praise, step and
 * collect buttons. getView binds each row and gives every button a BtClickListener holding the row
 * index, a counter TextView and the button. A click that passes the item's guard swaps the icon at
 * once and starts a thread that posts to ApiConnector. MessageHelper sends the result code to one
 * of three Handlers. When the code equals PublicData.postResultCodeOK, the handler updates the
 * item's counters and its comment or fav field. getView and the click guards read those same
 * fields, so the handlers' changes decide later drawing and clicks.
 */
package com.velronia.juhelper.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.ARListIndex;
import com.velronia.juhelper.javabean.FavourAdd;
import com.velronia.juhelper.javabean.ListFavourOrNo;
import com.velronia.juhelper.javabean.PublicData;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.network.Downloader;
import com.velronia.juhelper.util.MessageHelper;

/*
 * 阅读推荐列表页的adapter实现
 */
public class ARListAdapter extends BaseAdapter {
	Context context;
	ARListIndex arListItems;

	/**
	 * Created with the no-argument constructor, so it runs on the thread that built the adapter.
	 * It reads msg.obj as the praise TextView and msg.arg1 as the list index; for example, praise
	 * 4 becomes "(5)". Setting comment to 1 lights the praise icon and blocks further praise and
	 * step clicks.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PublicData.postResultCodeOK) {
				TextView tv = (TextView) msg.obj;
				arListItems.getARListIndex().get(msg.arg1).praise++;
				arListItems.getARListIndex().get(msg.arg1).comment = 1;
				tv.setText("("
						+ arListItems.getARListIndex().get(msg.arg1).praise
						+ ")");
			}
		}
	};

	/**
	 * Same as mHandler for the step counter, except that comment becomes 2, which lights the step
	 * icon in getView.
	 */
	private Handler nHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PublicData.postResultCodeOK) {
				TextView tv = (TextView) msg.obj;
				arListItems.getARListIndex().get(msg.arg1).step++;
				arListItems.getARListIndex().get(msg.arg1).comment = 2;
				tv.setText("("
						+ arListItems.getARListIndex().get(msg.arg1).step
						+ ")");
			}
		}
	};

	/**
	 * Only increments fav and updates no text; once fav reaches 1, getView shows the collected
	 * icon and the collect click guard stops.
	 */
	private Handler sHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PublicData.postResultCodeOK) {
				arListItems.getARListIndex().get(msg.arg1).fav++;
			}
		}
	};

	/**
	 * Keeps the reference; every later call reads rows through arListItems, so loadingItem can
	 * swap the data.
	 */
	public ARListAdapter(Context context, ARListIndex arListItems) {
		super();
		this.context = context;
		this.arListItems = arListItems;
	}

	@Override
	public int getCount() {
		return arListItems.getARListIndex().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows are rebound in full below, since a convertView may hold another row's
		// state.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_ar_list, null);
		}
		TextView account = (TextView) convertView
				.findViewById(R.id.tv_ar_account);
		TextView title = (TextView) convertView.findViewById(R.id.tv_ar_title);
		TextView reason = (TextView) convertView.findViewById(R.id.tv_ar_reason);
		ImageView user = (ImageView) convertView.findViewById(R.id.iv_ar_user);
		// Passes the item's publisher field and the avatar view to Downloader.loadImage.
		Downloader.loadImage(arListItems.getARListIndex().get(position).publisher, user);
		TextView praise = (TextView) convertView.findViewById(R.id.tv_ar_p);
		TextView step = (TextView) convertView.findViewById(R.id.tv_ar_s);
		TextView pubtime = (TextView) convertView
				.findViewById(R.id.tv_ar_pubtime);
		ImageButton btp = (ImageButton) convertView
				.findViewById(R.id.bt_ar_p);
		ImageButton bts = (ImageButton) convertView
				.findViewById(R.id.bt_ar_s);
		ImageButton btc = (ImageButton) convertView
				.findViewById(R.id.bt_ar_c);

		ImageView tpyeImage = (ImageView) convertView
				.findViewById(R.id.iv_ar_type);
		// Only types 1, 2 and 3 set a background; any other type leaves whatever the recycled view
		// last showed.
		if (arListItems.getARListIndex().get(position).type == 1) {
			tpyeImage.setBackgroundResource(R.drawable.ar_list_type_music);
		}
		if (arListItems.getARListIndex().get(position).type == 2) {
			tpyeImage.setBackgroundResource(R.drawable.ar_list_type_movie);
		}
		if (arListItems.getARListIndex().get(position).type == 3) {
			tpyeImage.setBackgroundResource(R.drawable.ar_list_type_book);
		}
		// 点赞判断
		btp.setBackgroundResource(R.drawable.list_praise_no);
		// All three buttons are first reset to unselected because convertView may come from
		// another row; without this a row could show another row's vote.
		bts.setBackgroundResource(R.drawable.list_step_no);
		btc.setBackgroundResource(R.drawable.list_coll_no);

		// comment holds 0 for none, 1 for praised and 2 for stepped, so at most one of these two
		// icons lights.
		if (arListItems.getARListIndex().get(position).comment == 1) {
			btp.setBackgroundResource(R.drawable.list_praise_yes);
		}
		if (arListItems.getARListIndex().get(position).comment == 2) {
			bts.setBackgroundResource(R.drawable.list_step_yes);
		}

		if (arListItems.getARListIndex().get(position).fav == 1) {
			btc.setBackgroundResource(R.drawable.list_coll_yes);
		}
		// A fresh listener on every bind replaces the one left from the view's previous row, so a
		// click always acts on the current position.
		BtClickListener listener = new BtClickListener(position, praise, btp);
		btp.setOnClickListener(listener);
		BtClickListener listeners = new BtClickListener(position, step, bts);
		bts.setOnClickListener(listeners);
		BtClickListener listenerc = new BtClickListener(position, step, btc);
		btc.setOnClickListener(listenerc);

		account.setText(arListItems.getARListIndex().get(position).nickname);
		title.setText(arListItems.getARListIndex().get(position).listtitle);
		reason.setText(arListItems.getARListIndex().get(position).content);
		praise.setText("("
				+ arListItems.getARListIndex().get(position).praise + ")");
		step.setText("(" + arListItems.getARListIndex().get(position).step
				+ ")");
		pubtime.setText(arListItems.getARListIndex().get(position).puptime);
		return convertView;
	}

	/**
	 * One class serves all three buttons by switching on the clicked view's id; the counter text
	 * only changes later, when a handler gets an OK code.
	 */
	class BtClickListener implements View.OnClickListener {
		private int position;
		TextView tv;
		ImageButton button;

		BtClickListener(int position, TextView tv, ImageButton button) {
			this.position = position;
			this.tv = tv;
			this.button = button;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.bt_ar_p:
				// Praise is allowed only while comment is 0. The item's own position field goes to
				// the API, while the list index is carried along so the handler can find the row.
				if (arListItems.getARListIndex().get(position).comment == 0) {
					button.setBackgroundResource(R.drawable.list_praise_yes);
					loadingData(arListItems.getARListIndex().get(position).position,1, tv,position);
				}
				break;
			case R.id.bt_ar_s:
				// Shares the comment == 0 guard with praise, so a row can be praised or stepped,
				// never both.
				if (arListItems.getARListIndex().get(position).comment == 0) {
					button.setBackgroundResource(R.drawable.list_step_yes);
					loadingData(arListItems.getARListIndex().get(position).position,2, tv,position);
				}
				break;
			case R.id.bt_ar_c:
				// Collect is allowed while fav is not 1.
				if (arListItems.getARListIndex().get(position).fav != 1) {
					button.setBackgroundResource(R.drawable.list_coll_yes);
					loadsaveData(arListItems.getARListIndex().get(position).position,3, tv,position);
					break;
				}
				break;
			}
		}
	}
	/*
	 * 点赞系列
	 */
	public void loadingData(final int position,final int type,final TextView tv,final int pos) {
		// The network call runs off the main thread; its error code travels to the handler as the
		// message code. Type 1 goes to mHandler and any other type to nHandler.
		new Thread() {
			@Override
			public void run() {
				ListFavourOrNo favourOrNo = ApiConnector.postListFavourOrNo(
						context, position, type);
				if (type == 1) {
					MessageHelper.sendMessage(mHandler, favourOrNo.getErrorCode(), tv,pos);
				} else {
					MessageHelper.sendMessage(nHandler, favourOrNo.getErrorCode(), tv,pos);
				}
			}

		}.start();
	}
	/*
	 * 收藏
	 */
	public void loadsaveData(final int position,final int type,final TextView tv,final int pos) {
		new Thread() {
			@Override
			public void run() {
				// The favourite title is a type-specific prefix followed by listtitle. For a type
				// outside 1–3, no request is made and sHandler is never told.
				if (arListItems.getARListIndex().get(pos).type == 1)
				{
					FavourAdd favourAdd = ApiConnector.postFavourAdd(context, 1,
							"\u97F3\u4E50：" + arListItems.getARListIndex().get(pos).listtitle, position);
					MessageHelper.sendMessage(sHandler, favourAdd.getErrorCode(), tv, pos);
				}
				if (arListItems.getARListIndex().get(pos).type == 2)
				{
					FavourAdd favourAdd = ApiConnector.postFavourAdd(context, 1,
							"\u7535\u5F71：" + arListItems.getARListIndex().get(pos).listtitle, position);
					MessageHelper.sendMessage(sHandler, favourAdd.getErrorCode(), tv, pos);
				}
				if (arListItems.getARListIndex().get(pos).type == 3)
				{
					FavourAdd favourAdd = ApiConnector.postFavourAdd(context, 1,
							"\u56FE\u4E66：" + arListItems.getARListIndex().get(pos).listtitle, position);
					MessageHelper.sendMessage(sHandler, favourAdd.getErrorCode(), tv, pos);
				}
			}

		}.start();
	}

	// 切换数据为新的数据
	public void loadingItem(ARListIndex arListItems) {
		// Only swaps the reference; the list redraws after the caller invokes
		// notifyDataSetChanged.
		this.arListItems = arListItems;
	}
}
