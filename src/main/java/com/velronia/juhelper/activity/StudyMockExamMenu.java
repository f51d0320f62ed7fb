/*
 * Builds the mock exam menu in code: one inflated row per exam type, stacked in a vertical
 * container and coloured and labelled from smMap. The same map translates between type constants
 * and exam names in both directions. StudyMockExam uses it for its title, and startMockExam uses
 * it to turn a tapped row back into a type.
 */
package com.velronia.juhelper.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseActivity;

import java.util.LinkedHashMap;

public class StudyMockExamMenu extends BaseActivity {
	
	public static final int TYPE_JDS = 0;	// 近代史
	public static final int TYPE_SX = 1;	// 思修
	public static final int TYPE_MKS = 2;	// 马克思
	public static final int TYPE_MG = 3;	// 毛概
	
	/**
	 * Insertion order is kept, so rows appear as JDS, SX, MKS, MG from top to bottom; the keys are
	 * the TYPE_ constants.
	 */
	private static LinkedHashMap<Integer, MockExam> smMap = new LinkedHashMap<Integer, MockExam>() {
		{
			put(TYPE_JDS, new MockExam("近代史", "#3f729b", "#73befa", R.drawable.selector_hint_jds, R.drawable.icon_exam_jds));
			put(TYPE_SX, new MockExam("思修", "#ffcc33", "#a38731", R.drawable.selector_hint_sx, R.drawable.icon_exam_sx));
			put(TYPE_MKS, new MockExam("马克思", "#a4c639", "#60741f", R.drawable.selector_hint_mks, R.drawable.icon_exam_mks));
			put(TYPE_MG, new MockExam("毛概", "#eb6d20", "#763208", R.drawable.selector_hint_mg, R.drawable.icon_exam_mg));
		}
	};

	LayoutInflater mInflater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContainer = new LinearLayout(this);
		mContainer.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp_container = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		setContentView(mContainer, lp_container);

		initMenu();
	}

	private void initMenu() {
		mInflater = LayoutInflater.from(this);
		
		// Height 0 with weight 1 makes the four rows split the container height equally.
		LinearLayout.LayoutParams lp_item = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
		for (int i : smMap.keySet()) {
			View view = mInflater.inflate(R.layout.item_study_menu_mock_exam, null);
			MockExam mock = smMap.get(i);
			view.setBackgroundColor(mock.bgColor);
			findTitleView(view).setText(mock.examName);
			findHintView(view).setTextColor(mock.hintColor);
			// The hint view gets its text colour, selector background and left-hand icon from the
			// map entry.
			findHintView(view).setBackgroundResource(mock.hintSelector);
			Drawable drawable = getResources().getDrawable(mock.resIcon);
			findHintView(view).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			mContainer.addView(view, lp_item);
		}
	}
	
	LinearLayout mContainer;
	
	private TextView findTitleView(View view) {
		return (TextView)view.findViewById(R.id.menu_title);
	}
	
	private TextView findHintView(View view) {
		return (TextView)view.findViewById(R.id.menu_hint);
	}
	
	@Override
	protected String setupTitle() {
		return "模拟考试";
	}
	
	/**
	 * Colour strings are parsed once in the constructor; Color.parseColor throws
	 * IllegalArgumentException for malformed strings.
	 */
	public static class MockExam {
		public String examName;
		public int bgColor;
		public int hintColor;
		public int hintSelector;
		public int resIcon;
		
		public MockExam(String examName, String bgColor, String hintColor, int hintSelector, int resIcon) {
			this.examName = examName;
			this.bgColor = Color.parseColor(bgColor);
			this.hintColor = Color.parseColor(hintColor);
			this.hintSelector = hintSelector;
			this.resIcon = resIcon;
		}
	}

	public void startMockExam(View view) {
		// Reads the title text from the clicked view's parent row and maps it back to a type, for
		// example "思修" gives TYPE_SX.
		String title = findTitleView((View)view.getParent()).getText().toString();
		int type = getOptionType(title);
		UIHelper.startMockExam(this, type);
	}
	
	/**
	 * optType must be a key of smMap; any other value has no entry.
	 */
	public static String getOptionTitle(int optType) { return smMap.get(optType).examName; }
	
	public static int getOptionType(String optTitle) {
		for (int i : smMap.keySet()) {
			if(smMap.get(i).examName.equals(optTitle))
				return i;
		}
		// Returns -1 when no exam has this name.
		return -1;
	}
}
