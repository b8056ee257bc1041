package com.huawei.it.xinsheng.lib.widget.newrefresh.interfaces;

/**
 * Pull-down refresh and pull-up load-more callbacks of XSRefreshLayout.
 */
public interface OnRefreshListener {
    void onRefresh();

    void onLoadMore();
}
