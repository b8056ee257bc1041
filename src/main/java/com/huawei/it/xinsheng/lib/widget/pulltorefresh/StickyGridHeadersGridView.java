package com.huawei.it.xinsheng.lib.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid whose adapter may place section headers as full rows; kept as a plain GridView that
 * pull-to-refresh containers wrap.
 */
public class StickyGridHeadersGridView extends GridView {

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isReadyForPullStart() {
        return PullToRefreshListView.isFirstItemVisible(this);
    }

    public boolean isReadyForPullEnd() {
        return PullToRefreshListView.isLastItemVisible(this);
    }
}
