/*
 * Shows a list of sign-up entries that the user can tap to open a sign-up form. onCreate binds a
 * SimpleAdapter to mData, then loadInfo fetches the entries on a worker thread and downloads one
 * image per entry into picData. It then posts the list to mHandler, whose setData runs on the main
 * thread. setData builds one row map per entry and stores each entry's id and detailmess by row
 * position, and onItemClick passes those to UIHelper.startSignUpForm. An empty result shows a
 * toast and closes the screen.
 */
package com.velronia.juhelper.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.SignUpInfo;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitySignUpInfo extends BaseActivity implements AdapterView.OnItemClickListener{
    private ListView sign_content_list;
    /**
     * One Bitmap per fetched entry, in list order, or null where the download failed; setData
     * reads it by the same index as the entry.
     */
    private ArrayList<Object> picData;
	private List<Map<String, Object>> mData;
    /**
     * Both maps are keyed by list row position, so row i maps to entry i's id and detailmess.
     */
    private HashMap<Integer,String> location ,detail;
    private SimpleAdapter sa;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        sign_content_list=(ListView)findViewById(R.id.id_signup_content);
        location=new HashMap<Integer, String>();
        picData=new ArrayList<Object>();
        mData = new ArrayList<Map<String, Object>>();
        detail=new HashMap<Integer, String>();
        // Each key in the from array must match a key that setData puts into the row maps, and it
        // binds to the view id at the same index, e.g. "title" goes to id_signup_title.
        sa=new SimpleAdapter(this,getmData(),R.layout.list_signup,new String[]{"pic","title","speaker","time","location","partcipator","capacity"},
                new int[]{R.id.id_signup_pic,R.id.id_signup_title,R.id.id_signup_speaker,R.id.id_signup_time,
                R.id.id_signup_location,R.id.id_signup_partcipator,R.id.id_signup_capacity});
        // Returning true only for a Bitmap on an ImageView claims that binding; returning false
        // lets SimpleAdapter apply its default binding, e.g. the text values go to the TextViews.
        sa.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				boolean ret =false;
				if(view instanceof ImageView && data instanceof Bitmap){
					ImageView iv=(ImageView)view;
					iv.setImageBitmap((Bitmap)data);
					ret =true;
					}
				return ret;
			}
		});
        sign_content_list.setAdapter(sa);
        // mData is still empty here; rows only appear once setData adds maps and notifies again.
        sa.notifyDataSetChanged();
        sign_content_list.setOnItemClickListener(this);
        loadInfo();
    }

	/**
	 * Returns the live list the adapter reads, so adding to it and then calling
	 * notifyDataSetChanged updates the list.
	 */
	public List<Map<String, Object>> getmData() {
		return mData;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// position indexes the same rows that setData numbered 0..n-1, so the tapped row's id and
		// detail text are passed on.
		UIHelper.startSignUpForm(ActivitySignUpInfo.this, location.get(position), detail.get(position));
	}
	
	/**
	 * The fetch and all image downloads run off the main thread, and picData is filled before the
	 * message is sent, so setData can read picData.get(i) for each entry.
	 */
	private void loadInfo(){
		new Thread(){
			@Override
			public void run() {
				List<Object> data= ApiConnector.getSignUpInfo(ActivitySignUpInfo.this);
				for(int i=0;i<data.size();i++){
					SignUpInfo su=(SignUpInfo)data.get(i);
					// Downloads run one after another; a failed download still adds null, which
					// keeps picData indices aligned with the entries.
					picData.add(loadBitmap(su.img));
				}
				MessageHelper.sendMessage(mHandler, data);
			}
		}.start();
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may safely touch the adapter.
	 */
	private  Handler mHandler=new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			List<Object> contentData=(List<Object>)msg.obj;
			setData(contentData);
		}
	};

	/**
	 * With two entries, rows 0 and 1 get maps, and location becomes {0: id0, 1: id1}.
	 */
	private void setData(List<Object> contentData) {
		if(!contentData.isEmpty()){
			int count=contentData.size();
			for(int i=0;i<count;i++){
				SignUpInfo sui=(SignUpInfo)contentData.get(i);
			    location.put(i, sui.id);
			    detail.put(i, sui.detailmess);
				Map<String,Object> map = new HashMap<String, Object>();
				map.put("pic", picData.get(i));
	            map.put("title", sui.lectitle);
	            map.put("speaker", "主讲人: "+sui.lecteacher);
	            map.put("time", "时间: "+sui.lectime);
	            map.put("location", "地点: "+sui.lecplace);
	            map.put("partcipator", "面向人群: "+sui.topeople);
	            map.put("capacity", "容量: "+sui.quota);
	            mData.add(map);
	            sa.notifyDataSetChanged();
	            Log.e("AcData", "size+" + String.valueOf(mData.size()));
			}
		}else{
			UIHelper.showToastText("目前暂无讲座信息");
			this.finish();
		}
 }
	
	/**
	 * Returns null on a malformed URL, an I/O error, or data that BitmapFactory cannot decode.
	 */
	private Bitmap loadBitmap (String s_url) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(s_url);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.connect();
			InputStream inputStream = con.getInputStream();
			bitmap = BitmapFactory.decodeStream(inputStream);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back closes the screen; false is returned for every key.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			this.finish();
		}
		return false;
	}
	
	@Override
	protected String setupTitle(){
		return "预约报名";
	}
}
