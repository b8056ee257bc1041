/*
 * Shows the user's collected papers in a pull-to-refresh list that loads page by page from the
 * server, and lets the hosting collection activity switch into a multi-select mode for deleting
 * entries. initContentView builds the views and an adapter over the shared collections list, and
 * initViewListener wires the pull, item and button callbacks. Each pull calls
 * requestPaperCollectionData. A pull-down replaces the list, a pull-up appends to it, and every
 * success advances pageNum and refreshes the empty state. The browse/select mode is stored in the
 * host activity, so onAttach must run before any click or mode method.
 */
package com.huawei.it.xinsheng.app.mine.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.activity.MineCollectionActivity;
import com.huawei.it.xinsheng.app.mine.adapter.CollectAdapter;
import com.huawei.it.xinsheng.app.mine.bean.CollectResult;
import com.huawei.it.xinsheng.app.mine.bean.Parsers;
import com.huawei.it.xinsheng.app.mine.bean.SingleCollectResult;
import com.huawei.it.xinsheng.app.mine.http.MineRequest;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.ParseUtils;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshBase;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import org.json.JSONObject;

import z.td.component.manager.ContextManager;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.utils.AppUtil;
import z.td.component.utils.ResourceUtil;
import z.td.component.utils.TimeUtils;

/**
 * Handles list item clicks, both refresh directions and the two menu buttons through one instance,
 * dispatching button clicks by view id in onClick.
 */
public class MinePaperFragment extends AppBaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>,View.OnClickListener {

    /**
     * ListView 刷新的控件
     */
    private PullToRefreshListView mRefreshListView;
    /**
     * 多选模式下的操作菜单
     */
    private LinearLayout menu;
    /**
     * Both buttons sit in the menu bar, which is visible only in select mode; selectAll's label
     * flips between the select-all and unselect-all strings to match the checked state.
     */
    private Button selectAll, delete;
    /**
     * Created in initContentView; the load callback null-checks it, while the click and mode paths
     * assume the view has been built.
     */
    private CollectAdapter adapter;
    /**
     * 日夜间模式
     */
    private String dis_mode = "0";


    /**
     * 数据集合和checked集合
     */
    private ArrayList<SingleCollectResult> collections;
    /**
     * Reusable buffer that getCheckedItems clears and refills; after a successful delete exactly
     * these objects are removed from collections.
     */
    private ArrayList<SingleCollectResult> checkedCollectionResults;
    /**
     * Holds the list mode: 0 is browse (the menu is hidden and taps open details), 1 is select
     * (taps toggle the checked flag).
     */
    private MineCollectionActivity activity;
    //无数据状态
    private LinearLayout noDataimg;
    //无数据提示文字
    private TextView noDataText;


    /**
     * Page size threshold: a response with fewer rows than this is treated as the last page, and
     * pull-up is turned off.
     */
    private int rowCount = 20;
    /**
     * Next page to request; a pull-down resets it to 1, and each successful response increments
     * it.
     */
    private int pageNum = 1;
    /**
     * pageNum after the last successful load; a failed request goes back to it.
     */
    private int loadedPageNum = 1;

    /**
     * 用户名
     */
    private String userName;
    /**
     * Set in onCreate from getActivity; the load callback casts it to Activity to check
     * isFinishing.
     */
    private Context context;

    /**
     * 标识当前数据列表是否为空
     */
    private boolean isDataEmpty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both lists are created here, before initContentView hands collections to the adapter.
        super.onCreate(savedInstanceState);
        // 初始化变量;
        context = getActivity();
        collections = new ArrayList<>();
        checkedCollectionResults = new ArrayList<>();
        // Read once per fragment creation; onItemClick may later overwrite it with "0".
        userName = UserInfo.getUserName();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Because of this cast, the fragment only works inside MineCollectionActivity; any other
        // host throws ClassCastException here.
        this.activity = (MineCollectionActivity) activity;
    }

    /**
     * 从服务端请求收藏文章数据
     */
    private void requestPaperCollectionData() {
        // Sends the current pageNum, the user name, an empty string and the mask id; the refresh
        // direction is read back from the list when the response arrives.
        MineRequest.reqCollectionPaper(context, pageNum, userName
                , "", NickInfo.getMaskId(), new ZBaseCallImpl<JSONObject>() {
                    @Override
                    public void onResponseClass(@NonNull JSONObject result) {
                        super.onResponseClass(result);
                        // Skips all view updates once the host activity is finishing.
                        if (!((Activity) context).isFinishing()) {
                            CollectResult collectResult = Parsers.getCollectResult(result);
                            // Pull-down replaces the list with the returned page, pull-up appends
                            // it, and any other mode leaves the list unchanged while still
                            // advancing the page counter.
                            switch (mRefreshListView.getCurrentMode()) {
                                case PULL_FROM_START:
                                    collections.clear();
                                    // From here collections refers to the parsed list rather than
                                    // the one passed to the adapter at creation;
                                    // adapter.changeData below hands the new list over.
                                    collections = collectResult.getSingleCollectResults();
                                    break;
                                case PULL_FROM_END:
                                    collections.addAll(collectResult.getSingleCollectResults());
                                    break;
                                default:
                                    break;
                            }
                            // Example: the first load requests page 1, then pageNum and
                            // loadedPageNum both become 2, so the next pull-up asks for page 2.
                            pageNum++;
                            loadedPageNum = pageNum;
                            mRefreshListView.onRefreshComplete();
                            // With rowCount 20, a page of 12 rows leaves only pull-down enabled,
                            // while a full page of 20 enables both directions.
                            if (null != collectResult &&
                                    collectResult.getSingleCollectResults().size() < rowCount) {
                                mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            // The empty flag drives both the no-data view and, through
                            // setDataEmptyState, the host's edit button.
                            if (null != collections && collections.size() > 0) {
                                noDataimg.setVisibility(View.GONE);
                                setDataEmptyState(false);
                            } else {
                                noDataimg.setVisibility(View.VISIBLE);
                                noDataText.setText(ResourceUtil.getString(R.string.news_nodata));
                                setDataEmptyState(true);
                            }
                            if (adapter != null) {
                                adapter.changeData(collections);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(int errcode, @NonNull String desc) {
                        super.onErrorResponse(errcode, desc);
                        // The page counter goes back to match the rows still shown.
                        pageNum = loadedPageNum;
                        mRefreshListView.onRefreshComplete();
                        // The toast tells a missing network apart from a server error, and falls
                        // back to the busy message when the server gives no description.
                        if (!AppUtil.isNetworkConnected(getActivity())) {
                            ToastEngine.$(R.string.cat_tip_network);
                        } else {
                            ToastEngine.$(TextUtils.isEmpty(desc) ?
                                    ResourceUtil.getString(R.string.login_err_server_busy) : desc);
                        }
                    }

                });
    }


    /**
     * 设置刷新更新时间
     */
    private void setUpdateTime() {
        // Writes the last-refresh time into the label of the start-side (pull-down) loading layout
        // only.
        String updateTime = TimeUtils.getUpdateTime();
        mRefreshListView.getLoadingLayoutProxy(true, false)
                .setLastUpdatedLabel(ResourceUtil.getString(R.string.news_up_date) + updateTime);
    }

    /**
     * 下拉刷新
     *
     * @param refreshView 刷新的View
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Without a network the refresh animation is ended immediately, so the spinner does not
        // stay on screen with no request pending.
        if (!AppUtil.isNetworkConnected(ContextManager.getAppContext())) {
            ToastEngine.$(R.string.cat_tip_network);
            mRefreshListView.onRefreshComplete();
        } else {
            // Resetting to page 1 pairs with the PULL_FROM_START branch, which replaces the list
            // with this first page.
            pageNum = 1;
            setUpdateTime();
            requestPaperCollectionData();
        }
    }

    /**
     * 上拉刷新
     *
     * @param refreshView 刷新的View
     */

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!AppUtil.isNetworkConnected(ContextManager.getAppContext())) {
            ToastEngine.$(R.string.cat_tip_network);
            mRefreshListView.onRefreshComplete();
        } else {
            // pageNum is left unchanged, so the request fetches the page after the last one
            // loaded.
            requestPaperCollectionData();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reports the click to the Sensors Data analytics SDK before any handling.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        int size = collections.size();
        int index = 0;
        // Position 0 is ignored, and list positions are one ahead of data indexes; for example,
        // position 3 maps to collections index 2, and a position beyond size returns early.
        if (position <= 0 || position > size)
            return;
        if (size > position - 1)
            index = position - 1;

        SingleCollectResult collectResult = collections.get(index);

        if (activity.getMode() == 1) {
            collectResult.toggleChecked();
            adapter.changeData(collections);
            // The label is first reset to select-all, then switched to unselect-all only when
            // every item is now checked.
            if (!selectAll.getText().toString().equals(ResourceUtil.getString(R.string.news_selected_all)))
                selectAll.setText(ResourceUtil.getString(R.string.news_selected_all));
            if (allIsSelected())
                selectAll.setText(ResourceUtil.getString(R.string.draft_unselected_all));
            // The delete button uses the same red at full alpha when anything is checked, and at
            // reduced alpha when nothing is.
            delete.setBackgroundColor(Color.parseColor(hasSelected() ? "#fffc5a53" : "#51fc5a53"));

        } else {
            // An entry with a non-empty URL and a sortId other than "6" opens by URL; otherwise a
            // card-detail intent is built from its ids, with -1 when an id does not parse as an
            // integer.
            if (collectResult.getUrl()!=null&&collectResult.getUrl().length()>0&&!collectResult.getSortId().equals("6")){
                ActivitySkipUtils.paperDetailSkipByUrl(mContext,collectResult.getUrl());
            }else{
                Intent intent = ActivitySkipUtils.getPaperCardDetailIntent(getContext());
                intent.putExtra("cateId", ParseUtils.parseInt(collectResult.getCartId(), -1));
                intent.putExtra("sortId", collectResult.getSortId());
                intent.putExtra("infoId", ParseUtils.parseInt(collectResult.getInfoId(), -1));
                // An empty user name is replaced by "0", and the replacement is stored in the
                // field for later clicks.
                if (TextUtils.isEmpty(userName)) {
                    userName = "0";
                }
                intent.putExtra("userId", userName);
                intent.putExtra("isOffline", false);
                activity.startActivity(intent);
            }

        }
    }

    /**
     * Does nothing on an empty list; leaving select mode also clears every checked flag so stale
     * selections do not reappear.
     */
    public void toggleMode() {
        if (collections.size() <= 0)
            return;
        if (activity.getMode() == 0) {
            activity.setMode(1);
            activity.changeTextForMode(1);
            menu.setVisibility(View.VISIBLE);
            selectAll.setText(ResourceUtil.getString(R.string.news_selected_all));
        } else {
            activity.setMode(0);
            activity.changeTextForMode(0);
            menu.setVisibility(View.GONE);
            selectAll.setText(ResourceUtil.getString(R.string.draft_unselected_all));
            for (SingleCollectResult collectResult : collections) {
                collectResult.setChecked(false);
            }
        }
        // The adapter is given the mode after the switch, so it redraws the rows for browse or
        // select.
        adapter.changeMode(activity.getMode());

    }

    private boolean hasSelected() {
        for (SingleCollectResult collectResult : collections) {
            if (collectResult.isChecked())
                return true;
        }
        return false;
    }

    /**
     * Returns true for an empty list, because there is no unchecked item to find.
     */
    private boolean allIsSelected() {
        for (SingleCollectResult collectResult : collections) {
            if (!collectResult.isChecked())
                return false;
        }
        return true;
    }

    /**
     * Acts as a toggle: if all items are already checked it unchecks them all, otherwise it checks
     * them all, and it updates the label and delete color to match.
     */
    private void selectAllItems() {
        if (allIsSelected()) {
            for (SingleCollectResult collectResult : collections) {
                collectResult.setChecked(false);
                selectAll.setText(ResourceUtil.getString(R.string.news_selected_all));
                delete.setBackgroundColor(Color.parseColor("#51fc5a53"));
            }
        } else {
            for (SingleCollectResult collectResult : collections) {
                collectResult.setChecked(true);
                selectAll.setText(ResourceUtil.getString(R.string.draft_unselected_all));
                delete.setBackgroundColor(Color.parseColor("#fffc5a53"));
            }
        }
        adapter.changeData(collections);
    }

    /**
     * Rebuilds the checked buffer from the current checked flags, keeping list order.
     */
    private ArrayList<SingleCollectResult> getCheckedItems() {
        checkedCollectionResults.clear();
        for (SingleCollectResult collectionResult : collections) {
            if (collectionResult.isChecked())
                checkedCollectionResults.add(collectionResult);
        }
        return checkedCollectionResults;
    }

    /**
     * Forces browse mode without toggleMode's empty-list guard, so it can run after the last entry
     * has been deleted.
     */
    public void initMode() {
        activity.setMode(0);
        activity.changeTextForMode(0);
        menu.setVisibility(View.GONE);
        for (SingleCollectResult collectResult : collections) {
            collectResult.setChecked(false);
        }
        adapter.changeMode(activity.getMode());
    }


    /**
     * Warns and sends nothing when no item is checked; otherwise it sends all checked ids in one
     * delete request.
     */
    private void deleteCheckedItem() {
        checkedCollectionResults = getCheckedItems();
        if (checkedCollectionResults.size() == 0) {
            ToastEngine.$(ResourceUtil.getString(R.string.news_choess_first));
        } else {
            StringBuilder collectionIds = new StringBuilder();
            for (SingleCollectResult singleCollectionResult : checkedCollectionResults) {
                collectionIds = collectionIds.append("," + singleCollectionResult.getCollectionId());
            }
            // Drops the leading comma; for example, ids 5 and 9 build ",5,9", which becomes "5,9".
            String collectionId = collectionIds.substring(1);
            MineRequest.reqDeleteCollectionPaper(context, userName, collectionId,
                    new ZBaseCallImpl<JSONObject>() {
                        @Override
                        public void onRequestPre() {
                            super.onRequestPre();
                            // The loading indicator started here is ended in onRequestAfter.
                            startLoading(R.string.news_deleteing);
                        }

                        @Override
                        public void onResponseClass(@NonNull JSONObject result) {
                            super.onResponseClass(result);
                            // Only on success are the checked entries removed locally, so the list
                            // stays in step with the server.
                            collections.removeAll(checkedCollectionResults);
                            if (null != collections && collections.size() > 0) {
                                noDataimg.setVisibility(View.GONE);
                                setDataEmptyState(false);
                            }else{
                                // Once the list is empty, the fragment returns to browse mode:
                                // mode 0, its label, menu hidden and the adapter told.
                                noDataimg.setVisibility(View.VISIBLE);
                                noDataText.setText(ResourceUtil.getString(R.string.news_nodata));
                                setDataEmptyState(true);
                                initMode();
                            }
                            // The adapter already holds collections, so a notify is enough after
                            // the in-place removal.
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onErrorResponse(int errcode, @NonNull String desc) {
                            super.onErrorResponse(errcode, desc);
                            // On failure the list and the selections are left as they were, so the
                            // user can retry.
                            ToastEngine.$(ResourceUtil.getString(R.string.delete_fail));
                        }

                        @Override
                        public void onRequestAfter() {
                            super.onRequestAfter();
                            endLoading();
                        }
                    });
        }
    }
    /**
     * 返回数据是否为空
     *
     * @return true：为空，false：不为空
     */
    public boolean isDataEmpty() {
        // Reflects the result of the last load or delete.
        return isDataEmpty;
    }

    /**
     * 标识数据是否为空，当前可见时同步显示或隐藏上层Activity的“编辑”按钮
     *
     * @param isEmpty 数据是否为空
     */
    private void setDataEmptyState(boolean isEmpty) {
        // 如果当前窗口可见，则将上层Activity的“编辑”按钮显示/隐藏
        if (getUserVisibleHint()) {
            // Only the visible fragment updates the host's edit button, which is shown only when
            // there is data; the flag itself is stored either way.
            activity.showRightTv(!isEmpty);
        }
        this.isDataEmpty = isEmpty;
    }




    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();
        if (id == R.id.selected_all) {
            selectAllItems();
        } else if (id == R.id.delete) {
            deleteCheckedItem();
        }
    }

    public void setReFresh() {
        if (mRefreshListView != null) {
            // Puts the list into its refreshing state from outside, for example from the host
            // activity.
            mRefreshListView.setRefreshing();
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected View initContentView(Bundle savedInstanceState) {
        // Inflates the layout and binds the views that later callbacks use without null checks.
        View view = inflate(R.layout.mine_collection_fragment_layout);

        mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_lv);
        ((ListView) mRefreshListView.getRefreshableView()).
                setDivider(ResourceUtil.getDrawable(R.drawable.mine_day_mine_collection_divider));
        /**
         * 布局初始化
         */
        menu = (LinearLayout) view.findViewById(R.id.menu);
        selectAll = (Button) view.findViewById(R.id.selected_all);
        delete = (Button) view.findViewById(R.id.delete);
        noDataimg = (LinearLayout) view.findViewById(R.id.no_data_img);
        noDataText = (TextView) view.findViewById(R.id.no_data_tv);
        // The adapter starts with the list instance and the day/night value current at this point.
        adapter = new CollectAdapter(context, collections, dis_mode);
        mRefreshListView.setAdapter(adapter);
        // 关闭滚动缓存、清除缓存背景色，并去掉头尾分割线
        ((ListView) mRefreshListView.getRefreshableView()).setScrollingCacheEnabled(false);
        ((ListView) mRefreshListView.getRefreshableView()).setCacheColorHint(0);
        ((ListView) mRefreshListView.getRefreshableView()).setHeaderDividersEnabled(false);
        ((ListView) mRefreshListView.getRefreshableView()).setFooterDividersEnabled(false);

        // The view is returned after the scrolling cache, cache color hint and header/footer
        // dividers of the inner ListView have been configured.
        return view;
    }

    @Override
    protected void initViewData() {
        // Enters the refreshing state on first display, without scrolling to the header.
        mRefreshListView.setRefreshing(false);

    }

    @Override
    protected void initViewListener() {
        // Registers the pull callbacks, item clicks and both menu buttons on this fragment.
        mRefreshListView.setOnRefreshListener(this);
        mRefreshListView.setOnItemClickListener(this);
        selectAll.setOnClickListener(this);
        delete.setOnClickListener(this);
    }


    /**
     * 适配器改变模式、mRefreshListView改变日夜间背景
     *
     * @param isDay 是否为日间模式
     */
    @Override
    protected void initDayOrNight(boolean isDay, boolean reLoad) {
        // "0" stands for day and "1" for night; the value is kept so an adapter created later also
        // gets it.
        dis_mode = isDay ? "0" : "1";
        if (null != mRefreshListView) {
            // Restyling is skipped until the list view exists; once it does, the background,
            // divider and divider height are set here.
            mRefreshListView.setBackgroundResource(R.drawable.news_main_lin_selector);
            ((ListView) mRefreshListView.getRefreshableView()).setDivider(ResourceUtil.getDrawable(R.drawable.infor_news_listview_divider));
            ((ListView) mRefreshListView.getRefreshableView()).setDividerHeight((int) ResourceUtil.getDimension(R.dimen.graphic_one_pixel));
        }
        // The adapter receives the same day/night string.
        if (null != adapter)
            adapter.setMode(dis_mode);
    }
}
