/*
 * Shows the user's collected forum posts as a pull-to-refresh list that is loaded page by page
 * through MineRequest and parsed by Parsers into PersonalResult rows shared with
 * MineHistoryAdapter. The edit mode lives in the host MineCollectionActivity, and this fragment
 * reads and sets it there. In mode 1, taps check rows, the select-all button flips every check,
 * and delete sends the checked collection ids and removes those rows locally. Each load or delete
 * also switches the placeholder view and tells the activity whether its right-hand text should
 * show.
 */
package com.huawei.it.xinsheng.app.mine.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.huawei.it.xinsheng.app.mine.adapter.MineHistoryAdapter;
import com.huawei.it.xinsheng.app.mine.bean.Parsers;
import com.huawei.it.xinsheng.app.mine.bean.PersonalResultObject;
import com.huawei.it.xinsheng.app.mine.http.MineRequest;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.widget.carddetail.bean.PersonalResult;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshBase;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import z.td.component.manager.ContextManager;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.utils.AppUtil;
import z.td.component.utils.ResourceUtil;
import z.td.component.utils.TimeUtils;

/**
 * Description: 我的收藏帖子列表
 */
public class MineForumFragment extends AppBaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener
{

    /**
     * Set in onCreate from the host activity and passed to every request and to the adapter.
     */
    private Context context;
    private PullToRefreshListView pullToRefreshListView;
    private Button selectAll;
    private Button delete;
    private LinearLayout noDataimg;
    private TextView noDataText;
    private LinearLayout menu;

    /**
     * Created in initContentView over the same list object; after the list field is replaced it
     * must be handed the new list through changeData.
     */
    private MineHistoryAdapter adapter;

    /**
     * The rows on screen; the adapter, the selection helpers and the delete flow all read and
     * change this one list.
     */
    private ArrayList<PersonalResult> list;
    /**
     * Reused buffer that getCheckedItems clears and refills; the delete callback later removes
     * exactly these rows from the list.
     */
    private ArrayList<PersonalResult> checkedCollectionResults;
    /**
     * Host activity that owns the edit mode (0 = browse, 1 = select), read on every item click.
     */
    private MineCollectionActivity act;
    /**
     * Cached for isDataEmpty even when the fragment is not visible and the activity was not told.
     */
    private boolean isDataEmpty;
    /**
     * 主題日夜间标识
     */
    private String dis_mode = "0";
    /**
     * Result of the latest successful page parse.
     */
    private PersonalResultObject m_obj = new PersonalResultObject();
    /**
     * 页面数
     */
    private int pageNum = 1;
    /**
     * 行数
     */
    private int rowCount = 20; // 加载个数
    /**
     * pageNum after the last successful load; a failed request goes back to it.
     */
    private int loadedPageNum = 1;

    /**
     * Read once in onCreate and sent with every collection request.
     */
    private String maskId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        list = new ArrayList<>();
        checkedCollectionResults = new ArrayList<>();
        maskId = NickInfo.getMaskId();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast ties this fragment to MineCollectionActivity; any other host throws
        // ClassCastException here.
        act = (MineCollectionActivity) activity;
    }

    @Override
    protected void performPv() {

    }


    private void requestForumCollectionData() {

        // pageNum is the page asked for; on success it moves one ahead, so pullups walk 1, 2, 3
        // and so on.
        MineRequest.reqCollectionForums(context, pageNum, rowCount, maskId, new ZBaseCallImpl<JSONObject>()
        {

            @Override
            public void onResponseClass(@NonNull JSONObject jsonObject) {
                super.onResponseClass(jsonObject);

                // Parsing happens before the mode check, so the same parsed page either replaces
                // or extends the list depending on which edge triggered the refresh.
                m_obj = Parsers.getAllPersonalListObj(jsonObject);

                switch (pullToRefreshListView.getCurrentMode()) {
                    case PULL_FROM_START:
                        list.clear();
                        // The list field now points to the parsed list, so later removals and
                        // check toggles act on this new object.
                        list = m_obj.getResultList(); // 替换为新数据
                        break;
                    case PULL_FROM_END:
                        list.addAll(m_obj.getResultList()); // 添加更多数据
                        break;
                    default:
                        break;
                }
                // pageNum and loadedPageNum move together here; for example after loading page 2
                // both become 3, the page the next pullup asks for.
                pageNum++;
                loadedPageNum = pageNum;
                pullToRefreshListView.onRefreshComplete(); // 刷新完毕
                // A page with fewer than 20 rows is taken as the last one: only pull-down stays
                // enabled, so no pullup can ask for a page beyond it.
                if (m_obj != null && m_obj.getResultList().size() < 20) {// 用帖子个数判断是否还有更多
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // The empty state is checked on the whole list, not on the page just received.
                if (list != null && list.size() > 0) {
                    noDataimg.setVisibility(View.GONE);
                    setDataEmptyState(false);
                } else {
                    noDataimg.setVisibility(View.VISIBLE);
                    noDataText.setText(ResourceUtil.getString(2047148661));
                    setDataEmptyState(true);
                }
                if (adapter != null) {
                    adapter.changeData(list);
                }

            }

            @Override
            public void onErrorResponse(int i, @NonNull String s) {
                super.onErrorResponse(i, s);

                // The page counter goes back to match the rows still shown.
                pageNum = loadedPageNum;
                pullToRefreshListView.onRefreshComplete();
                // A missing network gets a fixed message; otherwise the server text is shown, or a
                // fixed fallback when it is empty.
                if (!AppUtil.isNetworkConnected(getActivity())) {
                    ToastEngine.$(2047148674);
                } else {
                    ToastEngine.$(TextUtils.isEmpty(s) ? ResourceUtil.getString(2047148833) : s);
                }


            }
        });
    }

    /**
     * 设置更新的时间
     */
    private void setUpdateTime() {

        String time = TimeUtils.getUpdateTime();
        // Label on the pull-down header only (start true, end false).
        pullToRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(ResourceUtil.getString(2047148566) + time);
    }


    /**
     * 顶部下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Offline, the request is skipped and onRefreshComplete is still called so the header does
        // not stay spinning.
        if (!AppUtil.isNetworkConnected(ContextManager.getAppContext())) {
            ToastEngine.$(2047148674);
            pullToRefreshListView.onRefreshComplete();
        } else {
            // The page counter is reset before the request so the first page is fetched and, in
            // PULL_FROM_START mode, replaces the list.
            pageNum = 1;
            setUpdateTime();

            requestForumCollectionData();
        }
    }

    /**
     * 向上滑动刷新
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        if (!AppUtil.isNetworkConnected(ContextManager.getAppContext())) {
            ToastEngine.$(2047148674);
            pullToRefreshListView.onRefreshComplete();
        } else {
            // No reset here: the request uses the pageNum left by the last success or restored by
            // the last error.
            requestForumCollectionData();
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count from 1 for the first row: position 1 reads index 0, and position equal
        // to list.size reads the last row; position 0 and anything past the list are ignored.
        if (position <= list.size() && position > 0) {
            PersonalResult resultlist = list.get(list.size() > position - 1 ? position - 1 : 0);

            // Only in select mode does a tap toggle the check; in mode 0 it opens the item.
            if (act.getMode() == 1) {
                resultlist.toggleChecked();
                adapter.notifyDataSetChanged();
                // After any toggle the button first shows the select-all label, then switches to
                // the unselect label only if every row is now checked.
                if (!selectAll.getText().toString().equals(ResourceUtil.getString(2047148850))) {
                    selectAll.setText(ResourceUtil.getString(2047148850));
                }
                if (allIsSelected()) {
                    selectAll.setText(ResourceUtil.getString(R.string.draft_unselected_all));
                }
                // The delete button is shown at full alpha when at least one row is checked and at
                // lower alpha otherwise.
                if (hasSelected())
                    delete.setBackgroundColor(Color.parseColor("#fffc5a53"));
                else
                    delete.setBackgroundColor(Color.parseColor("#51fc5a53"));


            } else {
                resultlist.open(mContext);
            }
        }
    }

    /**
     * Does nothing on an empty list, so edit mode can only be entered with rows present.
     */
    public void toggleMode() {
        if (list.size() > 0) {
            if (act.getMode() == 0) {
                act.setMode(1);
                act.changeTextForMode(1);
                selectAll.setText(ResourceUtil.getString(2047148850));
                menu.setVisibility(View.VISIBLE);
            } else {
                // Leaving select mode clears every check, so reentering starts with nothing
                // selected.
                act.setMode(0);
                act.changeTextForMode(0);
                selectAll.setText(ResourceUtil.getString(R.string.draft_unselected_all));
                menu.setVisibility(View.GONE);
                for (PersonalResult resultlist : list) {
                    resultlist.setChecked(false);
                }
            }
            // The adapter is told the mode the activity now holds, keeping both in step.
            adapter.changeMode(act.getMode());
        }
    }

    /**
     * Forces browse mode whatever the current state, unlike toggleMode, and also when the list is
     * empty.
     */
    public void initMode() {
        act.setMode(0);
        act.changeTextForMode(0);
        menu.setVisibility(View.GONE);
        for (PersonalResult resultlist : list) {
            resultlist.setChecked(false);
        }
        adapter.changeMode(act.getMode());
    }

    /**
     * False on an empty list.
     */
    private boolean hasSelected() {
        for (PersonalResult resultlist : list) {
            if (resultlist.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True on an empty list, because no row fails the check.
     */
    private boolean allIsSelected() {
        for (PersonalResult resultlist : list) {
            if (!resultlist.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Acts as a toggle: when all rows are checked it clears them all, otherwise it checks them
     * all; on an empty list allIsSelected is true, so nothing changes.
     */
    private void selectAllItems() {
        if (allIsSelected()) {
            for (PersonalResult resultlist : list) {
                resultlist.setChecked(false);
                selectAll.setText(ResourceUtil.getString(2047148850));
                delete.setBackgroundColor(Color.parseColor("#51fc5a53"));
            }
        } else {
            for (PersonalResult resultlist : list) {
                resultlist.setChecked(true);
                selectAll.setText(ResourceUtil.getString(R.string.draft_unselected_all));
                delete.setBackgroundColor(Color.parseColor("#fffc5a53"));
            }
        }
        adapter.changeData(list);

    }

    /**
     * Returns the shared buffer itself, not a copy, in list order.
     */
    private ArrayList<PersonalResult> getCheckedItems() {
        checkedCollectionResults.clear();
        Iterator<PersonalResult> iterator = list.iterator();
        while (iterator.hasNext()) {
            PersonalResult collectionResult = iterator.next();
            if (collectionResult.isChecked()) {
                checkedCollectionResults.add(collectionResult);
            }
        }

        return checkedCollectionResults;
    }

    /**
     * Nothing is sent when no row is checked; the user gets a prompt instead.
     */
    private void deleteCheckedItem() {
        checkedCollectionResults = getCheckedItems();
        if (checkedCollectionResults.size() == 0) {
            ToastEngine.$(ResourceUtil.getString(R.string.news_choess_first));
        } else {
            StringBuilder sb = new StringBuilder();
            for (PersonalResult collectionResult : checkedCollectionResults) {
                sb.append("," + collectionResult.getCollection_id());
            }
            // Dropping the first character removes the leading comma: ids 7 and 9 build ",7,9" and
            // send "7,9"; the size check above makes sure at least one id exists.
            String ids = sb.substring(1);

            MineRequest.reqDeleteCollectionForum(context, ids, new ZBaseCallImpl<JSONObject>()
            {
                @Override
                public void onRequestPre() {
                    super.onRequestPre();

                    // The loading dialog opened here is closed in onRequestAfter.
                    startLoading(R.string.news_deleteing);
                }

                @Override
                public void onResponseClass(@NonNull JSONObject jsonObject) {
                    super.onResponseClass(jsonObject);
                    // 拼接TID
                    buildTidString();
                    // Rows are removed locally only after the server confirms, using the buffer
                    // filled before the request.
                    list.removeAll(checkedCollectionResults);
                    if (list != null && list.size() > 0) {
                        noDataimg.setVisibility(View.GONE);
                        setDataEmptyState(false);
                    } else {
                        //没有数据了显示为空页面&&改变模式
                        noDataimg.setVisibility(View.VISIBLE);
                        noDataText.setText(ResourceUtil.getString(2047148661));
                        setDataEmptyState(true);
                        // When the last item is deleted, the activity goes back to mode 0 with its
                        // text, the bottom menu is hidden and the adapter follows.
                        initMode();

                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onErrorResponse(int i, @NonNull String s) {
                    super.onErrorResponse(i, s);

                    // On failure the list and checks are left as they were, so the user can retry.
                    ToastEngine.$(ResourceUtil.getString(2047148357));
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
     * 用"_"拼接列表中的tid，结果随即清空
     */
    private void buildTidString() {
        StringBuilder sb = new StringBuilder();
        String tid;
        for (int i = 0; i < list.size(); i++) {
            tid = list.get(i).getTid();
            if (i != list.size() - 1) {
                sb.append(tid).append("_");
            } else
                sb.append(tid);
        }
        sb.setLength(0);
    }

    private void setDataEmptyState(boolean isDataEmpty) {
        // The activity's right-hand text is changed only while this fragment is visible to the
        // user; the flag is stored either way.
        if (getUserVisibleHint()) {
            act.showRightTv(!isDataEmpty);
        }
        this.isDataEmpty = isDataEmpty;
    }

    public boolean isDataEmpty() {
        return isDataEmpty;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.selected_all) {
            selectAllItems();
        } else if (id == R.id.delete) {
            deleteCheckedItem();
        }
    }

    public void setReFresh() {
        if (pullToRefreshListView != null) {
            // Starts the pull-to-refresh state from outside, such as from the host activity.
            pullToRefreshListView.setRefreshing();
        }
    }

    @Override
    protected View initContentView(Bundle savedInstanceState) {
        View view = inflate(R.layout.mine_collection_fragment_layout);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_lv);
        ((ListView) pullToRefreshListView.getRefreshableView()).setDivider(ContextManager.getAppContext()
                .getResources()
                .getDrawable(2046952560));
        selectAll = (Button) view.findViewById(R.id.selected_all);
        delete = (Button) view.findViewById(R.id.delete);
        noDataimg = (LinearLayout) view.findViewById(R.id.ll_normal_container);
        noDataText = (TextView) view.findViewById(R.id.tv_default_text);
        // dis_mode is read here, so a theme chosen in initDayOrNight before the views exist is
        // still applied.
        adapter = new MineHistoryAdapter(context, list, dis_mode);

        menu = (LinearLayout) view.findViewById(R.id.menu);
        pullToRefreshListView.setAdapter(adapter);
        ((ListView) pullToRefreshListView.getRefreshableView()).setFooterDividersEnabled(false);
        ((ListView) pullToRefreshListView.getRefreshableView()).setScrollingCacheEnabled(false);
        ((ListView) pullToRefreshListView.getRefreshableView()).setCacheColorHint(0);
        ((ListView) pullToRefreshListView.getRefreshableView()).setHeaderDividersEnabled(false);
        return view;
    }

    @Override
    protected void initViewData() {
        // Puts the list into its refreshing state at start-up without scrolling the header into
        // view.
        pullToRefreshListView.setRefreshing(false);
    }

    @Override
    protected void initDayOrNight(boolean isDay, boolean isFromBroadcast) {
        // "0" is day and "1" is night; the adapter receives the same string.
        dis_mode = isDay ? "0" : "1";
        // View changes run only once the views exist, while dis_mode is always kept.
        if (pullToRefreshListView != null) {
            pullToRefreshListView.setBackgroundResource(1191575562);
            ((ListView) pullToRefreshListView.getRefreshableView()).setDivider(ContextManager.getAppContext()
                    .getResources()
                    .getDrawable(2046951658));
            ((ListView) pullToRefreshListView.getRefreshableView()).setDividerHeight((int) getResources()
                    .getDimension(2047213644));
        }
        if (adapter != null) {
            adapter.setMode(dis_mode);
        }
    }

    @Override
    protected void initViewListener() {
        // The fragment itself handles refresh, row taps and both menu buttons, so onClick tells
        // the buttons apart by view id.
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnItemClickListener(this);
        selectAll.setOnClickListener(this);
        delete.setOnClickListener(this);
    }
}
