/*
 * Shows the circle browsing history of the current masked id and lets entries be opened or
 * deleted. initDatas loads the history through HistoryType.CIRCLE and passes it to the one adapter
 * built in initContentView. The mode is held by the host HistoryActivity: in mode 0 a tap opens
 * the entry, and in mode 1 it toggles the entry's own checked flag. Selection lives on the
 * PersonalResult objects themselves, and checkedCollectionResults is rebuilt from those flags just
 * before deleting.
 */
package com.huawei.it.xinsheng.app.mine.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.activity.HistoryActivity;
import com.huawei.it.xinsheng.app.mine.adapter.CircleHistoryAdapter;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.history.HistoryType;
import com.huawei.it.xinsheng.lib.publics.widget.carddetail.bean.PersonalResult;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshBase;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import z.td.component.utils.ResourceUtil;

public class CircleHistoryFragment extends AppBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context                mContext;
    private PullToRefreshListView  listView;
    private LinearLayout           menu;
    private Button                 selectAll;
    private Button                 delete;
    /**
     * Entries to delete. onItemClick and selectAllItems add to this list, but deleteCheckedItem
     * refills it from the entries' flags, so only those flags decide what is removed.
     */
    private ArrayList<PersonalResult> checkedCollectionResults;
    private LinearLayout           noDataimg;
    private boolean                isDataEmpty;
    private CircleHistoryAdapter adapter;
    /**
     * Replaced on each reload; it starts empty so the adapter built in initContentView gets a
     * non-null list.
     */
    private ArrayList<PersonalResult> mPersonalResults;
    private HistoryActivity act;
    /**
     * Theme code, "0" for day and "1" for night, as set in initDayOrNight.
     */
    private String dis_mode  ="0";
    private String maskId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        checkedCollectionResults = new ArrayList<>();
        mPersonalResults = new ArrayList<>();
        // History is looked up by this masked id, fetched once when the fragment is created.
        maskId = NickInfo.getMaskId();
    }

    @Override
    protected View initContentView(Bundle savedInstanceState) {
        View view = inflate(R.layout.mine_collection_fragment_layout);
        menu = (LinearLayout) view.findViewById(R.id.menu);
        listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_lv);
        listView.getRefreshableView().setDividerHeight(0);
        delete = (Button) view.findViewById(R.id.edit_tv_delete);
        selectAll = (Button) view.findViewById(R.id.selected_all);
        noDataimg=(LinearLayout) view.findViewById(R.id.draft_nodata_img);
        // The adapter is created once with the initial empty list; later loads pass data in
        // through changeData instead of replacing the adapter.
        adapter = new CircleHistoryAdapter(mContext, mPersonalResults, dis_mode);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.getRefreshableView().setHeaderDividersEnabled(false);
        listView.getRefreshableView().setScrollingCacheEnabled(false);
        listView.getRefreshableView().setCacheColorHint(0);
        listView.getRefreshableView().setFooterDividersEnabled(false);
        return view;
    }

    @Override
    protected void initViewData() {
        initDatas();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to HistoryActivity, which holds the mode value read
        // throughout.
        act=(HistoryActivity) context;
    }

    private void initDatas() {
        List<PersonalResult> histories = HistoryType.CIRCLE.getHistories(maskId);
        // The cast requires the history to come back as an ArrayList or null; any other List type
        // throws ClassCastException.
        mPersonalResults = (ArrayList<PersonalResult>) histories;
        if(mPersonalResults!=null&&mPersonalResults.size()>0){
    		noDataimg.setVisibility(View.GONE);
    		setDataEmptyState(false);
    	}else{
    		noDataimg.setVisibility(View.VISIBLE);
    		setDataEmptyState(true);
    	}
        // A null result is replaced by an empty list so later loops and size checks work, and the
        // selection menu is hidden.
        if (mPersonalResults == null) {
            menu.setVisibility(View.GONE);
            mPersonalResults = new ArrayList<>();
        }
        if (adapter != null) {
            adapter.changeData(mPersonalResults);
        }
    }
    @Override
    protected void initViewListener() {
        selectAll.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        delete.setOnClickListener(this);

    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// Positions are 1-based as handled here: with 4 entries, positions 1 to 4 map to indices 0
    	// to 3, and 0 or anything past the end is ignored.
    	if (position <= mPersonalResults.size() && position > 0) {
    		int index = 0;
			if (mPersonalResults.size() > position-1) {
				index = position-1; 
			}
    		PersonalResult result = mPersonalResults.get(index);
            if (act.getMode() == 0) {
                result.open(mContext);
            } else if (1 == act.getMode()) {
                // Unchecking does not take the entry out of checkedCollectionResults;
                // deleteCheckedItem rebuilds that list from the flags before deleting.
                result.toggleChecked();
                if (result.isChecked()) {
                    checkedCollectionResults.add(result);
                }
                adapter.notifyDataSetChanged();
                // The label is reset to select-all first, then switched to unselect-all only when
                // every entry is checked. For example, checking the last of 3 entries flips it.
                if (!selectAll.getText().toString().equals(ResourceUtil.getString(R.string.draft_selected_all))) {
                    selectAll.setText(ResourceUtil.getString(R.string.draft_selected_all));
                }

                if (allIsSelected()) {
                    selectAll.setText(getResources().getString(R.string.draft_unselected_all));
                }
                delete.setBackgroundColor(Color
                        .parseColor(hasSelected() ? "#fffc5a53" : "#51fc5a53"));     //xs_red_alpha
            }
    	}
        
    
    }

    private void deleteCheckedItem() {
        // 只删除当前仍处于选中状态的记录
        checkedCollectionResults.clear();
        for (PersonalResult result : mPersonalResults) {
            if (result.isChecked()) {
                checkedCollectionResults.add(result);
            }
        }
        int len = checkedCollectionResults.size();
        // The checked entries are deleted through HistoryType.CIRCLE, then initDatas reloads the
        // list and the empty state.
        HistoryType.CIRCLE.delete(checkedCollectionResults);
        initDatas();
    }

    /**
     * 是否全部被选中
     *
     * @return
     */
    private boolean allIsSelected() {
        // Returns true for an empty list, so selectAllItems then takes its clear-all branch.
        for (PersonalResult mPersonalResult : mPersonalResults) {
            if (!mPersonalResult.isChecked()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selected_all:
                selectAllItems();
                break;
            case R.id.edit_tv_delete:
                deleteCheckedItem();
                break;
        }
    }

    /**
     * 是否有被选中 的item
     *
     * @return
     */
    private boolean hasSelected() {
        // Returns false for an empty list, so the delete button gets the low-alpha colour.
        for (PersonalResult mPersonalResult : mPersonalResults) {
            if (mPersonalResult.isChecked()) {
                return true;
            }
        }
        return false;
    }

    private void selectAllItems() {
        // If every entry is checked, all flags are cleared. Otherwise every entry is checked and
        // copied into checkedCollectionResults. The label and colour are set inside the loops, so
        // with no entries they stay unchanged.
        if (allIsSelected ()) {
            for (PersonalResult result : mPersonalResults) {
                result.setChecked(false);
                checkedCollectionResults.clear();
                delete.setBackgroundColor(Color.parseColor("#51fc5a53"));
                selectAll.setText(ResourceUtil.getString(R.string.draft_selected_all));
            }
        }else {
            checkedCollectionResults.clear();
            checkedCollectionResults.addAll(mPersonalResults);
            for (PersonalResult result : mPersonalResults) {
                result.setChecked(true);
                selectAll.setText(ResourceUtil.getString(R.string.draft_unselected_all));
                delete.setBackgroundColor(Color.parseColor("#fffc5a53"));
            }
        }
        // Passing the same list back makes the adapter redraw with the new flags.
        adapter.changeData(mPersonalResults);

    }


    /**
     * Forces browse mode from outside whatever the current mode: hides the menu, sets the activity
     * to mode 0 and clears every flag.
     */
    public void initMode() {
            menu.setVisibility(View.GONE);
            act.setMode(0);
            act.changeTextForMode(0);
            for (PersonalResult result : mPersonalResults) {
                result.setChecked(false);
            }
            adapter.changeMode(act.getMode());
    }

    public void toggleMode() {
        // With no history the mode is left as it is.
        if (mPersonalResults.size() > 0) {
            if (act.getMode() == 0) {
                act.setMode(1);
                act.changeTextForMode(1);
                menu.setVisibility(View.VISIBLE);
                selectAll.setText(ResourceUtil.getString(R.string.draft_selected_all));
            } else {
                menu.setVisibility(View.GONE);
                act.setMode(0);
                act.changeTextForMode(0);
                selectAll.setText(ResourceUtil.getString(R.string.draft_unselected_all));
                // Leaving selection mode clears every flag, so no checks carry into the next
                // selection.
                for (PersonalResult result : mPersonalResults) {
                    result.setChecked(false);
                }
            }
            adapter.changeMode(act.getMode());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public boolean isDataEmpty() {
        return isDataEmpty;
    }

    @Override
    protected void initDayOrNight(boolean isDay, boolean isBroadcast) {
        if (listView !=null) {
            listView.setBackgroundResource(R.drawable.mine_msg_bg);
        }
        // The new theme reaches the adapter through setMode; the constructor only saw the theme at
        // creation.
        dis_mode = isDay ?"0":"1";
        if (adapter !=null) {
            adapter.setMode(dis_mode);
        }
    }

    private void setDataEmptyState(boolean isEmpty) {
        // The activity's right-hand buttons are only updated while this fragment is visible; the
        // flag is stored either way.
        if (getUserVisibleHint()) {
            act.showActivityRightTwoBtn(!isEmpty);
        }
        isDataEmpty = isEmpty;
    }
}
