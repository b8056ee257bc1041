/*
 * Lists the current user's saved paper drafts from the local database and lets them be opened or
 * deleted. initDBData queries the drafts and builds a new CheckBean sized to them. initAdapter
 * then rebinds the list to those two values and updates the empty-state view. In mode 0 a tap
 * opens a draft in another screen, and a RESULT_OK reply deletes it. In mode 1, entered through
 * toggleMode, taps toggle checks and the menu buttons select all or delete the checked drafts.
 * Indices in drafts and checkBean must stay aligned, so each reload rebuilds both together.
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

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.adapter.PaperDraftBoxAdapter;
import com.huawei.it.xinsheng.app.mine.bean.DraftSQL;
import com.huawei.it.xinsheng.lib.publics.paper.bean.PaperDraftResult;
import com.huawei.it.xinsheng.lib.publics.publics.bean.base.CheckBean;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.olddb.database.XsDBManager;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.publics.widget.web.DraftBean;
import com.huawei.it.xinsheng.lib.publics.widget.web.ShowWebActivity;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshBase;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import z.td.component.manager.toast.ToastEngine;

public class MinePaperDraftFragment extends MineDraftFragment implements AdapterView.OnItemClickListener,View.OnClickListener{
	private PullToRefreshListView     	listView;
	private PaperDraftBoxAdapter adapter;
	private XsDBManager dbManager;
	private CheckBean checkBean;
	private Button selectAll,delete;
	private LinearLayout menu;
	private Context context;
	private MineDraftActivity act;
	private LinearLayout noDataimg;
	/**
	 * Records whether the last reload found no drafts; it is exposed through isDataEmpty().
	 */
	private boolean isDataEmpty;
	private PaperDraftResult selectDraft; //当前选择的草稿
	
	private String disMode="0";   //显示模式  0： 日  1： 夜
	
	private boolean isdelete = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getActivity();
		NickInfo.getMaskId();
		// The theme is read once here and later updated by initDayOrNight, so each new adapter
		// gets the theme in effect when it is built.
		disMode=ModeInfo.isDay()?"0":"1";
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means only a MineDraftActivity can host this fragment, otherwise a
		// ClassCastException is thrown; its mode-text and right-button callbacks are used
		// throughout.
		act=(MineDraftActivity) activity;
	}

	/**
	 * 页面可见时上报PV统计
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			performPv(2047475898, new String[] {});
		}
	}

	@Override
	protected boolean isTabFragment() {
		return true;
	}
	
	/**
	 * Order matters: the manager must exist before the query, and the query must set drafts and
	 * checkBean before the adapter is built from them.
	 */
	private void initDatas(){
		initDbManager();
		initDBData();
		initAdapter();
	}
	
	private ArrayList<PaperDraftResult> drafts;
	private void initAdapter(){
		// A new adapter is built on each call rather than refreshed, so it always takes the
		// current drafts list and checkBean; the fragment's mode is passed in right after
		// construction.
		adapter = new PaperDraftBoxAdapter(context, drafts, checkBean, disMode);
		listView.setAdapter(adapter);
		adapter.changeMode(getMode());
        // The same test also decides, through setDataEmptyState, whether the activity shows its
        // right-hand control.
        if(drafts!=null&&drafts.size()>0){
        	noDataimg.setVisibility(View.GONE);
        	setDataEmptyState(false);
        }else{
        	noDataimg.setVisibility(View.VISIBLE);
        	setDataEmptyState(true);
        }
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		dbManager = null;
	}
	private void initDbManager(){
		dbManager = XsDBManager.create(context
				.getApplicationContext());
	}
	private void initDBData(){
		// Loads every paper draft of the current user in the order DraftSQL gives; the list
		// reference is replaced, not updated.
		drafts = (ArrayList<PaperDraftResult>) dbManager
				.findAllByWhere(PaperDraftResult.class,
						DraftSQL.getPaperDraftResultByOrder(UserInfo.getUserId()));
		// A new CheckBean clears all selections, so after any reload nothing is checked. For
		// example, deleting 2 of 5 drafts leaves 3 drafts and 3 unchecked slots.
		checkBean = new CheckBean(drafts.size());
		// When the reload finds no drafts and the view is already built, selection mode is left.
		// The mode goes back to 0, the activity's text follows and the delete menu is hidden.
		if (drafts == null || drafts.size() <= 0) {
			if (adapter != null) {
				setMode(0);
				act.ChangeTextForMode(0);
				menu.setVisibility(View.GONE);
				adapter.changeMode(getMode());
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are treated as 1-based here: with 3 drafts, positions 1 to 3 map to indices 0
		// to 2, and position 0 is ignored.
		if (position <= drafts.size() && position > 0) {
    		int index = 0;
			if (drafts.size() > position-1) {
				index = position-1;
			}
    		selectDraft = adapter.getItem(index);
		    // In mode 0, drafts with sortId 6 go to a comment screen and all others open in
		    // ShowWebActivity with their orders value. In mode 1 a tap toggles the check.
		    if(getMode() == 0 && selectDraft.getSortId()!= 6){
				Intent intent = ShowWebActivity.getIntent(getActivity(), selectDraft.getOrders());
				addExtra(intent,selectDraft);
				// selectDraft stays set after this call, so a RESULT_OK reply for OPEN_DRAFT can
				// delete this draft.
				startActivityForResult(intent, OPEN_DRAFT);
			} else {
				if(getMode() == 0){
					selectDraft = adapter.getItem(index);
					Intent skipIntent = getCommentIntent(selectDraft);
					startActivityForResult(skipIntent, OPEN_DRAFT);
				} else if(getMode() == 1) {
					// Toggling rebuilds the adapter so the check marks redraw. The select-all
					// label and the delete button colour then follow the new state: full red when
					// anything is checked, the same red at low alpha when nothing is.
					checkBean.reverse(index);
					initAdapter();
					if(checkBean.isCheckedAll()){
						selectAll.setText(getResources().getString(R.string.draft_unselected_all));
					}else{
						selectAll.setText(getResources().getString(R.string.draft_selected_all));
					}
					delete.setBackgroundColor(Color.parseColor(checkBean.isCheckedNone() ? "#51fc5a53" : "#fffc5a53"));
				}
			}
		}
	}
	
	/**
	 * Request code used by both ways of opening a draft in onItemClick.
	 */
	private static final int OPEN_DRAFT = 101;
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from the draft opened in onItemClick removes that draft from the database.
		if (requestCode == OPEN_DRAFT && resultCode == Activity.RESULT_OK && selectDraft != null){
			dbManager.deleteByWhere(PaperDraftResult.class,
					DraftSQL.getDraftIdSelection(selectDraft.getId()));
				// The reload recreates checkBean and rebinds the list, so the deleted draft
				// disappears and the empty state shows if none remain.
				initDBData();
				initAdapter();
		}
	}
	
	/**
	 * Builds the intent for mode-0 taps on drafts with sortId 6. A draftFrom of 0 goes to the
	 * paper card detail screen keyed by cateId and pageId. Any other value goes to the comment
	 * details screen keyed by unionId. Both routes carry the draft id and fromWhere 2, the same
	 * values addExtra packs into a DraftBean.
	 */
	private Intent getCommentIntent(PaperDraftResult draft){
		Intent skipIntent = null;
		if(draft.getDraftFrom() == 0) {
			skipIntent = ActivitySkipUtils.getPaperCardDetailIntent(getActivity());
			skipIntent.putExtra("cateId", draft.getCateId());
			skipIntent.putExtra("pageId", draft.getPageId());
		} else {
			skipIntent = ActivitySkipUtils.getMoreCommentDetailsIntent(getActivity());
			skipIntent.putExtra("unionId", draft.getUnionId()+"");
		}
		// sortId and unionId are sent as strings, while the other ids keep their own types.
		skipIntent.putExtra("sortId", draft.getSortId()+"");
		
		skipIntent.putExtra("infoId", draft.getInfoId());
		skipIntent.putExtra("userId", draft.getUserId());
		skipIntent.putExtra("comment_id", draft.getCommentId());

		skipIntent.putExtra("draftId", draft.getId());
		skipIntent.putExtra("fromWhere", 2);
		return skipIntent;
	}
    /**
     * Packs the draft id and fromWhere 2 into a DraftBean extra for ShowWebActivity; the same
     * intent is modified in place and returned.
     */
    private Intent addExtra(Intent intent,PaperDraftResult draft){
    	DraftBean draftBean = new DraftBean();
    	draftBean.draftId= draft.getId();
    	draftBean.fromWhere=2;
        intent.putExtra("draftBean",draftBean);
    	return intent;
    }
	
	/**
	 * Does nothing while there are no drafts, so selection mode can't be entered on an empty list.
	 * Leaving mode 1 unchecks every draft; entering it keeps checkBean as it is.
	 */
	public void toggleMode() {
		if(drafts == null||drafts.size() == 0){
			return;
		}
		int currentMode = getMode();
		switch (currentMode) {
		case 0:
			setMode(1);
			act.ChangeTextForMode(1);
			menu.setVisibility(View.VISIBLE);
			selectAll.setText(getResources().getString(R.string.draft_selected_all));
			break;
		case 1:
			setMode(0);
			act.ChangeTextForMode(0);
			menu.setVisibility(View.GONE);
			selectAll.setText(getResources().getString(R.string.draft_selected_all));
			checkBean.checkNone();
			break;
		}
		// The adapter is told the new mode but is not rebuilt.
		adapter.changeMode(getMode());
		
	}
	
	public boolean isDataEmpty() {
		return isDataEmpty;
	}
	/**
	 * The activity is only notified while this fragment is the visible tab; the stored flag is
	 * updated either way.
	 */
	private void setDataEmptyState(boolean isEmpty) {
		if (getUserVisibleHint()) {
			act.showRightTv(!isEmpty);
		}
		isDataEmpty = isEmpty;
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		// Select-all toggles the whole checkBean: if everything is checked it clears all,
		// otherwise it checks all. The label and delete colour are set to match.
		case R.id.selected_all:
			if(checkBean.isCheckedAll()){
				checkBean.checkNone();
				selectAll.setText(R.string.draft_selected_all);
				delete.setBackgroundColor(Color.parseColor("#51fc5a53"));
			}else{
				checkBean.checkAll();
				delete.setBackgroundColor(Color.parseColor("#fffc5a53"));
				selectAll.setText(R.string.draft_unselected_all);
			}
			initAdapter();
			break;
		case R.id.edit_tv_delete:
			isdelete = true;
			// With nothing checked only a toast is shown, and the database is untouched.
			if(checkBean.isCheckedNone()){
				ToastEngine.$(R.string.draft_selected_none);
				return;
			} else {
				// checkBean indices line up with drafts because both come from the same reload, so
				// index i names drafts.get(i); each checked draft is deleted by its id.
				int len = drafts.size();
				for(int i=len-1;i>=0;i--){
					if(checkBean.isChecked(i)){
						PaperDraftResult draft = drafts.get(i);
						dbManager.deleteByWhere(PaperDraftResult.class,
								DraftSQL.getDraftIdSelection(draft.getId()));
					}
						
				}
				// The reload shrinks drafts and resets every check.
				initDBData();
				initAdapter();
			}
			break;
		}
	}
	/**
	 * 外部调用数据刷新
	 */
	public void InitListData() {
		// initDatas recreates the database manager before querying, then the adapter is rebound.
		initDatas();
		initAdapter();
	}

	@Override
	protected View initContentView(Bundle savedInstanceState) {
		// Pull-to-refresh is turned off below, so the list only changes when this code reloads it.
		View view=inflate(R.layout.mine_collection_fragment_layout);
		listView=(PullToRefreshListView) view.findViewById(R.id.pull_refresh_lv);
		listView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.line_dddddd));
		menu=(LinearLayout) view.findViewById(R.id.menu);
		selectAll=(Button) view.findViewById(R.id.selected_all);
		delete=(Button) view.findViewById(R.id.edit_tv_delete);
		noDataimg=(LinearLayout) view.findViewById(R.id.draft_nodata_img);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.getRefreshableView().setScrollingCacheEnabled(false);
		listView.getRefreshableView().setCacheColorHint(0);
		listView.getRefreshableView().setHeaderDividersEnabled(false);
		listView.getRefreshableView().setFooterDividersEnabled(false);
		return view;
	}


	@Override
	protected void initViewData() {
		initDatas();
		initAdapter();
	}


	@Override
	protected void initViewListener() {
		selectAll.setOnClickListener(this);
		delete.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initDayOrNight(boolean isDay, boolean isBroadcast) {
		disMode=isDay?"0":"1";
		if(null!=listView){
			listView.setBackgroundResource(R.drawable.mine_msg_bg);
			listView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.f5f5f5_line));
			listView.getRefreshableView().setDividerHeight((int)getResources().getDimension(R.dimen.width_ven_one_dp));
		}
		if(null!=adapter){
			adapter.setMode(disMode);
		}
	}

	/**
	 * Returns the menu's View visibility, so VISIBLE means the selection buttons are showing.
	 */
	public int getMenuState(){
		return menu.getVisibility();
	}
	
	

}
