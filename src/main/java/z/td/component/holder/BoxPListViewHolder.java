/*
 * Builds the box's root view as a pull-to-refresh ListView that starts in pull-from-start mode,
 * and returns it typed through getPullTorefreshListView.
 */
package z.td.component.holder;

import android.content.Context;
import android.view.View;

import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshBase;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshListView;

import z.td.component.holder.base.BoxBaseHolder;

/**
 * Box whose view is a pull-to-refresh ListView (pull-down only until a loader allows more).
 */
public class BoxPListViewHolder extends BoxBaseHolder {

    public BoxPListViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        PullToRefreshListView listView = new PullToRefreshListView(mContext, PullToRefreshBase.Mode.PULL_FROM_START);
        // A fading edge length of zero turns off the faded top and bottom edges of the inner
        // ListView.
        listView.getRefreshableView().setFadingEdgeLength(0);
        return listView;
    }

    public PullToRefreshListView getPullTorefreshListView() {
        // The cast holds because initView always returns a PullToRefreshListView, which
        // getRootView builds on its first call.
        return (PullToRefreshListView) getRootView();
    }
}
