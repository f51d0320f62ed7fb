/*
 * Extends the pull-to-refresh list with paging and a last-refresh time. Callers report each load
 * through onRefreshComplete with the result size; a short page or a successful empty result
 * switches to STATE_LOAD_COMPLETE, which allows only pull-from-start and attaches the footer,
 * otherwise STATE_NORMAL allows both directions and removes it. updateUIForState is the only place
 * that changes curState. The refresh time is saved in default SharedPreferences under the view id
 * and shown as the last-updated label, and the next page is derived from the item count divided by
 * pageSize.
 */
package com.velronia.juhelper.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新和上拉加载，继承PullToRefreshListView，使用时需要设置OnRefreshListener
 */
public class PullToRefreshListViewEx extends PullToRefreshListView {
    /**
     * Must be nonzero, because onRefreshComplete and getNextPageIndex divide by it.
     */
    private int pageSize = 10;
    private View emptyView;
    private View footerView;
    // 初始状态
    public static final int STATE_NORMAL = 1;
    // 上拉加载
    public static final int STATE_LOAD_COMPLETE = 2;
    // 当前状态
    private int curState;
    // 最后更新时间文字
    public static final String STRING_LAST_UPDATE = "最后更新：";
    // 最后更新时间文字格式
    public static final String STRING_DATE_FORMAT = "MM-dd HH:mm";

    public PullToRefreshListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        emptyView = inflater.inflate(R.layout.pull_to_refresh_empty_view, null);
        footerView = inflater.inflate(R.layout.pull_to_refresh_footer_view, null);

        setEmptyView(emptyView);
        initLastRefreshLable();
        // curState starts at 0, which matches neither constant, so this first call is not skipped.
        updateUIForState(STATE_NORMAL);

        // 刷新时允许操作
        setScrollingWhileRefreshingEnabled(true);
        // 不使用Overscroll
        setPullToRefreshOverScrollEnabled(false);
        // 上拉向上的时候提示
        getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
        // 上拉至释放位置时提示
        getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载...");
        // A null family asks Typeface.create for the default typeface in NORMAL style.
        String fontFamily = null;
        // 设置下拉刷新的字体
        Typeface tf = Typeface.create(fontFamily, Typeface.NORMAL);
        getLoadingLayoutProxy(true, true).setTextTypeface(tf);
    }

    public final void setEmptyViewText(String msg) {
        getRefreshableView().getEmptyView();
        // The text is looked up in the empty view this class created and set.
        TextView emptyText = (TextView) emptyView.findViewById(R.id.pull_to_refresh_empty_text);
        emptyText.setText(msg);
    }

    /**
     * 完成刷新
     * 
     * @param resultSize 当前结果大小即当前页
     * @param isOK 刷新成功与否
     * @param isRefresh 顶部刷新
     */
    public final void onRefreshComplete(int resultSize, boolean isOK, boolean isRefresh) {
        super.onRefreshComplete();
        // 判断据是否铺满一页，没有则隐藏“上拉加载更多”项；成功却没有结果也是到了末尾
        if (resultSize % pageSize > 0 || isOK && resultSize == 0) {
            updateUIForState(STATE_LOAD_COMPLETE);
        } else {
            updateUIForState(STATE_NORMAL);
        }
        // 顶部刷新则更新最后刷新时间
        if (isRefresh) {
            // Only a top refresh stamps a new time.
            updateLastRefreshLable();
        }
    }

    public final void onRefreshComplete(int resultSize, boolean isOK) {
        // Defaults isRefresh to true, so every call through this overload updates the time.
        onRefreshComplete(resultSize, isOK, true);// 默认更新时间
    }

    private void updateUIForState(int state) {
        // Repeating the current state is skipped, so the footer is never added twice.
        if (curState == state) {
            return;
        }

        switch (state) {
        case STATE_NORMAL:
            setMode(PullToRefreshBase.Mode.BOTH);
            getRefreshableView().removeFooterView(footerView);
            break;
        case STATE_LOAD_COMPLETE:
            setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // 添加footer
            if (footerView.getParent() == null) {
                getRefreshableView().addFooterView(footerView);
            }
            break;
        }
        curState = state;
    }

    public void setFooterView(View footerView) {
        // STATE_NORMAL状态时，直接替换View
        if (curState == STATE_NORMAL) {
            this.footerView = footerView;
        }
        // 若是已经添加footerView，则先删除footerView
        else if (curState == STATE_LOAD_COMPLETE) {
            updateUIForState(STATE_NORMAL);
            this.footerView = footerView;
            updateUIForState(STATE_LOAD_COMPLETE);
        }
    }

    private void initLastRefreshLable() {
        AppGlobalContext context = AppGlobalContext.getGlobalContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The key is the view id as a string, so lists sharing an id share the stored time, and
        // views without an id all use "-1".
        String date = sp.getString(String.valueOf(getId()), null);
        if (date != null) {
            getLoadingLayoutProxy(true, false).setLastUpdatedLabel(STRING_LAST_UPDATE + date);
        }
    }

    /**
     * 更新刷新时间
     */
    public void updateLastRefreshLable() {
        // Month, day, hour and minute only, with no year.
        String date = new SimpleDateFormat(STRING_DATE_FORMAT, Locale.CHINA).format(new Date());
        AppGlobalContext context = AppGlobalContext.getGlobalContext();
        // commit writes synchronously, so the read in initLastRefreshLable sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(String.valueOf(getId()), date).commit();
        initLastRefreshLable();
    }

    /**
     * @return ListView当前Item总数
     */
    public int getItemCount() {
        ListView lv = getRefreshableView();
        // Header and footer views are excluded, including footerView while attached.
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /**
     * @return 下次请求的页索引，从0开始
     */
    public int getNextPageIndex() {
        // E.g. 25 items with pageSize 10 gives index 2 and page number 3.
        return getItemCount() / pageSize;
    }

    /**
     * @return 下次请求的页码，从1开始
     */
    public int getNextPageNumber() {
        return getNextPageIndex() + 1;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public View getFooterView() {
        return footerView;
    }

    public int getCurState() {
        return curState;
    }
}
