/*
 * Draws a coloured bar in a FrameLayout and slides it sideways so it sits centred under one of
 * several equal-width tabs. An init overload must run before scrollTo, because it creates the bar
 * and sets the sizes computePostion uses; each init call adds another bar. scrollTo animates from
 * the last stored offset to the new one and records it.
 */
package com.velronia.juhelper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.util.UIHelper;

public class TabHostCursor extends FrameLayout {

    private int mCursorCount = 0;
    private int mCursorWidth = 0;
    private int mCurPosition = 0;
    private int mParentWidth = 0;
    private int mScrollDuration = 200;
    private ImageView mCursor;

    public TabHostCursor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(int cursorCount) {
        // Default bar width is one full tab of the screen width, in light_blue.
        init(cursorCount, UIHelper.getScreenWidth() / cursorCount);
    }

    public void init(int cursorCount, int cursorWidth) {
        init(cursorCount, UIHelper.getScreenWidth(), cursorWidth, R.color.light_blue);
    }

    public void init(int cursorCount, int cursorWidth, int resCursorColor) {
        init(cursorCount, UIHelper.getScreenWidth(), cursorWidth, resCursorColor);
    }

    /**
     * cursorCount must be positive, since computePostion divides the parent width by it.
     */
    public void init(int cursorCount, int parentWidth, int cursorWidth, int resCursorColor) {
        this.mCursorCount = cursorCount;
        this.mCursorWidth = cursorWidth;
        this.mParentWidth = parentWidth;

        // The bar fills the layout's height.
        FrameLayout.LayoutParams cursorParams = new FrameLayout.LayoutParams(cursorWidth,
                FrameLayout.LayoutParams.MATCH_PARENT);

        mCursor = new ImageView(getContext());
        mCursor.setLayoutParams(cursorParams);
        mCursor.setBackgroundColor(getResources().getColor(resCursorColor));
        // Repeated calls add more bars; mCursor refers only to the newest.
        addView(mCursor);
    }

    public void scrollTo(int index) {
        // Offsets are relative to the bar's layout position at the left edge.
        int dstPosition = computePostion(index);
        doScroll(mCurPosition, dstPosition);
        // Stored at once, so a scroll during a running animation starts from the target rather
        // than the visible spot.
        this.mCurPosition = dstPosition;
    }

    private int computePostion(int index) {
        int tabWidth = mParentWidth / mCursorCount;
        // E.g. parent 1080, 3 tabs, bar 200: tab width 360, margin 80, so index 2 gives 800.
        int marginLeft = (tabWidth - mCursorWidth) / 2;
        return index * tabWidth + marginLeft;
    }

    private void doScroll(int start, int end) {
        // 仅水平方向移动
        TranslateAnimation anim = new TranslateAnimation(start, end, 0f, 0f);
        // The bar's layout position never moves, so fillAfter keeps it drawn at the end offset
        // between animations.
        anim.setFillAfter(true);
        anim.setDuration(mScrollDuration);
        anim.setInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator);
        mCursor.startAnimation(anim);
    }

    public void setScrollDuration(int duration){
    	mScrollDuration = duration;
    }
    
    public int getScrollDuration(){
    	return mScrollDuration;
    }
}
