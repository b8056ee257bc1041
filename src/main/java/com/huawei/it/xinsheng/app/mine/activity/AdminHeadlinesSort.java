/*
 * Shows a paged list of recommended forum items and lets an administrator reorder them by
 * long-press dragging and save that order. Items can also be taken off the recommendation list
 * from a swipe menu. Pages come from MineRequest.reqAdminHeadlinesData, keyed by the page number
 * held in mRequestAdminParameter. The first page replaces mData and later pages append to it, and
 * the inner AdminSortAdapter renders that same list. SimpleItemTouchHelperCallBack forwards drag
 * moves to the adapter's OnItemMove. The Save action in the title bar splits the current order
 * into pinned and unpinned id lists and posts them with reqConfirmTheSort.
 */
package com.huawei.it.xinsheng.app.mine.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.bean.AdminSortBean;
import com.huawei.it.xinsheng.app.mine.holder.AdminSortHolder;
import com.huawei.it.xinsheng.app.mine.http.MineRequest;
import com.huawei.it.xinsheng.app.mine.http.RequestAdminParameter;
import com.huawei.it.xinsheng.app.mine.ui.AdminSortSwipeItemLayout;
import com.huawei.it.xinsheng.lib.publics.bbs.bean.AdvForumResult;
import com.huawei.it.xinsheng.lib.publics.bbs.request.ManagerRequest;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.base.dialog.simple.QueryDialog;
import com.huawei.it.xinsheng.lib.publics.widget.commonhodler.Attach7ImgListHodler;
import com.huawei.it.xinsheng.lib.publics.widget.commonhodler.list.ListItemHolder;
import com.huawei.it.xinsheng.lib.publics.widget.commonhodler.list.ListItemHolder2;
import com.huawei.it.xinsheng.lib.widget.newrefresh.CardFooterRefreshView;
import com.huawei.it.xinsheng.lib.widget.newrefresh.XSRefreshLayout;
import com.huawei.it.xinsheng.lib.widget.newrefresh.interfaces.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import z.td.component.constant.Broadcast;
import z.td.component.holder.base.ZShowView;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.utils.NetUtils;

/**
 * @class describe 推荐置顶管理
 */
public class AdminHeadlinesSort extends AppBaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private XSRefreshLayout mRefreshLayout;
    private AdminSortAdapter mAdapter;
    /**
     * Holds the items in display order, and drags rewrite that order in place. A first-page
     * response replaces this reference with the response list, and the adapter is then pointed at
     * the new list through setData.
     */
    private List<AdvForumResult> mData = new ArrayList<>();
    private ZShowView zShowView;
    private View rootView;
    private RequestAdminParameter mRequestAdminParameter = new RequestAdminParameter();
    /**
     * Ids of items whose isTop is "1", collected in display order when saving. This list and data,
     * the list of all other ids, are emptied in onRequestAfter, so each save starts from empty
     * lists.
     */
    private List<String> topData = new ArrayList<>();
    private List<String> data = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * View type for items drawn with the image layout (ListItemHolder2); every other item uses the
     * default view type 0.
     */
    public static final int BIGORTHREEIMAGE = 2;
    /**
     * Stays true until the first successful load and is then false for good, so setStateLoading
     * gets true only before any content has been shown.
     */
    private boolean isHideContent = true;
    private LinearLayout ll_prompt;

    @Override
    protected int getContentLayoutId() {
        // Gives no layout id. The content view comes from getContentLayoutView, which wraps the
        // inflated layout in a ZShowView.
        return 0;
    }

    @Override
    protected View getContentLayoutView() {
        rootView = inflate(R.layout.adminheadlinessort_layout);
        // On retry after an error the state switches back to loading and initViewData runs again,
        // which resets the request to page 1.
        zShowView = new ZShowView(this, rootView) {
            @Override
            public void onErrorRetry() {
                super.onErrorRetry();
                zShowView.setStateLoading(true);
                initViewData();
            }
        };
        return zShowView.getRootViewZshow();
    }

    @Override
    public boolean isUseFinishLeft() {
        return false;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setTitle(R.string.admin_stor);
        listenBackBtn(null);
        listenRightTv(this);
        setRightText(R.string.save);
        setRightTextColor(R.color.host_xs_red);
        listenRightTv(this);
        // Save stays hidden until OnItemMove accepts a move.
        showRightTv(false);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState);
        ll_prompt = findViewById(R.id.ll_prompt);
        ll_prompt.setBackgroundResource(R.drawable.xml_back_c2_s1_sw_color);
        mRecyclerView = findViewById(R.id.rcv_admin_sort);
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mRefreshLayout = findViewById(R.id.rfl_admin);
        // Pull-to-refresh is off, so only the footer's load-more triggers further requests.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setRefreshFooterView(
                new CardFooterRefreshView(this),
                new XSRefreshLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
        );
    }

    @Override
    protected void initViewData() {
        super.initViewData();
        // Every full (re)initialisation starts from page 1, so the next response replaces the list
        // instead of appending.
        mRequestAdminParameter.setP("1");
        initAdapter();
        requestData();
    }

    private void requestData() {
        MineRequest.reqAdminHeadlinesData(getApplicationContext(), mRequestAdminParameter, new ZBaseCallImpl<AdminSortBean>() {
            @Override
            public void onRequestPre() {
                super.onRequestPre();
                zShowView.setStateLoading(isHideContent);
            }

            @Override
            public void onResponseClass(AdminSortBean response) {
                super.onResponseClass(response);
                zShowView.setStateSuccess();

                // Page 1 replaces the list and any later page is appended. For example, after two
                // load-mores P is "3" and that response's items go after the first two pages'
                // items.
                if (Integer.valueOf(mRequestAdminParameter.getP()) == 1) {
                    mData.clear();
                    mData = response.result.mobile_index_content;
                } else {
                    mData.addAll(response.result.mobile_index_content);
                }
                if (mAdapter != null) {
                    mAdapter.setData(mData);
                }
                mAdapter.notifyDataSetChanged();
                mRefreshLayout.setRefreshing(false);
                // The prompt bar appears only once data has arrived at least once.
                ll_prompt.setVisibility(View.VISIBLE);
                isHideContent = false;
            }

            @Override
            public void onErrorResponse(int error, String errorMsg) {
                super.onErrorResponse(error, errorMsg);
                // A failed page is asked for again by the next load-more.
                mRequestAdminParameter.setP(Math.max(1, Integer.valueOf(mRequestAdminParameter.getP()) - 1) + "");
                if (NetUtils.isNetworkConnected(getApplicationContext())) {
                    zShowView.setStateError(errorMsg);
                } else {
                    zShowView.setStateNoNetwork();
                }
            }
        });
    }


    @Override
    protected void initViewListener() {
        super.initViewListener();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListenerImpl());
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.right_tv:
                confirmTheSort();
                break;
            default:
                break;
        }
    }

    /**
     * 确定排序
     */
    private void confirmTheSort() {
        startLoading();
        // Iterates in current display order, so the id lists keep the order the administrator
        // dragged into.
        for (AdvForumResult advForumResult : mData) {
            if ("1".equals(advForumResult.isTop)) {
                topData.add(advForumResult.id);
            } else {
                data.add(advForumResult.id);
            }
        }
        final HashMap<String, String> params = new HashMap<>();
        // The lists' toString gives bracketed, comma-separated ids without quotes. Pinned ids 5
        // and 7 and unpinned 9 give {"topData":[5, 7],"data":[9]}.
        params.put("idArray", "{\"topData\":" + topData.toString() + "," + "\"data\":" + data.toString() + "}");

        MineRequest.reqConfirmTheSort(getApplicationContext(), params, new ZBaseCallImpl<JSONObject>() {
            @Override
            public void onResponseClass(JSONObject response) {
                super.onResponseClass(response);
                ToastEngine.$(response.optString("desc",""));
            }

            @Override
            public void onErrorResponse(int error, String errorMsg) {
                super.onErrorResponse(error, errorMsg);
                ToastEngine.$(errorMsg);
            }

            @Override
            public void onRequestAfter() {
                super.onRequestAfter();
                // Clearing in onRequestAfter runs whether the request succeeded or failed, so a
                // second tap on Save does not repeat ids.
                params.clear();
                topData.clear();
                data.clear();
                endLoading();
            }
        });
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        // Reuses the adapter when initViewData runs again after an error retry, and reattaches it
        // to the RecyclerView.
        if (mAdapter == null) {
            mAdapter = new AdminSortAdapter(mData);
        }
        mRecyclerView.setAdapter(mAdapter);
        initItemTouchHelper();
    }

    /**
     * 拖动
     */
    private void initItemTouchHelper() {
        // Ensures only one ItemTouchHelper is ever attached, even though initAdapter runs on every
        // initViewData.
        if (mItemTouchHelper != null) {
            return;
        }
        SimpleItemTouchHelperCallBack mSimpleItemTouchHelperCallBack = new SimpleItemTouchHelperCallBack(mAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mSimpleItemTouchHelperCallBack);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        mItemTouchHelper = itemTouchHelper;
    }

    private class OnRefreshListenerImpl implements OnRefreshListener {

        @Override
        public void onRefresh() {
            // Refresh is disabled; if it fires anyway, it only stops the spinner without loading
            // anything.
            mRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onLoadMore() {
            // Advances the page number before requesting, e.g. "2" becomes "3"; a failed request
            // steps it back via onErrorResponse.
            mRequestAdminParameter.setP(Integer.valueOf(mRequestAdminParameter.getP()) + 1 + "");
            requestData();
        }
    }

    /**
     * Bridge from the drag callback to the adapter: called with the dragged item's adapter
     * position and the position it is being dropped onto.
     */
    public interface ItemTouchHelperAdapter {
        /**
         * 交换位置的方法
         * @param formPosition
         * @param targetPosition
         */
        void OnItemMove(int formPosition,int targetPosition);
    }

    /**
     * 拖动监听类
     */
    public class SimpleItemTouchHelperCallBack extends ItemTouchHelper.Callback {
        private AdminSortAdapter mmAdapter;
        public SimpleItemTouchHelperCallBack(AdminSortAdapter mAdminSortAdapter){
            this.mmAdapter = mAdminSortAdapter;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Items may only be dragged vertically; swiping is turned off here because the row's
            // swipe menu is handled by AdminSortSwipeItemLayout.
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags,swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Always reports the move as handled; the adapter decides whether the list actually
            // changes.
            mmAdapter.OnItemMove(viewHolder.getAdapterPosition(),target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Dragging starts by long-pressing a row, with no separate drag handle.
            return true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // Sends CLOSE_MENU whenever the selected item changes, which includes the start and
            // the end of a drag.
            Broadcast.CLOSE_MENU.send();
        }
    }

    /**
     * Binds AdvForumResult rows into swipeable holders, handles the cancel-recommend swipe action,
     * and applies drag moves to its list.
     */
    public class AdminSortAdapter extends RecyclerView.Adapter<AdminSortHolder> implements ItemTouchHelperAdapter {

        private List<AdvForumResult> mData;

        public AdminSortAdapter(List<AdvForumResult> mData) {
            this.mData = mData;
        }

        /**
         * Only swaps the reference; callers must notify the adapter afterwards for the rows to
         * redraw.
         */
        public void setData(List<AdvForumResult> data) {
            this.mData = data;
        }

        @Override
        public AdminSortHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            AdminSortSwipeItemLayout adminSortSwipeItemLayout = new AdminSortSwipeItemLayout(parent.getContext());
            AdminSortHolder listItemBaseHolder;
            // Both branches wrap the item view in an AdminSortSwipeItemLayout, so every row gets
            // the swipe menu; only the inner holder differs by view type.
            if (viewType == BIGORTHREEIMAGE) {
                ListItemHolder2 listItemHolder2 = new ListItemHolder2(parent.getContext(),new Attach7ImgListHodler(parent.getContext()));
                adminSortSwipeItemLayout.addView(listItemHolder2.getRootView());
                listItemBaseHolder = new AdminSortHolder(adminSortSwipeItemLayout,listItemHolder2,viewType);
            } else {
                ListItemHolder listItemHolder = new ListItemHolder(parent.getContext());
                adminSortSwipeItemLayout.addView(listItemHolder.getRootView());
                listItemBaseHolder = new AdminSortHolder(adminSortSwipeItemLayout,listItemHolder,viewType);
            }
            return listItemBaseHolder;
        }

        @Override
        public void onBindViewHolder(final AdminSortHolder holder, int position) {
            AdminSortSwipeItemLayout adminSortSwipeItemLayout = (AdminSortSwipeItemLayout) holder.itemView;
            // A fresh listener is set on each bind so the menu acts on the item currently bound to
            // this recycled row.
            adminSortSwipeItemLayout.setOnSwipeMenuClickListener(new AdminSortSwipeItemLayout.OnSwipeMenuClickListener() {

                @Override
                public void onSwipeMenuClick() {
                    final String id = holder.getId();
                    // Rows with an empty id show no confirmation dialog and send no cancel
                    // request.
                    if (!TextUtils.isEmpty(id)) {
                        showCancelRecommendDialog(id);
                    }
                }
            });
            holder.bind(mData.get(position));
        }

        private void showCancelRecommendDialog(final String id) {
            QueryDialog.Companion.show(mContext, mContext.getString(R.string.whether_to_cancel_the_recommend), new QueryDialog.OnQueryListener() {
                @Override
                public void onConfirm() {
                    ManagerRequest.requestCancel(mContext, id, new ZBaseCallImpl<JSONObject>() {
                        @Override
                        public void onResponseClass(JSONObject response) {
                            super.onResponseClass(response);
                            AdvForumResult needMoveItem = null;
                            // Finds the item by id rather than by position, since drags or loads
                            // may have moved it since the menu was opened. Only the first match is
                            // removed.
                            for (AdvForumResult advForumResult : mData) {
                                if (TextUtils.equals(advForumResult.id, id)) {
                                    needMoveItem = advForumResult;
                                    break;
                                }
                            }
                            if (needMoveItem != null) {
                                mData.remove(needMoveItem);
                                notifyDataSetChanged();
                            }
                            ToastEngine.$(mContext.getString(R.string.toast_take_off_cancel_the_recommend));
                        }
                    });

                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public void OnItemMove(int formPosition, int targetPosition) {
            // A move is accepted only between two items with the same isTop value, so pinned and
            // unpinned items cannot be dragged into each other's group.
            if(mData.get(formPosition).isTop.equals(mData.get(targetPosition).isTop)){
                Collections.swap(mData,formPosition,targetPosition);   //交换数据
                notifyItemMoved(formPosition,targetPosition);   //交换视图
                // The first accepted move reveals the Save action.
                showRightTv(true);
            }else{
                // Across the pinned/unpinned boundary the item is swapped with itself, so the list
                // and the rows stay unchanged.
                Collections.swap(mData,formPosition,formPosition);
                notifyItemMoved(formPosition,formPosition);
            }

        }

        @Override
        public int getItemViewType(int position) {
            // The image layout is used only when the item is present, its show type is non-zero
            // and it has at least one image URL. Otherwise the default view type applies.
            if (mData.get(position) != null && mData.get(position).zgetShowType() != 0 && mData.get(position).zgetImageUrlList().length != 0) {
                return BIGORTHREEIMAGE;
            } else {
                return super.getItemViewType(position);
            }
        }

    }
}
