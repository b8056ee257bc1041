/*
 * Shows the user's circle posts as a paged pull-to-refresh list and opens a post's circle detail
 * screen when a row is tapped. The pull callbacks check the network and then call
 * requestForumCollectionData, which asks for page pageNum of rowCount rows. Its response handler
 * replaces or extends collections depending on which end was pulled, advances the page counter,
 * and hands the list to a single CircleCardAdapter. The callbacks and the handler share pageNum
 * and loadedPageNum, so a failed request rolls the counter back. The view fields exist only after
 * initContentView, and the host must be a MineThemeActivity because onAttach casts to it.
 */
package com.huawei.it.xinsheng.app.mine.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.activity.MineThemeActivity;
import com.huawei.it.xinsheng.app.mine.adapter.CircleCardAdapter;
import com.huawei.it.xinsheng.app.mine.bean.Parsers;
import com.huawei.it.xinsheng.app.mine.http.MineRequest;
import com.huawei.it.xinsheng.lib.publics.cirle.bean.CircleListResult;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;
import com.huawei.it.xinsheng.lib.publics.publics.manager.hwa.HwaManager;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshBase;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

import z.td.component.manager.ContextManager;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.utils.AppUtil;
import z.td.component.utils.TimeUtils;

/**
 * 我的主题中的圈子帖子列表
 */
public class MineCircleThemeFragment extends AppBaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView refreshListView = null;
    private MineThemeActivity act = null;
    private CircleCardAdapter circleCardAdapter = null;
    /**
     * "0" for day and "1" for night; set by initDayOrNight and passed to the adapter when it is
     * created and on later mode changes.
     */
    private String dis_mode = "0";
    private ArrayList<CircleListResult> collections = null;
    private LinearLayout noDataimg = null;
    private Context context = null;
    private LinearLayout menu = null;
    /**
     * Next page to request. Pull-down resets it to 1 and each successful response adds 1, so after
     * the first page loads it is 2 and a pull-up asks for page 2.
     */
    private int pageNum = 1;
    /**
     * pageNum after the last successful load; a failed request goes back to it.
     */
    private int loadedPageNum = 1;
    /**
     * Rows requested per page; the response handler checks a literal 20 rather than this field to
     * decide whether more pages may follow.
     */
    private int rowCount = 20;
    /**
     * Sent with every request as they stand; nothing in this class changes typeId or themeId.
     */
    private int typeId = 3;
    private int themeId = 0;

    /**
     * 唯一构造函数
     */
    public MineCircleThemeFragment() {}

    /**
     * @see Fragment#onCreate(Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept once here; requests and adapter creation use this context.
        this.context = this.getActivity();
        this.collections = new ArrayList<CircleListResult>();
    }

    /**
     * @see Fragment#onAttach(Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any other host activity throws ClassCastException here; act is used to build and start
        // the detail intent.
        this.act = (MineThemeActivity) activity;
    }

    /**
     * @see Fragment#setUserVisibleHint(boolean)
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            HwaManager.get().performPv(2047475761);
        }
    }

    private void requestForumCollectionData() {
        MineRequest.reqCircleTheme(this.context, themeId, pageNum, typeId, rowCount, new ZBaseCallImpl<JSONObject>() {
            @Override
            public void onResponseClass(@NonNull JSONObject object) {
                super.onResponseClass(object);
                // Rows of this page only; may be null, which the last-page check below treats like
                // a full page.
                ArrayList<CircleListResult> tmpCollectionList = Parsers.parseCircleListResultData(object);
                // The mode of the refresh in progress decides the merge: pull-down replaces the
                // list, pull-up appends to it, and any other mode leaves collections unchanged
                // although pageNum still advances.
                switch (refreshListView.getCurrentMode()) {
                    case PULL_FROM_START:
                        collections.clear();
                        // collections now refers to the parsed list, which is why the adapter is
                        // handed the current reference below instead of relying on the one it was
                        // built with.
                        collections = tmpCollectionList;
                        break;

                    case PULL_FROM_END:
                        collections.addAll(tmpCollectionList);
                        break;

                    default:
                        break;
                }

                pageNum++;
                loadedPageNum = pageNum;
                refreshListView.onRefreshComplete();
                // A short page is taken as the last one: 7 rows switches to pull-down only, so no
                // further pull-up request is sent, while exactly 20 rows keeps both directions
                // enabled.
                if (tmpCollectionList != null && tmpCollectionList.size() < 20) {
                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }

                // The empty-state view is shown only when the merged list has no rows.
                if(null != collections){
                    if(collections.size() > 0){
                        noDataimg.setVisibility(View.GONE);
                    }else{
                        noDataimg.setVisibility(View.VISIBLE);
                    }
                }
                // The adapter is built and attached once. Later responses go through changeData.
                if (circleCardAdapter == null) {
                    circleCardAdapter = new CircleCardAdapter(context, collections, dis_mode);
                    refreshListView.setAdapter(circleCardAdapter);
                } else {
                    circleCardAdapter.changeData(collections);
                }
            }

            @Override
            public void onErrorResponse(int code, @NonNull String info) {
                super.onErrorResponse(code, info);
                // The page counter goes back to match the rows still shown.
                pageNum = loadedPageNum;
                refreshListView.onRefreshComplete();
            }
        });
    }

    private void setUpdateTime() {
        // The label is a string resource followed by the current update time; only pull-down calls
        // this, so it reflects the last full reload.
        String updateTime = TimeUtils.getUpdateTime();
        this.refreshListView.getLoadingLayoutProxy(true, false)
                .setLastUpdatedLabel(getResources().getString(2047148460) + updateTime);
    }

    /**
     * 下拉刷新的回调函数
     * @param pullToRefreshBase
     */
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // With no network a toast is shown and the spinner stopped at once; pageNum is left as it
        // is, so the next attempt asks for the same page.
        if (!AppUtil.isNetworkConnected(ContextManager.getAppContext())) {
            ToastEngine.$(2047148551);
            this.refreshListView.onRefreshComplete();
        } else {
            // Resetting to page 1 before the request makes the response replace the list from the
            // first page.
            this.pageNum = 1;
            this.setUpdateTime();
            this.requestForumCollectionData();
            HwaManager.get().performEvent(2047475761, 2047149388, "1");
        }
    }

    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        if (!AppUtil.isNetworkConnected(ContextManager.getAppContext())) {
            ToastEngine.$(2047148551);
            this.refreshListView.onRefreshComplete();
        } else {
            // No reset here: the request uses the page after the last one loaded.
            this.requestForumCollectionData();
            HwaManager.get().performEvent(2047475761, 2047149491, "1");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = ActivitySkipUtils.getCircleDetailIntent(act);
        int collectionSize = collections.size();
        // Positions are handled as one past the list index, so 0 and anything above the list size
        // are ignored. With 20 rows, position 1 opens index 0 and position 20 opens index 19.
        if (position > collectionSize || position <= 0) {
            return;
        }
        int realPosition = 0;
        // After the guard above this always holds, so realPosition is position - 1.
        if (collectionSize > position - 1) {
            realPosition = position - 1;
        }
        CircleListResult item = collections.get(realPosition);
        intent.putExtra("circle_name", item.getGroupName());
        intent.putExtra("circle_id", item.getGid());
        intent.putExtra("card_tid", item.getTid());
        act.startActivity(intent);
        // The analytics event carries the tapped post's tid.
        HwaManager.get().performEvent(2047475761, 2047149153, item.getTid());
    }

    protected View initContentView(Bundle savedInstanceView) {
        LayoutInflater inflate = LayoutInflater.from(this.getActivityZ());
        View layoutView = inflate.inflate(R.layout.mine_collection_fragment_layout, null);
        this.refreshListView = (PullToRefreshListView) layoutView.findViewById(R.id.pull_refresh_lv);
        this.menu = (LinearLayout) layoutView.findViewById(R.id.menu);
        this.noDataimg = (LinearLayout) layoutView.findViewById(R.id.no);
        // The list view is set to draw with no scrolling cache, a transparent cache hint and no
        // dividers between rows.
        this.refreshListView.getRefreshableView().setScrollingCacheEnabled(false);
        this.refreshListView.getRefreshableView().setCacheColorHint(0);
        this.refreshListView.getRefreshableView().setDivider(null);
        return layoutView;
    }

    protected void initViewData() {
        // Requests are issued only from the refresh callbacks, so rows appear only after a refresh
        // fires.
        this.refreshListView.setRefreshing(false);
    }

    @Override
    protected void initViewListener() {
        // The fragment itself handles both pull directions and row taps.
        this.refreshListView.setOnRefreshListener(this);
        this.refreshListView.setOnItemClickListener(this);
    }

    @Override
    protected void initDayOrNight(boolean day) {
        // This can run before the list or adapter exists, hence the null checks; the stored mode
        // is still used when the adapter is later created.
        this.dis_mode = day ? "0" : "1";
        if (this.refreshListView != null) {
            if ("1".equals(this.dis_mode)) {
                this.refreshListView.setBackgroundResource(2047344779);
            } else {
                this.refreshListView.setBackgroundResource(2047344870);
            }

        }

        if (this.circleCardAdapter != null) {
            this.circleCardAdapter.setMode(this.dis_mode);
        }
    }

    /**
     * 加载网络刷新数据
     */
    public void setReFresh() {
        // Does nothing until initContentView has created the list.
        if (refreshListView != null) {
            refreshListView.setRefreshing();
        }
    }
}
