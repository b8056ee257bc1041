/*
 * Loads a paged follow list from the follow/followUser endpoint for a topic id and shows it in an
 * IndexSlipView, with a search bar that opens FriendSearchActivity. newInstance packs tid,
 * allow_invite and type into the arguments, and onCreate reads them back. They are then passed
 * both to the search screen and to each FriendInfoHolder row. initViewData builds a paged network
 * protocol whose callback collects results into dataList, hands the whole list to the index view
 * and shows a no-friends tip when the first page is empty. onDetach stops loading.
 */
package com.huawei.it.xinsheng.app.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.activity.FriendSearchActivity;
import com.huawei.it.xinsheng.app.mine.bean.FriendBean;
import com.huawei.it.xinsheng.app.mine.bean.FriendRequestBean;
import com.huawei.it.xinsheng.app.mine.holder.FriendInfoHolder;
import com.huawei.it.xinsheng.app.mine.listener.ContactItemClickInterface;
import com.huawei.it.xinsheng.app.mine.ui.IndexSlipView;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import z.td.component.holder.PullListViewHolder;
import z.td.component.holder.base.BaseHolder;
import z.td.component.protocol.ProtocolEngine;
import z.td.component.protocol.publics.callback.impl.ZPageCallImpl;
import z.td.component.protocol.publics.protocol.IProtPageAble;

public class FriendInviteListFragment extends AppBaseFragment implements ContactItemClickInterface<FriendBean> {
    /**
     * Holds every loaded page; it is cleared only when a first page arrives.
     */
    private List<FriendBean> dataList;
    private IndexSlipView<FriendBean> indexSlipView;

    private IProtPageAble<FriendRequestBean> mProtocolPage;
    private PullListViewHolder<FriendBean> mPullListViewHolder;
    private FrameLayout friend_list_no_friend_tip;
    private String tid;
    private String allow_invite;
    private String type;

    /**
     * The arguments use the upper-case key "TID" for tid; onCreate has to read the same keys or
     * the fields stay null.
     */
    public static FriendInviteListFragment newInstance(String tid, String allow_invite, String type) {
        FriendInviteListFragment fragment = new FriendInviteListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TID", tid);
        bundle.putSerializable("allow_invite", allow_invite);
        bundle.putSerializable("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read before super.onCreate, so the fields are already set when it
        // runs.
        dataList = new ArrayList<>();
        tid = (String) getArgumentValues("TID", null);
        allow_invite = (String) getArgumentValues("allow_invite", null);
        type = (String) getArgumentValues("type", null);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View initContentView(Bundle savedInstanceState) {
        int pageLayId = R.layout.friend_invite_list_holder_layout;
        View ivLay = inflate(pageLayId);
        LinearLayout friend_search_bar = (LinearLayout) ivLay.findViewById(R.id.friend_search_bar);
        friend_search_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // 跳转到好友列表的搜索界面
                Intent intent = new Intent(getContext(), FriendSearchActivity.class);
                // The search screen gets the same three values under the same extra keys.
                intent.putExtra("TID", tid);
                intent.putExtra("allow_invite", allow_invite);
                intent.putExtra("type", type);
                getActivity().startActivity(intent);
            }
        });
        FrameLayout content = (FrameLayout) ivLay.findViewById(R.id.friend_list_container);
        friend_list_no_friend_tip = (FrameLayout) ivLay.findViewById(R.id.friend_list_no_friend_tip);
        indexSlipView = new IndexSlipView<FriendBean>(getActivityZ(), true) {
            @Override
            protected BaseHolder<FriendBean> getHolder(int position) {
                Bundle bundle = new Bundle();
                bundle.putString("tid", tid);
                bundle.putString("allow_invite", allow_invite);
                bundle.putString("type", type);
                bundle.putInt("hwa_ev", 0);
                // Each row is a FriendInfoHolder built from the fragment's tid, allow_invite and
                // type plus the fixed value 1; FriendSearchFragment passes 2 in the same place.
                return new FriendInfoHolder(FriendInviteListFragment.this.mContext, tid, allow_invite, type, 1);
            }

            @Override
            protected String getEmptyDesString() {
                // The index view supplies no empty-state text; emptiness is shown through
                // friend_list_no_friend_tip instead.
                return null;
            }
        };
        indexSlipView.setContactItemClick(this);
        // The side index bar is hidden, and the view's pull list holder is the one the paging
        // callback fills.
        indexSlipView.setSideBarShow(false);
        mPullListViewHolder = indexSlipView.getPullListViewHolder();
        content.addView(indexSlipView);
        return ivLay;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the page protocol on detach; it is null if initViewData never ran.
        if (mProtocolPage != null) {
            mProtocolPage.stopLoad();
        }
    }

    private String getFriendListUrl() {
        Map<String, String> map = new HashMap<>();
        map.put("tid", tid);
        // The key parameter is sent empty here, while FriendSearchFragment puts the typed text in
        // it.
        map.put("key", "");
        return UrlManager.phpUrlMobile("follow", "followUser", map);
    }

    @Override
    protected void initViewData() {
        mProtocolPage = ProtocolEngine.get().getUnionPageNetProtocol(getActivityZ());
        // Paging starts at page 1 on this screen.
        mProtocolPage.setPageStartPage(1);
        String reqUrl = getFriendListUrl();
        mProtocolPage.setReqUrl(reqUrl);
        ZPageCallImpl<FriendRequestBean> callImpl = new ZPageCallImpl<FriendRequestBean>(getActivityZ(), mProtocolPage,
                FriendRequestBean.class, mPullListViewHolder, ZPageCallImpl.PULL_MODE_NORMAL_NO_EMPTY) {
            @Override
            public void onRequestPre() {
                super.onRequestPre();
                friend_list_no_friend_tip.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(FriendRequestBean friendRequestBean, int l1, int l2, int l3) {
                super.onResponse(friendRequestBean, l1, l2, l3);
                // dataType is 1 for the first page and 2 for later pages and goes to setData
                // together with the full accumulated list.
                int dataType;
                if (isFirstPage()) {
                    dataType = 1;
                } else {
                    dataType = 2;
                }
                // A first page replaces dataList, and if it has no results the tip is shown and
                // the view gets an empty list. Later pages append non-null results and never show
                // the tip, so an empty later page leaves the existing rows.
                if (isFirstPage()) {
                    dataList.clear();
                    if (friendRequestBean.getResult() == null || friendRequestBean.getResult().size() == 0) {
                        friend_list_no_friend_tip.setVisibility(View.VISIBLE);
                    } else {
                        dataList.addAll(friendRequestBean.getResult());
                        friend_list_no_friend_tip.setVisibility(View.GONE);
                    }
                } else if (friendRequestBean.getResult() != null) {
                    dataList.addAll(friendRequestBean.getResult());
                    friend_list_no_friend_tip.setVisibility(View.GONE);
                }
                indexSlipView.setData(dataList, dataType, new FriendBean[0]);
            }

            @Override
            protected int curDataSize(FriendRequestBean friendRequestBean, int l1, int l2, int l3) {
                // Reports how many results this response holds, 0 when the bean or its result is
                // null; a response with 20 results gives 20.
                return friendRequestBean != null && friendRequestBean.getResult() != null && friendRequestBean.getResult().size() != 0 ? friendRequestBean.getResult().size() : 0;
            }
        };
        mProtocolPage.setListener(callImpl);
        // The first request starts as soon as the view data is set up.
        mProtocolPage.loadData();
    }

    @Override
    public void contactItemClick(FriendBean entity, int pos) {

    }
}
