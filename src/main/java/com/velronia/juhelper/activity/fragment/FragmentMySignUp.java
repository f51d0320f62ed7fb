/*
 * Shows the user's sign-ups (title, time, place) through a SimpleAdapter backed directly by mdata.
 * onInitializeView builds empty maps and the adapter, then loadData fetches the list on a thread.
 * mhandler stores the reply in mContent, and setData turns each entry into a row map and records
 * its lecid by position. Tapping a row reveals that row's cancel button, tracked in butMap.
 * Pressing that button sends the row's lecid on another thread, and mhandler toasts the reply.
 */
package com.velronia.juhelper.activity.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.SignUpDetail;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentMySignUp extends BaseFragment implements AdapterView.OnItemClickListener
{
	private ListView lv;
	private List<Map<String, Object>> mdata;
	private SimpleAdapter sa;
	private List<Object> mContent;
	private Map<Integer, Object> butMap;
	private Context mContext;
	private AppGlobalContext appContext;
	private Map<Integer, String> lecidMap;
	
	
	/**
	 * Marks cancel replies; mhandler treats every other message as the fetched sign-up list.
	 */
	private final int RESPOND=342;
	Handler mhandler=new Handler()
	{
		public void handleMessage(Message msg) {
        	if(msg.what!=RESPOND)
        	{
        		mContent=(List<Object>) msg.obj;
                setData();
        	}else{
        		String tag=(String) msg.obj;
        		// A reply of "0" means the cancel went through; any other text is shown as it is.
        		if(tag.equals("0"))
        			UIHelper.showToastText("您已经取消该预约");
        		else
        			UIHelper.showToastText(tag);
        	}  	
        };
	};
	
	@Override
	protected View onInflate(LayoutInflater inflater) {
		
		View view = inflater.inflate(R.layout.fragment_my_signup, null);
		Log.e("inflater", "done");
		return view;
	}
	@Override
	protected void onInitializeView(View contentView) {
		Log.e("startInit", "OnInit");
		lv=(ListView) contentView.findViewById(R.id.signup_detail_list);
		appContext=(AppGlobalContext) getActivity().getApplicationContext();
		mContext=getActivity();
		mdata=new ArrayList<Map<String,Object>>();
		butMap=new HashMap<Integer, Object>();
		mContent=new ArrayList<Object>();
		lecidMap=new HashMap<Integer, String>();
		// The adapter wraps the mdata list itself, so rows setData adds appear once it notifies.
		sa=new SimpleAdapter(getActivity(), getData(), R.layout.list_signup_detail, 
				new String[]{"title","time","location"}, 
				new int[]{R.id.signup_detail_title,R.id.signup_detail_time,R.id.signup_detail_location});
		Log.e("startInit", "EndInit");
		lv.setAdapter(sa);
		lv.setOnItemClickListener(this);
		// A row view that scrolls away is reused for another row, so its cancel button is hidden
		// and no longer remembered for the old position.
		lv.setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				Button but = (Button) view.findViewById(R.id.but_signup_detail);
				but.setVisibility(View.INVISIBLE);
				butMap.values().removeAll(Collections.singleton(but));
			}
		});
		// mContent is still empty here, so this adds no rows and returns the same mdata list.
		mdata = setData();
		loadData();
	}
	
	
	private void loadData()
	{
		new Thread()
		{
			public void run() {
				List<Object> signupList = ApiConnector.getSignUpDetail(getActivity());
				MessageHelper.sendMessage(mhandler, signupList);
			};
		}.start();
	}
	
	@Override
	protected String setupTitle() {
		return "我的预约";
	}	
	private List<Map<String, Object>> getData()
	{
		return mdata;
	}
	private List<Map<String, Object>> setData()
	{
		// Rows are appended without clearing mdata. The lecidMap keys are indexes in mContent, so
		// they match list positions only when mdata started empty.
		for (int i = 0; i < mContent.size(); i++) 
		{
			SignUpDetail sud = (SignUpDetail) mContent.get(i);
			lecidMap.put(i, sud.lecid);
			Map<String, Object> hm = new HashMap<String, Object>();
			hm.put("title", sud.lectitle);
			hm.put("time", sud.lectime);
			hm.put("location", sud.lecplace);
			mdata.add(hm);
			sa.notifyDataSetChanged();
		}
		Log.e("startInit", "EndSet");
		return mdata;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		Log.e("idPosition", "id:"+id+"   position:"+position);
		
		// butMap remembers each row's cancel button by position while the row's view shows that
		// row. All of them are hidden first, so only the tapped row's button stays visible.
		if (butMap.containsKey(position)) 
		{
			// Hides every remembered button within the current row count before showing the tapped
			// row's button.
			for (int i = 0; i < mdata.size(); i++) 
			{
				if (butMap.containsKey(i)) 
				{
					
					Button tag = (Button) butMap.get(i);
					tag.setVisibility(View.INVISIBLE);
				}
			}
			Button chouse = (Button) butMap.get(position);
			chouse.setVisibility(View.VISIBLE);
		}else
		{
			for (int i = 0; i < mdata.size(); i++)
			if (butMap.containsKey(i)) 
			{
				Button tag = (Button) butMap.get(i);
				tag.setVisibility(View.INVISIBLE);
			}
			// First tap on this row: its button is taken from the row view, bound to this position
			// and remembered for later taps.
			Button iv = (Button) view.findViewById(R.id.but_signup_detail);
			iv.setVisibility(View.VISIBLE);		
			iv.setOnClickListener(new SignUpOnClickListener(position));
			butMap.put(position, iv);	
		}
		
		
	}
	
	private class SignUpOnClickListener implements View.OnClickListener
	{
		/**
		 * Position fixed at tap time; its lecid is looked up only when the button is clicked.
		 */
		private int mPosition;
		public SignUpOnClickListener(int position)
		{
			mPosition=position;
		}
		
		@Override
		public void onClick(View v) {
			Log.e("Click", String.valueOf(mPosition)+"<---");
			new Thread()
			{
				public void run() 
				{
					
					HashMap<String, Object> hash = new HashMap<String, Object>();
					// The request carries a fixed uid and the tapped row's lecid.
					// parseSignUpDetailRespond turns the reply into the text that mhandler shows.
					hash.put("uid", "MzgxODYzMTQxZkQwOWZBPT1jMDY0NzgzZmNkNGQ5NWUyYTk3YzQ0ODM3MGFjZTBhMw==");
					hash.put("lecid", lecidMap.get(mPosition));
					String tag = SignUpDetail.parseSignUpDetailRespond(ApiConnector.getSignUpDetail(hash, mContext));
					MessageHelper.sendMessage(mhandler, RESPOND, tag);
				};
			}.start();
		}
		
	}

}
