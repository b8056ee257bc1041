/*
 * Puts an OnScrollScrollView inside the PullToRefreshBase container and decides pull readiness
 * from its vertical scroll offset alone: start when the offset is zero, end when the offset has
 * reached the bottom of the content.
 */
package com.huawei.it.xinsheng.lib.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.it.xinsheng.lib.widget.view.OnScrollScrollView;

/**
 * Pull-to-refresh wrapper around an OnScrollScrollView; the XML child becomes the scroll content.
 */
public class PullToRefreshOnScrollScrollView extends PullToRefreshBase<OnScrollScrollView> {

    public PullToRefreshOnScrollScrollView(Context context) {
        super(context);
    }

    public PullToRefreshOnScrollScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshOnScrollScrollView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    protected OnScrollScrollView createRefreshableView(Context context, AttributeSet attrs) {
        OnScrollScrollView sv = new OnScrollScrollView(context);
        // Fill-viewport stretches a short child to the view's height, so the end check below sees
        // a zero gap rather than a negative one.
        sv.setFillViewport(true);
        return sv;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        OnScrollScrollView sv = getRefreshableView();
        View child = sv.getChildAt(0);
        // Only the first child is measured, and with no child the end counts as reached; a child
        // 1500 px tall in a 600 px view is at the end once scrollY reaches 900.
        return child == null || sv.getScrollY() >= child.getHeight() - sv.getHeight();
    }
}
