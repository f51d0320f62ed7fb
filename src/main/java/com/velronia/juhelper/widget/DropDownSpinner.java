/*
 * Replaces the platform spinner popup with a DropDownList window, built fresh on each click from
 * the adapter's items turned into strings and styled with the DropDown attributes read in the
 * constructor. performClick gathers the items, sizes and builds the window, then registers this
 * spinner as its item click listener. onItemClick applies the chosen position through
 * setSelection, which also moves the open window's list, and then dismisses the window. The
 * setters only affect windows built on later clicks.
 */
package com.velronia.juhelper.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.velronia.juhelper.R;
import com.velronia.juhelper.util.UIHelper;

/**
 * 下拉框Spinner，使用DropDown样式属性
 */
public class DropDownSpinner extends Spinner implements AdapterView.OnItemClickListener {

    /**
     * Kept for creating the window builder on each click.
     */
    private Context mContext;
    /**
     * Each spinner's own window, built when it opens; setSelection moves only this list.
     */
    private DropDownList dropDownWindow;
    // 下拉菜单背景
    private Drawable mDropDownBackground;
    // 下拉菜单分隔线
    private Drawable mDivider;
    /**
     * Divider height in pixels; when the attribute is absent it defaults to 1dp converted through
     * UIHelper.dip2px.
     */
    private int mDividerHeight;
    // 下拉菜单宽度
    private int dropDownWidth = LayoutParams.WRAP_CONTENT;
    // 下拉菜单高度
    private int dropDownHeight = LayoutParams.WRAP_CONTENT;
    // 下拉菜单item布局
    private int dropDownItemResID;

    public DropDownSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.DropDown);
        mDropDownBackground = arr.getDrawable(R.styleable.DropDown_dropDownBackground);
        mDivider = arr.getDrawable(R.styleable.DropDown_divider);
        mDividerHeight = arr.getDimensionPixelSize(R.styleable.DropDown_dividerHeight, UIHelper.dip2px(context, 1.0F));
        // Falls back to R.layout.item_drop_down when no item layout attribute is given.
        dropDownItemResID = arr.getResourceId(R.styleable.DropDown_itemLayout, R.layout.item_drop_down);
        // The styled attribute array must be recycled after reading and not used afterwards.
        arr.recycle();
    }

    @Override
    public boolean performClick() {
        // A null adapter or an empty one returns true with no popup, so the click is consumed
        // silently.
        String[] data = getDataArray();
        if (data == null || data.length == 0)
            return true;

        // 获取下拉菜单宽度
        if (dropDownWidth == LayoutParams.WRAP_CONTENT) {
            // WRAP_CONTENT is replaced by the spinner's width at the first click and stored, so
            // later clicks keep that width even if the spinner resizes, until setDropDownWidth is
            // called again.
            dropDownWidth = getWidth();
        }

        DropDownList.WindowBuilder builder = new DropDownList.WindowBuilder(mContext);
        builder.setData(data).setWindowSize(dropDownWidth, dropDownHeight)
                .setBackground(mDropDownBackground).setItemResID(dropDownItemResID).setDivider(mDivider)
                .setDividerHeight(mDividerHeight);
        // Each click builds a new window; the field always refers to the latest one.
        dropDownWindow = builder.create();
        dropDownWindow.setOnItemClickListener(this);
        dropDownWindow.showAsDropDown(this);
        // super.performClick is never called, so the platform's own dropdown or dialog never
        // opens.
        return true;
    }
    /**
     * 选择下拉菜单条目
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Goes through the override below, so both the spinner and the window's list move to the
        // position.
        setSelection(position);
        // The field is non-null here because this listener is only registered on a window just
        // created.
        if (dropDownWindow.isShowing())
            dropDownWindow.dismiss();
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        // Before the first click no window exists, so only the spinner's own selection changes.
        if (dropDownWindow != null)
            dropDownWindow.getListview().setSelection(position);
    }

    /**
     * Each item is converted with toString; a null adapter gives null, an empty adapter gives a
     * zero-length array.
     */
    public String[] getDataArray() {
        String[] data;
        if (getAdapter() == null) {
            data = null;
        } else {
            data = new String[getAdapter().getCount()];
            for (int i = 0; i < getAdapter().getCount(); i++) {
                data[i] = getAdapter().getItem(i).toString();
            }
        }
        return data;
    }

    public void setDropDownBackground(Drawable dropDownBackground) {
        this.mDropDownBackground = dropDownBackground;
    }

    public void setDivider(Drawable divider) {
        this.mDivider = divider;
    }

    public void setDividerHeight(int dividerHeight) {
        this.mDividerHeight = dividerHeight;
    }

    /**
     * Null until performClick has shown a window at least once.
     */
    public DropDownList getDropDownWindow() {
        return dropDownWindow;
    }

    @Override
    public int getDropDownWidth() {
        return dropDownWidth;
    }

    @Override
    public void setDropDownWidth(int dropDownWidth) {
        this.dropDownWidth = dropDownWidth;
    }

    public int getDropDownHeight() {
        return dropDownHeight;
    }

    public void setDropDownHeight(int dropDownHeight) {
        this.dropDownHeight = dropDownHeight;
    }

    public int getDropDownItemResID() {
        return dropDownItemResID;
    }

    public void setDropDownItemResID(int dropDownItemResID) {
        this.dropDownItemResID = dropDownItemResID;
    }
}
