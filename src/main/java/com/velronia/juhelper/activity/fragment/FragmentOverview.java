/*
 * Shows a campus overview made of five sections, one shown at a time, chosen from a full-screen
 * popup menu whose choice also becomes the button's caption. Three sections hold WebViews that
 * load the same page with typeid 0, 1 and 2, started while the views are being looked up. A radio
 * group switches between two map images, and tapping an image opens it enlarged through
 * ZoomImageView. onInitializeView builds the popup, shows section one and opens the menu at once.
 */
package com.velronia.juhelper.activity.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.widget.BaseFragment;
import com.velronia.juhelper.widget.ZoomImageView;

/**
 * 嘉院概况
 */
public class FragmentOverview extends BaseFragment {
	private static final String OVERVIEW_WEB = "http://campus-portal.example/admin/index.php/Login/profile";

	Button bt_pop;
	WebView wv;
	WebView wv2;
	WebView wv3;
	LinearLayout l1;
	LinearLayout l2;
	LinearLayout l3;
	LinearLayout l4;
	LinearLayout l5;

	RadioGroup mRadioGroup;
	RadioButton mRadio;
	RadioButton nRadio;
	ImageView mImageView;
	ImageView nImageView;

	private DisplayMetrics metrics;
	private PopupWindow pp;
	private View pop;
	PopWindowsMenuListener pwml = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected View onInflate(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_ju_overview, null);
	}

	@Override
	protected void onInitializeView(final View contentView) {
		findViewId(contentView);

		// 监听器实例化
		MyOnClickListener listener = new MyOnClickListener();

		// All three views share one listener that branches on the view id.
		mImageView.setOnClickListener(listener);
		nImageView.setOnClickListener(listener);
		bt_pop.setOnClickListener(listener);

		// 监听器实例化
		MyOnCheckedChangeListener listeners = new MyOnCheckedChangeListener();

		mRadioGroup.setOnCheckedChangeListener(listeners);
		// The listener is set before check, so this call fires onCheckedChanged, showing the first
		// map and hiding the second.
		mRadioGroup.check(R.id.radio_yuexiu); // 设置默认选择的RadioButton

		// Creates pp, which showAtLocation below needs. The popup opens over the content once the
		// view is attached, since it needs the window's token.
		getOverPopView();

		// Section one is shown first; setStartState is not called here, so the others keep the
		// visibility the layout gives them.
		l1.setVisibility(View.VISIBLE);

		contentView.post(new Runnable() {
			@Override
			public void run() {
				pp.showAtLocation(contentView, Gravity.CENTER, 0, 0);
			}
		});

	}

	private void getOverPopView() {
		pop = LayoutInflater.from(getActivity()).inflate(
				R.layout.overview_popmenu, null);
		// Both arguments are 0, which measures the menu with UNSPECIFIED specs.
		pop.measure(0, 0);

		metrics = new DisplayMetrics(); // 获取屏幕的宽高
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int sWidth = metrics.widthPixels;
		int sHight = metrics.heightPixels;

		// Sized to the full screen in pixels, e.g. 1080 by 1920 on such a display, and focusable,
		// so it takes touch and key input while open.
		pp = new PopupWindow(pop, sWidth, sHight, true);
		// A non-null background together with setOutsideTouchable lets a touch outside the content
		// dismiss the popup.
		pp.setBackgroundDrawable(new BitmapDrawable());
		pp.setOutsideTouchable(true);
		pp.setAnimationStyle(R.style.AnimationWindowZoom);

		// One listener serves all five menu entries and branches on their ids.
		pwml = new PopWindowsMenuListener(); // 监听器
		((TextView) pop.findViewById(R.id.over_popa)).setOnClickListener(pwml);// 为按钮绑定监听器
		((TextView) pop.findViewById(R.id.over_popb)).setOnClickListener(pwml);
		((TextView) pop.findViewById(R.id.over_popc)).setOnClickListener(pwml);
		((TextView) pop.findViewById(R.id.over_popd)).setOnClickListener(pwml);
		((TextView) pop.findViewById(R.id.over_pope)).setOnClickListener(pwml);
	}

	/**
	 * Enables JavaScript on the WebView passed in, then loads the page with typeid 0, 1 or 2
	 * chosen by its view id; an unlisted id gets JavaScript but loads nothing.
	 */
	private void SetWebViewAttribute(WebView wv) {
		wv.getSettings().setJavaScriptEnabled(true);
		switch (wv.getId()) {
		case R.id.ov_WebView_1:
			wv.loadUrl(OVERVIEW_WEB + "?typeid=0");
			break;
		case R.id.ov_WebView_2:
			wv.loadUrl(OVERVIEW_WEB + "?typeid=1");
			break;
		case R.id.ov_WebView_3:
			wv.loadUrl(OVERVIEW_WEB + "?typeid=2");
			break;
		default:
			break;
		}
	}

	/**
	 * Hides all five sections and restores the default caption, so the menu listener can then show
	 * the chosen one.
	 */
	private void setStartState() {
		l1.setVisibility(View.GONE);
		l2.setVisibility(View.GONE);
		l3.setVisibility(View.GONE);
		l4.setVisibility(View.GONE);
		l5.setVisibility(View.GONE);
		bt_pop.setText("嘉院概况");
	}

	private void findViewId(View v) {
		bt_pop = (Button) v.findViewById(R.id.but_pop);

		wv = (WebView) v.findViewById(R.id.ov_WebView_1);// 嘉院简介
		wv2 = (WebView) v.findViewById(R.id.ov_WebView_2);// 现任领导
		wv3 = (WebView) v.findViewById(R.id.ov_WebView_3);// 机构设置

		SetWebViewAttribute(wv);
		SetWebViewAttribute(wv2);
		SetWebViewAttribute(wv3);

		l1 = (LinearLayout) v.findViewById(R.id.jygk_1);
		l2 = (LinearLayout) v.findViewById(R.id.jygk_2);
		l3 = (LinearLayout) v.findViewById(R.id.jygk_3);
		l4 = (LinearLayout) v.findViewById(R.id.jygk_4);
		l5 = (LinearLayout) v.findViewById(R.id.jygk_5);

		mRadio = (RadioButton) v.findViewById(R.id.radio_yuexiu); // 获取RadioButton
		nRadio = (RadioButton) v.findViewById(R.id.radio_lianglin);

		mImageView = (ImageView) v.findViewById(R.id.image_map_yuexiu); // 获取ImageView
		nImageView = (ImageView) v.findViewById(R.id.image_map_lianglin);

		mRadioGroup = (RadioGroup) v.findViewById(R.id.radioGroup); // 获取RadioGroup
	}

	class PopWindowsMenuListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Resetting first leaves only the chosen section visible; the popup closes before the
			// choice is applied.
			setStartState();
			pp.dismiss();
			int id = v.getId();
			switch (id) {
			case R.id.over_popa:
				l1.setVisibility(View.VISIBLE);
				bt_pop.setText("嘉院简介");
				break;
			case R.id.over_popb:
				l2.setVisibility(View.VISIBLE);
				bt_pop.setText("现任领导");
				break;
			case R.id.over_popc:
				l3.setVisibility(View.VISIBLE);
				bt_pop.setText("机构设置");
				break;
			case R.id.over_popd:
				l4.setVisibility(View.VISIBLE);
				bt_pop.setText("地理位置");
				break;
			case R.id.over_pope:
				l5.setVisibility(View.VISIBLE);
				bt_pop.setText("校园地理");
				break;
			}
		}

	}

	class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.but_pop:
				// The button toggles the menu: a press while it shows closes it.
				if (pp.isShowing()) {
					pp.dismiss();
				} else {
					pp.showAtLocation(v, Gravity.CENTER, 0, 0);
				}
				break;
			case R.id.image_map_yuexiu:
				// The image's background must be a BitmapDrawable or the cast throws; its bitmap
				// is what gets enlarged.
				new ZoomImageView(getActivity(),
						((BitmapDrawable) mImageView.getBackground()).getBitmap())
						.showZoomView();
				break;
			case R.id.image_map_lianglin:
				new ZoomImageView(getActivity(),
						((BitmapDrawable) nImageView.getBackground()).getBitmap())
						.showZoomView();
				break;
			default:
				break;
			}
		}
	}

	class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// The two checks are separate ifs; any other checked id leaves both images as they
			// are.
			if (checkedId == R.id.radio_yuexiu) {
				mImageView.setVisibility(View.VISIBLE);
				nImageView.setVisibility(View.GONE);
			}
			if (checkedId == R.id.radio_lianglin) {
				mImageView.setVisibility(View.GONE);
				nImageView.setVisibility(View.VISIBLE);
			}

		}

	}

	@Override
	protected String setupTitle() {
		return "嘉院概况";
	}
}
