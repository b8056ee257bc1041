/*
 * Lists the forum drafts stored locally for the current user and active nick, letting the user
 * open a draft or, in selection mode, check drafts and delete them. The base class's mode decides
 * which: mode 0 opens a draft in the editor for its type, mode 1 toggles a row's check box, and
 * toggleMode, driven by the host activity's button, switches between them. Check state lives in a
 * CheckBean sized to the draft list; each reload clears it, and each change rebuilds the list
 * adapter. The fragment reports back to MineDraftActivity through showRightTv and
 * ChangeTextForMode, so the host must be that activity.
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
import com.huawei.it.xinsheng.lib.publics.bbs.activity.ThreadActivity;
import com.huawei.it.xinsheng.lib.publics.mine.bean.DraftResult;
import com.huawei.it.xinsheng.lib.publics.publics.bean.base.CheckBean;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.DBService;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.bean.Nick;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.dao.NickDao;
import com.huawei.it.xinsheng.lib.publics.publics.manager.olddb.DraftAdapter;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshBase;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import z.td.component.manager.toast.ToastEngine;

public class MineForumDraftFragment extends MineDraftFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private Context context;
	private PullToRefreshListView pullToRefreshListView;
	private ArrayList<DraftResult> drafts;
	private String dis_mode = "0";
	private boolean isdelete = false;
	private DraftBoxAdapter adapter;
	private MineDraftActivity act;
	private LinearLayout menu;
	private Button selectAll;
	private Button delete;
	private LinearLayout noDataImg;
	private CheckBean checkBean;
	/**
	 * Last emptiness recorded by initAdapter; the host reads it through isDataEmpty when this page
	 * becomes selected.
	 */
	private boolean isDataEmpty;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		NickInfo.getMaskId();
		dis_mode = "0";
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads only in mode 0, so returning to the screen does not wipe the checks the user is
		// making in selection mode.
		if (getMode() == 0) {
			initDatas();
			initAdapter();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast fails unless the host is MineDraftActivity, which every callback into act
		// depends on.
		act = (MineDraftActivity) activity;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			performPv(2047475791, new String[0]);
		}
	}

	protected boolean isTabFragment() {
		return true;
	}

	private void initDatas() {
        // The first nick with status "1" supplies the mask id. If there is none, the method
        // returns and leaves drafts and checkBean as they were, or empty if not yet loaded.
        List<Nick> list = DBService.get().queryRaw(Nick.class, " where " + NickDao.Properties.Status.columnName + " = ? ", new String[]{"1"});
        if(list == null || list.size() == 0){
            if (drafts == null) {
                drafts = new ArrayList<DraftResult>();
                checkBean = new CheckBean(0);
            }
            return;
        }
        String maskId = list.get(0).getMaskId();


		// Replaces the list on every load, so checkBean below is rebuilt with one slot per draft
		// and all checks are cleared.
		drafts = DraftAdapter
				.queryAllData(String.valueOf(UserInfo.getUserId(-2)), maskId, "0");
		checkBean = new CheckBean(drafts.size());
		// When the list becomes empty, for example after deleting every draft, selection mode is
		// left and the menu hidden; menu must already be bound by initContentView when this branch
		// runs.
		if (drafts.size() == 0) {
			setMode(0);
			act.ChangeTextForMode(0);
			menu.setVisibility(View.GONE);
			if (adapter != null) {
				adapter.changeMode(getMode());
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * VISIBLE while in selection mode, because toggleMode shows the menu for mode 1 and hides it
	 * for mode 0.
	 */
	public int getMenuState() {
		return menu.getVisibility();
	}

	private void initAdapter() {

		// A new adapter is built on every call, sharing the same drafts list and checkBean, and is
		// then given the current mode.
		adapter = new DraftBoxAdapter(context, drafts, checkBean, dis_mode);
		pullToRefreshListView.setAdapter(adapter);
		adapter.changeMode(getMode());

		if (drafts.size() > 0) {
			noDataImg.setVisibility(View.GONE);
			setDataEmptyState(false);
		} else {
			noDataImg.setVisibility(View.VISIBLE);
			setDataEmptyState(true);
		}
	}

	private void showToast() {
		ToastEngine.$(R.string.draft_empty_box);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is not a draft row, and positions 1 to total map to draft indexes 0 to
		// total-1; with three drafts, a click on position 3 reads index 2.
		int total = drafts.size();
		if (position > 0 && position <= total) {
			position = total > position - 1 ? position - 1 : 0;
			if (getMode() == 0) {
				DraftResult draft = (DraftResult) adapter.getItem(position);
				// The draft type picks the screen: 1 opens the reply card, and 0, 5, 6, 12 and 4
				// open the matching ThreadActivity editor; any other value does nothing.
				int type = Integer.parseInt(draft.getType());
				if (type == 1) {
					Intent bbsCardIntent = ActivitySkipUtils
							.getBBSReplyCardIntent(context, draft.getId(),
									draft.getTitle());
					startActivity(bbsCardIntent);
				} else if (type == 0) {
					ThreadActivity.postNormal(getContext(), draft.getId());
				} else if (type == 5) {
					ThreadActivity.postPoll(getContext(), draft.getId());
				} else if (type == 6) {
					ThreadActivity.postDebate(getContext(), draft.getId());
				} else if (type == 12) {
					ThreadActivity.postVideo(getContext(), draft.getId());
				} else if (type == 4) {
					ThreadActivity.post(getContext(), draft.getId());
				}
			} else if (getMode() == 1) {
				checkBean.reverse(position);
				initAdapter();
				if (checkBean.isCheckedAll()) {
					selectAll.setText(getResources().getString(R.string.draft_unselected_all));
				} else {
					selectAll.setText(getResources().getString(2047148850));
				}
				// The delete button is drawn translucent while nothing is checked and opaque once
				// anything is checked.
				delete.setBackgroundColor(Color
						.parseColor(checkBean.isCheckedNone() ? "#51fc5a53"
								: "#fffc5a53"));
			}
		}
	}

	public void toggleMode() {

		// No-op with no drafts, so the host's button cannot enter selection mode on an empty list.
		if (drafts == null || drafts.size() == 0) {
			return;
		}
		switch (getMode()) {
		case 0:
			setMode(1);
			act.ChangeTextForMode(1);
			menu.setVisibility(View.VISIBLE);
			selectAll.setText(getResources().getString(2047148850));
			break;
		case 1:
			setMode(0);
			act.ChangeTextForMode(0);
			selectAll.setText(getResources().getString(2047148850));
			menu.setVisibility(View.GONE);
			// Leaving selection mode clears every check, so entering it again starts with nothing
			// checked.
			checkBean.checkNone();
			break;
		}
		adapter.changeMode(getMode());
	}

	/**
	 * Only the page the user sees drives the shared action-bar button; hidden pages just record
	 * their state for the host to query when they are selected.
	 */
	private void setDataEmptyState(boolean isEmpty) {
		if (getUserVisibleHint()) {
			act.showRightTv(!isEmpty);
		}
		isDataEmpty = isEmpty;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.draft_delete) {
			isdelete = true;
			if (checkBean.isCheckedNone()) {
				// Deleting with nothing checked only shows a toast.
				ToastEngine.$(2047148678);
			} else {
				int count = drafts.size();
				for (int i = 0; i < count; i++) {
					if (checkBean.isChecked(i)) {
						// Deletes by draft id for each checked index; the reload below rebuilds
						// checkBean and leaves selection mode if no drafts remain.
						DraftAdapter.deleteDataById("" + drafts.get(i).getId());
					}
				}
				initDatas();// 跟新数据
				initAdapter();
			}
		} else if (viewId == R.id.selected_all) {
			// Select-all works as a toggle: if every row is checked it clears them all, otherwise
			// it checks them all, and the label and delete color follow.
			if (checkBean.isCheckedAll()) {
				checkBean.checkNone();
				selectAll.setText(2047148850);
				delete.setBackgroundColor(Color.parseColor("#51fc5a53"));
			} else {
				checkBean.checkAll();
				selectAll.setText(R.string.draft_unselected_all);
				delete.setBackgroundColor(Color.parseColor("#fffc5a53"));
			}
			initAdapter();
		}
	}

	protected View initContentView(Bundle savedInstanceState) {
		View rootView = inflate(R.layout.mine_collection_fragment_layout);
		pullToRefreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.pull_refresh_lv);
		((ListView) pullToRefreshListView.getRefreshableView())
				.setDivider(getResources().getDrawable(
						2046952560));
		menu = (LinearLayout) rootView.findViewById(R.id.menu);
		selectAll = (Button) rootView.findViewById(R.id.selected_all);
		delete = (Button) rootView.findViewById(R.id.draft_delete);
		noDataImg = (LinearLayout) rootView.findViewById(R.id.have_no_data);
		// Pulling is disabled, so the pull-to-refresh list acts as a plain list; the lines below
		// set the inner ListView's caching and header/footer dividers.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		((ListView) pullToRefreshListView.getRefreshableView())
				.setScrollingCacheEnabled(false);
		((ListView) pullToRefreshListView.getRefreshableView())
				.setCacheColorHint(0);
		((ListView) pullToRefreshListView.getRefreshableView())
				.setHeaderDividersEnabled(false);
		((ListView) pullToRefreshListView.getRefreshableView())
				.setFooterDividersEnabled(false);
		return rootView;
	}

	protected void initViewData() {
		initDatas();
		initAdapter();
	}

	@Override
	protected void initViewListener() {
		pullToRefreshListView.setOnItemClickListener(this);
		selectAll.setOnClickListener(this);
		delete.setOnClickListener(this);
	}

	@Override
	protected void initDayOrNight(boolean dayMode, boolean isBroadcast) {
		// The null guards let this run before the list view or adapter exist; the background is
		// the same whichever value dayMode has.
		if (pullToRefreshListView != null) {
			pullToRefreshListView
					.setBackgroundResource(1191575562);
			((ListView) pullToRefreshListView.getRefreshableView())
					.setDivider(getResources().getDrawable(
							2046951658));
			((ListView) pullToRefreshListView.getRefreshableView())
					.setDividerHeight((int) getResources().getDimension(2047213644));
		}
		if (adapter != null) {
			adapter.setMode("0");
		}
	}

	/**
	 * Public entry used by the host's onRestart; it does the same reload as initViewData.
	 */
	public void InitListData() {
		initDatas();
		initAdapter();
	}

	public boolean isDataEmpty() {
		return isDataEmpty;
	}
}
