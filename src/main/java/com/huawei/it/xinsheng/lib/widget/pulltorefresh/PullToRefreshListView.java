/*
 * Puts a ListView, built in code with one non-selectable header row in front of the data, inside
 * the PullToRefreshBase container, and answers the base class's two readiness checks from the
 * list's scroll position. The static helpers take any AbsListView: a pull from the start is
 * allowed when the top row sits fully at the top edge, a pull from the end when the last row sits
 * fully above the bottom edge. The setters pass adapter, listeners and empty view straight to the
 * inner list.
 */
package com.huawei.it.xinsheng.lib.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh wrapper around a ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context);
        // The list gets the platform's standard list id, so code that looks up android.R.id.list
        // finds it.
        lv.setId(android.R.id.list);
        // The list keeps a header row for the pull indicator, so data rows start at position 1.
        lv.addHeaderView(new FrameLayout(context), null, false);
        return lv;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isFirstItemVisible(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isLastItemVisible(getRefreshableView());
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    public void setEmptyView(View emptyView) {
        getRefreshableView().setEmptyView(emptyView);
    }

    static boolean isFirstItemVisible(AbsListView lv) {
        // An unset or empty adapter, or a list with no laid-out children, counts as being at both
        // ends, so both checks answer true.
        if (lv.getAdapter() == null || lv.getAdapter().isEmpty() || lv.getChildCount() == 0) {
            return true;
        }
        if (lv.getFirstVisiblePosition() <= 0) {
            View first = lv.getChildAt(0);
            // Position 0 must be on screen and its top must not be scrolled above the top padding;
            // a row cut off by even one pixel means the list can still scroll up.
            return first == null || first.getTop() >= lv.getPaddingTop();
        }
        return false;
    }

    static boolean isLastItemVisible(AbsListView lv) {
        if (lv.getAdapter() == null || lv.getAdapter().isEmpty() || lv.getChildCount() == 0) {
            return true;
        }
        // getCount includes the header row: with ten adapter rows the count is 11 and the last
        // position is 10.
        int last = lv.getCount() - 1;
        if (lv.getLastVisiblePosition() >= last) {
            View lastView = lv.getChildAt(lv.getChildCount() - 1);
            // The last child on screen must end at or above the inner bottom edge: in an 800 px
            // list with 20 px bottom padding, a bottom of 780 or less passes.
            return lastView == null || lastView.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
        }
        return false;
    }
}
