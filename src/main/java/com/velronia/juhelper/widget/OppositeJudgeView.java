/*
 * Shows positive and negative counts as two text views whose widths split 100 layout weight units
 * by the positive share, plus two buttons that forward clicks to a single listener. The
 * constructor inflates R.layout.opposite_judge, keeps the four child views and makes that layout
 * the only child. setCount computes the ratio, hands it to setRatio, which turns it into two
 * weights applied by updateWeight, and then writes the counts as text.
 */
package com.velronia.juhelper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velronia.juhelper.R;

public class OppositeJudgeView extends FrameLayout implements View.OnClickListener {
    public interface OnButtonClickListener {
        /**
         * 点击赞
         */
        void onPositiveClick();
        /**
         * 点击踩
         */
        void onNegativeClick();
    }

    /**
     * The two weights assigned in setRatio always add up to this value.
     */
    public static final int TOTAL_WEIGHT = 100; // 总权重

    private TextView mTvPositive;
    private TextView mTvNegative;
    private Button mBtnPositive;
    private Button mBtnNegative;

    private OnButtonClickListener mListener;

    public OppositeJudgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with no parent, so the root's own layout_ attributes are not used; addView in
        // setContentView gives it default parameters.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.opposite_judge, null);
        init(contentView);
    }

    private void init(View contentView) {
        mTvPositive = (TextView) contentView.findViewById(R.id.tv_positive);
        mTvNegative = (TextView) contentView.findViewById(R.id.tv_negative);
        mBtnPositive = (Button) contentView.findViewById(R.id.btn_positive);
        mBtnNegative = (Button) contentView.findViewById(R.id.btn_negative);
        mBtnPositive.setOnClickListener(this);
        mBtnNegative.setOnClickListener(this);
        setContentView(contentView);
    }

    private void setContentView(View view) {
        // Clears any earlier child so the inflated layout is the only child.
        removeAllViews();
        addView(view);
    }

    /**
     * 给两个View设置数量
     * 
     * @param numPositive
     * @param numNegative
     */
    public void setCount(int numPositive, int numNegative) {
        // A zero total would divide by zero, so it maps to an even split; e.g. 3 and 1 give ratio
        // 0.75, weights 75 and 25.
        int total = numPositive + numNegative;
        if (total == 0) {
            // 初始时设置默认值为0.5
            setRatio(0.5f);
        } else {
            // 取正赞比率
            setRatio((float) numPositive / total);
        }
        mTvPositive.setText(String.valueOf(numPositive));
        mTvNegative.setText(String.valueOf(numNegative));
    }

    /**
     * 设置赞的数量
     * 
     * @param ratio
     *            赞比率
     */
    private void setRatio(float ratio) {
        // 按比率分配权重
        float weightPositive = TOTAL_WEIGHT * ratio;
        // The negative weight is the remainder, e.g. ratio 0.05 gives 5 and 95.
        float weightNegative = TOTAL_WEIGHT - weightPositive;

        updateWeight(weightPositive, mTvPositive);
        updateWeight(weightNegative, mTvNegative);
    }

    /**
     * 更新权重
     * 
     * @param weight
     *            权重
     */
    private void updateWeight(float weight, TextView v) {
        // Below a weight of 10 the view gets wrap_content with no weight, so it is only as wide as
        // its text; e.g. 1 versus 19 gives 5, which wraps, while the other keeps weight 95. These
        // LinearLayout parameters assume the text views sit in a LinearLayout.
        LinearLayout.LayoutParams params;
        // 设置最小权重
        if (weight < 10) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight);
        }
        v.setLayoutParams(params);
    }

    /**
     * 设置按钮是否可用
     * 
     * @param enabled
     */
    public void setButtonEnabled(boolean enabled) {
        mBtnPositive.setEnabled(enabled);
        mBtnNegative.setEnabled(enabled);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a listener is set.
        if (mListener == null) {
            return;
        }
        // Any view other than the positive button is treated as the negative one.
        if (v.getId() == R.id.btn_positive) {
            mListener.onPositiveClick();
        } else {
            mListener.onNegativeClick();
        }
    }
}
