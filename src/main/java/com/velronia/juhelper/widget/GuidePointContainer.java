/*
 * A LinearLayout subclass that adds nothing. Its three constructors pass straight to the parent,
 * so it can be built in code or inflated from XML, with or without a default style.
 */
package com.velronia.juhelper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 引导页的圆点指示器容器（AppGuide中只声明，未使用）
 */
public class GuidePointContainer extends LinearLayout {

	public GuidePointContainer(Context context) {
		super(context);
	}

	public GuidePointContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GuidePointContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
