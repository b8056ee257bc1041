/*
 * Shows the user's own forum posts as a paged pull-to-refresh list and opens a detail screen
 * chosen per post when a row is tapped. The pull callbacks check the network and call
 * requestForumThemeData with pageNum, rowCount and the user's maskId. Its response handler parses
 * into m_obj, replaces or extends collections by pull direction, advances the page counter and
 * hands the list to a single MineHistoryAdapter. The callbacks and handler share pageNum and
 * loadedPageNum, so a failed request rolls the counter back. Views exist only after
 * initContentView, and onAttach requires a MineThemeActivity host.
 */
package com.huawei.it.xinsheng.app.mine.fragment;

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
import com.huawei.it.xinsheng.app.mine.activity.MineThemeActivity;
import com.huawei.it.xinsheng.app.mine.adapter.MineHistoryAdapter;
import com.huawei.it.xinsheng.app.mine.bean.Parsers;
import com.huawei.it.xinsheng.app.mine.bean.PersonalResultObject;
import com.huawei.it.xinsheng.app.mine.http.MineRequest;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.TextUtils;
import com.huawei.it.xinsheng.lib.publics.publics.manager.hwa.HwaManager;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.publics.widget.carddetail.bean.PersonalResult;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshBase;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

import z.td.component.manager.ContextManager;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.utils.AppUtil;
import z.td.component.utils.ResourceUtil;
import z.td.component.utils.TimeUtils;

public class MineForumThemeFragment extends AppBaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView lv = null;
    private MineThemeActivity act = null;
    private MineHistoryAdapter adapter = null;
    /**
     * "0" for day and "1" for night; set by initDayOrNight and passed to the adapter on creation
     * and on later changes.
     */
    private String dis_mode = "0";
    private ArrayList<PersonalResult> collections = null;
    private String maskId;
    /**
     * Holds the most recent parsed response; each success replaces it, and its result list drives
     * both the merge and the last-page check.
     */
    private PersonalResultObject m_obj = new PersonalResultObject();
    private LinearLayout noDataimg = null;
    private Context context = null;
    /**
     * Next page to request: reset to 1 by pull-down and raised by 1 on each successful response,
     * so after page 1 loads a pull-up asks for page 2.
     */
    private int pageNum = 1;
    /**
     * pageNum after the last successful load; a failed request goes back to it.
     */
    private int loadedPageNum = 1;
    /**
     * Rows requested per page; the last-page check compares with a literal 20, not this field.
     */
    private int rowCount = 20;

    /**
     * 唯一构造函数
     */
    public MineForumThemeFragment() {
    }

    /**
     * @see Fragment#onCreate(Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this.getActivity();
        this.collections = new ArrayList<PersonalResult>();
        new ArrayList<PersonalResult>();
        // Read once here and sent with every request, so a later change to the mask id is not seen
        // by this fragment instance.
        this.maskId = NickInfo.getMaskId();
    }

    /**
     * @see Fragment#onAttach(Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any other host activity throws ClassCastException; act builds and starts the detail
        // intents.
        this.act = (MineThemeActivity) activity;
    }

    /**
     * @see Fragment#setUserVisibleHint(boolean)
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            HwaManager.get().performPv(2047475792);
        }
    }

    private void requestForumThemeData() {
        MineRequest.reqForumTheme(this.context, this.pageNum, this.rowCount, this.maskId, new ZBaseCallImpl<JSONObject>() {
            @Override
            public void onResponseClass(@NonNull JSONObject object) {
                super.onResponseClass(object);
                m_obj = Parsers.getAllPersonalListObj(object);
                // The refresh mode in progress picks the merge: pull-down replaces the list with
                // the new page, pull-up appends it, other modes leave collections unchanged while
                // pageNum still advances.
                switch (lv.getCurrentMode()) {
                    case PULL_FROM_START:
                        collections.clear();
                        // collections now points at the parsed list, so the adapter receives the
                        // current reference below.
                        collections = m_obj.getResultList();
                        break;

                    case PULL_FROM_END:
                        collections.addAll(m_obj.getResultList());
                        break;

                    default:
                        break;
                }

                pageNum++;
                loadedPageNum = pageNum;
                lv.onRefreshComplete();
                // A page with fewer than 20 rows is treated as the last: for example 12 rows
                // leaves pull-down only, while 20 rows keeps both directions.
                if (m_obj != null && m_obj.getResultList().size() < 20) {
                    lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    lv.setMode(PullToRefreshBase.Mode.BOTH);
                }

                // The empty-state view is shown only when the merged list has no rows.
                if(null != collections){
                    if(collections.size() > 0){
                        noDataimg.setVisibility(View.GONE);
                    }else{
                        noDataimg.setVisibility(View.VISIBLE);
                    }
                }
                // Created and attached once. Later results go through changeData.
                if (adapter == null) {
                    adapter = new MineHistoryAdapter(context, collections, dis_mode);
                    lv.setAdapter(adapter);

                } else {
                    adapter.changeData(collections);
                }
            }

            @Override
            public void onErrorResponse(int code, @NonNull String info) {
                super.onErrorResponse(code, info);
                // The page counter goes back to match the rows still shown.
                pageNum = loadedPageNum;
                lv.onRefreshComplete();
            }
        });
    }

    private void setUpdateTime() {
        String updateTime = TimeUtils.getUpdateTime();
        // The header label is a string resource followed by the current update time; only
        // pull-down refreshes update it.
        this.lv.getLoadingLayoutProxy(true, false)
                .setLastUpdatedLabel(ResourceUtil.getResources().getString(2047148460) + updateTime);
    }

    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Without network a toast is shown and the spinner ends immediately; pageNum is not
        // touched, so the same page is asked for next time.
        if (!AppUtil.isNetworkConnected(ContextManager.getAppContext())) {
            ToastEngine.$(2047148551);
            this.lv.onRefreshComplete();
        } else {
            // Starting again from page 1 makes the response replace everything shown.
            this.pageNum = 1;
            this.setUpdateTime();
            this.requestForumThemeData();
            HwaManager.get().performEvent(2047475792, 2047149388, "1");
        }
    }

    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        if (!AppUtil.isNetworkConnected(this.getActivity())) {
            ToastEngine.$(2047148551);
            this.lv.onRefreshComplete();
        } else {
            // The request uses the current pageNum, i.e. the page after the last one loaded.
            this.requestForumThemeData();
            HwaManager.get().performEvent(2047475792, 2047149491, "1");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int collectionSize = collections.size();
        // Positions are handled as one past the list index: 0 and positions above the list size
        // are ignored, so with 15 rows position 1 opens index 0 and position 15 opens index 14.
        if (position > collectionSize || position <= 0) {
            return;
        }
        int realPosition = 0;
        // After the guard this always holds, so realPosition becomes position - 1.
        if (collectionSize > position - 1) {
            realPosition = position - 1;
        }
        Intent intent = null;
        PersonalResult resultData = collections.get(realPosition);
        // Routing is checked in order: a sign containing "89" opens the answer detail screen,
        // otherwise a circle card opens circle detail with group name, gid and tid, and every
        // other post opens card detail. Both the answer and card screens get fid, tid, board name
        // and class name.
        if(TextUtils.contains(resultData.getSign(), "89")){
            intent = ActivitySkipUtils.getAnswerDetailIntent(act);
            intent.putExtra("fid", resultData.getFid());
            intent.putExtra("card_tid", resultData.getTid());
            intent.putExtra("board_name", resultData.getBoardName());
            intent.putExtra("class_name", resultData.getTclassName());
        }else if(resultData.isCircleCard()){
            intent = ActivitySkipUtils.getCircleDetailIntent(act);
            intent.putExtra("circle_name", resultData.getGroup_name());
            intent.putExtra("circle_id", resultData.getGid());
            intent.putExtra("card_tid", resultData.getTid());
        }else{
            intent = ActivitySkipUtils.getCardDetailIntent(act);
            intent.putExtra("fid", resultData.getFid());
            intent.putExtra("card_tid", resultData.getTid());
            intent.putExtra("board_name", resultData.getBoardName());
            intent.putExtra("class_name", resultData.getTclassName());
        }
        act.startActivity(intent);
        // The analytics event records the tapped post's tid.
        HwaManager.get().performEvent(2047475792, 2047149153, resultData.getTid());
    }

    protected View initContentView(Bundle savedInstanceView) {
        LayoutInflater inflate = LayoutInflater.from(this.getActivityZ());
        View layoutView = inflate.inflate(R.layout.mine_collection_fragment_layout, null);
        this.lv = (PullToRefreshListView) layoutView.findViewById(R.id.pull_refresh_lv);
        this.noDataimg = (LinearLayout) layoutView.findViewById(R.id.no);
        // The list draws with no scrolling cache, a transparent cache hint and no row dividers.
        this.lv.getRefreshableView().setScrollingCacheEnabled(false);
        this.lv.getRefreshableView().setCacheColorHint(0);
        this.lv.getRefreshableView().setDivider(null);
        return layoutView;
    }

    protected void initViewData() {
        // Data is requested only from the refresh callbacks, so the list fills only after a
        // refresh fires.
        this.lv.setRefreshing(false);
    }

    @Override
    protected void initViewListener() {
        // This fragment handles both pull directions and row taps.
        this.lv.setOnRefreshListener(this);
        this.lv.setOnItemClickListener(this);
    }

    @Override
    protected void initDayOrNight(boolean day) {
        // This may run before the list or adapter exists, hence the null checks; the saved mode is
        // still passed when the adapter is created later.
        this.dis_mode = day ? "0" : "1";
        if (this.lv != null) {
            if ("1".equals(this.dis_mode)) {
                this.lv.setBackgroundResource(2047344779);
            } else {
                this.lv.setBackgroundResource(2047344870);
            }

        }

        if (this.adapter != null) {
            this.adapter.setMode(this.dis_mode);
        }

    }
}
