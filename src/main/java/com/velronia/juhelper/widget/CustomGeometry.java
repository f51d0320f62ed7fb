/*
 * TextView that also draws one shape on top of its text, chosen by the Geometry type attribute: a
 * stroked, filled or dashed circle, a rectangle or a cross. Colour, line width and dash count come
 * from the same attributes and are set once on a single Paint.
 */
package com.velronia.juhelper.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velronia.juhelper.R;

public class CustomGeometry extends TextView {
	public static final int TYPE_CIRCLE_NORMAL = 0;
	public static final int TYPE_CIRCLE_SOLID = 1;
	public static final int TYPE_CIRCLE_DASH = 2;
	public static final int TYPE_RECT_NORMAL = 3;
	public static final int TYPE_CROSS = 4;

	private int mType;
	private int mColor;
	private int mLineWidth;
	private int mDashDensity;

	private Paint mPaint = new Paint();

	public CustomGeometry(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 属性依次为：类型、颜色、线宽、虚线密度
		TypedArray arr = context.obtainStyledAttributes(attrs,
				R.styleable.Geometry);
		// The default colour 0x000000 has zero alpha, so nothing is visible unless a colour is set.
		mType = arr.getInt(R.styleable.Geometry_type,
				TYPE_CIRCLE_NORMAL);
		mColor = arr.getColor(R.styleable.Geometry_color, 0x000000);
		mLineWidth = arr.getDimensionPixelSize(
				R.styleable.Geometry_lineWidth, 4);
		mDashDensity = arr.getInt(R.styleable.Geometry_dashDensity, 10);
		arr.recycle();

		mPaint.setAntiAlias(true);
		mPaint.setColor(mColor);
		// Only the solid circle keeps the default FILL style; every other type is stroked with
		// mLineWidth.
		if (mType != TYPE_CIRCLE_SOLID) {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(mLineWidth);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = getWidth() / 2.0f;
		// Both centre coordinates use half the width, so circles and the cross are centred only in
		// a square view.
		float cX = radius;
		float cY = radius;

		//清除一下原来的画笔效果
		mPaint.setPathEffect(null);

		switch (mType) {
		case TYPE_CIRCLE_NORMAL:
		default:
			radius = radius - mLineWidth;
			canvas.drawCircle(cX, cY, radius, mPaint);
			break;

		case TYPE_CIRCLE_SOLID:
			canvas.drawCircle(cX, cY, radius, mPaint);
			break;

		case TYPE_CIRCLE_DASH:
			radius = radius - mLineWidth;
			mPaint.setPathEffect(generatePathEffect(radius));
			canvas.drawCircle(cX, cY, radius, mPaint);
			break;

		case TYPE_RECT_NORMAL:
			canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
			break;

		case TYPE_CROSS:
			canvas.drawLine(radius, 0, radius, getHeight(), mPaint);
			canvas.drawLine(0, radius, getWidth(), radius, mPaint);
			break;
		}
	}

	private PathEffect generatePathEffect(float radius) {
		float perimeter = (float) (2 * Math.PI * radius);
		// mDashDensity counts dashes and gaps together; e.g. radius 50 and density 10 give a
		// perimeter of about 314.2 and intervals of about 31.4, so 5 dashes and 5 gaps.
		float interval = perimeter / mDashDensity;

		return new DashPathEffect(new float[] { interval, interval }, 0);
	}
}
