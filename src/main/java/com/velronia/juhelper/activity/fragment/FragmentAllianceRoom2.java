/*
 * Builds a scrolling menu of campus options in code and opens a different screen for each one.
 * onInflate creates the ScrollView, and onInitializeView adds a padded vertical container to it
 * and inflates one row per OptionItem. Every row's clickable child shares this fragment as its
 * listener. onClick identifies the row by its displayed title text and matches it against the
 * options array in order.
 */
package com.velronia.juhelper.activity.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseFragment;

public class FragmentAllianceRoom2 extends BaseFragment implements View.OnClickListener{
	private final String[] TITLE = new String[]{"活动预告","社团协会","爱榜单","班级会","预约报名"};
	private final String[] CONTENT = new String[]{"查看最近活动动态","查看社团信息","查看各类榜单信息",
			"查看班级公告与通讯录","查看最新讲座信息"};
	/**
	 * Only entries 1 to 4 of TITLE and CONTENT are used, so options[0] holds the second title;
	 * onClick depends on this order.
	 */
	private OptionItem[] options = new OptionItem[]{
			new OptionItem(R.drawable.icon_mass,TITLE[1],CONTENT[1]),
			new OptionItem(R.drawable.icon_list,TITLE[2],CONTENT[2]),
			new OptionItem(R.drawable.icon_class,TITLE[3],CONTENT[3]),
			new OptionItem(R.drawable.icon_signup,TITLE[4],CONTENT[4])};
	
	/**
	 * 内容视图
	 */
	private ScrollView mContentView;
	private LinearLayout mOptionContainer;
	
	private View view;
	
	/**
	 * 选项对象
	 *
	 */
	class OptionItem{
		
		public int icon;
		public String title;
		public String expl;
		public OptionItem(int icon,String title,String expl){
			this.icon = icon;
			this.title = title;
			this.expl = expl;
		}
	} 

	
	@Override
	protected View onInflate(LayoutInflater layoutInflater) {
		
		ScrollView sv = new ScrollView(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		sv.setLayoutParams(lp);
		// Kept so that onInitializeView can cast it back, because the fragment's content view is
		// this ScrollView.
		view = sv;
		return sv;
	}
	
	@Override
	protected void onInitializeView(View view){
		mContentView = ((ScrollView)this.view);
		
		LinearLayout ll = new LinearLayout(getActivity());
		ll.setOrientation(LinearLayout.VERTICAL);
		// 10 dp converted to pixels for the screen density, applied left, right and bottom but not
		// top.
		int padding = UIHelper.dip2px(getActivity(), 10.0F);
		ll.setPadding(padding, 0, padding, padding);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(lp);
		mContentView.addView(ll);
		mOptionContainer = ll;
		
		
		
		for(OptionItem opt : options){
			View optView = createOptionItem(opt.icon,opt.title,opt.expl);
			// The listener goes on the row's inner view with this id, so clicks elsewhere in the
			// row are not handled.
			View child = optView.findViewById(R.id.item_study_options);
			child.setOnClickListener(this);
			mOptionContainer.addView(optView);
		}
	}
	
	
	/**
	 * 跳转不同界面
	 */
	@Override
	public void onClick(View v) {
		
		// The title TextView must be inside the clicked view, and its text decides the target
		// screen; for example, "社团协会" equals options[0].title and opens startMassInfos, while a
		// title matching no option does nothing.
		TextView tv = (TextView) v.findViewById(R.id.option_title);
		String str = tv.getText().toString();
		if(options[0].title.equals(str)){
			UIHelper.startMassInfos(getActivity());
		}else if(options[1].title.equals(str)){
			UIHelper.startLoveList(getActivity());
		}else if(options[2].title.equals(str)){
			UIHelper.startClassAndGrade(getActivity());
		}else if(options[3].title.equals(str)){
			UIHelper.startSignUpInfo(getActivity());
		}
		
	}


	/**
	 * 创建一个选项
	 * @param resIcon 图标资源
	 * @param title 选项标题
	 * @param explanation 选项说明
	 */
	private View createOptionItem(int resIcon , String title , String explanation){
		// Inflating with a null parent means the layout root's layout attributes are ignored; the
		// container's addView supplies default parameters instead.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_study_home_options, null);

		((ImageView) view.findViewById(R.id.option_icon)).setImageResource(resIcon);
		((TextView) view.findViewById(R.id.option_title)).setText(title);
		((TextView) view.findViewById(R.id.option_explanation)).setText(explanation);
		
		return view ;
	}


	@Override
	protected String setupTitle() {
		return "同盟校园";
	}
}
