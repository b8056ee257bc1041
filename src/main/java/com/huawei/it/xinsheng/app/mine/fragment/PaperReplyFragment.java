/*
 * Shows the current user's paper replies as a paged pull-to-refresh list. initContentView builds a
 * list holder that picks a row holder by row type. initViewData sets up a paged request whose page
 * parameter is "current", starting at 1. Each response flattens every reply item into a title row,
 * a reply row and one row per floor, and pushes the rows to the holder. A tap reads the same
 * flattened list by position and opens the article detail either through an intent or by URL;
 * onDetach stops any pending load.
 */
package com.huawei.it.xinsheng.app.mine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.activity.MineReplyActivity;
import com.huawei.it.xinsheng.app.mine.bean.FloorBean;
import com.huawei.it.xinsheng.app.mine.bean.PaperReplyDispBean;
import com.huawei.it.xinsheng.app.mine.bean.PaperReplyItemBean;
import com.huawei.it.xinsheng.app.mine.bean.PaperReplyRequestBean;
import com.huawei.it.xinsheng.app.mine.holder.PaperReplyFloorHolder;
import com.huawei.it.xinsheng.app.mine.holder.PaperReplyHolder;
import com.huawei.it.xinsheng.app.mine.holder.PaperTitleHolder;
import com.huawei.it.xinsheng.app.mine.http.MineRequest;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import z.td.component.holder.BoxPListViewHolder;
import z.td.component.holder.PullListViewHolder;
import z.td.component.holder.base.BaseHolder;
import z.td.component.protocol.ProtocolEngine;
import z.td.component.protocol.publics.callback.impl.ZPageCallImpl;
import z.td.component.protocol.publics.protocol.IProtPageAble;

public class PaperReplyFragment extends AppBaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Flattened display rows across all loaded pages, cleared on the first page and appended to on
     * later ones; onItemClick indexes this same list, so row order here must match the list shown.
     */
    private List<PaperReplyDispBean> dataList;
    private PullListViewHolder<PaperReplyDispBean> mPullListViewHolder;
    private IProtPageAble<PaperReplyRequestBean> mProtocolPage;
    /**
     * Set in onAttach by casting the host, so attaching this fragment to any other activity type
     * throws ClassCastException.
     */
    private MineReplyActivity act;

    public PaperReplyFragment() {
    }

    /**
     * Row type ids stored in each PaperReplyDispBean; itemsize is the count reported to the list
     * holder, so it must match the number of types declared here.
     */
    private interface ITEM_TYPE {
        int list_title = 0;
        int list_reply = 1;
        int list_floor = 2;
        int itemsize = 3;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        act = (MineReplyActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so the list exists before any base-class setup runs.
        dataList = new ArrayList<PaperReplyDispBean>();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View initContentView(Bundle savedInstanceState) {
        /** 中间内容 */
        View mainView = inflate(R.layout.paper_reply_fragment);
        FrameLayout content = (FrameLayout) mainView.findViewById(R.id.paper_reply_container);

        mPullListViewHolder = new PullListViewHolder<PaperReplyDispBean>(this.getActivityZ()) {

            @Override
            protected int getHolderTypeCount() {
                return ITEM_TYPE.itemsize;
            }

            @Override
            protected int getHolderType(int position) {
                // The type comes from the row bean itself, fixed by the constructor call in
                // onResponse.
                return getData().get(position).getHolderType();
            }

            @Override
            protected BaseHolder<PaperReplyDispBean> getHolder(int position) {

                BaseHolder<PaperReplyDispBean> holder;

                int holderType = getHolderType(position);

                // Any unknown type falls back to the title holder.
                switch (holderType) {
                    case ITEM_TYPE.list_reply:
                        holder = new PaperReplyHolder(mContext);

                        break;

                    case ITEM_TYPE.list_floor:
                        holder = new PaperReplyFloorHolder(mContext);

                        break;

                    case ITEM_TYPE.list_title:
                    default:
                        holder = new PaperTitleHolder(mContext);

                        break;
                }
                return holder;
            }
        };

        /** add pulllistviewholder to content */
        BoxPListViewHolder bh = (BoxPListViewHolder) mPullListViewHolder.getViewHolderIntance();
        ListView listView = (ListView) bh.getPullTorefreshListView().getRefreshableView();
        // A fully transparent selector hides the default press highlight on rows.
        listView.setSelector(new ColorDrawable(0x0000000));

        content.addView(mPullListViewHolder.getRootView());
        return mainView;
    }

    /**
     * 获取数据url
     *
     * @return
     */
    private String getFriendListUrl() {

        String userName = UserInfo.getUserName();
        // The user id is sent empty; the request identifies the user by user name and mask id
        // only.
        String userId = "";
        String maskId = NickInfo.getMaskId();

        return MineRequest.getPaperReplyDataUrl2(userName, userId, maskId);
    }

    @Override
    protected void initViewData() {
        // Page numbering starts at 1 and is sent under the "current" parameter, so the first
        // request asks for current=1.
        mProtocolPage = ProtocolEngine.get().getUnionPageNetProtocol(getActivityZ());
        String url = getFriendListUrl();
        mProtocolPage.setReqUrl(url);
        mProtocolPage.setPagePName("current");
        mProtocolPage.setPageStartPage(1);

        ZPageCallImpl<PaperReplyRequestBean> callImpl = new ZPageCallImpl<PaperReplyRequestBean>(
                this.getActivityZ(), mProtocolPage, PaperReplyRequestBean.class, mPullListViewHolder,
                ZPageCallImpl.PULL_MODE_NORMAL_NO_EMPTY) {

            @Override
            public void onResponse(PaperReplyRequestBean t, int dataSize, int p, int pCount) {
                // Base paging handling runs first, and the rows are then rebuilt from the
                // response.
                super.onResponse(t, dataSize, p, pCount);

                // On the first page (initial load or refresh) old rows are dropped, so the list is
                // replaced rather than duplicated.
                if (isFirstPage()) {
                    dataList.clear();
                }

                // Example: two items, the first with 3 floors and the second with none, yield
                // 1+1+3 + 1+1+0 = 7 rows in that order.
                for (int i = 0; i < t.getResult().size(); i++) {

                    PaperReplyItemBean data = (PaperReplyItemBean) t.getResult().get(i);

                    // 标题
                    PaperReplyDispBean dispBean = new PaperReplyDispBean(ITEM_TYPE.list_title);
                    // The title row carries the article title and ids but no name or time; a tap
                    // on it opens the article without a pid.
                    dispBean.setNickImg(data.getNickImg());
                    dispBean.setTitle(data.getTitle());
                    dispBean.setSortId(data.getSortId());
                    dispBean.setCateId(data.getCateId());
                    dispBean.setInfoId(data.getInfoId());
                    dispBean.setCommentId(data.getCommentId());
                    dispBean.setUrl(data.getUrl());
                    dataList.add(dispBean);

                    // 评论
                    dispBean = new PaperReplyDispBean(ITEM_TYPE.list_reply);
                    dispBean.setNickImg(data.getNickImg());
                    dispBean.setTitle(data.getComment());
                    dispBean.setName(data.getMaskName());
                    dispBean.setSortId(data.getSortId());
                    dispBean.setCateId(data.getCateId());
                    dispBean.setInfoId(data.getInfoId());
                    dispBean.setCommentId(data.getCommentId());
                    dispBean.setAppSmallAvatarBoxUrl(data.getAppSmallAvatarBoxUrl());
                    dispBean.setFaceurl(data.getFaceurl());
                    // Counts are stored as display strings with a leading space, e.g. 5 praises
                    // become " 5".
                    dispBean.setPraiseNum(" " + data.getCommentBravo());
                    dispBean.setTime(data.getCreateDate());
                    dispBean.setUrl(data.getUrl());
                    List<FloorBean> floorlist = data.getFloorList();
                    // The comment count is the number of floors, e.g. 3 floors give " 3"; a null
                    // floor list shows " 0".
                    if (floorlist != null) {
                        dispBean.setCommentNum(" " + floorlist.size());
                    } else {
                        dispBean.setCommentNum(" 0");
                    }
                    dataList.add(dispBean);

                    // 楼层
                    if (floorlist != null && floorlist.size() > 0) {
                        for (int j = 0; j < floorlist.size(); j++) {
                            dispBean = new PaperReplyDispBean(ITEM_TYPE.list_floor);
                            dispBean.setNickImg(floorlist.get(j).getNickImg());
                            dispBean.setTitle(floorlist.get(j).getContent());
                            dispBean.setName(floorlist.get(j).getCommentUser());
                            // Floor rows reuse the parent item's ids and URL, so tapping a floor
                            // opens the same article and reply as its parent.
                            dispBean.setSortId(data.getSortId());
                            dispBean.setCateId(data.getCateId());
                            dispBean.setInfoId(data.getInfoId());
                            dispBean.setCommentId(data.getCommentId());
                            dispBean.setUrl(data.getUrl());
                            dataList.add(dispBean);
                        }
                    }
                }

                // 添加数据，刷新ui
                mPullListViewHolder.setData((List<PaperReplyDispBean>) dataList);

            }

            @Override
            protected int curDataSize(PaperReplyRequestBean t, int dataSize, int p, int pCount) {
                // The count reported to the paging logic is raw items, not flattened rows; the
                // 7-row example above still reports 2, and a null or empty result reports 0.
                if (t != null && t.getResult() != null && t.getResult().size() != 0) {
                    return t.getResult().size();
                } else {
                    return 0;
                }

            }
        };

        // The listener is attached before loadData so the first response is handled.
        mProtocolPage.setListener(callImpl);
        mProtocolPage.loadData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mProtocolPage != null) {
            // mProtocolPage is null if initViewData never ran, hence the check.
            mProtocolPage.stopLoad();
        }
    }

    @Override
    protected void initViewListener() {
        super.initViewListener();
        mPullListViewHolder.setOnItemClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);

        int size = dataList.size();

        // Rejects positions outside the flattened list before indexing it.
        if (position >= size || position < 0) {
            return;
        }

        PaperReplyDispBean result = dataList.get(position);

        // Opens the in-app detail page when the row has no URL or its sort id is 6; otherwise it
        // navigates by the stored URL.
        if (result.getUrl() == null || result.getUrl().length() <= 0 || result.getSortId() == 6) {
            // 跳转到文章页
            Intent intent = ActivitySkipUtils.getPaperCardDetailIntent(act);

            intent.putExtra("cateId", result.getCateId());
            intent.putExtra("sortId", "" + result.getSortId());
            intent.putExtra("infoId", result.getInfoId());

            // Title rows send no pid; reply and floor rows send the parent comment id as a string.
            if (result.getHolderType() != ITEM_TYPE.list_title) {
                intent.putExtra("pid", "" + result.getCommentId());
            }

            String userName = UserInfo.getUserName();

            // An empty user name is replaced by "0", and the value is sent under the "userId" key.
            if (TextUtils.isEmpty(userName)) {
                userName = "0";
            }

            intent.putExtra("userId", userName);
            intent.putExtra("isOffline", false);

            act.startActivity(intent);
        } else {
            ActivitySkipUtils.paperDetailSkipByUrl(mContext, result.getUrl());
        }

    }

}
