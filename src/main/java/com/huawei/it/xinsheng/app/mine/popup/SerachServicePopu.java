/*
 * Searches service accounts on the server, lists the paged results and reports subscription
 * changes back when the popup closes. onSerach posts a JSON body built from the user's request
 * parameters plus the query text, and the paging callback fills the shared results list that the
 * adapter, item clicks and dismiss all read. A tap opens the service detail screen for a result,
 * and checkInfoChange applies the changes that screen reports. On dismiss, every result flagged as
 * changed is turned into a nodeID and state string for the OnZDisMissListener.
 */
package com.huawei.it.xinsheng.app.mine.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.activity.ServiceDetailActivity;
import com.huawei.it.xinsheng.app.mine.holder.NewsServiceSerachItemHolder;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServiceNumBean;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServiceNumBean.ServiceNumResult;
import com.huawei.it.xinsheng.lib.publics.publics.config.Constants;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.share.popupwindow.SerachPopu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import z.td.component.holder.BoxPListViewHolder;
import z.td.component.holder.PullListViewHolder;
import z.td.component.holder.base.BaseHolder;
import z.td.component.protocol.ProtocolEngine;
import z.td.component.protocol.publics.callback.impl.ZPageCallImpl;
import z.td.component.protocol.publics.protocol.IProtNetAble;
import z.td.component.protocol.publics.protocol.IProtPageAble;
import z.td.component.protocol.publics.widget.MediaType;
import z.td.component.protocol.publics.widget.RequestBody;

/**
 * 通知 服务号的搜索
 *
 */
public class SerachServicePopu extends SerachPopu {
    private PullListViewHolder<ServiceNumResult> pullListViewHolder;
    /**
     * Optional, and when it is null dismiss skips building the change list.
     */
    private OnZDisMissListener mOZDisMissListener;
    /**
     * Joins node id and subscribe state in the strings built by dismiss and parsed by
     * checkInfoChange.
     */
    public static final String SPLITLETTER = "_____";
    /**
     * Holds every page of the current query, and click positions index into it.
     */
    List<ServiceNumResult> results = new ArrayList<ServiceNumResult>();
    /**
     * Replaced with a new list on each dismiss that has a listener, so each call hands the
     * listener a fresh list.
     */
    private ArrayList<String> infos = new ArrayList<String>();

    public SerachServicePopu(Context context) {
        super(context);
    }

    /**
     * Resource id of the hint shown in the search box.
     */
    public int getEtHintText() {
        return R.string.news_serach_service_prompt;
    }

    @Override
    protected void childInitView() {
        // Rows come from NewsServiceSerachItemHolder, and the transparent selector set below
        // removes the list's default pressed highlight.
        pullListViewHolder = new PullListViewHolder<ServiceNumResult>(
                mContext) {
            @Override
            protected BaseHolder<ServiceNumResult> getHolder(int position) {
                return new NewsServiceSerachItemHolder(mContext);
            }
        };
        ((ListView) ((BoxPListViewHolder) pullListViewHolder
                .getViewHolderIntance()).getPullTorefreshListView()
                .getRefreshableView()).setSelector(new ColorDrawable(Color.TRANSPARENT));

    }

    @Override
    protected void childInitListener() {
        pullListViewHolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(mContext,
                        ServiceDetailActivity.class);
                // The whole result object goes in the serviceInfos extra. The screen is started
                // with request code 333 through an Activity cast, so mContext must be an Activity.
                intent.putExtra("serviceInfos", results.get(position));
                ((Activity) mContext).startActivityForResult(intent, 333);
            }
        });
    }

    //搜索界面退出时候刷新列表
    public void setOnZDisMissListener(OnZDisMissListener listener) {
        mOZDisMissListener = listener;
    }

    /**
     * Receives the changed entries when the popup closes, so the caller can refresh its own list.
     */
    public static interface OnZDisMissListener {
        void onDisMiss(ArrayList<String> infos);
    }

    public void dismiss() {
        // The change list is built after super.dismiss returns, so the listener runs once the
        // popup has been closed.
        super.dismiss();

        if (null != mOZDisMissListener) {
            //处理数据,如果状态有变化,则刷新
            infos = new ArrayList<String>();
            for (ServiceNumResult result : results) {
                if (result.isStateChange) {
                    // The literal equals SPLITLETTER, so checkInfoChange can parse this output.
                    // For example, nodeID n1 with isSubscribe 1 gives n1_____1, and unchanged
                    // results are left out.
                    String info = result.nodeID + "_____" + result.isSubscribe;
                    infos.add(info);
                }
            }
            mOZDisMissListener.onDisMiss(infos);
        }
    }

    //服务号列表信息变化
    public void checkInfoChange(ArrayList<String> infos) {
        // Each entry is checked against every result. The state string is stored as it is, without
        // mapping, so n1_____0 sets isSubscribe to 0 on every result with nodeID n1. An entry
        // without the separator throws when index 1 is read.
        for (String info : infos) {
            for (ServiceNumResult result : results) {
                String flag = info.split(SPLITLETTER)[0];
                String state = info.split(SPLITLETTER)[1];
                if (result.nodeID.equals(flag)) {
                    result.isSubscribe = state;
                }
            }
        }
        pullListViewHolder.notifyDataSetChanged();
    }

    @Override
    protected void onFirstTextChanged(FrameLayout contain) {
        contain.addView(pullListViewHolder.getRootView());

    }

    @Override
    protected void onTextChangedEmpty(FrameLayout contain) {
        pullListViewHolder.getRootView().setVisibility(View.GONE);

    }

    @Override
    protected void onTextChangedNoEmpty(FrameLayout contain, CharSequence s,
                                        int start, int before, int count) {
        // Typing only shows the list, and the request waits for the search action.
        pullListViewHolder.getRootView().setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean isShowDes() {
        return true;
    }

    @Override
    protected void onSerach() {
        requestData();
    }

    public void requestData() {
        // An empty query sends nothing and leaves the list as it was.
        if (!TextUtils.isEmpty(text)) {

            Map<String, String> map = UserInfo.getW3RunableRequisiteParams();
            // The query goes in the JSON body under serviceNoName, next to the parameters taken
            // from UserInfo.
            map.put("serviceNoName", text);

            IProtNetAble<ServiceNumBean> unionPageNetProtocol = ProtocolEngine
                    .get()
                    .getNetProtocol(mContext);
            unionPageNetProtocol
                    .setReqMethod(1).setReqPostParams(RequestBody.create(
                            MediaType.type_json, new JSONObject(map).toString()));
            IProtPageAble<ServiceNumBean> mProtocolPage = ProtocolEngine
                    .get()
                    .getPageProtocol(mContext, unionPageNetProtocol);

            // This endpoint uses pageSize and pageCurr as the names of its paging parameters.
            mProtocolPage
                    .setReqUrl(Constants.getSearchUrl())
                    .setPageLimitName("pageSize")
                    .setPagePName("pageCurr")
                    .setListener(
                            new ZPageCallImpl<ServiceNumBean>(mContext,
                                    mProtocolPage, ServiceNumBean.class,
                                    pullListViewHolder, ZPageCallImpl.PULL_MODE_NORMAL) {
                                @Override
                                public void onResponse(ServiceNumBean response,
                                                       int startP, int p, int limit) {
                                    super.onResponse(response, startP, p, limit);

                                    if (null != response.result
                                            && null != response.result.result) {
                                        // Page one replaces the earlier results so a new query
                                        // starts fresh, and later pages append. A response without
                                        // the nested list changes nothing.
                                        if (isFirstPage()) {
                                            SerachServicePopu.this.results.clear();
                                            SerachServicePopu.this.results.addAll(response.result.result);
                                        } else {
                                            SerachServicePopu.this.results.addAll(response.result.result);
                                        }
                                        SerachServicePopu.this.pullListViewHolder.setData(SerachServicePopu.this.results);
                                    }
                                }

                                @Override
                                protected int curDataSize(ServiceNumBean response,
                                                          int startP, int p, int limit) {
                                    // Gives the paging base class the row count of this page, or
                                    // -1 when the nested list is missing.
                                    return response.result != null && response.result.result != null ? response.result.result
                                            .size() : -1;
                                }

                                @Override
                                public void onErrorResponse(int code,
                                                            @NonNull String msg) {
                                    super.onErrorResponse(code, msg);
                                    // Besides the base handling, the list switches to its error
                                    // state and shows the message.
                                    SerachServicePopu.this.pullListViewHolder.setStateError(msg);
                                }
                            });
            mProtocolPage.loadData();
        }
    }

    public void setDimMode() {
        super.setDimMode();
        // Rebinds the visible rows after the base class has changed the mode.
        pullListViewHolder.notifyDataSetChanged();
    }
}
