/*
 * Lists the locally stored video history for the current mask id, with a selection mode for
 * deleting entries. Browse or select mode is held by the host HistoryActivity (0 browse, 1
 * select), and the public toggleMode and initMode switch it, show or hide the menu, and reset
 * check flags. A tap in mode 0 plays the video. In mode 1 it toggles the entry's check flag, keeps
 * checkedCollectionResults in step, and refreshes the select-all text and the delete button shade.
 * Deleting removes the checked entries from the history store and reloads through initDatas, which
 * also updates the empty placeholder and the activity's right button.
 */
package com.huawei.it.xinsheng.app.mine.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.activity.HistoryActivity;
import com.huawei.it.xinsheng.app.mine.adapter.HistoryVideoAdapter;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.history.HistoryType;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.publics.widget.carddetail.bean.PersonalResult;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshBase;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import z.td.component.manager.toast.ToastEngine;
import z.td.component.utils.ResourceUtil;

public class VideoHistoryFragment extends AppBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private HistoryActivity act;
    private HistoryVideoAdapter adapter;
    private PullToRefreshListView listView;
    private Button selectAll;
    /**
     * The displayed entries; initDatas replaces this reference and hands the new list to the
     * adapter through changeData.
     */
    private ArrayList<PersonalResult> mPersonalResults;
    /**
     * Entries marked for deletion, kept in step with each entry's own checked flag.
     */
    private ArrayList<PersonalResult> checkedCollectionResults;
    private String maskId;
    private Button delete;
    private Context context;
    private LinearLayout menu;
    private LinearLayout noDataimg;
    private boolean isDataEmpty;
    /**
     * Theme flag for the adapter: "0" in day mode, "1" in night mode.
     */
    private String dis_mode = "0";

    public VideoHistoryFragment() {
        super();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPersonalResults = new ArrayList<PersonalResult>();
        checkedCollectionResults = new ArrayList<PersonalResult>();
        // The mask id is read once here and used by every later load.
        maskId = NickInfo.getMaskId();
        context = getActivity();
    }

    @Override
    protected View initContentView(Bundle savedInstanceState) {
        View view = inflate(R.layout.mine_collection_fragment_layout);
        selectAll = (Button) view.findViewById(R.id.selected_all);
        listView = view.findViewById(R.id.pull_refresh_lv);
        ((ListView) listView.getRefreshableView()).setDividerHeight(0);
        menu = (LinearLayout) view.findViewById(R.id.menu);
        delete = (Button) view.findViewById(R.id.delete);
        noDataimg = (LinearLayout) view.findViewById(R.id.no_data_layout);
        // The adapter starts with the empty list; real data arrives through changeData in
        // initDatas.
        adapter = new HistoryVideoAdapter(context, mPersonalResults, dis_mode);
        listView.setAdapter(adapter);
        // Pull-to-refresh is disabled, so the list changes only through initDatas.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        ((ListView) listView.getRefreshableView()).setCacheColorHint(0);
        ((ListView) listView.getRefreshableView()).setHeaderDividersEnabled(false);
        ((ListView) listView.getRefreshableView()).setFooterDividersEnabled(false);
        ((ListView) listView.getRefreshableView()).setScrollingCacheEnabled(false);

        return view;
    }

    @Override
    protected void initViewListener() {
        listView.setOnItemClickListener(this);
        selectAll.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    @Override
    protected void initViewData() {
        initDatas();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (HistoryActivity) context;
    }

    private void initDatas() {
        mPersonalResults = HistoryType.VIDEO.getHistories(maskId);
        // A null result and an empty result both show the placeholder and report an empty state.
        if (mPersonalResults != null && mPersonalResults.size() > 0) {
            noDataimg.setVisibility(View.GONE);
            setDataEmptyState(false);
        } else {
            noDataimg.setVisibility(View.VISIBLE);
            setDataEmptyState(true);
        }
        // A null result is replaced by an empty list so later loops and size checks work, and the
        // menu is hidden.
        if (mPersonalResults == null) {
            mPersonalResults = new ArrayList<PersonalResult>();
            menu.setVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.changeData(mPersonalResults);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);

        // Indexing is offset by one: with 3 entries, position 1 maps to index 0 and position 3 to
        // index 2, while position 0 or any position above the size returns early.
        if (mPersonalResults.size() < position || position <= 0) {
            return;
        }
        int index = 0;
        if (mPersonalResults.size() > position - 1) {
            index = position - 1;
        }
        PersonalResult videoResult = mPersonalResults.get(index);
        // Mode 0 plays the video by id; mode 1 toggles selection instead.
        if (act.getMode() == 0) {
            ActivitySkipUtils.videoPlayVodSkip(context, videoResult.getVideoId());
        } else if (act.getMode() == 1) {
            videoResult.toggleChecked();
            if (videoResult.isChecked()) {
                checkedCollectionResults.add(videoResult);
            } else {
                checkedCollectionResults.remove(videoResult);
            }
            adapter.notifyDataSetChanged();
            // The text is first reset to select-all and then switched to unselect-all only when
            // every entry is checked.
            if (!selectAll.getText().toString().equals(ResourceUtil.getString(R.string.draft_select_all))) {
                selectAll.setText(ResourceUtil.getString(R.string.draft_select_all));
            }
            if (allIsSelected()) {
                selectAll.setText(getResources().getString(R.string.draft_unselected_all));
            }
            // The delete button switches between two background shades depending on whether at
            // least one entry is checked.
            if (hasSelected()) {
                delete.setBackgroundColor(Color.parseColor("#fffc5a53"));
            } else {
                delete.setBackgroundColor(Color.parseColor("#51fc5a53"));
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int viewId = v.getId();
        if (R.id.selected_all == viewId) {
            selectAllItems();
        } else if (R.id.delete == viewId) {
            deleteCheckedItem();
        }

    }

    private void deleteCheckedItem() {
        // An empty selection only shows a toast and deletes nothing.
        if (checkedCollectionResults.size() <= 0) {
            ToastEngine.$(R.string.draft_select_delete_data);
        } else {
            // Delete from the store first, then clear the selection and reload, so the list and
            // empty state reflect what remains.
            HistoryType.VIDEO.delete(checkedCollectionResults);
            checkedCollectionResults.clear();
            initDatas();
        }
    }

    /**
     * Stops at the first checked entry; an empty list gives false.
     */
    private boolean hasSelected() {
        boolean has = false;
        for (PersonalResult mResult : mPersonalResults) {
            if (mResult.isChecked()) {
                has = true;
                break;
            }

        }
        return has;
    }

    /**
     * Stops at the first unchecked entry; an empty list gives true.
     */
    private boolean allIsSelected() {
        boolean allIsSelected = true;
        for (PersonalResult mResult : mPersonalResults) {
            if (!mResult.isChecked()) {
                allIsSelected = false;
                break;
            }
        }
        return allIsSelected;
    }

    /**
     * Forces browse mode and clears all checks; unlike toggleMode it runs even when the list is
     * empty.
     */
    public void initMode() {
        checkedCollectionResults.clear();
        act.setMode(0);
        act.changeTextForMode(0);
        menu.setVisibility(View.GONE);
        for (PersonalResult collectionResult : mPersonalResults) {
            collectionResult.setChecked(false);
        }
        adapter.changeMode(act.getMode());
    }

    private void selectAllItems() {
        // When every entry is checked, all are unchecked; otherwise every entry is checked and
        // copied into the selection. An empty list takes the first branch and only refreshes the
        // adapter.
        if (allIsSelected()) {
            for (PersonalResult mPersonalResult : mPersonalResults) {
                checkedCollectionResults.clear();
                mPersonalResult.setChecked(false);
                selectAll.setText(ResourceUtil.getString(R.string.draft_select_all));
                delete.setBackgroundColor(Color.parseColor("#51fc5a53"));
            }
        } else {
            checkedCollectionResults.clear();
            checkedCollectionResults.addAll(mPersonalResults);
            for (PersonalResult mPersonalResult : mPersonalResults) {
                selectAll.setText(ResourceUtil.getString(R.string.draft_unselected_all));
                mPersonalResult.setChecked(true);
                delete.setBackgroundColor(Color.parseColor("#fffc5a53"));
            }
        }
        adapter.changeData(mPersonalResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing when there are no entries; leaving select mode clears the selection and every
     * check flag.
     */
    public void toggleMode() {
        if (mPersonalResults.size() > 0) {
            if (act.getMode() == 0) {
                act.setMode(1);
                act.changeTextForMode(1);
                menu.setVisibility(View.VISIBLE);
                selectAll.setText(ResourceUtil.getString(R.string.draft_select_all));
            } else {
                act.setMode(0);
                act.changeTextForMode(0);
                menu.setVisibility(View.GONE);
                selectAll.setText(ResourceUtil.getString(R.string.draft_unselected_all));
                checkedCollectionResults.clear();
                for (PersonalResult collectionResult : mPersonalResults) {
                    collectionResult.setChecked(false);
                }
            }
            adapter.changeMode(act.getMode());
        }
    }

    public boolean isDataEmpty() {
        return isDataEmpty;
    }

    /**
     * The activity's right button changes only while this fragment is visible, but the empty state
     * is always stored for isDataEmpty.
     */
    private void setDataEmptyState(boolean dataEmptyState) {
        // 当前Fragment没有被显示的时候，不处理状态栏上的删除按钮
        if (getUserVisibleHint()) {
            act.showActivityRightTwoBtn(!dataEmptyState);
        }
        isDataEmpty = dataEmptyState;
    }

    @Override
    protected void initDayOrNight(boolean isDay, boolean notClickTab) {
        // Only the adapter's mode follows the theme; the list gets the same background resource in
        // both themes.
        dis_mode = isDay ? "0" : "1";
        if (listView != null) {
            listView.setBackgroundResource(R.color.color_EEEEEE_25272E);
        }
        if (adapter != null) {
            adapter.setMode(dis_mode);
        }
    }
}
