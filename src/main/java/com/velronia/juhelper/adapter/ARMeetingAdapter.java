/*
 * Lists contacts from AddressInfo with a name, a long number and a short number, plus a call
 * button per row. The button reads both numbers back from the row's TextViews when clicked. With
 * no short number it dials the long one through UIHelper.startMeetCall; otherwise a dialog lets
 * the user pick which to dial.
 */
package com.velronia.juhelper.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.AddressInfo;
import com.velronia.juhelper.util.UIHelper;

public class ARMeetingAdapter extends BaseAdapter {
	Context context;
	AddressInfo addressInfo;
	
	public ARMeetingAdapter(Context context,AddressInfo addressInfo){
		this.context = context;
		this.addressInfo = addressInfo;
	}
	@Override
	public int getCount() {
		return addressInfo.getAddressInfo().size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_ar_meeting, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.meet_tv_name);
		// Declared final so the click listener can read the views bound on the lines below.
		final TextView lnum = (TextView) convertView.findViewById(R.id.meet_tv_lnum);
		final TextView snum = (TextView) convertView.findViewById(R.id.meet_tv_snum);
		ImageButton telButton = (ImageButton)convertView.findViewById(R.id.ar_tel_call);
		name.setText(addressInfo.getAddressInfo().get(position).myname);
		lnum.setText(addressInfo.getAddressInfo().get(position).longnum);
		snum.setText(addressInfo.getAddressInfo().get(position).shortnum);
		telButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The numbers are read at click time from this row's views, which getView has just
				// filled with this position's data.
				final String sphone = snum.getText().toString();
				final String lphone = lnum.getText().toString();
				// Only an exactly empty short number skips the dialog; a short number of spaces
				// still brings up the choice.
				if(sphone.equals("")){
					UIHelper.startMeetCall(context, lphone);
				}else{
					// The positive button dials the long number and the negative button dials the
					// short one; each dismisses the dialog first.
					new AlertDialog.Builder(context).setTitle("拨号确认！")
					.setMessage("请选择将要拨号的号码！")
					.setPositiveButton("长号", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							UIHelper.startMeetCall(context, lphone);
						}
					})
					.setNegativeButton("短号", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							UIHelper.startMeetCall(context, sphone);
						}
					})
					.show();
					
				}
				
			}
		});
		return convertView;
	}
}
