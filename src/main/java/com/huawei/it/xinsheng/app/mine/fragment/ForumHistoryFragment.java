/*
 * Lists the user's forum browsing history and lets entries be removed in a selection mode held by
 * the host HistoryActivity. initDatas loads entries for the current mask id from
 * HistoryType.FORUM, switches the no-data view and tells the activity whether its right-hand
 * buttons should show. In mode 0 a row click opens the entry. In mode 1 a click toggles the
 * entry's checked flag, and checkedCollectionResults follows the checked entries so the delete
 * button can pass them to HistoryType.FORUM.delete before reloading. toggleMode and initMode
 * change the activity's mode, clear all checks and push the new mode to the adapter.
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
import com.huawei.it.xinsheng.app.mine.adapter.HistoryAdapter;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.history.HistoryType;
import com.huawei.it.xinsheng.lib.publics.widget.carddetail.bean.PersonalResult;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshBase;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import z.td.component.utils.ResourceUtil;

public class ForumHistoryFragment extends AppBaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private PullToRefreshListView listView;
    private LinearLayout menu;
    private Button selectAll;
    private Button delete;
    private LinearLayout noDataimg;

    /**
     * Backing list shared with the adapter; initDatas replaces the reference, so each replacement
     * has to be followed by adapter.changeData to keep the two in step.
     */
    private ArrayList<PersonalResult> mPersonalResults;
    private Context context;
    private HistoryAdapter adapter;
    /**
     * Entries marked for deletion, kept equal to the checked entries of mPersonalResults by
     * onItemClick, selectAllItems, toggleMode and initMode.
     */
    private ArrayList<PersonalResult> checkedCollectionResults;
    /**
     * Host set in onAttach; it owns the current mode (0 opens entries, 1 selects them) that this
     * fragment reads and writes.
     */
    private HistoryActivity act;
    private String maskId;
    private String dis_mode = "0";
    private boolean isDataEmpty;//数据是否为空

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        mPersonalResults = new ArrayList<PersonalResult>();
        checkedCollectionResults = new ArrayList<PersonalResult>();
        // Read once at creation; history is looked up under this id, so a later change of mask is
        // not seen until the fragment is created again.
        maskId = NickInfo.getMaskId();
    }

    protected View initContentView(Bundle savedInstanceState) {
        View view = inflate(R.layout.mine_collection_fragment_layout);
        listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_lv);
        ((ListView) listView.getRefreshableView()).setDividerHeight(0);
        menu = (LinearLayout) view.findViewById(R.id.menu);
        selectAll = (Button) view.findViewById(R.id.selected_all);
        delete = (Button) view.findViewById(R.id.delete);
        noDataimg = (LinearLayout) view.findViewById(R.id.no_data);
        // The adapter starts on the empty list made in onCreate; real entries arrive through
        // changeData in initDatas.
        adapter = new HistoryAdapter(context, mPersonalResults, dis_mode);
        listView.setAdapter(adapter);
        // Pull-to-refresh is turned off, so the list is reloaded only through initDatas.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        ((ListView) listView.getRefreshableView()).setScrollingCacheEnabled(false);
        ((ListView) listView.getRefreshableView()).setCacheColorHint(0);
        ((ListView) listView.getRefreshableView()).setHeaderDividersEnabled(false);
        ((ListView) listView.getRefreshableView()).setFooterDividersEnabled(false);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a HistoryActivity; any other host throws
        // ClassCastException here.
        act = (HistoryActivity) context;
    }

    protected void initViewData() {
        initDatas();
    }

    /**
     * A null or empty result shows the no-data layout and reports an empty state to the activity.
     * Only a null result also hides the selection menu, and it is then replaced by an empty list
     * so later loops and size checks do not fail.
     */
    private void initDatas() {
        mPersonalResults = HistoryType.FORUM.getHistories(maskId);
        if (mPersonalResults != null && mPersonalResults.size() > 0) {
            noDataimg.setVisibility(View.GONE);
            setDataEmptyState(false);
        } else {
            noDataimg.setVisibility(View.VISIBLE);
            setDataEmptyState(true);
        }
        if (mPersonalResults == null) {
            mPersonalResults = new ArrayList<>();
            menu.setVisibility(View.GONE);
        }
        // Guards the case where initContentView has not yet created the adapter.
        if (adapter != null) {
            adapter.changeData(mPersonalResults);
        }
    }

    @Override
    protected void initViewListener() {
        listView.setOnItemClickListener(this);
        selectAll.setOnClickListener(this);
        delete.setOnClickListener(this);
    }


    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
        // Positions are taken as 1-based: i runs from 1 to the list size and maps to item i-1.
        // With 3 entries, i=1 picks item 0 and i=3 picks item 2, while i=0 or i=4 is ignored.
        if (i > mPersonalResults.size() || i <= 0) {
            return;
        }
        PersonalResult historyResult = null;
        int position = 0;
        if (mPersonalResults.size() > (i - 1)) {
            position = i - 1;
        }
        historyResult = mPersonalResults.get(position);

        if (act.getMode() == 0) {
            historyResult.open(context);
        } else if (act.getMode() == 1) {
            // The pending-delete list follows the item's checked state.
            historyResult.toggleChecked();
            if (historyResult.isChecked()) {
                checkedCollectionResults.add(historyResult);
            } else {
                checkedCollectionResults.remove(historyResult);
            }
            adapter.notifyDataSetChanged();
            // The select-all button first goes back to the mine_unselected_all text and changes to
            // draft_unselected_all only if this click left every entry checked.
            if (!selectAll.getText().toString().equals(ResourceUtil.getString(R.string.mine_unselected_all))) {
                selectAll.setText(ResourceUtil.getString(R.string.mine_unselected_all));
            }

            if (allIsSelected()) {
                selectAll.setText(ResourceUtil.getString(R.string.draft_unselected_all));
            }
            // The delete button keeps one color, fully opaque while any entry is checked and
            // partly transparent when none is.
            delete.setBackgroundColor(Color.parseColor(hasSelected() ? "#fffc5a53" : "#51fc5a53"));
        }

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

    /**
     * Returns true when no entry is unchecked, which includes an empty list.
     */
    private boolean allIsSelected() {
        for (PersonalResult historyResult : mPersonalResults) {
            if (!historyResult.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true at the first checked entry; an empty list gives false.
     */
    private boolean hasSelected() {
        for (PersonalResult historyResult : mPersonalResults) {
            if (historyResult.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * After deleting the pending entries, initDatas reloads so the list, the empty view and the
     * activity buttons match the store.
     */
    private void deleteCheckedItem() {
        checkedCollectionResults.size();
        HistoryType.FORUM.delete(checkedCollectionResults);
        initDatas();
    }

    /**
     * Works as a toggle: if every entry is already checked it unchecks all and empties the pending
     * list, otherwise it checks all and copies every entry into the pending list. With an empty
     * list allIsSelected is true, so the uncheck branch runs and its loop body never executes.
     */
    private void selectAllItems() {
        if (allIsSelected()) {
            for (PersonalResult historyResult : mPersonalResults) {
                historyResult.setChecked(false);
                checkedCollectionResults.clear();
                selectAll.setText(ResourceUtil.getString(R.string.mine_unselected_all));
                delete.setBackgroundColor(Color.parseColor("#51fc5a53"));
            }
        } else {
            checkedCollectionResults.clear();
            checkedCollectionResults.addAll(mPersonalResults);
            for (PersonalResult historyResult : mPersonalResults) {
                historyResult.setChecked(true);
                selectAll.setText(ResourceUtil.getString(R.string.draft_unselected_all));
                delete.setBackgroundColor(Color.parseColor("#fffc5a53"));
            }
        }
        adapter.changeData(mPersonalResults);
    }

    /**
     * Forces mode 0 whatever the current mode is, hiding the menu and clearing every check and the
     * pending list.
     */
    public void initMode() {
        act.setMode(0);
        act.changeTextForMode(0);
        menu.setVisibility(View.GONE);
        checkedCollectionResults.clear();
        for (PersonalResult historyResult : mPersonalResults) {
            historyResult.setChecked(false);
        }
        adapter.changeMode(act.getMode());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing while the list is empty, so mode 1 can only be entered with at least one entry.
     * Leaving mode 1 hides the menu and clears all checks and the pending list before the adapter
     * gets the new mode.
     */
    public void toggleMode() {
        if (mPersonalResults.size() > 0) {
            if (act.getMode() == 0) {
                act.setMode(1);
                act.changeTextForMode(1);
                selectAll.setText(ResourceUtil.getString(R.string.mine_unselected_all));
                menu.setVisibility(View.VISIBLE);
            } else {
                menu.setVisibility(View.GONE);
                act.changeTextForMode(0);
                act.setMode(0);
                checkedCollectionResults.clear();
                selectAll.setText(ResourceUtil.getString(R.string.draft_unselected_all));
                for (PersonalResult historyResult : mPersonalResults) {
                    historyResult.setChecked(false);
                }
            }
            adapter.changeMode(act.getMode());
        }
    }

    /**
     * 设置数据为空或者不为空状态
     */
    private void setDataEmptyState(boolean isEmpty) {
        // The activity's buttons change only while this fragment is visible to the user; the flag
        // is stored either way so isDataEmpty can report it later.
        if (getUserVisibleHint()) {
            act.showActivityRightTwoBtn(!isEmpty);
        }
        this.isDataEmpty = isEmpty;
    }

    /**
     * 当前数据是否为空
     */
    public boolean isDataEmpty() {
        return isDataEmpty;
    }

    @Override
    protected void initDayOrNight(boolean isDay, boolean isBroadcast) {
        // Both views may be null if this runs before initContentView. The same background and
        // adapter mode "0" are applied whatever isDay is.
        if (listView != null) {
            listView.setBackgroundResource(R.color.lua_history_lv_bg);
        }
        if (adapter != null) {
            adapter.setMode("0");
        }
    }
}
