/*
 * Builds the home quick-function grid: three fixed entries first, then user-chosen extras, then an
 * add cell. The extras come from num, whose values are 1-based indices into the TITLEARRAY string
 * array and AddFunction.imgArray.
 */
package com.velronia.juhelper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.activity.AddFunction;

public class HomeFunAdapter extends BaseAdapter {
	private Context context;
	private int[] num;
	
	private int[] iarray = {
			R.drawable.img_home_newstudy,
			R.drawable.img_home_fengsir,
			R.drawable.img_home_phone
	};
	private String[] strs = {
			"嘉院新生",
			"李警官课堂",
			"电话黄页"
	};
	
	

	public HomeFunAdapter(int[] nums,Context context) {
		this.num = nums;
		this.context = context;
	}
	@Override
	public int getCount() {
		// The fixed entries plus the add cell make 4 when num is null. With num of length 2 the
		// count is 6: positions 0–2 are fixed, 3–4 are extras and 5 is add.
		return (num==null?4:(num.length + 4));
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
		if (convertView == null){
			convertView = View.inflate(context, R.layout.fragment_home_quickfunction, null);
		}
		TextView tv = (TextView)convertView.findViewById(R.id.tv_homefun_title);
		ImageView iv = (ImageView)convertView.findViewById(R.id.img_homefun_img);
		if(num == null){
			if (position < 3){
				tv.setText(strs[position]);
				iv.setBackgroundResource(iarray[position]);
			}else{
				tv.setText("添加");
				iv.setBackgroundResource(R.drawable.img_fun_add);
			}
		}else{
			// The last position is always the add cell.
			if(position == (num.length + 4 - 1)){
				tv.setText("添加");
				iv.setBackgroundResource(R.drawable.img_fun_add);
			}else{
				if (position < 3){
					tv.setText(strs[position]);
					iv.setBackgroundResource(iarray[position]);
				}else{
					// num values are 1-based: a value of 1 picks index 0. A value of 0, or one
					// past the array length, throws ArrayIndexOutOfBoundsException.
					tv.setText(context.getResources().getStringArray(R.array.TITLEARRAY)[num[position - 3] - 1]);
					iv.setBackgroundResource(AddFunction.imgArray[num[position - 3] - 1]);
				}
			}
		}
		return convertView;
	}
	/**
	 * Replaces the extras; the grid redraws after notifyDataSetChanged.
	 */
	public void updateData(int[] n){
		this.num = n;
	}

}
