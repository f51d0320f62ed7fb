/*
 * Builds a scrolling column of eight option rows, each with an icon, a title and a short
 * explanation, and opens a matching screen when one is tapped. onInflate creates the ScrollView,
 * and onInitializeView, which needs that view, adds a vertical LinearLayout with one inflated row
 * per OptionItem. onClick tells the rows apart by their title text, so each title must stay unique
 * and match the options array.
 */
package com.velronia.juhelper.activity.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseFragment;

public class FragmentNewForce extends BaseFragment implements View.OnClickListener {
	private View view;
	private ScrollView mContentView;
	private LinearLayout mOptionContainer;
	private final String[] TITLE = {"新生报到", "绿色通道", "交通指引", "安全提醒", "校纪校规", "学在嘉院", "缤纷校园", "联系我们"};
	private final String[] CONTENT = {"报到程序", "资助，贷款", "校园地图，公共交通", "安全教育，注意事项", "学生手册", "大学的考试，大学课程的设置", "社团介绍、学生活动介绍", "各学院新生事物咨询电话"};
	
	/**
	 * TITLE and CONTENT must stay declared above this field: instance initializers run in order,
	 * and the arrays would still be null here otherwise.
	 */
	private OptionItem[] options = new OptionItem[]{
		new OptionItem(R.drawable.iocn_nf_a, TITLE[0], CONTENT[0]),
		new OptionItem(R.drawable.iocn_nf_b, TITLE[1], CONTENT[1]),
		new OptionItem(R.drawable.iocn_nf_c, TITLE[2], CONTENT[2]),
		new OptionItem(R.drawable.iocn_nf_d, TITLE[3], CONTENT[3]),
		new OptionItem(R.drawable.iocn_nf_e, TITLE[4], CONTENT[4]),
		new OptionItem(R.drawable.iocn_nf_f, TITLE[5], CONTENT[5]),
		new OptionItem(R.drawable.iocn_nf_g, TITLE[6], CONTENT[6]),
		new OptionItem(R.drawable.iocn_nf_h, TITLE[7], CONTENT[7])
	};
	
	@Override
	protected View onInflate(LayoutInflater inflater) {
		ScrollView sv = new ScrollView(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		sv.setLayoutParams(lp);
		view = sv;
		return sv;
	}

	@Override
	protected void onInitializeView(View contentView) {
		// Uses the view field set in onInflate rather than contentView, so onInflate must run
		// first.
		mContentView = (ScrollView)view;
		LinearLayout ll = new LinearLayout(getActivity());
		ll.setOrientation(LinearLayout.VERTICAL);
		int padding = UIHelper.dip2px(getActivity(), 10);
		// No top padding; 10dp on the left, right and bottom.
		ll.setPadding(padding, 0, padding, padding);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(lp);

		mContentView.addView(ll);
		mOptionContainer = ll;
		//set content
		for(OptionItem opt : options){
			View item = createOptionItem(opt.icon, opt.title, opt.expl);
			// The listener is set on the inner item_study_options view, which is what onClick
			// receives, so option_title must sit inside it for the title lookup to work.
			item.findViewById(R.id.item_study_options).setOnClickListener(this);
			mOptionContainer.addView(item);
		}
	}
	private View createOptionItem(int resIcon, String title, String explanation){
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_study_home_options, null);
		((ImageView)view.findViewById(R.id.option_icon)).setImageResource(resIcon);
		((TextView)view.findViewById(R.id.option_title)).setText(title);
		((TextView)view.findViewById(R.id.option_explanation)).setText(explanation);
		return view;
	}

	@Override
	public void onClick(View item) {
		String title = ((TextView)item.findViewById(R.id.option_title)).getText().toString();
		// The title at index i opens startActivityNewTermN with N = i + 1 and passes i, so the
		// third title opens NewTerm3 with 2; a title that matches none does nothing.
		if(options[0].title.equals(title)){
			UIHelper.startActivityNewTerm1(getActivity(), 0);
		}else if(options[1].title.equals(title)){
			UIHelper.startActivityNewTerm2(getActivity(), 1);
		}else if(options[2].title.equals(title)){
			UIHelper.startActivityNewTerm3(getActivity(), 2);
		}else if(options[3].title.equals(title)){
			UIHelper.startActivityNewTerm4(getActivity(), 3);
		}else if(options[4].title.equals(title)){
			UIHelper.startActivityNewTerm5(getActivity(), 4);
		}else if(options[5].title.equals(title)){
			UIHelper.startActivityNewTerm6(getActivity(), 5);
		}else if(options[6].title.equals(title)){
			UIHelper.startActivityNewTerm7(getActivity(), 6);
		}else if(options[7].title.equals(title)){
			UIHelper.startActivityNewTerm8(getActivity(), 7);
		}
	}

	@Override
	protected String setupTitle() {
		return "新生季";
	}
	
	/**
	 * Holds one row's icon resource, title and explanation text.
	 */
	class OptionItem{
		public int icon;
		public String title;
		public String expl;
		
		public OptionItem(int icon, String title, String expl){
			this.icon = icon;
			this.title = title;
			this.expl = expl;
		}
	}
}
