/*
 * Shows one user's ban history in a single-column grid with sticky section headers. The user comes
 * in as a serialized bean under the "forbidUserBean" argument, and onCreate reads it back.
 * initContentView builds the grid, whose header ids and header texts come from each record's type
 * and type title. initViewData asks a paging protocol for the history by that user's name and uid.
 * Each reply is parsed into records of type 0 from "self" followed by records of type 1 from
 * "other", and they are appended to mRecords. The adapter callbacks and the click listener both
 * index mRecords by position, so it must match what the grid shows.
 */
package com.huawei.it.xinsheng.app.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.activity.ForbidDetailActivity;
import com.huawei.it.xinsheng.app.mine.bean.ForbidRecordBean;
import com.huawei.it.xinsheng.app.mine.bean.ForbidUserBean;
import com.huawei.it.xinsheng.app.mine.holder.ForbidRecordInfoHolder;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.StickyGridHeadersGridView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z.td.component.holder.BoxPStickyHeadersGridViewHolder;
import z.td.component.holder.PullStickyGridViewHolder;
import z.td.component.holder.base.BaseHolder;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.ProtocolEngine;
import z.td.component.protocol.publics.callback.impl.ZPageCallImpl;
import z.td.component.protocol.publics.protocol.IProtPageAble;
import z.td.component.utils.LogUtil;
import z.td.component.utils.ResourceUtil;

public class ForbidedRecordListFragment extends AppBaseFragment {

    /**
     * Container the grid's root view is added to; initDayOrNight also recolours it.
     */
    private FrameLayout content;
    private PullStickyGridViewHolder<ForbidRecordBean> holder;
    /**
     * The same list is passed to holder.setData and read by getHeaderId, getHeaderView and the
     * click listener, so its order is the on-screen row order.
     */
    private ArrayList<ForbidRecordBean> mRecords = new ArrayList<>();
    private IProtPageAble<String> mPageProtocol;
    private ForbidUserBean mForbidUserBean;

    private int token = 2047475913;

    /**
     * The bean goes into the fragment arguments under the key onCreate reads back, so it survives
     * the fragment being re-created.
     */
    public static ForbidedRecordListFragment newInstance(ForbidUserBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("forbidUserBean", bean);
        ForbidedRecordListFragment fragment = new ForbidedRecordListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default is null, and loadNetData calls getName on this bean, so the fragment must be
        // created through newInstance with a non-null bean.
        mForbidUserBean = (ForbidUserBean) getArgumentValues("forbidUserBean", null);
    }

    /**
     * Kept as a field because initDayOrNight recolours it, which relies on initContentView having
     * run first.
     */
    private View mainView;

    @Override
    protected View initContentView(Bundle savedInstanceState) {
        mainView = inflate(R.layout.forbid_record_holder_layout);
        content = mainView.findViewById(R.id.user_list_contain);

        holder = new PullStickyGridViewHolder<ForbidRecordBean>(getActivityZ()) {
            @Override
            protected BaseHolder<ForbidRecordBean> getHolder(int position) {
                return new ForbidRecordInfoHolder(mContext);
            }

            @Override
            protected long getHeaderId(int position) {
                // Consecutive rows with the same header id share one sticky header. For example, 2
                // "self" and 3 "other" records give ids 0,0,1,1,1, which is two sections.
                return mRecords.get(position).getType();
            }

            @Override
            public View getHeaderView(int position, View convertView, ViewGroup parent) {
                int layoutId;
                // The layout is chosen from the current mode on every call, so headers follow a
                // day/night switch once the grid is redrawn.
                if (ModeInfo.isDay()) {
                    layoutId = R.layout.forbid_record_head_holder;
                } else {
                    layoutId = R.layout.forbid_record_head_holder_night;
                }
                View result = inflate(layoutId);
                TextView title = result.findViewById(R.id.tv_headText);
                // Every record of a section carries the same type title, so any row of the section
                // yields the header text.
                title.setText(mRecords.get(position).getTypeTitle());
                return result;
            }
        };

        // A single column makes the sticky grid behave like a list with section headers.
        holder.setNumColumns(1);
        content.addView(holder.getRootView());
        return mainView;
    }

    @Override
    protected void initViewListener() {
        // The casts assume the holder's view holder is the sticky-grid box type wrapping a
        // pull-to-refresh view whose refreshable view is the grid.
        StickyGridHeadersGridView gridView = (StickyGridHeadersGridView) ((BoxPStickyHeadersGridViewHolder) (holder.getViewHolderIntance())).getPullTorefreshListView().getRefreshableView();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reports the row click to the analytics SDK before navigating.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                Intent aimIntent = new Intent(getActivityZ(), ForbidDetailActivity.class);
                // The cast selects the Serializable overload of putExtra; the detail screen
                // receives the record under the "ForbidRecordBean" key.
                aimIntent.putExtra("ForbidRecordBean", (Serializable) mRecords.get(position));
                startActivity(aimIntent);
            }
        });

    }

    @Override
    protected void initViewData() {
        loadNetData();
    }

    private void loadNetData() {
        // A fresh protocol is made per load; onDetach stops whichever one is stored here.
        mPageProtocol = ProtocolEngine.get().getUnionPageNetProtocol(getActivityZ());
        // The request carries the user's name as "uname" and uid as "userid".
        String url = UrlManager.phpUrlMobile("Estop", "history", new String[]{"uname", mForbidUserBean.getName(), "userid", mForbidUserBean.getUid()});
        mPageProtocol.setReqUrl(url);

        ZPageCallImpl pageCallImpl = new ZPageCallImpl<String>(getActivityZ(), mPageProtocol, holder, ZPageCallImpl.PULL_MODE_NORMAL_NO_EMPTY) {
            @Override
            public void onResponse(String response, int currentPage, int totalPage, int dataCount) {
                super.onResponse(response, currentPage, totalPage, dataCount);
                // Clearing on the first page makes a refresh replace the list instead of
                // duplicating it; later pages append.
                if (isFirstPage()) {
                    mRecords.clear();
                }
                mRecords.addAll(getRecords(response));
                holder.setData(mRecords);
            }
        };
        mPageProtocol.setListener(pageCallImpl);
        mPageProtocol.loadData();
    }

    /**
     * Any missing key or wrong type throws a JSONException, which is logged, and the beans built
     * so far are returned. For example, if "other" is absent, the "self" records are still
     * returned.
     */
    private ArrayList<ForbidRecordBean> getRecords(String json) {
        ArrayList<ForbidRecordBean> result = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject jsResult = obj.getJSONObject("result");

            JSONArray selfArray = jsResult.getJSONArray("self");
            for (int i = 0; i < selfArray.length(); i++) {
                ForbidRecordBean bean = new ForbidRecordBean();
                JSONObject jsonObject = selfArray.getJSONObject(i);
                bean.setType(0);
                // The count in the title is the length of this reply's "self" array. Three entries
                // format the title with 3, and all three rows share it.
                bean.setTypeTitle(ResourceUtil.getString(R.string.this_nickname_negative_record, selfArray.length()));
                bean.setUid(jsonObject.getString("uid"));
                bean.setUname(jsonObject.getString("uname"));
                bean.setDesc(jsonObject.getString("desc"));
                bean.setcTime(jsonObject.getString("cTime"));
                bean.setEndTime(jsonObject.getString("endTime"));
                bean.setExt1(jsonObject.getString("ext1"));
                bean.setEstopDay(jsonObject.getString("estopDay"));
                bean.setCreateDate(jsonObject.getString("createDate"));
                result.add(bean);
            }

            JSONArray otherArray = jsResult.getJSONArray("other");
            for (int i = 0; i < otherArray.length(); i++) {
                ForbidRecordBean bean = new ForbidRecordBean();
                JSONObject jsonObject = otherArray.getJSONObject(i);
                bean.setType(1);
                bean.setTypeTitle(ResourceUtil.getString(R.string.other_nickname_negative_record, otherArray.length()));
                bean.setUid(jsonObject.getString("uid"));
                bean.setUname(jsonObject.getString("uname"));
                bean.setDesc(jsonObject.getString("desc"));
                bean.setcTime(jsonObject.getString("cTime"));
                bean.setEndTime(jsonObject.getString("endTime"));
                bean.setExt1(jsonObject.getString("ext1"));
                bean.setEstopDay(jsonObject.getString("estopDay"));
                bean.setCreateDate(jsonObject.getString("createDate"));
                result.add(bean);
            }
            // The toast appears only when both arrays parsed and were empty; a parse failure skips
            // it.
            if (result.size() == 0) {
                ToastEngine.$("没有数据");
            }
        } catch (JSONException e) {
            LogUtil.$_sys("---Exception---" + e.getMessage());
        }

        return result;
    }

    /**
     * Stops an in-flight request so its callback does not update the list after the fragment
     * leaves its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (mPageProtocol != null) {
            mPageProtocol.stopLoad();
        }
    }

    @Override
    protected void initDayOrNight(boolean isDay, boolean isBroadcast) {
        // Both views get the night or the day background, and notifyDataSetChanged makes the grid
        // re-inflate its headers with the matching layout.
        if (!isDay) {
            mainView.setBackgroundResource(1057488907);
            content.setBackgroundResource(1057488907);
            holder.notifyDataSetChanged();
        } else {
            mainView.setBackgroundResource(1191575562);
            content.setBackgroundResource(1191575562);
            holder.notifyDataSetChanged();
        }
    }

    @Override public void onResume() {
        super.onResume();
        // holder is only set in initContentView, so the refresh is skipped until the view exists.
        if (holder != null) {
            holder.notifyDataSetChanged();
        }
    }
}
