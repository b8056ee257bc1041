/*
 * Shows a paged, pull-to-refresh list of the user's circle replies and opens the circle detail
 * screen for a tapped row. A pull down resets pageNum to 1 and a pull up keeps it, and both go
 * through requestForumCollectionData. Its callback replaces or appends rows by the list's current
 * pull mode, advances pageNum, and turns off pull-up once a page comes back short. loadedPageNum
 * lets a failed request put pageNum back. initDayOrNight restyles the list and adapter for day
 * ("0") or night ("1") mode.
 */
package com.huawei.it.xinsheng.app.mine.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.activity.MineReplyActivity;
import com.huawei.it.xinsheng.app.mine.adapter.CircleReplyAdapter;
import com.huawei.it.xinsheng.app.mine.bean.CircleReplyResult;
import com.huawei.it.xinsheng.app.mine.bean.Parsers;
import com.huawei.it.xinsheng.app.mine.http.MineRequest;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.hwa.HwaManager;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshBase;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

import z.td.component.manager.ContextManager;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.utils.AppUtil;
import z.td.component.utils.TimeUtils;

public class MineCircleReplyFragment extends AppBaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView pullToRefreshListView;
    private CircleReplyAdapter adapter;

    /**
     * "0" for day and "1" for night, set in onCreate and initDayOrNight and passed to the adapter.
     */
    private String disMode = "0";
    /**
     * The next page to request, counted from 1; it rises by one after each successful response.
     */
    private int pageNum = 1;
    /**
     * pageNum after the last successful load; a failed request goes back to it.
     */
    private int loadedPageNum = 1;
    /**
     * Page size sent with every request; the literal 20 in the response handler must match it for
     * short-page detection to work.
     */
    private int rowCount = 20;
    private Context context;
    private int typeId = 3;
    private int themeId = 0;
    /**
     * Host activity set in onAttach; used to build and start detail intents.
     */
    private MineReplyActivity act;
    private String maskId;
    private LinearLayout noDataimg;
    private LinearLayout menu;

    /**
     * Rows held for display; a pull down replaces the reference and a pull up appends, and
     * adaterSetData hands it to the adapter.
     */
    ArrayList<CircleReplyResult> circleReplyResults;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        circleReplyResults = new ArrayList<>();
        maskId = NickInfo.getMaskId();
        disMode = ModeInfo.isDay() ? "0" : "1";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be a MineReplyActivity; any other activity makes this cast throw
        // ClassCastException.
        act = (MineReplyActivity) activity;

    }

    /**
     * @Function: 请求Circle板块帖子的评论
     */
    private void requestForumCollectionData() {
        HwaManager.get().performPv(2047475761, new String[0]);
        // The request uses pageNum as it stands at call time, so callers set it first (1 for pull
        // down, unchanged for pull up).
        MineRequest.reqCircleReply(context, maskId, pageNum, rowCount, new ZBaseCallImpl<JSONObject>() {
            @Override
            public void onResponseClass(@NonNull JSONObject invoke) {
                super.onResponseClass(invoke);

                ArrayList<CircleReplyResult> circleReplyResult = Parsers.parseCircleReplyResultData(invoke);
                // The widget's current mode tells which gesture started the load: a pull from the
                // start replaces the rows, a pull from the end appends them.
                switch (pullToRefreshListView.getCurrentMode()) {
                    case PULL_FROM_START:
                        circleReplyResults.clear();
                        // The field now points at the parsed list, not the one the adapter was
                        // built with, which is why adaterSetData passes it again through
                        // changeData.
                        circleReplyResults = circleReplyResult;
                        break;
                    case PULL_FROM_END:
                        circleReplyResults.addAll(circleReplyResult);
                        break;
                    default:
                        break;
                }

                // After page 1 succeeds pageNum becomes 2, so the next pull up asks for rows 21 to
                // 40; loadedPageNum saves this value for the error path.
                pageNum++;
                loadedPageNum = pageNum;
                pullToRefreshListView.onRefreshComplete();

                // A page shorter than 20 rows means no more data, so only pull down stays enabled;
                // for example 7 rows leaves PULL_FROM_START, while a full 20 keeps BOTH.
                if (circleReplyResult != null && circleReplyResult.size() < 20)
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                else
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

                // The placeholder is updated before the adapter gets the new list.
                noDataimgVisibleOrNot();
                adaterSetData();
            }

            @Override
            public void onErrorResponse(int errorCode, @NonNull String errorMsg) {
                super.onErrorResponse(errorCode, errorMsg);
                // pageNum goes back to the page after the rows still shown.
                pageNum = loadedPageNum;
                noDataimgVisibleOrNot();
                pullToRefreshListView.onRefreshComplete();
            }
        });
    }

    /**
     * @Function: 设置刷新时间
     */
    private void setUpdateTime() {
        String lastUpdateTime = TimeUtils.getUpdateTime();
        pullToRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(getResources().getString(2047148537) + lastUpdateTime);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // When offline no request is made and pageNum is untouched; onRefreshComplete releases the
        // pull indicator the gesture started.
        if (!AppUtil.isNetworkConnected(ContextManager.getAppContext())) {
            ToastEngine.$(2047148636);
            pullToRefreshListView.onRefreshComplete();
        } else {
            // Must precede the request so the first page is fetched; the update label is refreshed
            // only on pull down.
            pageNum = 1;
            setUpdateTime();
            requestForumCollectionData();
            HwaManager.get().performEvent(2047475761, 2047149616, "1", new String[0]);
        }
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // Pull up leaves pageNum at the value the last successful load set, so it fetches the
        // following page.
        if (!AppUtil.isNetworkConnected(ContextManager.getAppContext())) {
            ToastEngine.$(2047148636);
            pullToRefreshListView.onRefreshComplete();
        } else {
            // 刷新列表
            requestForumCollectionData();
            HwaManager.get().performEvent(2047475761, 2047149730, "1", new String[0]);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int size = circleReplyResults.size();
        // Position 0 is taken by the list header, so row positions start at 1; with 5 rows,
        // positions 1 to 5 map to indexes 0 to 4 and anything else is ignored.
        if (position <= size && position > 0) {// 这样既避免添加feedView也避免添加dataTag
            int actualPosition = 0;
            // Inside the outer range size > position - 1 always holds, so actualPosition ends as
            // position - 1.
            if (size > (position - 1)) {// 超出datas则不是真实的数据
                actualPosition = position - 1;
            }

            CircleReplyResult boardResult = circleReplyResults.get(actualPosition);

            // The detail intent carries the row's tid, group name and group id, and the tid is
            // also sent as the HwaManager event value.
            Intent intent = ActivitySkipUtils.getCircleDetailIntent(act, boardResult.getTid());

            intent.putExtra("circle_name", boardResult.getGroup_name());
            intent.putExtra("circle_id", boardResult.getGroup_id());
            intent.putExtra("card_tid", boardResult.getTid());

            act.startActivity(intent);
            HwaManager.get().performEvent(2047475761,
                    2047149370, boardResult.getTid(), new String[0]);
        }

    }

    @SuppressLint("InflateParams")
    @Override
    protected View initContentView(Bundle savedInstanceState) {

        // Inflated without a parent; the fragment base class attaches the returned view.
        View view = LayoutInflater.from(getActivityZ()).inflate(
                R.layout.mine_collection_fragment_layout, null);

        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_lv);
        (pullToRefreshListView.getRefreshableView()).setDivider(getResources().getDrawable(2046952462));

        menu = (LinearLayout) view.findViewById(R.id.menu);
        noDataimg = (LinearLayout) view.findViewById(R.id.no_data_img);
        (pullToRefreshListView.getRefreshableView()).setCacheColorHint(0);
        (pullToRefreshListView.getRefreshableView()).setHeaderDividersEnabled(false);
        (pullToRefreshListView.getRefreshableView()).setScrollingCacheEnabled(false);
        (pullToRefreshListView.getRefreshableView()).setFooterDividersEnabled(false);
        return view;
    }

    @Override
    protected void initViewListener() {
        pullToRefreshListView.setOnItemClickListener(this);
        pullToRefreshListView.setOnRefreshListener(this);

    }

    @Override
    protected void initViewData() {
        // Puts the list into its refreshing state when the fragment's data is first set up.
        pullToRefreshListView.setRefreshing(false);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initDayOrNight(boolean isDay, boolean isBroadcast) {
        // May run before initContentView, so each view is null-checked; both modes use the same
        // divider height and differ only in background and divider drawable.
        disMode = isDay ? "0" : "1";
        if (pullToRefreshListView != null) {
            if ("1".equals(disMode)) {
                pullToRefreshListView.setBackgroundResource(1057488907);
                (pullToRefreshListView.getRefreshableView()).setDivider(getResources().getDrawable(2046951648));
                (pullToRefreshListView.getRefreshableView()).setDividerHeight((int) getResources().getDimension(2047213644));
            } else {
                pullToRefreshListView.setBackgroundResource(1057488918);
                (pullToRefreshListView.getRefreshableView()).setDivider(getResources().getDrawable(2046951643));
                (pullToRefreshListView.getRefreshableView()).setDividerHeight((int) getResources().getDimension(2047213644));
            }
        }

        // The adapter exists only after the first successful load; until then disMode is picked up
        // by its constructor.
        if (adapter != null) {
            adapter.setMode(disMode);
        }
    }

    /**
     * 用于下拉刷新
     */
    public void setReFresh() {
        // Safe to call before the view exists; it does nothing then.
        if (pullToRefreshListView != null) {
            pullToRefreshListView.setRefreshing();
        }
    }

    /**
     * @Function: 动态显示暂无内容的图标
     */
    private void noDataimgVisibleOrNot() {
        // Also runs on error, so the placeholder reflects the rows still held.
        if (circleReplyResults != null) {
            if (circleReplyResults.size() > 0) {
                noDataimg.setVisibility(View.GONE);
            } else {
                noDataimg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * @Function: 给adapter设置数据
     */
    private void adaterSetData() {
        // The adapter is created and set on the list once; every later call passes data through
        // changeData.
        if (adapter == null) {
            // The adapter is built with the current list and mode and set on the list only once.
            adapter = new CircleReplyAdapter(context, circleReplyResults, disMode);
            pullToRefreshListView.setAdapter(adapter);
        } else {
            adapter.changeData(circleReplyResults);
        }
    }
}
