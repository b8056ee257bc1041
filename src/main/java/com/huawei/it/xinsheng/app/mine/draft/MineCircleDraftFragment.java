/*
 * Lists the circle drafts saved locally for the active mask identity, as one tab of
 * MineDraftActivity. The user can open a draft or, in edit mode, select drafts and delete them.
 * Mode 0 is browsing and mode 1 is selection; toggleMode switches between them and keeps the
 * activity's text and the bottom menu in step. initDatas reloads drafts and a matching CheckBean
 * from the database, and initAdapter rebuilds the adapter from them, so the two run as a pair
 * after each change. Opening a draft first fetches the circle's permissions from the server, then
 * routes by draft type.
 */
package com.huawei.it.xinsheng.app.mine.draft;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.adapter.DraftBoxAdapter;
import com.huawei.it.xinsheng.app.mine.bean.Parsers;
import com.huawei.it.xinsheng.app.mine.http.CircleRequest;
import com.huawei.it.xinsheng.lib.publics.bbs.bl.CircleAuthority;
import com.huawei.it.xinsheng.lib.publics.cirle.bean.CirclePopedomsResult;
import com.huawei.it.xinsheng.lib.publics.cirle.bean.CirclePopedomsResultObject;
import com.huawei.it.xinsheng.lib.publics.mine.bean.DraftResult;
import com.huawei.it.xinsheng.lib.publics.publics.bean.base.CheckBean;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.DBService;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.bean.Nick;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.dao.NickDao;
import com.huawei.it.xinsheng.lib.publics.publics.manager.olddb.DraftAdapter;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshBase;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.utils.AppUtil;
import z.td.component.utils.ResourceUtil;

public class MineCircleDraftFragment extends MineDraftFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    private Context context;
    private PullToRefreshListView lv;
    private DraftBoxAdapter adapter;
    /**
     * Whenever initDatas replaces drafts it also creates checkBean with the same size, so index i
     * in one refers to index i in the other.
     */
    private ArrayList<DraftResult> drafts;
    /**
     * Display mode handed to the adapter: "0" for day and "1" for night, set by initDayOrNight.
     */
    private String dis_mode = "0";
    private CheckBean checkBean;
    private LinearLayout menu;
    private Button selectAll, delete;
    private boolean isdelete = false;
    private MineDraftActivity mineDraftActivity;
    private boolean isDataEmpty;
    private LinearLayout noDataimg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drafts are reloaded on return only in browse mode, so a selection in progress in mode 1
        // is not wiped by a fresh CheckBean.
        if (getMode() == 0) {
            initDatas();
            initAdapter();
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The host must be MineDraftActivity, since ChangeTextForMode and showRightTv are called
        // on it later; any other activity fails this cast.
        mineDraftActivity = (MineDraftActivity) context;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
            performPv(2047475759, new String[0]);
    }


    protected boolean isTabFragment() {
        return true;
    }


    /**
     * Loads drafts for the current user id and the mask id of the first Nick row whose status is
     * "1", passing "1" as the third argument to DraftAdapter.queryAllData.
     */
    private void initDatas() {
        List<Nick> queryRaw = DBService.get().queryRaw(Nick.class,
                " where " + NickDao.Properties.Status.columnName + " = ? ",
                new String[]{"1"});
        // Only the first Nick row with status "1" is used. With none, drafts and checkBean stay
        // as they were, or empty if not yet loaded.
        if (queryRaw == null || queryRaw.size() == 0) {
            if (drafts == null) {
                drafts = new ArrayList<DraftResult>();
                checkBean = new CheckBean(0);
            }
            return;
        }
        String maskId = queryRaw.get(0).getMaskId();
        drafts = DraftAdapter.queryAllData(String.valueOf(UserInfo.getUserId(-2)),
                maskId, "1");
        // A new CheckBean drops every earlier selection, so nothing is checked after a reload.
        checkBean = new CheckBean(drafts.size());
        // If the list became empty while an adapter already exists, for example after deleting
        // every draft, the fragment drops back to browse mode and hides the menu.
        if (drafts == null || drafts.size() <= 0) {
            if (adapter != null) {
                setMode(0);
                mineDraftActivity.ChangeTextForMode(0);
                menu.setVisibility(View.GONE);
                adapter.changeMode(getMode());
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * A new adapter is built on every call rather than updated, so a change to drafts or checkBean
     * shows only after this runs. The empty placeholder and the activity's right-hand text follow
     * whether drafts holds anything.
     */
    private void initAdapter() {
        adapter = new DraftBoxAdapter(context, drafts, checkBean, dis_mode);
        adapter.changeMode(getMode());
        lv.setAdapter(adapter);
        if (drafts != null && drafts.size() > 0) {
            noDataimg.setVisibility(View.GONE);
            setDataEmptyState(false);
        } else {
            noDataimg.setVisibility(View.VISIBLE);
            setDataEmptyState(true);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        int size = drafts.size();
        // Position 0 is ignored, and position p maps to drafts index p - 1; with three drafts,
        // positions 1 to 3 give indexes 0 to 2 and position 4 is rejected.
        if (position > size || position <= 0) {
            return;
        }
        int posi = size > position - 1 ? position - 1 : 0;
        // In browse mode the circle's permissions for the draft's gid are fetched first, and only
        // the response callback goes on to doIntent.
        if (getMode() == 0) {
            final DraftResult draftResult = (DraftResult) adapter.getItem(posi);
            final int type = Integer.parseInt(draftResult.getType());
            CircleRequest.reqCirclePdoms(context, draftResult.getGid(), new ZBaseCallImpl<JSONObject>() {
                @Override
                public void onResponseClass(JSONObject response) {
                    super.onResponseClass(response);
                    CirclePopedomsResultObject circlePopedomsResultObject = Parsers.parseCirclePdomsJsonObject(response);
                    ArrayList<CirclePopedomsResult> permissions = circlePopedomsResultObject.getListResult();
                    doIntent(type, permissions, draftResult);
                }

                @Override
                public void onErrorResponse(int errorCode, String errorStr) {
                    super.onErrorResponse(errorCode, errorStr);
                    // The toast with no network differs from the one for a failed request, so the
                    // two cases can be told apart.
                    if (!AppUtil.isNetworkConnected(getActivityZ())) {
                        ToastEngine.$(2047148674);
                    } else {
                        ToastEngine.$(ResourceUtil.getString(R.string.news_get_competence_failure));
                    }
                }
            });
        } else if (getMode() == 1) {
            // The adapter is rebuilt so the row's check mark redraws; the button label then
            // follows whether every row is checked.
            checkBean.reverse(posi);// 选择或反选
            initAdapter();
            if (checkBean.isCheckedAll()) {// 全选
                selectAll.setText(getResources().getString(R.string.draft_unselected_all));
            } else {
                selectAll.setText(getResources().getString(2047148850));
            }
            // The delete button keeps the same color but uses a lower alpha while nothing is
            // checked.
            delete.setBackgroundColor(
                    Color.parseColor(checkBean.isCheckedNone() ? "#51fc5a53" : "#fffc5a53"));
        }
    }

    /**
     * Type 1 is a reply and needs the reply permission. Types 0, 5, 6, 7 and 12 open the
     * post-thread screen with types 0, 1, 3, 4 and 5 respectively. Any other type does nothing.
     */
    private void doIntent(int type, ArrayList<CirclePopedomsResult> permissions, DraftResult draftResult) {
        if (type == 1) {// 跟帖
            if (CircleAuthority.GROUP_BBS_REPLY.isAllowable(permissions)) {
                Intent reply = ActivitySkipUtils.getCircleReplyCardIntent(getContext(), draftResult.getId(), draftResult.getTitle());
                startActivity(reply);
            } else {
                ToastEngine.$(ResourceUtil.getString(R.string.news_cirlce_reply_competence));
            }
        } else if (type == 0) {
            goCirclePostThreadIntent(permissions, draftResult, 0);
        } else if (type == 5) {
            goCirclePostThreadIntent(permissions, draftResult, 1);
        } else if (type == 6) {
            goCirclePostThreadIntent(permissions, draftResult, 3);
        } else if (type == 7) {
            goCirclePostThreadIntent(permissions, draftResult, 4);
        } else if (type == 12) {
            goCirclePostThreadIntent(permissions, draftResult, 5);
        }
    }

    /**
     * Posting needs canPost on the fetched permissions; the target screen gets the draft id and a
     * from_draft_box flag set to true.
     */
    private void goCirclePostThreadIntent(ArrayList<CirclePopedomsResult> permissions, DraftResult draftResult, int type) {
        if (CircleAuthority.canPost(permissions)) {
            Intent thread = ActivitySkipUtils.getCirclePostThreadIntent(getContext(), type);
            thread.putExtra("from_draft_box", true);
            thread.putExtra("draftId", draftResult.getId());
            startActivity(thread);
        } else {
            ToastEngine.$(ResourceUtil.getString(2047148654));
        }
    }

    public void toggleMode() {
        // With no drafts there is nothing to select, so the mode stays unchanged.
        if (drafts == null || drafts.size() == 0) {
            return;
        }
        switch (getMode()) {
            case 0:
                setMode(1);
                mineDraftActivity.ChangeTextForMode(1);
                menu.setVisibility(View.VISIBLE);
                selectAll.setText(getResources().getString(2047148850));
                break;
            // Leaving selection mode clears every check, so the next entry into mode 1 starts with
            // nothing selected.
            case 1:
                setMode(0);
                mineDraftActivity.ChangeTextForMode(0);
                selectAll.setText(getResources().getString(R.string.draft_unselected_all));
                menu.setVisibility(View.GONE);
                checkBean.checkNone();
                break;

            default:
                break;
        }
        adapter.changeMode(getMode());
    }

    /**
     * Returns the menu's View visibility constant: VISIBLE after toggleMode enters mode 1, GONE
     * after it leaves.
     */
    public int getMenuState() {
        return menu.getVisibility();
    }

    public boolean isDataEmpty() {
        return isDataEmpty;
    }

    private void setDataEmptyState(boolean isDataEmpty) {
        // The activity's right-hand text changes only while this tab is visible, so updates from a
        // hidden tab do not reach it; the flag is stored either way.
        if (getUserVisibleHint()) {
            mineDraftActivity.showRightTv(!isDataEmpty);
        }
        this.isDataEmpty = isDataEmpty;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();
        if (id == R.id.selected_all) {
            // Acts as a toggle: when all rows are checked it clears them, otherwise it checks all
            // of them, then updates the label and button color to match.
            if (checkBean.isCheckedAll()) {// 取消全选
                checkBean.checkNone();
                selectAll.setText(2047148850);
                delete.setBackgroundColor(Color.parseColor("#51fc5a53"));
            } else {//全选
                checkBean.checkAll();
                selectAll.setText(R.string.draft_unselected_all);
                delete.setBackgroundColor(Color.parseColor("#fffc5a53"));
            }
            initAdapter();
        } else if (id == R.id.delete) {
            isdelete = true;
            if (checkBean.isCheckedNone()) {
                ToastEngine.$(2047148678);
            } else {
                // The checked indexes are matched against drafts as loaded before deletion; that
                // list is not reloaded until the loop ends. After the loop, drafts and checkBean
                // are reloaded and the list is rebuilt.
                int size = drafts.size();
                for (int i = 0; i < size; i++) {
                    if (checkBean.isChecked(i)) {
                        DraftAdapter.deleteDataById("" + drafts.get(i).getId());
                    }
                }
                initDatas();
                initAdapter();
            }
        }
    }

    public void InitListData() {
        initDatas();
        initAdapter();
    }

    protected View initContentView(Bundle savedInstanceState) {
        View v = inflate(R.layout.mine_collection_fragment_layout);
        lv = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_lv);
        ((ListView) lv.getRefreshableView()).setDivider(getResources().getDrawable(2046952560));
        menu = (LinearLayout) v.findViewById(R.id.menu);
        selectAll = (Button) v.findViewById(R.id.selected_all);
        delete = (Button) v.findViewById(R.id.delete);
        noDataimg = (LinearLayout) v.findViewById(R.id.linearLayout_nodata);
        // Pull-to-refresh is disabled, so the widget serves as a plain list.
        lv.setMode(PullToRefreshBase.Mode.DISABLED);
        ((ListView) lv.getRefreshableView()).setScrollingCacheEnabled(false);
        ((ListView) lv.getRefreshableView()).setCacheColorHint(0);
        ((ListView) lv.getRefreshableView()).setHeaderDividersEnabled(false);
        ((ListView) lv.getRefreshableView()).setFooterDividersEnabled(false);
        return v;
    }

    protected void initViewData() {
        initDatas();
        initAdapter();
    }

    @Override
    protected void initViewListener() {
        lv.setOnItemClickListener(this);

        selectAll.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    @Override
    protected void initDayOrNight(boolean isDay, boolean isBroadcast) {
        // dis_mode is stored even before the views exist, so the next initAdapter builds the
        // adapter in the right display mode; an adapter that already exists is switched at once.
        dis_mode = isDay ? "0" : "1";
        if (lv != null) {
            lv.setBackgroundResource(1191575562);
            ((ListView) lv.getRefreshableView()).setDivider(getResources().getDrawable(2046951658));
            ((ListView) lv.getRefreshableView()).setDividerHeight((int) getResources().getDimension(2047213644));
        }
        if (adapter != null) {
            adapter.setMode(dis_mode);
        }
    }
}
