/*
 * Shows the user's collected forum entries in a paged pull-to-refresh list and supports deleting
 * several of them at once in an edit mode. Pulling down sets pageNum back to 1 and replaces the
 * rows. Pulling up appends the next page. Both go through requestCircleCollectionData, which
 * advances pageNum on success and resets it from loadedPageNum on error. The edit or browse mode
 * is stored on the host MineCollectionActivity (1 edit, 0 browse) and copied into the adapter.
 * Each PersonalResult carries its own checked flag, and the select-all label, delete-button colour
 * and deletion all come from scanning mPersonalResults.
 */
package com.huawei.it.xinsheng.app.mine.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.activity.MineCollectionActivity;
import com.huawei.it.xinsheng.app.mine.adapter.MineCircleHistoryAdapter;
import com.huawei.it.xinsheng.app.mine.bean.Parsers;
import com.huawei.it.xinsheng.app.mine.bean.PersonalResultObject;
import com.huawei.it.xinsheng.app.mine.http.MineRequest;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;
import com.huawei.it.xinsheng.lib.publics.widget.carddetail.bean.PersonalResult;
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

public class MineCircleFragment extends AppBaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener
{

    /**
     * 展示的全部数据
     */
    private ArrayList<PersonalResult> mPersonalResults;
    /**
     * 选中的论坛数据
     */
    private ArrayList<PersonalResult> checkedCollectionResults;
    /**
     * 列表
     */
    private PullToRefreshListView listView;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 适配器
     */
    private MineCircleHistoryAdapter adapter;
    /**
     * 主菜单
     */
    private LinearLayout menu;
    /**
     * 全选
     */
    private Button selectAll;
    /**
     * 删除
     */
    private Button delete;
    /**
     * 是昼是夜
     */
    private String dis_mode = "0";
    /**
     * 数据来源
     */
    private String source_app = "group";
    /**
     * 论坛列表数据
     */
    private PersonalResultObject m_obj = new PersonalResultObject();
    /**
     * 服务端对应的分页，1开始
     */
    private int pageNum = 1;
    /**
     * pageNum after the last successful load; a failed request goes back to it.
     */
    private int loadedPageNum = 1;
    /**
     * 数量
     */
    private int rowCount = 20;
    /**
     * 展示无数据
     */
    private LinearLayout noDataimg;
    /**
     * 展示无数据文本框
     */
    private TextView noDataText;
    /**
     * 本界面所依赖的activity
     */
    private MineCollectionActivity act;
    /**
     * 没数据的标志
     */
    private boolean isDataEmpty;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Kept for the list and delete requests and for building the adapter in initContentView.
        context = getActivity();
        mPersonalResults = new ArrayList<>();
        checkedCollectionResults = new ArrayList<>();
    }

    /**
     * 当Fragment被加入activity时调用
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // The cast makes this fragment usable only inside MineCollectionActivity; any other host
        // fails here with ClassCastException.
        act = (MineCollectionActivity) activity;
    }

    /**
     * 论坛数据请求
     */
    private void requestCircleCollectionData()
    {
        // Requests page pageNum of rowCount rows; the callback decides whether to replace or
        // append from the list's current pull mode.
        MineRequest.reqCircleCollection(context, pageNum, rowCount, source_app, new ZBaseCallImpl<JSONObject>()
        {
            @Override
            public void onResponseClass(@NonNull JSONObject clazz)
            {
                super.onResponseClass(clazz);
                listView.onRefreshComplete();
                m_obj = Parsers.getAllPersonalListObj(clazz);

                // The mode shows which gesture started the load: a pull from the start replaces
                // the rows and a pull from the end appends to them.
                switch (listView.getCurrentMode())
                {
                    case PULL_FROM_START:
                        mPersonalResults.clear();
                        // The field now points at the parsed list rather than the one the adapter
                        // was built with, so changeData below is what hands the new rows to the
                        // adapter.
                        mPersonalResults = m_obj.getResultList();
                        break;
                    case PULL_FROM_END:
                        mPersonalResults.addAll(m_obj.getResultList());
                        break;
                    default:
                        break;
                }

                // Example: a pull-down requests page 1, then pageNum and loadedPageNum both become
                // 2, so the next pull-up asks for page 2.
                pageNum++;
                loadedPageNum = pageNum;

                listView.onRefreshComplete();
                // A page with fewer than 20 rows is treated as the last one, so pull-up is turned
                // off until a full page arrives again.
                if (m_obj != null && m_obj.getResultList().size() < 20)
                {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                else
                {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // Switches between the list and the empty view and tells the host whether the list
                // has data.
                if (mPersonalResults != null && mPersonalResults.size() > 0)
                {
                    noDataimg.setVisibility(View.GONE);
                    setDataEmptyState(false);
                }
                else
                {
                    noDataimg.setVisibility(View.VISIBLE);
                    noDataText.setText(ResourceUtil.getString(2047148661));
                    setDataEmptyState(true);
                }
                if (null != adapter)
                {
                    adapter.changeData(mPersonalResults);
                }


            }

            @Override
            public void onErrorResponse(int code, @NonNull String msg)
            {
                // A failed load keeps the rows already shown and only stops the spinner and shows
                // a toast.
                super.onErrorResponse(code, msg);
                // The page counter goes back to match the rows still shown.
                pageNum = loadedPageNum;
                listView.onRefreshComplete();
                ToastEngine.$(ResourceUtil.getString(2047148357));
            }
        });
    }

    private void setUpdateTime()
    {
        // Only the header (pull-from-start) loading layout gets the label, since
        // getLoadingLayoutProxy(true, false) picks just that end.
        String label = TimeUtils.getUpdateTime();
        listView.getLoadingLayoutProxy(true, false)
                .setLastUpdatedLabel(ResourceUtil.getString(2047148566)
                        + label);
    }

    @Override
    protected void performPv()
    {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // When offline, onRefreshComplete is still needed, or the pull indicator would keep
        // spinning with no request sent.
        if (!AppUtil.isNetworkConnected(ContextManager.getAppContext()))
        {
            ToastEngine.$(2047148674);
            listView.onRefreshComplete();
            return;
        }
        // Going back to page 1 before the request keeps the page counter in line with the replaced
        // rows.
        pageNum = 1;
        setUpdateTime();
        requestCircleCollectionData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        if (!AppUtil.isNetworkConnected(ContextManager.getAppContext()))
        {
            ToastEngine.$(2047148674);
            listView.onRefreshComplete();
            return;
        }
        // Uses the pageNum left by the last successful load, so a repeated pull after an error
        // asks for the same page again.
        requestCircleCollectionData();
    }

    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);

        int size = mPersonalResults.size();
        int p;
        // Item positions here are 1-based: position 0 is rejected and position - 1 indexes the
        // rows. Example: with 3 rows, position 3 gives p = 2 and position 4 is ignored.
        if (position <= size && position > 0)
        {
            if (size > position - 1)
            {
                p = position - 1;
            }
            else
            {
                p = 0;
            }
            PersonalResult result = mPersonalResults.get(p);
            // 1: 编辑模式, 0: 浏览模式
            if (act.getMode() == 1)
            {
                // In edit mode a tap only flips the row's check. The label is first reset to
                // select-all and then switched to unselect-all if this tap checked the last
                // unchecked row.
                result.toggleChecked();
                adapter.notifyDataSetChanged();
                String selAll = ResourceUtil.getString(2047148850);
                if (!selectAll.getText().toString().equals(selAll))
                {
                    selectAll.setText(selAll);
                }
                if (allIsSelected())
                {
                    String unSelAll = ResourceUtil.getString(R.string.draft_unselected_all);
                    selectAll.setText(unSelAll);
                }
                if (hasSelected())
                {
                    // The delete button is opaque while any row is checked and translucent when
                    // none is, using the same two colours as selectAllItems.
                    delete.setBackgroundColor(Color.parseColor("#fffc5a53"));
                }
                else
                {
                    delete.setBackgroundColor(Color.parseColor("#51fc5a53"));
                }
            }
            else
            {
                // In browse mode a tap opens the entry instead of selecting it.
                result.open(mContext);
            }
        }
    }

    /**
     * 切换删除收藏模式
     */
    public void toggleMode()
    {
        // With no rows the mode does not change, so edit mode cannot be entered on an empty list.
        if (mPersonalResults.size() > 0)
        {
            if (act.getMode() == 0)
            {
                act.setMode(1);
                act.changeTextForMode(1);
                menu.setVisibility(View.VISIBLE);
                selectAll.setText(ResourceUtil.getString(2047148850));
            }
            else
            {
                act.setMode(0);
                act.changeTextForMode(0);
                menu.setVisibility(View.GONE);
                selectAll.setText(ResourceUtil.getString(R.string.draft_unselected_all));

                // Leaving edit mode clears every check, so the next edit session starts with
                // nothing selected.
                for (PersonalResult result : mPersonalResults)
                {
                    result.setChecked(false);
                }
            }
            // The adapter gets the mode from the host after the switch, so the rows render in the
            // new mode.
            adapter.changeMode(act.getMode());
        }
    }

    /**
     * 初始化为浏览模式
     */
    public void initMode()
    {
        // Unlike toggleMode this runs even with no rows, which lets the delete handler leave edit
        // mode once the list is emptied.
        act.setMode(0);
        act.changeTextForMode(0);
        menu.setVisibility(View.GONE);
        for (PersonalResult result : mPersonalResults)
        {
            result.setChecked(false);
        }
        adapter.changeMode(act.getMode());
    }

    private boolean hasSelected()
    {
        // Stops at the first checked row and is false for an empty list.
        for (PersonalResult result : mPersonalResults)
        {
            if (result.isChecked())
            {
                return true;
            }
        }
        return false;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v)
    {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

        int viewId = v.getId();
        // Only the select-all and delete buttons are registered here; clicks from any other view
        // id are ignored.
        if (viewId == R.id.selected_all)
        {
            selectAllItems();
        }
        else if (viewId == R.id.delete)
        {
            deleteCheckedItem();
        }

    }

    private boolean allIsSelected()
    {
        // True for an empty list, because there is no unchecked row to find.
        for (PersonalResult result : mPersonalResults)
        {
            if (!result.isChecked())
            {
                return false;
            }
        }
        return true;
    }

    /**
     * 选择全部
     */
    private void selectAllItems()
    {
        // Acts as a toggle: if every row is already checked, it unchecks all; otherwise it checks
        // all.
        if (allIsSelected())
        {
            for (PersonalResult result : mPersonalResults)
            {
                result.setChecked(false);
                // The label and colour are set inside the loop, so with no rows they stay as they
                // were.
                String selAll = ResourceUtil.getString(2047148850);
                selectAll.setText(selAll);
                delete.setBackgroundColor(Color.parseColor("#51fc5a53"));
            }
        }
        else
        {
            for (PersonalResult result : mPersonalResults)
            {
                result.setChecked(true);
                String unSelAll = ResourceUtil.getString(R.string.draft_unselected_all);
                selectAll.setText(unSelAll);
                delete.setBackgroundColor(Color.parseColor("#fffc5a53"));
            }
        }
        // Passing the same list to changeData redraws the rows with their new check states.
        adapter.changeData(mPersonalResults);
    }

    /**
     * 筛选出选中的项目
     */
    private ArrayList<PersonalResult> getCheckedItems()
    {
        // Clears first so that rows checked in an earlier call but since unchecked are not carried
        // over.
        checkedCollectionResults.clear();
        for (PersonalResult result : mPersonalResults)
        {
            if (result.isChecked())
            {
                checkedCollectionResults.add(result);
            }
        }
        return checkedCollectionResults;
    }

    public boolean isDataEmpty()
    {
        return isDataEmpty;
    }

    private void setDataEmptyState(boolean state)
    {
        // The host's right-hand text is only changed while this fragment is visible to the user,
        // but the flag is always recorded.
        if (getUserVisibleHint())
        {

            act.showRightTv(!state);
        }
        isDataEmpty = state;
    }

    /**
     * 删除选中论坛条目
     */
    private void deleteCheckedItem()
    {
        checkedCollectionResults = getCheckedItems();

        // Nothing is sent when no row is checked; the user is asked to select first.
        if (checkedCollectionResults.size() == 0)
        {
            ToastEngine.$(ResourceUtil.getString(R.string.news_choess_first));
        }
        else
        {
            StringBuilder sb = new StringBuilder();
            for (PersonalResult collect : checkedCollectionResults)
            {
                // Joins the ids with a leading comma that substring(1) then drops. Example: ids 5
                // and 9 give ",5,9" and then "5,9". The size check above ensures at least one id,
                // so the substring is never taken of an empty builder.
                sb.append("," + collect.getCollection_id());
            }
            String collectionIds = sb.substring(1);
            MineRequest.reqDeleteCollectionForum(context, collectionIds, new ZBaseCallImpl<JSONObject>()
            {
                @Override
                public void onRequestPre()
                {
                    super.onRequestPre();
                    // The loading indicator shows from just before the request until
                    // onRequestAfter ends it.
                    startLoading(R.string.news_deleteing);
                }

                @Override
                public void onRequestAfter()
                {
                    super.onRequestAfter();
                    endLoading();
                }

                @Override
                public void onResponseClass(@NonNull JSONObject clazz)
                {
                    super.onResponseClass(clazz);

                    listView.onRefreshComplete();

                    // Rows are removed only after the server confirms, so a failed delete leaves
                    // the list and the checks as they were.
                    mPersonalResults.removeAll(checkedCollectionResults);

                    if (mPersonalResults != null && mPersonalResults.size() > 0)
                    {
                        noDataimg.setVisibility(View.GONE);
                        setDataEmptyState(false);
                    }
                    else
                    {
                        noDataText.setText(ResourceUtil.getString(2047148661));
                        noDataimg.setVisibility(View.VISIBLE);
                        setDataEmptyState(true);
                        // With nothing left to delete, the host, its text, the menu and the
                        // adapter return to browse mode.
                        initMode();
                    }
                    // The adapter is told about the removal after the empty-state and mode
                    // handling above.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onErrorResponse(int code, @NonNull String msg)
                {
                    super.onErrorResponse(code, msg);

                    listView.onRefreshComplete();
                    // An offline device gets the generic network toast, and other failures show
                    // the server's message.
                    if (!AppUtil.isNetworkConnected(getActivity()))
                    {
                        ToastEngine.$(2047148674);
                    }
                    else
                    {
                        ToastEngine.$(msg);
                    }
                }
            });
        }
    }

    @Override
    protected View initContentView(Bundle savedInstanceState)
    {
        View contentView = inflate(R.layout.mine_collection_fragment_layout);
        listView = (PullToRefreshListView) contentView.findViewById(R.id.pull_refresh_lv);
        listView.getRefreshableView()
                .setDivider(ResourceUtil.getDrawable(2046952560));
        menu = (LinearLayout) contentView.findViewById(R.id.menu);
        selectAll = (Button) contentView.findViewById(R.id.selected_all);
        delete = (Button) contentView.findViewById(R.id.delete);
        noDataimg = (LinearLayout) contentView.findViewById(R.id.no_collection_circle_img);
        noDataText = (TextView) contentView.findViewById(R.id.no_collection_text);
        // The adapter is built with the list and display mode as they are at this moment; later
        // updates reach it through changeData, setMode and changeMode.
        adapter = new MineCircleHistoryAdapter(context, mPersonalResults, dis_mode);
        listView.setAdapter(adapter);
        ListView refreshableView = listView.getRefreshableView();
        // A cache colour hint of 0 (transparent) and no scrolling cache leave the list background
        // visible while it scrolls.
        refreshableView.setCacheColorHint(0);
        refreshableView.setScrollingCacheEnabled(false);
        refreshableView.setHeaderDividersEnabled(false);
        refreshableView.setFooterDividersEnabled(false);

        return contentView;
    }

    @Override
    protected void initViewData()
    {
        // Puts the list into its refreshing state when the view's data is first set up.
        listView.setRefreshing(false);
    }

    @Override
    protected void initViewListener()
    {
        // This fragment handles both pull directions and item taps, and the two menu buttons send
        // their clicks to onClick.
        listView.setOnRefreshListener(this);
        selectAll.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        delete.setOnClickListener(this);

    }

    @Override
    protected void initDayOrNight(boolean isDay, boolean isRequest)
    {
        if (isDay)
        {
            dis_mode = "0";
        }
        else
        {
            dis_mode = "1";
        }

        listView.getRefreshableView()
                .setDivider(ResourceUtil.getDrawable(2046951658));
        listView.getRefreshableView()
                .setDividerHeight((int) ResourceUtil.getDimension(2047213644));
        // The background, divider and divider height are set the same way in day and night; only
        // dis_mode changes with isDay.
        listView.setBackgroundResource(1191575562);

        // The adapter may not exist yet if this runs before initContentView; dis_mode is then
        // still passed in when it is created.
        if (adapter != null)
        {
            adapter.setMode(dis_mode);
        }
    }

    public void setReFresh()
    {
        // The list view exists only after initContentView, so a call made earlier does nothing.
        if (null != listView)
        {
            listView.setRefreshing();
        }
    }
}
