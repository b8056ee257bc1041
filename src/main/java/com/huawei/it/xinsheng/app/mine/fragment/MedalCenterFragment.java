/*
 * Loads medal-center data for the maskId argument and renders each medal group as a MedalHolder
 * inside its own FrameLayout, with pull-down to reload. initViewData builds the protocol and
 * callback and fires the first request, and loadNet reuses both for each pull-down. Callbacks
 * route into processSuccess or processError, and onRequestAfter ends the refresh animation. A
 * ZShowView over the layout shows the loading, error or no-network states, and onDetach stops the
 * protocol's load.
 */
package com.huawei.it.xinsheng.app.mine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.holder.MedalHolder;
import com.huawei.it.xinsheng.lib.publics.bbs.bean.MedalWrapper;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshBase;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshOnScrollScrollView;
import com.huawei.it.xinsheng.lib.widget.view.OnScrollScrollView;

import z.td.component.holder.base.IZShowable;
import z.td.component.holder.base.ZShowView;
import z.td.component.protocol.ProtocolEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.protocol.publics.protocol.IProtNetAble;
import z.td.component.utils.TdZ;

public class MedalCenterFragment extends AppBaseFragment {

    private IProtNetAble<MedalWrapper> protocol;
    private ZBaseCallImpl<MedalWrapper> zBaseCall;
    private IZShowable isShowable;
    private Context mContext;
    /**
     * Set by processError so the next request shows the full loading view; onRequestPre reads it
     * and then clears it.
     */
    private boolean isHideContent = false;
    /**
     * Replaced by each successful response; fillMedalView reads its result list.
     */
    private MedalWrapper medalWrapper = new MedalWrapper();
    private boolean isFirstLoad = true;
    private PullToRefreshOnScrollScrollView refreshView;
    private ViewGroup contentContain;
    private View rootView;

    @Override
    protected View initContentView(Bundle savedInstanceState) {
        mContext = getActivityZ();
        rootView = inflate(R.layout.fragment_medal_center);
        refreshView = (PullToRefreshOnScrollScrollView) rootView.findViewById(R.id.refreshView);
        contentContain = (ViewGroup) rootView.findViewById(R.id.contentContain);
        setRefreshViewEnable(true);

        isShowable = new ZShowView(mContext, rootView) {
            @Override
            public void onErrorRetry() {
                super.onErrorRetry();
                // Retry starts the pull-to-refresh indicator rather than calling loadNet directly.
                refreshView.setRefreshing(true);
            }
        };
        return isShowable.getRootViewZshow();
    }


    @Override
    protected void initDayOrNight(boolean isDay, boolean isBroadcast) {
        super.initDayOrNight(isDay, isBroadcast);
        rootView.setBackgroundColor(getColorZ(1191575562));
        // The null check covers calls made before isShowable has been assigned.
        if (isShowable != null) {
            isShowable.onDisModeChangeZ(isDay);
        }
    }

    @Override
    protected void initViewData() {
        protocol = ProtocolEngine.get().getNetProtocol(mContext);
        zBaseCall = new ZBaseCallImpl<MedalWrapper>(MedalWrapper.class) {
            @Override
            public void onRequestPre() {
                super.onRequestPre();
                isShowable.setStateLoading(isHideContent);
                isHideContent = false;
            }

            @Override
            public void onResponseClass(@NonNull MedalWrapper response) {
                super.onResponseClass(response);
                processSuccess(response);
            }

            @Override
            public void onErrorResponse(int code, @NonNull String msg) {
                super.onErrorResponse(code, msg);
                processError(msg);
            }

            @Override
            public void onRequestAfter() {
                super.onRequestAfter();
                // Runs after success and after error alike, so the refresh animation always ends.
                refreshView.onRefreshComplete();
            }
        };
        // Every load sends maskId from the arguments, defaulting to an empty string.
        protocol.setReqUrl(UrlManager.phpUrlMobile("Notify", "medalCenter", new String[]{"maskId", (String) getArgumentValues("maskId", "")}))
                .setListener(zBaseCall).loadData();

    }

    private void processSuccess(MedalWrapper response) {
        medalWrapper = response;
        // Later loads clear the previous medal views first, so groups are not added twice.
        if (isFirstLoad) {
            fillMedalView();
            isFirstLoad = false;
        } else {
            contentContain.removeAllViews();
            fillMedalView();
        }
    }

    /**
     * 填充勋章数据
     */
    private void fillMedalView() {
        contentContain.setVisibility(View.VISIBLE);
        // One FrameLayout per result entry; only the first group shows the big separator line.
        for (int i = 0; i < medalWrapper.result.size(); i++) {
            FrameLayout frameLayout = new FrameLayout(mContext);
            MedalHolder medalHolder = new MedalHolder(medalWrapper.result.get(i), mContext);
            medalHolder.addSelf2View(frameLayout);
            if (i == 0) {
                medalHolder.setBigLineVisiable();
            }
            medalHolder.setViewData(medalWrapper.result.get(i).list);
            contentContain.addView(frameLayout);
        }
    }

    private void processError(String msg) {
        // Hides the content, and the flag makes the next request show the full loading view.
        isHideContent = true;
        hideContentView();
        if (TdZ.isNetworkConnected()) {
            isShowable.setStateError(msg);
        } else {
            isShowable.setStateNoNetwork();
        }
    }

    private void hideContentView() {
        contentContain.setVisibility(View.GONE);
    }

    private void setRefreshViewEnable(boolean enable) {
        // Only pull-down is enabled; the pull-up callback in initViewListener is empty.
        refreshView.setMode(enable ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);

    }

    private void loadNet() {
        // protocol is null until initViewData runs, and loadNet does nothing before then.
        if (protocol != null) {
            protocol.setReqUrl(UrlManager.phpUrlMobile("Notify", "medalCenter", new String[]{"maskId", (String) getArgumentValues("maskId", "")})).setListener(zBaseCall).loadData();
        }
    }

    @Override
    protected void initViewListener() {
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<OnScrollScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<OnScrollScrollView> pullToRefreshBase) {
                loadNet();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<OnScrollScrollView> pullToRefreshBase) {
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (protocol != null) {
            // Stops the protocol's load when the fragment detaches.
            protocol.stopLoad();
        }
    }
}
