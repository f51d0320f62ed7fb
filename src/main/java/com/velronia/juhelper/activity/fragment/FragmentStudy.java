/*
 * Builds the study home screen: one row per entry of options is inflated, filled with its icon,
 * title and explanation, and appended to the LinearLayout that is the ScrollView's first child.
 * Each appended row's item_study_options view sends clicks to onClick, which matches the clicked
 * row's title text against options by index to open the matching screen, so titles must stay
 * unique and each index needs its own branch.
 */
package com.velronia.juhelper.activity.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseFragment;

public class FragmentStudy extends BaseFragment implements View.OnClickListener {
	
	private ScrollView mContentView;
	private LinearLayout mOptionContainer;
	
	private FrameLayout flCredit = null;

	@Override
	protected View onInflate(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_study, null);
	}

	@Override
	protected void onInitializeView(View view) {
		mContentView = (ScrollView) view;
		mOptionContainer = (LinearLayout)mContentView.getChildAt(0);
		// 学分展示
		view.findViewById(R.id.item_study_options).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 进入学分详细界面
				UIHelper.startActivityCreditInfo(getActivity());
			}
		});
		
		// The credit listener above is attached before any rows are added, so that lookup finds
		// the item_study_options view in fragment_study itself rather than one in an added row.
		for (OptionItem opt : options) {
			View item = createOptionItem(opt.icon, opt.title, opt.expl);
			item.findViewById(R.id.item_study_options).setOnClickListener(this);
			mOptionContainer.addView(item);
		}
	}
	
	private View createOptionItem(int resIcon, String title, String explanation) {
		// Inflated with a null parent, so the root's layout params are not taken from
		// mOptionContainer.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_study_home_options, null);
		((ImageView)view.findViewById(R.id.option_icon)).setImageResource(resIcon);
		((TextView)view.findViewById(R.id.option_title)).setText(title);
		((TextView)view.findViewById(R.id.option_explanation)).setText(explanation);
		return view;
	}
	
	@Override
	public void onClick(View item) {
		// item is the row's item_study_options view, so option_title must lie inside it for this
		// lookup to succeed.
		String title = ((TextView)item.findViewById(R.id.option_title)).getText().toString();
		if(options[0].title.equals(title)) { // 课表查询
	        UIHelper.startSelectSchedule(getActivity());
		} else if(options[1].title.equals(title)){ // 模拟考试
			UIHelper.startMockExamMenu(getActivity());
		} else if(options[2].title.equals(title)){ // 成绩查询
	        UIHelper.startSelectScore(getActivity());
		} else if(options[3].title.equals(title)) { // 图书查询
			UIHelper.startSelectBooks(getActivity());
		} else if(options[4].title.equals(title)) { // 考试安排
			UIHelper.startExamArrangement(getActivity());
		} else if(options[5].title.equals(title)) { // 四六级查询
			UIHelper.startCheckCET(getActivity());
		}
	}
	
	@Override
	protected String setupTitle() {
		return "学习之家";
	}
	
	/**
	 * Order matters: onClick refers to entries by index 0 to 5, and rows are added in this order.
	 */
	private OptionItem[] options = new OptionItem[] {
			new OptionItem(R.drawable.icon_schedule, "课表查询", "查询我的个人课表"), 
			new OptionItem(R.drawable.icon_mock_exam, "模拟考试", "可以进行某些考试的模拟"), 
			new OptionItem(R.drawable.icon_score, "成绩查询", "查询我的考试成绩"),
			new OptionItem(R.drawable.icon_query_books, "图书查询", "搜索学校图书馆中的图书"), 
			new OptionItem(R.drawable.icon_exam_arrangement, "考试安排", "查询我的考试安排"),
			new OptionItem(R.drawable.img_study_checkcet, "四六级查询", "在线查询四六级成绩"),
	};
	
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
