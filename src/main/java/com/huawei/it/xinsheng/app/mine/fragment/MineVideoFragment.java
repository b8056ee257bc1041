/*
 * Shows the user's collected videos as a paged pull-to-refresh list and lets them be removed in
 * bulk. A pull down reloads from page 1, and a pull up asks for the next page through
 * requestPaperCollectionData. That method's callback replaces or appends rows according to the
 * list's current pull mode and hands them to the adapter. The host MineCollectionActivity holds
 * the browse (0) or edit (1) mode, which toggleMode and initMode switch, and item clicks either
 * toggle a row's check mark or open the video depending on it. The select-all and delete buttons
 * act on the checked rows, and delete sends their ids to the server before dropping them locally.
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
import com.huawei.it.xinsheng.app.mine.adapter.CollectVideoAdapter;
import com.huawei.it.xinsheng.app.mine.bean.Parsers;
import com.huawei.it.xinsheng.app.mine.bean.VideoCollectItemResult;
import com.huawei.it.xinsheng.app.mine.bean.VideoCollectResult;
import com.huawei.it.xinsheng.app.mine.http.MineRequest;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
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

public class MineVideoFragment extends AppBaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener
{
    private PullToRefreshListView mListView;
    private LinearLayout mMenu;
    private Button selectAll;
    private Button delete;

    private Context context;
    // 收藏项列表
    private ArrayList<VideoCollectItemResult> mVideoCollectItemResults;
    /**
     * Scratch list refilled by getCheckedItems; after a delete request succeeds, its contents are
     * removed from the shown rows.
     */
    private ArrayList<VideoCollectItemResult> checkedCollectionResults;
    // 收藏适配器
    private CollectVideoAdapter collectVideoAdapter;

    /**
     * Host activity, set in onAttach; it holds the mode read by item clicks and the header text
     * switched by mode changes.
     */
    private MineCollectionActivity act;

    /**
     * Day/night flag passed to the adapter: "0" for day and "1" for night, set by initDayOrNight.
     */
    private String dis_mode = "0";


    /**
     * Rows asked for per page; a page with fewer rows than this ends pull-up loading.
     */
    private int rowCount = 20;
    /**
     * Page to request next: reset to 1 by a pull down and raised by one after each successful
     * response.
     */
    private int pageNum = 1;
    /**
     * pageNum after the last successful load; a failed request goes back to it.
     */
    private int loadedPageNum = 1;
    /**
     * Kept by setDataEmptyState and read by the host through isDataEmpty().
     */
    private boolean isDataEmpty;                    //是否是空页面

    private LinearLayout noDataimg;
    private TextView noDataText;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The lists are created here so they exist before the adapter and the request callbacks
        // use them.
        context = getActivity();
        mVideoCollectItemResults = new ArrayList<>();
        checkedCollectionResults = new ArrayList<>();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The cast requires the host to be a MineCollectionActivity; any other activity throws
        // ClassCastException here.
        act = (MineCollectionActivity) activity;
    }

    /**
     * 我的视频收藏列表
     */
    private void requestPaperCollectionData()
    {
        // Requests page pageNum of rowCount rows for the current mask id. How the rows change
        // depends on the list's current pull mode; when the list reports neither pull direction,
        // the response leaves the rows as they were.
        MineRequest.reqCollectionVideo(context, pageNum, rowCount, NickInfo.getMaskId(), new ZBaseCallImpl<JSONObject>() {

            @Override
            public void onResponseClass(@NonNull JSONObject response) {
                super.onResponseClass(response);
                // Responses that arrive after the fragment has left its activity are dropped
                // before any view is touched.
                if (getActivity() == null) {
                    return;
                }
                VideoCollectResult result = Parsers.getVideoCollectResult(response);
                // A pull down replaces the rows with the fresh first page, while a pull up appends
                // the new page to the rows already shown.
                switch (mListView.getCurrentMode())
                {
                    case PULL_FROM_START:
                        mVideoCollectItemResults.clear();
                        mVideoCollectItemResults = result.getVideoItemCollectResults();
                        break;
                    case PULL_FROM_END:
                        mVideoCollectItemResults.addAll(result.getVideoItemCollectResults());
                        break;
                    default:
                        break;
                }
                // Example: the first load asks for page 1 and leaves both pageNum and
                // loadedPageNum at 2, so the next pull up asks for page 2.
                pageNum++;// 每次请求成功后加1
                loadedPageNum = pageNum;
                mListView.onRefreshComplete();
                // If a page brings back 13 rows while rowCount is 20, the list switches to
                // pull-down only, so no further page is requested until a pull down restarts from
                // page 1.
                if ((result != null) && (result.getVideoItemCollectResults().size() < rowCount)) {// 数据少于指定数量，说明到头了
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 滑动到底后不可再上拉，仍可下拉刷新
                }
                else {
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                }

                // The placeholder view and the empty flag follow the whole row list, not just this
                // page.
                if ((mVideoCollectItemResults != null) && (mVideoCollectItemResults.size() > 0)) {// 有数据
                    noDataimg.setVisibility(View.GONE);
                    setDataEmptyState(false);

                } else {
                    noDataimg.setVisibility(View.VISIBLE);
                    noDataText.setText(ResourceUtil.getString(2047148661));
                    setDataEmptyState(true);
                }
                // changeData hands over the current list instance, since a pull down replaces
                // mVideoCollectItemResults with the parsed list.
                if (collectVideoAdapter != null) {
                    collectVideoAdapter.changeData(mVideoCollectItemResults);
                }
            }
            // On failure, pageNum returns to loadedPageNum. Example: a failed pull down had set
            // pageNum to 1, but with loadedPageNum at 3 it goes back to 3, so the next pull up
            // still asks for page 3.
            @Override
            public void onErrorResponse(int code, @NonNull String msg) {
                super.onErrorResponse(code, msg);
                // The page counter goes back to match the rows still shown.
                pageNum = loadedPageNum;
                mListView.onRefreshComplete();
                // A lost connection gets its own toast; otherwise the server message is shown, or
                // a fallback text when that message is empty.
                if(!AppUtil.isNetworkConnected(getActivity())){
                    ToastEngine.$(2047148674);
                }else {
                    ToastEngine.$(TextUtils.isEmpty(msg) ? ResourceUtil.getString(2047148833) : msg);
                }
            }
        });
    }

    private void setUpdateTime()
    {
        // The pull-down header shows a fixed label followed by the time returned by
        // TimeUtils.getUpdateTime.
        String label = TimeUtils.getUpdateTime();
        mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(getResources().getString(2047148566) + label);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // Without a network the pull ends at once with a toast and no request is sent, so pageNum
        // and the rows stay as they were.
        if (!AppUtil.isNetworkConnected(ContextManager.getAppContext())) {
            ToastEngine.$(2047148674);
            mListView.onRefreshComplete();
            return;
        }
        // A pull down always starts again at page 1, and the response then replaces all rows.
        pageNum = 1;
        setUpdateTime();
        requestPaperCollectionData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        if (!AppUtil.isNetworkConnected(ContextManager.getAppContext())) {
            ToastEngine.$(2047148674);
            mListView.onRefreshComplete();
            return;
        }
        // pageNum already points at the next page, because each successful response raised it.
        requestPaperCollectionData();
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        // 当前项对象
        VideoCollectItemResult result;
        int Size = mVideoCollectItemResults.size();
        // Positions are offset by one from the rows: position 0 and any position past the row
        // count are ignored, and position 3 reads row index 2.
        if ((position <= 0) || (position > Size)) {
            return;
        }
        int tmpPosition = 0;
        if (Size > (position - 1)) {
            tmpPosition = position - 1;
        }
        result = mVideoCollectItemResults.get(tmpPosition);
        // Mode 1 on the host is edit mode, where a tap toggles the row's check mark instead of
        // opening the video.
        if (act.getMode() == 1) {// 可编辑状态
            result.toggleChecked();
            collectVideoAdapter.changeData(mVideoCollectItemResults);
            // The button label is reset to the select-all text, then switched to the unselect-all
            // text only if this tap left every row checked.
            if (!selectAll.getText().toString().equals(ContextManager.getAppContext().getResources().getString(2047148850))) {
                selectAll.setText(ContextManager.getAppContext().getResources().getString(2047148850));
            }
            if (allIsSelected()) {
                selectAll.setText(ContextManager.getAppContext().getResources().getString(R.string.draft_unselected_all));
            }
            // The delete button is drawn fully opaque while any row is checked and with alpha 0x51
            // of 0xff when none is.
            if (hasSelected()) {
                delete.setBackgroundColor(Color.parseColor("#fffc5a53"));
            }
            else {
                delete.setBackgroundColor(Color.parseColor("#51fc5a53"));
            }
        }
        else {
            //打开视频播放详情
            ActivitySkipUtils.videoPlayVodSkip(getActivity(),result.getInfoId());
        }
    }

    /**
     * Switches the host between browse (0) and edit (1) mode and shows or hides the bottom menu to
     * match; nothing happens while the list is empty. Leaving edit mode clears every check mark,
     * so the next edit session starts with none.
     */
    public void toggleMode()
    {

        if (mVideoCollectItemResults.size() > 0) {

            if (act.getMode() == 0) {// 若是非可编辑状态
                act.setMode(1);
                act.changeTextForMode(1);
                mMenu.setVisibility(View.VISIBLE);
                selectAll.setText(ContextManager.getAppContext().getResources().getString(2047148850));
            }
            else {
                act.setMode(0);
                act.changeTextForMode(0);
                mMenu.setVisibility(View.GONE);
                selectAll.setText(ContextManager.getAppContext().getResources().getString(R.string.draft_unselected_all));
                for (VideoCollectItemResult ds : mVideoCollectItemResults) {// 将所有的选择项设置为否
                    ds.setChecked(false);
                }
            }
            collectVideoAdapter.changeMode(act.getMode());
        }
    }

    /**
     * Forces browse mode whatever the current mode is, hides the menu and clears all check marks.
     * Unlike toggleMode it also runs on an empty list, which is how a delete that empties the list
     * leaves edit mode.
     */
    public void initMode()
    {
        act.setMode(0);
        act.changeTextForMode(0);
        mMenu.setVisibility(View.GONE);
        for (VideoCollectItemResult ds : mVideoCollectItemResults) {// 将所有的选择项设置为否
            ds.setChecked(false);
        }
        collectVideoAdapter.changeMode(act.getMode());
    }

    /**
     * 是否有选中项
     *
     * @return	true，含有一条或以上的选中项，false，没有一条选中项
     */
    private boolean hasSelected()
    {
        for (VideoCollectItemResult result : mVideoCollectItemResults) {
            if (result.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取所有的选中项
     *
     * @return	所有选中项组成的列表
     */
    private ArrayList<VideoCollectItemResult> getCheckedItems()
    {
        // The same field list is cleared and refilled on each call, so the returned list is the
        // one the delete callback later removes from the rows.
        checkedCollectionResults.clear();
        for (VideoCollectItemResult result : mVideoCollectItemResults) {
            if (result.isChecked()) {
                checkedCollectionResults.add(result);
            }
        }
        return checkedCollectionResults;
    }

    /**
     * 判断所有的收藏内容是否处于选中状态
     *
     * @return boolean true:所有都为选中状态，false；不都为选中状态
     */
    private boolean allIsSelected()
    {
        // An empty list counts as all selected, since the loop finds no unchecked row.
        for (VideoCollectItemResult result : mVideoCollectItemResults) {
            if (!result.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 选择或取消选择所有的收藏项
     */
    private void selectAllItems()
    {
        // With every row checked, the button unchecks them all; otherwise it checks them all. On
        // an empty list the first branch runs, but its loop has no rows, so the label and color
        // stay unchanged.
        if (allIsSelected()) {
            for (VideoCollectItemResult result : mVideoCollectItemResults) {
                result.setChecked(false);
                selectAll.setText(ContextManager.getAppContext().getResources().getString(2047148850));
                delete.setBackgroundColor(Color.parseColor("#51fc5a53"));
            }
        }
        else {
            for (VideoCollectItemResult result : mVideoCollectItemResults) {
                result.setChecked(true);
                selectAll.setText(ContextManager.getAppContext().getResources().getString(R.string.draft_unselected_all));
                delete.setBackgroundColor(Color.parseColor("#fffc5a53"));
            }
        }
        collectVideoAdapter.changeData(mVideoCollectItemResults);
    }

    private void deleteCheckedItem()
    {
        checkedCollectionResults = getCheckedItems();
        if (checkedCollectionResults.size() == 0) {// 若没有任何选中项
            ToastEngine.$(ResourceUtil.getString(R.string.news_choess_first));
        }
        else {
            // Ids are joined as ",a,b,c" and the first character is cut off, giving "a,b,c". The
            // checked list is non-empty in this branch, so substring(1) always has a leading comma
            // to remove.
            StringBuilder sb = new StringBuilder();
            for (VideoCollectItemResult collect : checkedCollectionResults) {
                sb.append("," + collect.getInfoId());
            }
            String collectionIds = sb.substring(1);
            MineRequest.reqDeleteCollectionVideo(context, collectionIds, NickInfo.getMaskId(), new ZBaseCallImpl<JSONObject>() {

                @Override
                public void onResponseClass(@NonNull JSONObject response) {
                    super.onResponseClass(response);
                    // The checked rows are removed from the shown list only after the server
                    // accepts the delete.
                    mVideoCollectItemResults.removeAll(checkedCollectionResults);
                    if ((mVideoCollectItemResults != null) && (mVideoCollectItemResults.size() > 0)) {// 有数据
                        noDataimg.setVisibility(View.GONE);
                        setDataEmptyState(false);

                    } else {
                        noDataimg.setVisibility(View.VISIBLE);
                        noDataText.setText(ResourceUtil.getString(2047148661));
                        setDataEmptyState(true);
                        // When the last items are gone, the mode, the header text and the bottom
                        // menu revert to browsing.
                        initMode();
                    }
                    collectVideoAdapter.notifyDataSetChanged();
                }
                @Override
                public void onErrorResponse(int code, @NonNull String msg) {
                    super.onErrorResponse(code, msg);
                    ToastEngine.$(ResourceUtil.getString(2047148357));
                }

                // A loading indicator covers the delete request and is ended in onRequestAfter.
                @Override
                public void onRequestPre() {
                    super.onRequestPre();
                    startLoading(R.string.news_deleteing);
                }

                @Override
                public void onRequestAfter() {
                    super.onRequestAfter();
                    endLoading();
                }
            });
        }
    }

    public boolean isDataEmpty()
    {
        return isDataEmpty;
    }

    private void setDataEmptyState(boolean isDataEmpty)
    {
        // The host's right-hand text is switched only while this fragment is visible to the user.
        // The flag itself is always stored, so isDataEmpty() stays current either way.
        if (getUserVisibleHint()) {
            act.showRightTv(!isDataEmpty);
        }
        this.isDataEmpty = isDataEmpty;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view)
    {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        int viewId = view.getId();
        if (viewId == R.id.selected_all) {
            selectAllItems();
        }
        else if (viewId == R.id.delete) {// 删除
            deleteCheckedItem();
        }
    }

    public void setReFresh()
    {
        // Does nothing before initContentView has created the list view.
        if (mListView != null) {
            mListView.setRefreshing();
        }
    }

    @Override
    protected View initContentView(Bundle savedInstanceState)
    {
        // 收藏的文章列表视图，界面的主要UI
        View view = inflate(R.layout.mine_collection_fragment_layout);

        mListView = view.findViewById(R.id.pull_refresh_lv);
        mListView.getRefreshableView().setDivider(ContextManager.getAppContext().getResources().getDrawable(2046952560));
        mMenu = view.findViewById(R.id.menu);
        selectAll = view.findViewById(R.id.selected_all);
        delete = view.findViewById(R.id.delete);
        noDataimg = view.findViewById(R.id.mine_collection_noDataimg);
        noDataText = view.findViewById(R.id.mine_collection_noDataText);

        // 第一次进入收藏列表时应该是非编辑状态
        collectVideoAdapter = new CollectVideoAdapter(context, mVideoCollectItemResults,dis_mode);
        // The adapter starts over the list created in onCreate, using the current day/night flag.
        mListView.setAdapter(collectVideoAdapter);
        mListView.getRefreshableView().setScrollingCacheEnabled(false);
        mListView.getRefreshableView().setCacheColorHint(0);
        mListView.getRefreshableView().setHeaderDividersEnabled(false);
        mListView.getRefreshableView().setFooterDividersEnabled(false);
        return view;
    }

    @Override
    protected void initViewData() {
        mListView.setRefreshing(false);
    }

    @Override
    protected void initViewListener() {
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        selectAll.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    @Override
    protected void initDayOrNight(boolean isDay, boolean isBroadcast) {
        // The view changes below run only once the list exists, and the adapter receives the new
        // flag either way.
        dis_mode = (isDay?"0":"1");
        if(mListView != null){
            mListView.setBackgroundResource(1191575562);
            mListView.getRefreshableView().setDivider(ContextManager.getAppContext().getResources().getDrawable(2046951658));
            mListView.getRefreshableView().setDividerHeight((int)getResources().getDimension(2047213644));
        }
        if(collectVideoAdapter != null){
            collectVideoAdapter.setMode(dis_mode);
        }
    }

    
}
