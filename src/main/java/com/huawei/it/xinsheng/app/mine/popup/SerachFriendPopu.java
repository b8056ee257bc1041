/*
 * Searches users by nickname on the server and shows paged results in a pull-to-refresh list.
 * Typing only shows or hides the list. The request goes out in onSerach, which builds the query
 * URL from the viewer's mask id and the URL-encoded text and hands it to a paging protocol whose
 * callback fills the shared results list. That list also backs item clicks, which open a friend
 * detail screen for a result, and checkInfoChange, which updates follow flags when that screen
 * reports a change.
 */
package com.huawei.it.xinsheng.app.mine.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.huawei.it.xinsheng.app.mine.activity.AddUserActivity;
import com.huawei.it.xinsheng.app.mine.activity.FriendDetailActivity;
import com.huawei.it.xinsheng.app.mine.bean.FriendSearchBean;
import com.huawei.it.xinsheng.app.mine.bean.FriendSearchBean.FriendSearchResult;
import com.huawei.it.xinsheng.app.mine.holder.NewsFriendSerachItemHolder;
import com.huawei.it.xinsheng.lib.publics.news.bean.ContactBean;
import com.huawei.it.xinsheng.lib.publics.news.bean.ContactBean.ContactData;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlController;
import com.huawei.it.xinsheng.lib.publics.publics.manager.hwa.HwaManager;
import com.huawei.it.xinsheng.lib.publics.publics.manager.share.popupwindow.SerachPopu;

import java.util.ArrayList;
import java.util.List;

import z.td.component.holder.BoxPListViewHolder;
import z.td.component.holder.PullListViewHolder;
import z.td.component.holder.base.BaseHolder;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.ProtocolEngine;
import z.td.component.protocol.publics.callback.impl.ZPageCallImpl;
import z.td.component.protocol.publics.protocol.IProtNetAble;
import z.td.component.protocol.publics.protocol.IProtPageAble;
import z.td.component.utils.ResourceUtil;
import z.td.component.utils.StringUtil;

public class SerachFriendPopu extends SerachPopu {
    /**
     * Created in childInitView, and every listener, text and request method here uses it
     * afterwards.
     */
    private PullListViewHolder<FriendSearchResult> pullListViewHolder;
    /**
     * Holds every page loaded for the current query and is the list the adapter shows, so click
     * positions index into it.
     */
    List<FriendSearchResult> results = new ArrayList<FriendSearchResult>();
    /**
     * Separates mask id and follow state in the strings passed to checkInfoChange.
     */
    public static final String SPLITLETTER = "_____";


    public SerachFriendPopu(Context context) {
        super(context);
        // Reports to HwaManager once each time the popup is constructed.
        HwaManager.get().performPv(2047475929);
    }

    private void requestData() {
        // The search text is URL-encoded because it goes into the query string. The paging
        // protocol adds the page size and page number under pageSize and pageCurr.
        String url = UrlController.getPHPUrlByFormat("mobile", "search", "searchNickName", new String[]{"maskId", NickInfo.getMaskId(),"key",StringUtil.encodeURL(text)});
        IProtNetAble<FriendSearchBean> unionPageNetProtocol = ProtocolEngine
                .get()
                .getNetProtocol(mContext);
        unionPageNetProtocol
                .setReqMethod(0);
        IProtPageAble<FriendSearchBean> mProtocolPage = ProtocolEngine
                .get()
                .getPageProtocol(mContext, unionPageNetProtocol);

        mProtocolPage
                .setReqUrl(url)
                .setPageLimitName("pageSize")
                .setPagePName("pageCurr")
                .setListener(
                        new ZPageCallImpl<FriendSearchBean>(mContext,
                                mProtocolPage, FriendSearchBean.class,
                                pullListViewHolder, ZPageCallImpl.PULL_MODE_NORMAL) {
                            @Override
                            public void onResponse(FriendSearchBean response,
                                                   int startP, int p, int limit) {
                                super.onResponse(response, startP, p, limit);

                                // A response without a result list leaves the shown rows unchanged
                                // and only shows a toast.
                                if (null == response.result) {
                                    ToastEngine
                                            .$(ResourceUtil
                                                    .getString(2047148615));
                                } else {
                                    // Page one replaces the old results so a new query never shows
                                    // rows from the previous one, and later pages append. For
                                    // example, two pages of 20 rows give 40 rows in results.
                                    if (isFirstPage()) {
                                        SerachFriendPopu.this.results.clear();
                                        SerachFriendPopu.this.results.addAll(response.result);
                                    } else {
                                        SerachFriendPopu.this.results.addAll(response.result);
                                    }
                                    SerachFriendPopu.this.pullListViewHolder.setData(SerachFriendPopu.this.results);
                                }
                            }

                            @Override
                            protected int curDataSize(FriendSearchBean response,
                                                      int startP, int p, int limit) {
                                // Gives the paging base class the row count of this page, or -1
                                // when the response or its list is missing.
                                return response != null && response.result != null ? response.result
                                        .size() : -1;
                            }

                            @Override
                            public void onErrorResponse(int code,
                                                        @NonNull String msg) {
                                super.onErrorResponse(code, msg);
                            }
                        });
        mProtocolPage.loadData();
    }

    @Override
    protected void childInitView() {
        // Rows come from NewsFriendSerachItemHolder, and the transparent selector set below
        // removes the list's default pressed highlight.
        pullListViewHolder = new PullListViewHolder<FriendSearchBean.FriendSearchResult>(mContext) {
            @Override
            protected BaseHolder<FriendSearchResult> getHolder(int position) {
                return new NewsFriendSerachItemHolder(mContext);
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
                Intent intent = new Intent(mContext, FriendDetailActivity.class);
                ContactData data = new ContactData();
                // Copies the tapped result into a ContactData, the type the detail screen reads
                // from the contactData extra.
                data.maskId = results.get(position).getMaskId();
                // Only a value equal to FriendSearchBean.STATUS_FOLLOW maps to
                // ContactBean.STATUS_FOLLOW, and any other value maps to not followed.
                data.status = results.get(position).getIsFollow().equals(FriendSearchBean.STATUS_FOLLOW) ? ContactBean.STATUS_FOLLOW : ContactBean.STATUS_NO_FOLLOW;
                data.maskName = results.get(position).getMaskName();
                data.faceurl = results.get(position).getFaceurl();
                data.uid = results.get(position).getUid();
                data.isTrueName = results.get(position).getIsTrueName();
                data.userName = results.get(position).getUserName();
                // The screen is started for a result with request code 333 through an
                // AddUserActivity cast, so the popup's context must be an AddUserActivity.
                intent.putExtra("contactData", data);
                ((AddUserActivity) mContext).startActivityForResult(intent, 333);
            }
        });
    }

    //关注列表信息变化
    public void checkInfoChange(String info) {
        // Expects info as maskId + SPLITLETTER + state. For example, "m1_____" followed by
        // ContactBean.STATUS_FOLLOW marks every result with mask id m1 as followed. A string
        // without the separator throws when index 1 is read.
        for (FriendSearchResult result : results) {
            String flag = info.split(SPLITLETTER)[0];
            String state = info.split(SPLITLETTER)[1];
            if (result.getMaskId().equals(flag)) {
                result.setIsFollow(state.equals(ContactBean.STATUS_FOLLOW) ? FriendSearchBean.STATUS_FOLLOW : FriendSearchBean.STATUS_NO_FOLLOW);
            }
        }
        // Redraws the rows so the changed follow flags show, and the results list itself is not
        // replaced.
        pullListViewHolder.notifyDataSetChanged();
    }

    @Override
    protected void onFirstTextChanged(FrameLayout contain) {
        // The list is added to the container only once, on the first text change, and later
        // changes just toggle its visibility.
        contain.addView(pullListViewHolder.getRootView());

    }

    @Override
    protected void onTextChangedEmpty(FrameLayout contain) {
        pullListViewHolder.getRootView().setVisibility(View.GONE);

    }

    @Override
    protected void onTextChangedNoEmpty(FrameLayout contain, CharSequence s,
                                        int start, int before, int count) {
        pullListViewHolder.getRootView().setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean isShowDes() {
        return true;
    }

    @Override
    protected void onSerach() {
        requestData();
        // The query text is logged to HwaManager after the request has been started.
        HwaManager.get().performEvent(2047475929, 2047149416, text);
    }

    public void setDimMode() {
        super.setDimMode();
        // Rebinds the visible rows after the base class has changed the mode.
        pullListViewHolder.notifyDataSetChanged();
    }
}
