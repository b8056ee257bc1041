/*
 * Lists users found for a search key, and any change in the search box re-runs the search.
 * onCreate creates a listener that reloads the list whenever a row holder calls it.
 * initContentView builds the list and passes that listener to every row holder. initViewData asks
 * a paging protocol for matches to inputKey, 80 per page starting at page 1. Parsed replies go
 * into mUsers, which is replaced on the first page and extended on later ones. The list also
 * reloads on each resume and stops its request when detached.
 */
package com.huawei.it.xinsheng.app.mine.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.bean.ForbidUserBean;
import com.huawei.it.xinsheng.app.mine.holder.ForbidUserInfoHolder;
import com.huawei.it.xinsheng.app.mine.listener.ForbidUserListener;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;
import com.huawei.it.xinsheng.lib.publics.widget.progressedittext.CopyNoSpaceEditText;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z.td.component.holder.BoxPListViewHolder;
import z.td.component.holder.PullListViewHolder;
import z.td.component.holder.base.BaseHolder;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.ProtocolEngine;
import z.td.component.protocol.publics.callback.IPerformPull;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.protocol.publics.callback.impl.ZPageCallImpl;
import z.td.component.protocol.publics.protocol.IProtNetAble;
import z.td.component.protocol.publics.protocol.IProtPageAble;
import z.td.component.utils.LogUtil;

public class ForbidedUserListFragment extends AppBaseFragment {

    private PullListViewHolder<ForbidUserBean> holder;
    private CopyNoSpaceEditText searchInput;
    private ArrayList<ForbidUserBean> mUsers = new ArrayList<>();
    private IProtPageAble<String> mPageProtocol;
    private TextView recentlyTipText;

    /**
     * Starts empty, so the first load searches with an empty key while the tip text is shown.
     */
    private String inputKey = "";

    public static ForbidedUserListFragment newInstance() {
        return new ForbidedUserListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before initContentView runs, because getHolder hands it to each row holder.
        mForbidUserListener = new ForbidUserListener() {
            @Override
            public void onForbidUser(String userId) {
                //初始化数据 刷新屏蔽时，初始化屏蔽首页。
                initViewData();
            }
        };
    }

    @Override
    protected View initContentView(Bundle savedInstanceState) {
        View mainView = inflate(R.layout.forbid_user_holder_layout);
        FrameLayout content = mainView.findViewById(R.id.user_list_contain);
        searchInput = mainView.findViewById(R.id.member_search_edit_input_box);
        recentlyTipText = mainView.findViewById(R.id.recently_tips);
        searchInput.addTextChangedListener(new MyTextWatcher());

        holder = new PullListViewHolder<ForbidUserBean>(getActivityZ()) {
            @Override
            protected BaseHolder<ForbidUserBean> getHolder(int position) {
                return new ForbidUserInfoHolder(mContext, getChildFragmentManager(), mForbidUserListener);
            }
        };

        BoxPListViewHolder listViewHolder = (BoxPListViewHolder) holder.getViewHolderIntance();
        ListView listView = (ListView) listViewHolder.getPullTorefreshListView().getRefreshableView();
        // A colour of 0 is fully transparent, so tapped rows show no highlight.
        listView.setSelector(new ColorDrawable(0));
        content.addView(holder.getRootView());

        return mainView;
    }

    /**
     * Only onTextChanged acts; the other two callbacks are empty.
     */
    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the whole box text rather than the changed span. The tip stays visible only
            // while the box is empty.
            inputKey = searchInput.getText().toString();
            if (inputKey.length() == 0) {
                recentlyTipText.setVisibility(View.VISIBLE);
            } else {
                recentlyTipText.setVisibility(View.GONE);
            }
            // Every keystroke starts a new search.
            initViewData();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // holder is null before initContentView, and reloading on each resume shows current ban
        // states after returning from another screen.
        if (holder != null) {
            initViewData();
        }
    }

    ForbidUserListener mForbidUserListener;

    /**
     * Each entry needs all five keys. A missing one throws, the error is logged, and the beans
     * parsed before it are returned. An empty "result" gives an empty list.
     */
    private ArrayList<ForbidUserBean> getUsers(String json) {
        ArrayList<ForbidUserBean> users = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    ForbidUserBean bean = new ForbidUserBean();
                    bean.setName(obj.getString("name"));
                    bean.setUid(obj.getString("uid"));
                    bean.setIsEstop(obj.getString("isEstop"));
                    bean.setFaceurl(obj.getString("faceurl"));
                    bean.setMaskId(obj.getString("maskId"));
                    users.add(bean);
                }
            }
        } catch (JSONException e) {
            LogUtil.$_sys("---Exception---" + e.getMessage());
        }
        return users;
    }

    @Override
    protected void initViewData() {
        // A new protocol is built per call, so each search starts again from page 1 with the
        // current inputKey; the search still running stops, so its reply cannot replace this one.
        if (mPageProtocol != null) {
            mPageProtocol.stopLoad();
        }
        mPageProtocol = ProtocolEngine.get().getUnionPageNetProtocol(getActivityZ());
        String url = UrlManager.phpUrlMobile("Estop", "findTrueUser", new String[]{"key", inputKey});
        mPageProtocol.setReqUrl(url);
        // The server reads the page number from "current" and the page size from "size"; paging
        // starts at 1 with 80 users per page.
        mPageProtocol.setPagePName("current").setPageLimitName("size").setPageStartPage(1).setPageLimitNum(80);

        ZPageCallImpl callImpl = new ZPageCallImpl<String>(getActivityZ(), mPageProtocol, holder, ZPageCallImpl.PULL_MODE_NORMAL_NO_EMPTY) {
            @Override
            public void onResponse(String response, int currentPage, int totalPage, int dataCount) {
                super.onResponse(response, currentPage, totalPage, dataCount);
                // Drops replies that arrive after the fragment is removed, before they touch the
                // list or holder.
                if (isAdded()) {
                    if (isFirstPage()) {
                        // The first page installs a new list object, and setData below hands that
                        // new list to the holder.
                        mUsers = getUsers(response);
                    } else {
                        mUsers.addAll(getUsers(response));
                    }
                    holder.setData(mUsers);
                }
            }

            @Override
            protected int curDataSize(String response, int currentPage, int totalPage, int dataCountd) {
                return 1;
            }
        };
        IPerformPull performPull = new IPerformPull() {
            @Override
            public boolean onPull(int currentPage) {
                return false;
            }
        };
        callImpl.setIPerformPull(performPull);
        mPageProtocol.setListener(callImpl);
        mPageProtocol.loadData();
    }

    /**
     * Makes a single non-paged request for the key and replaces the contents of mUsers in place. A
     * request error shows a toast instead.
     */
    private void doAutoSearch(String key) {
        IProtNetAble protocol = ProtocolEngine.get().getNetProtocol(getActivityZ());
        ZBaseCallImpl zBaseCall = new ZBaseCallImpl<String>() {
            @Override
            public void onResponseClass(@NonNull String obj) {
                super.onResponseClass(obj);
                mUsers.clear();
                mUsers.addAll(getUsers(obj));
                holder.setData(mUsers);
            }

            @Override
            public void onErrorResponse(int errType, @NonNull String msg) {
                super.onErrorResponse(errType, msg);
                ToastEngine.$("数据解析失败");
            }
        };
        String url = UrlManager.phpUrlMobile("Estop", "findTrueUser", new String[]{"key", key});
        protocol.setReqUrl(url);
        protocol.setListener(zBaseCall).loadData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the latest search so its callback does not run after the fragment leaves its
        // activity.
        if (mPageProtocol != null) {
            mPageProtocol.stopLoad();
        }
    }

    @Override
    protected void initDayOrNight(boolean isDay, boolean isBroadcast) {

    }
}
