/*
 * Shows a paged, pull-to-refresh list of keyword hits from MineRequest, lets the user tick items
 * and ignore them in one request, and opens the related thread when an item is tapped. requestData
 * is the only fetch path. Pull-down resets pageNum to 1 and replaces keywordBeanList, while
 * pull-up increments it and appends, and each response decides whether more pages may be pulled.
 * The adapter's check map is keyed by list position and is read by switchEditStatu, getMsgId and
 * ignoreSuccess, so its keys must stay aligned with keywordBeanList indexes. The ignore button
 * switches between an edit look and a default look depending on whether any item is checked.
 */
package com.huawei.it.xinsheng.app.mine.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.adapter.KeyWordIgnoreAdapter;
import com.huawei.it.xinsheng.app.mine.bean.KeywordBean;
import com.huawei.it.xinsheng.app.mine.bean.Parsers;
import com.huawei.it.xinsheng.app.mine.http.MineRequest;
import com.huawei.it.xinsheng.app.mine.interfaces.ChangeListener;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.widget.carddetail.bean.ThreadParams;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshBase;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import z.td.component.holder.base.ZShowView;
import z.td.component.manager.ContextManager;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.utils.AppUtil;
import z.td.component.utils.NetUtils;
import z.td.component.utils.ResourceUtil;
import z.td.component.utils.TimeUtils;

/**
 * 关键词监控
 */
public class KeyWordMonitorFragment extends AppBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private View rootView;
    private ZShowView zShowView;
    private PullToRefreshListView lvKeywordMonitor;
    private TextView tvIgnoreKeyword;
    /**
     * One-based page index sent with each request; a failed pull-up decrements it again.
     */
    private int pageNum = 1;
    private int limit = 20;
    /**
     * While true, the loading state hides the content. It starts true so the first load shows a
     * full loading view, is cleared once data is shown, and is set again when ignoring empties the
     * list.
     */
    private boolean isHideContent = true;
    private KeyWordIgnoreAdapter adapter;
    /**
     * Backing data for the adapter; its indexes are the keys of the adapter's check map.
     */
    private List<KeywordBean> keywordBeanList;
    private Activity mContext;
    /**
     * Check mode passed to adapter.setCheck; changeToConfig always resets it to false.
     */
    private boolean isCheck = false;

    @Override
    protected View initContentView(Bundle savedInstanceState) {
        mContext = getActivityZ();
        rootView = inflate(R.layout.fragment_keyword_monitor);
        // Wraps rootView so loading, empty, error and content states can be swapped; retry re-runs
        // initViewData, which starts again from a new empty list.
        zShowView = new ZShowView(mContext, rootView) {
            @Override
            public void onErrorRetry() {
                super.onErrorRetry();
                zShowView.setStateLoading(true);
                initViewData();
            }
        };
        lvKeywordMonitor = (PullToRefreshListView) rootView.findViewById(R.id.lv_keyword_monitor);
        lvKeywordMonitor.getRefreshableView().setScrollingCacheEnabled(false);
        lvKeywordMonitor.getRefreshableView().setCacheColorHint(Color.TRANSPARENT);
        lvKeywordMonitor.getRefreshableView().setDivider(null);
        tvIgnoreKeyword = (TextView) rootView.findViewById(R.id.tv_ignore_keyword);
        return zShowView.getRootView();
    }

    @Override
    protected void initViewData() {

        keywordBeanList = new ArrayList<>();
        lvKeywordMonitor.setRefreshing(false);
        requestData();
    }

    private void requestData() {
        // Asks for page pageNum with limit (20) items per page.
        MineRequest.reqKeywordList(mContext, pageNum, limit, new ZBaseCallImpl<JSONObject>() {

            @Override
            public void onRequestPre() {
                super.onRequestPre();
                // A full loading view appears only while isHideContent is true; later refreshes
                // keep the list visible.
                zShowView.setStateLoading(isHideContent);
            }

            @Override
            public void onResponseClass(@NonNull JSONObject response) {
                super.onResponseClass(response);
                zShowView.setStateSuccess();
                ArrayList<KeywordBean> tempResults = Parsers.parseKeywordList(response);
                // PULL_FROM_START replaces the list with the parsed page, PULL_FROM_END appends to
                // it, and any other mode leaves keywordBeanList unchanged.
                switch (lvKeywordMonitor.getCurrentMode()) {
                    case PULL_FROM_START:
                        keywordBeanList.clear();
                        keywordBeanList = tempResults;
                        break;
                    case PULL_FROM_END:
                        keywordBeanList.addAll(tempResults);
                        break;
                    default:
                        break;
                }
                lvKeywordMonitor.onRefreshComplete();
                // An empty first page shows the empty state and allows only pull-down. An empty
                // later page falls to the else branch, where 0 < 20 also disables pull-up.
                if (1 == pageNum && tempResults.size() == 0) {
                    zShowView.setStateEmpty();
                    lvKeywordMonitor.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    // A short page is treated as the last one: 20 items enables both directions, 7
                    // items allows pull-down only.
                    if (tempResults.size() < 20) {
                        lvKeywordMonitor.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        lvKeywordMonitor.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    // The adapter is created on the first non-empty response and attached only
                    // when there is data. Later responses hand over the current list through
                    // changeData, which matters because a pull-down assigns a new list object.
                    if (null == adapter) {
                        adapter = new KeyWordIgnoreAdapter(mContext, keywordBeanList, ModeInfo.isDay(), new ChangeListener() {
                            @Override
                            public void onChange() {
                                // Any change reported by the adapter re-derives the button look
                                // from the check map.
                                isCheck = true;
                                switchEditStatu();
                            }
                        });
                        if (null != keywordBeanList && keywordBeanList.size() > 0) {
                            lvKeywordMonitor.setAdapter(adapter);
                        }
                    } else {
                        adapter.changeData(keywordBeanList);
                    }
                    // Fresh data always returns the button to its default look and clears check
                    // mode.
                    changeToConfig();
                    tvIgnoreKeyword.setVisibility(View.VISIBLE);
                    isHideContent = false;
                }
            }

            @Override
            public void onErrorResponse(int code, @NonNull String msg) {
                super.onErrorResponse(code, msg);
                // Undoes the increment from onPullUpToRefresh so the next pull-up asks for the
                // same page again; for example, pageNum 3 failing goes back to 2.
                if (lvKeywordMonitor.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END && pageNum > 1) {
                    pageNum--;
                }
                lvKeywordMonitor.onRefreshComplete();
                if (NetUtils.isNetworkConnected(mContext)) {
                    zShowView.setStateError(msg);
                } else {
                    zShowView.setStateNoNetwork();
                }
            }

        });
    }

    /**
     * Scans positions from last to first. The first checked position switches to the edit look and
     * stops the loop. If none are checked, each pass applies the default look, which also clears
     * isCheck. With zero items, nothing changes.
     */
    private void switchEditStatu() {
        Map<Integer, Boolean> checkMap = adapter.getCheckMap();
        int count = adapter.getCount();
        for (int i = count - 1; i >= 0; i--) {
            if (checkMap.get(i) != null && checkMap.get(i)) {
                isCheck = true;
                changeToEdit();
                break;
            } else {
                changeToConfig();
            }
        }
    }

    @Override
    protected void initViewListener() {
        super.initViewListener();
        tvIgnoreKeyword.setOnClickListener(this);
        lvKeywordMonitor.setOnItemClickListener(this);
        lvKeywordMonitor.setOnRefreshListener(this);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        switch (view.getId()) {
            case R.id.tv_ignore_keyword:
                doIgnoreKeyword();
                break;
        }
    }

    private void doIgnoreKeyword() {

        // An empty id string means nothing is checked, so only a toast is shown; otherwise the ids
        // are sent and, on success, removed locally.
        String idStr = getMsgId();
        if (TextUtils.isEmpty(idStr)) {
            ToastEngine.$(ResourceUtil.getString(R.string.please_select_want_ignore));
        } else {
            MineRequest.reqKeywordIgnore(mContext, idStr, new ZBaseCallImpl<JSONObject>() {
                @Override
                public void onResponseClass(@NonNull JSONObject response) {
                    super.onResponseClass(response);
                    ignoreSuccess();
                }

                @Override
                public void onErrorResponse(int code, @NonNull String msg) {
                    super.onErrorResponse(code, msg);
                    ToastEngine.$(msg);
                }
            });
        }

    }

    /**
     * Joins the ids of checked positions in ascending order with commas. For example, positions 0
     * and 2 checked with ids "5" and "9" give "5,9". The result is empty when nothing is checked.
     */
    private String getMsgId() {
        StringBuilder sb = new StringBuilder();
        Map<Integer, Boolean> map = adapter.getCheckMap();
        int count = adapter.getCount();
        for (int i = 0; i <= count - 1; i++) {
            if (map.get(i) != null && map.get(i)) {
                String id = keywordBeanList.get(i).getId();
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(id);
            }
        }
        return sb.toString();
    }

    private void ignoreSuccess() {
        Map<Integer, Boolean> map = adapter.getCheckMap();
        int count = adapter.getCount();
        // Walks downward so removing index i does not shift the lower indexes still to be visited.
        // For example, removing 1 and then 0 from [a,b,c] leaves [c].
        for (int i = count - 1; i >= 0; i--) {
            if (map.get(i) != null && map.get(i)) {
                adapter.getCheckMap().remove(i);
                keywordBeanList.remove(i);
            }
        }
        changeToConfig();
        adapter.changeData(keywordBeanList);
        // Once every item has been ignored, the empty state is shown, the button is hidden and the
        // next load uses the full loading view.
        if (keywordBeanList.size() == 0) {
            isHideContent = true;
            zShowView.setStateEmpty();
            tvIgnoreKeyword.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the checked look and leaves isCheck as the caller set it.
     */
    private void changeToEdit() {
        adapter.setCheck(isCheck);
        tvIgnoreKeyword.setTextColor(ResourceUtil.getColor(1191575562));
        tvIgnoreKeyword.setBackgroundResource(ModeInfo.isDay() ? R.drawable.bg_btn_corner_time_download : R.drawable.bg_btn_detail_dayanjia);
    }

    /**
     * Clears check mode in the fragment and the adapter, then picks the button colours by day or
     * night mode.
     */
    private void changeToConfig() {
        isCheck = false;
        adapter.setCheck(isCheck);
        tvIgnoreKeyword.setTextColor(ResourceUtil.getColor(ModeInfo.isDay() ? R.color.public_color_display_toast_text : R.color.dayanjia_text_press_color));
        tvIgnoreKeyword.setBackgroundResource(ModeInfo.isDay() ? R.drawable.bg_btn_publish_corner_dayanjia : R.drawable.bg_btn_publish_corner_press);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, itemView, position);
        // The code treats list position 1 as keywordBeanList index 0, hence the minus one.
        String tid = keywordBeanList.get(position - 1).getParent_id();
        String pid = keywordBeanList.get(position - 1).getChild_id();
        // Opens the thread with parent_id as tid and child_id as pid, with storey skipping on.
        new ThreadParams(tid, pid).setSkipStorey(true).open(mContext);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // When offline, it shows a toast and ends the refresh animation without touching pageNum.
        if (!AppUtil.isNetworkConnected(ContextManager.getAppContext())) {
            ToastEngine.$(R.string.public_error_net_msg);
            lvKeywordMonitor.onRefreshComplete();
        } else {
            // Resets to the first page and refreshes the last-updated label before requesting.
            pageNum = 1;
            setUpdateTime();
            requestData();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!AppUtil.isNetworkConnected(ContextManager.getAppContext())) {
            ToastEngine.$(R.string.public_error_net_msg);
            lvKeywordMonitor.onRefreshComplete();
        } else {
            // Advances the page before requesting; onErrorResponse rolls it back if the request
            // fails.
            pageNum++;
            requestData();
        }
    }

    private void setUpdateTime() {
        String label = TimeUtils.getUpdateTime();
        // The label is set on the pull-down (start) loading layout only, not on the end one.
        lvKeywordMonitor.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(getResources().getString(R.string.public_pull_refresh_last_update) + label);
    }

}
