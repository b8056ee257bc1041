/*
 * Searches the same follow list as FriendInviteListFragment by the text typed into an input box
 * and sends a new request on each text change. initViewData sets up the paged protocol and its
 * callback but sends no request. MyTextWatcher resets paging and calls doSearch, which rebuilds
 * the URL with the current key and loads. Responses collect in dataList, and refreshViewData
 * stamps each bean with the current input before passing the list to a PullListViewHolder of
 * FriendInfoHolder rows. An empty input is replaced by a fixed placeholder key, and the cancel
 * text closes the host activity.
 */
package com.huawei.it.xinsheng.app.mine.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.bean.FriendBean;
import com.huawei.it.xinsheng.app.mine.bean.FriendRequestBean;
import com.huawei.it.xinsheng.app.mine.holder.FriendInfoHolder;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import z.td.component.holder.BoxPListViewHolder;
import z.td.component.holder.PullListViewHolder;
import z.td.component.holder.base.BaseHolder;
import z.td.component.protocol.ProtocolEngine;
import z.td.component.protocol.publics.callback.IPerformPull;
import z.td.component.protocol.publics.callback.impl.ZPageCallImpl;
import z.td.component.protocol.publics.protocol.IProtPageAble;

public class FriendSearchFragment extends AppBaseFragment {
    /**
     * Shared between the response callback and refreshViewData; it is cleared only when a first
     * page arrives.
     */
    private List<FriendBean> dataList;
    private EditText searchInput;
    private IProtPageAble<FriendRequestBean> mProtocolPage;
    private PullListViewHolder<FriendBean> mPullListViewHolder;
    private FrameLayout friend_list_no_friend_tip;
    private String tid;
    private String type;
    private String allow_invite;

    /**
     * Uses the same argument keys as FriendInviteListFragment, including the upper-case "TID".
     */
    public static FriendSearchFragment newInstance(String tid, String allow_invite, String type) {
        FriendSearchFragment fragment = new FriendSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TID", tid);
        bundle.putSerializable("type", type);
        bundle.putSerializable("allow_invite", allow_invite);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read before super.onCreate, so the fields are already set when it
        // runs.
        dataList = new ArrayList<>();
        tid = (String) getArgumentValues("TID", null);
        type = (String) getArgumentValues("type", null);
        allow_invite = (String) getArgumentValues("allow_invite", null);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View initContentView(Bundle savedInstanceState) {
        int pageLayId = R.layout.friend_list_search_holder_layout;
        View ivLay = inflate(pageLayId);
        searchInput = (EditText) ivLay.findViewById(R.id.edit_friend_search);
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 搜索框延迟500ms设置焦点
                searchInput.setFocusable(true);
                searchInput.setFocusableInTouchMode(true);
                searchInput.requestFocus();
            }
        }, 500);
        // Every search request is started from text changes in this box.
        searchInput.addTextChangedListener(new MyTextWatcher());
        searchInput.setOnKeyListener(new KeyListener());
        TextView tv_search_cancel = (TextView) ivLay.findViewById(R.id.tv_search_cancel);
        tv_search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                getActivity().finish();
            }
        });
        FrameLayout content = (FrameLayout) ivLay.findViewById(R.id.friend_list_container);
        friend_list_no_friend_tip = (FrameLayout) ivLay.findViewById(R.id.friend_list_no_friend_tip);
        mPullListViewHolder = new PullListViewHolder<FriendBean>(getActivityZ()) {
            @Override
            protected BaseHolder<FriendBean> getHolder(int position) {
                // Rows get the fixed value 2 where the invite list passes 1.
                return new FriendInfoHolder(mContext, tid, allow_invite, type, 2);
            }
        };
        ListView lv = (ListView) ((BoxPListViewHolder) mPullListViewHolder.getViewHolderIntance()).getPullTorefreshListView().getRefreshableView();
        // A transparent selector, so pressed rows show no highlight.
        lv.setSelector(new ColorDrawable(0));
        content.addView(mPullListViewHolder.getRootView());
        return ivLay;
    }

    /**
     * The same follow/followUser request as the invite list, with the typed key in place of an
     * empty one.
     */
    private String getFriendListUrl(String key) {
        Map<String, String> map = new HashMap<>();
        map.put("tid", tid);
        map.put("key", key);
        return UrlManager.phpUrlMobile("follow", "followUser", map);
    }

    /**
     * Depends on mProtocolPage from initViewData and loads whatever page the protocol's counters
     * point at, which the watcher resets to 0 just before.
     */
    private void doSearch(String key) {
        String reqUrl = getFriendListUrl(key);
        mProtocolPage.setReqUrl(reqUrl);
        mProtocolPage.loadData();
    }


    @Override
    protected void initViewData() {
        mProtocolPage = ProtocolEngine.get().getUnionPageNetProtocol(getActivityZ());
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
                // A first page replaces dataList and shows the tip when it has no results; later
                // pages append non-null results and leave the tip hidden.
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
                refreshViewData();
            }

            @Override
            protected int curDataSize(FriendRequestBean friendRequestBean, int l1, int l2, int l3) {
                return friendRequestBean != null && friendRequestBean.getResult() != null && friendRequestBean.getResult().size() != 0 ? friendRequestBean.getResult().size() : 0;
            }
        };
        IPerformPull iPerformPull = new IPerformPull() {
            @Override
            public boolean onPull(int mode) {
                return false;
            }
        };
        callImpl.setIPerformPull(iPerformPull);
        mProtocolPage.setListener(callImpl);
        // The URL is primed with the placeholder key but loadData is not called, so nothing is
        // fetched until the input text changes.
        String reqUrl = getFriendListUrl("让你搜不到设置空屏");
        mProtocolPage.setReqUrl(reqUrl);
    }

    private void refreshViewData() {
        // Each bean gets the box text as it is when the response arrives, read from the input
        // rather than from the request that produced the data.
        for (FriendBean bean : dataList) {
            bean.searchContent = getSearchKey();
        }
        mPullListViewHolder.setData(dataList);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mProtocolPage != null) {
            mProtocolPage.stopLoad();
        }
    }

    private String getSearchKey() {
        // Gives an empty string while the input view does not yet exist.
        return searchInput != null ? searchInput.getText().toString() : "";
    }

    private class KeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Consumes only the Enter key-down, so it never reaches the input's own handling;
            // key-up and all other keys pass through.
            return (keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN);
        }
    }

    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence src, int start, int before, int count) {
            // Both page counters go back to 0, so each new key is fetched from the start instead
            // of continuing the previous key's paging.
            mProtocolPage.setPageStartPage(0);
            mProtocolPage.setCurrenPage(0);
            // 请求联动
            String key = searchInput.getText().toString();
            // An empty box sends the fixed placeholder key instead, so a request still runs and
            // the first-page handling can show the no-friends tip if it returns nothing.
            if (key.length() == 0) {
                key = "让你搜不到设置空屏";
            }
            doSearch(key);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
