/*
 * Shows a scrolling list of five life-service options, each built from an icon, a title and a
 * short explanation. The views are created in code: a ScrollView holds a vertical LinearLayout
 * that receives one inflated row per OptionItem. Clicks are dispatched by comparing the tapped
 * row's title text with LIVE_TITLE, so each option's title must stay identical to its entry in
 * that array.
 */
package com.velronia.juhelper.activity.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.PublicData;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseFragment;

public class FragmentLive extends BaseFragment implements View.OnClickListener {
	private View view;
	private ScrollView mContentView;
	private LinearLayout mOptionContainer;
	private final String[] LIVE_TITLE = { "就业信息", "兼职信息", "跳蚤市场", "招领寻物","电费充值"};
	/**
	 * The order here fixes the on-screen order; titles are taken from LIVE_TITLE so that onClick
	 * can match them.
	 */
	private OptionItem[] options = {
			new OptionItem(R.drawable.img_fun_worked, LIVE_TITLE[0],
					"学校就业指导中心发布的就业信息"),
			new OptionItem(R.drawable.img_fun_work, LIVE_TITLE[1],
					"学校勤工办发布的兼职信息"),
			new OptionItem(R.drawable.img_fun_shop, LIVE_TITLE[2],
					"嘉院的二手交易市场"),
			new OptionItem(R.drawable.img_fun_find, LIVE_TITLE[3],
					"寻物启事和失物招领"),
			new OptionItem(R.drawable.img_live_motenta, LIVE_TITLE[4],
					"电费充值")
			};

	@Override
	protected View onInflate(LayoutInflater inflater) {

		ScrollView sv = new ScrollView(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		sv.setLayoutParams(lp);

		this.view = sv;
		return sv;
	}

	@Override
	protected void onInitializeView(View contentView) {
		// The ScrollView saved in onInflate becomes the root; a ScrollView takes only one direct
		// child, so every row goes into the LinearLayout added here.
		mContentView = (ScrollView) view;
		LinearLayout ll = new LinearLayout(getActivity());
		ll.setOrientation(LinearLayout.VERTICAL);
		int pad = UIHelper.dip2px(getActivity(), 10);
		ll.setPadding(pad, 0, pad, pad);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(lp);
		mContentView.addView(ll);
		mOptionContainer = ll;
		
		
		for (OptionItem opt : options) {
			View item = createOptionItem(opt.icon, opt.title, opt.expl);
			// The listener is set on the item_study_options view inside each row, and onClick
			// later searches that view for option_title.
			item.findViewById(R.id.item_study_options).setOnClickListener(this);
			mOptionContainer.addView(item);
		}
	}

	private void findViewId() {
	}

	private View createOptionItem(int resIcon, String title, String explanation) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_study_home_options, null);
		((ImageView) view.findViewById(R.id.option_icon))
				.setImageResource(resIcon);
		((TextView) view.findViewById(R.id.option_title)).setText(title);
		((TextView) view.findViewById(R.id.option_explanation))
				.setText(explanation);
		return view;
	}

	@Override
	protected String setupTitle() {
		return PublicData.TITILE_LIVE;
	}

	@Override
	public void onClick(View v) {
		// A title that matches no LIVE_TITLE entry does nothing.
		String title=((TextView)v.findViewById(R.id.option_title)).getText().toString();
		if(title.equals(LIVE_TITLE[4]))
			UIHelper.startGoudian(getActivity());
		else if(title.equals(LIVE_TITLE[1]))
			UIHelper.startActivityLiveWork(getActivity());
		else if(title.equals(LIVE_TITLE[0]))
			UIHelper.startActivityLiveWorked(getActivity());
		else if(title.equals(LIVE_TITLE[2])){
			UIHelper.startActivityLiveShop(getActivity());
		}
		else if(title.equals(LIVE_TITLE[3]))
			UIHelper.startActivityLiveFindLost(getActivity());
	}

	class OptionItem {
		public int icon;
		public String title;
		public String expl;

		public OptionItem(int icon, String title, String expl) {
			this.icon = icon;
			this.title = title;
			this.expl = expl;
		}
	}

}
