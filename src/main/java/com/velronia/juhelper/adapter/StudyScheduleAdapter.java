/*
 * Pager adapter that shows a class timetable as seven day pages, Monday first. The constructor
 * inflates the seven pages once, each holding five period rows. It then fills row j of page i from
 * schedule.classes[i][j] and colours rows that have text. getCount reports Integer.MAX_VALUE and
 * instantiateItem maps any position onto the same seven views modulo 7, so the pager can be swiped
 * endlessly. destroyItem removes nothing.
 */
package com.velronia.juhelper.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.StudySchedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StudyScheduleAdapter extends PagerAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Cached day pages, index 0 for Monday through 6 for Sunday, reused for every pager position.
	 */
	List<View> list = new ArrayList<View>();

	public StudyScheduleAdapter(Context context, StudySchedule schoolSchedule) {
		mInflater = LayoutInflater.from(context);
		for (int i = 0; i < 7; i++) {
			View view = mInflater.inflate(R.layout.item_study_schedule, null);
			initPagerView(view, i);
			list.add(view);
		}
		mContext = context;
		// Must run after the pages are built, because it reads the period rows that initPagerView
		// added.
		setScheduleList(schoolSchedule);
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// A cached view that is still attached cannot be added to the pager a second time; the
		// exception is swallowed and the same view is returned anyway.
		try {
			((ViewPager) container).addView(list.get(position % list.size()),
					0);
		} catch (Exception e) {
		}
		// E.g. position 9 maps to 9 % 7 = 2, the Wednesday page.
		return list.get(position % list.size());
	}

	/**
	 * 设置课表
	 * 
	 * @param schedule
	 */
	private void setScheduleList(StudySchedule schedule) {
		for (int i = 0; i < list.size(); i++) {
			ViewGroup day = (ViewGroup) list.get(i).findViewById(
					R.id.classes_container);
			for (int j = 0; j < day.getChildCount(); j++) {
				TextView classDetail = (TextView) day.getChildAt(j)
						.findViewById(R.id.class_detail);
				// schedule.classes must be at least 7 by 5, since every row of every page reads
				// one entry.
				classDetail.setText(schedule.classes[i][j]);
				// The colour follows the row's position, so the same period has the same colour on
				// every day; empty periods stay transparent.
				if (classDetail.getText().length() > 0) {
					day.getChildAt(j).setBackgroundColor(
							getBackgroundColor(j));
				} else {
					day.getChildAt(j).setBackgroundColor(Color.TRANSPARENT);
				}
			}
		}
	}

	private void initPagerView(View view, int pageIndex) {
		((TextView) view.findViewById(R.id.number_of_week))
				.setText(getWeekNumber(pageIndex + 1));
		LinearLayout classesContainer = (LinearLayout) view
				.findViewById(R.id.classes_container);
		initClasses(classesContainer, "1|2");
		initClasses(classesContainer, "3|4");
		initClasses(classesContainer, "5|6");
		initClasses(classesContainer, "7|8");
		initClasses(classesContainer, "9|10|11");
	}

	/**
	 * Index 0 of numbers is unused. pageNumber runs from 1 for Monday to 7 for Sunday; page 7
	 * gives 7 % 7 + 1 = 1, Calendar's Sunday.
	 */
	private String getWeekNumber(int pageNumber) {
		String[] numbers = new String[8];
		numbers[1] = "一";
		numbers[2] = "二";
		numbers[3] = "三";
		numbers[4] = "四";
		numbers[5] = "五";
		numbers[6] = "六";
		numbers[7] = "天";

		int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Calendar counts Sunday as 1, pages start at Monday
		return pageNumber % 7 + 1 == dayOfWeek ? "今天" : "星期" + numbers[pageNumber];
	}

	private void initClasses(ViewGroup container, String strClass) {
		// split takes a regex, so the bar is escaped. The string needs at least two parts, and
		// only a three-part one such as "9|10|11" shows the third label.
		String[] classes = strClass.split("\\|");
		View classView = mInflater.inflate(R.layout.item_class_day, null);
		((TextView) classView.findViewById(R.id.class_number_pre))
				.setText(classes[0]);
		((TextView) classView.findViewById(R.id.class_number_next))
				.setText(classes[1]);
		if (classes.length == 3) {
			((TextView) classView.findViewById(R.id.class_number_more))
					.setText(classes[2]);
			((TextView) classView.findViewById(R.id.class_number_more))
					.setVisibility(View.VISIBLE);
		}
		container.addView(classView);
	}

	private int getBackgroundColor(int index) {
		String[] rgb = { "#e6d680", "#90b9d2", "#b7d887", "#f1bfbb", "#acc7da",
				"#c3acdb" };
		// Only six colours exist; row index 6 or above would get transparent, but five rows are
		// built.
		return index < rgb.length ? Color.parseColor(rgb[index]) : Color.TRANSPARENT;
	}

}
