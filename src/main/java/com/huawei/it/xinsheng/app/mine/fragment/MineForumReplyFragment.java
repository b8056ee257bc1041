/*
 * Shows a paged, pull-to-refresh list of the user's forum replies and opens an answer or card
 * detail screen for a tapped row. A pull down resets pageNum to 1, a pull up keeps it, and both
 * call requestForumCollectionData. Its callback parses the response into m_obj, replaces or
 * appends rows by the list's pull mode, advances pageNum and disables pull-up after a short page.
 * loadedPageNum restores pageNum when a request fails, and initDayOrNight restyles for day ("0")
 * or night ("1").
 */
package com.huawei.it.xinsheng.app.mine.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.activity.MineReplyActivity;
import com.huawei.it.xinsheng.app.mine.adapter.MineHistoryAdapter;
import com.huawei.it.xinsheng.app.mine.bean.Parsers;
import com.huawei.it.xinsheng.app.mine.bean.PersonalResultObject;
import com.huawei.it.xinsheng.app.mine.http.MineRequest;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.TextUtils;
import com.huawei.it.xinsheng.lib.publics.publics.manager.hwa.HwaManager;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.publics.widget.carddetail.bean.PersonalResult;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshBase;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

import z.td.component.manager.ContextManager;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.utils.AppUtil;
import z.td.component.utils.TimeUtils;

public class MineForumReplyFragment extends AppBaseFragment implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView listView;
	private MineHistoryAdapter adapter;

	/**
	 * "0" for day and "1" for night, passed to the adapter and set in onCreate and initDayOrNight.
	 */
	private String dis_mode = "0";
	/**
	 * Next page to request, starting at 1; advanced only by a successful response.
	 */
	private int pageNum = 1;
	/**
	 * pageNum after the last successful load; a failed request goes back to it.
	 */
	private int loadedPageNum = 1;
	private int rowCount = 20;
	private Context context;
	private MineReplyActivity act;
	private String maskId;
	private LinearLayout noDataimg;

	/**
	 * Rows held for display; replaced on pull down, extended on pull up.
	 */
	private ArrayList<PersonalResult> mineHistoryResults;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		mineHistoryResults = new ArrayList<>();
		maskId = NickInfo.getMaskId();
		dis_mode = ModeInfo.isDay() ? "0" : "1";
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The host must be a MineReplyActivity or this cast throws ClassCastException.
		act = (MineReplyActivity) activity;

	}

	/**
	 * Holds the last parsed response; each success overwrites it.
	 */
	private PersonalResultObject m_obj = new PersonalResultObject();

	/**
	 * @Function: 请求论坛板块帖子的回复
	 */
	private void requestForumCollectionData() {
		HwaManager.get().performPv(2047475793, new String[0]);

		// Uses pageNum at call time, so pull down sets it to 1 first and pull up leaves it as the
		// last success left it.
		MineRequest.reqForumReply(context, pageNum, rowCount, maskId, new ZBaseCallImpl<JSONObject>() {
			@Override
			public void onResponseClass(@NonNull JSONObject invoke) {
				super.onResponseClass(invoke);

				m_obj = Parsers.getAllPersonalListObj(invoke);

				// A pull from the start replaces the rows with the parsed list, a pull from the
				// end appends it.
				switch (listView.getCurrentMode()) {
					case PULL_FROM_START:
						mineHistoryResults.clear();
						mineHistoryResults = m_obj.getResultList();
						break;
					case PULL_FROM_END:
						mineHistoryResults.addAll(m_obj.getResultList());
						break;
					default:
						break;
				}

				// Example: page 1 succeeds, pageNum becomes 2 and loadedPageNum records 2 for the
				// error path.
				pageNum++;
				loadedPageNum = pageNum;
				listView.onRefreshComplete();

				// Fewer than 20 rows (the rowCount size) ends paging, so only pull down remains; a
				// full page keeps both directions.
				if (m_obj != null && m_obj.getResultList().size() < 20)
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				else
					listView.setMode(PullToRefreshBase.Mode.BOTH);

				noDataimgVisibleOrNot();
				adapterSetData();
			}

			@Override
			public void onErrorResponse(int errorCode, @NonNull String errorMsg) {
				super.onErrorResponse(errorCode, errorMsg);
				// pageNum goes back to the page after the rows still shown.
				pageNum = loadedPageNum;
				noDataimgVisibleOrNot();
				listView.onRefreshComplete();
			}
		});
	}
	/**
	 * @Function: 设置刷新时间
	 */
	private void setUpdateTime() {
		String lastUpdateTime = TimeUtils.getUpdateTime();
		listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
				getResources().getString(2047148537)
						+ lastUpdateTime);
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Offline: a toast, no request, and onRefreshComplete ends the pull; pageNum is unchanged.
		if (!AppUtil.isNetworkConnected(ContextManager.getAppContext())) {
			ToastEngine.$(2047148636);
			listView.onRefreshComplete();
		} else {
			pageNum = 1;
			setUpdateTime();
			requestForumCollectionData();
			HwaManager.get().performEvent(2047475793,
					2047149616, "1", new String[0]);
		}
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Pull up fetches the page pageNum already names.
		if (!AppUtil.isNetworkConnected(ContextManager.getAppContext())) {
			ToastEngine.$(2047148636);
			listView.onRefreshComplete();
		} else {
			// 刷新列表
			requestForumCollectionData();
			HwaManager.get().performEvent(2047475793,
					2047149730, "1", new String[0]);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int size = mineHistoryResults.size();
		// Position 0 is the list header; with 5 rows, positions 1 to 5 map to indexes 0 to 4 and
		// other positions are ignored.
		if (position <= size && position > 0) {// 这样既避免添加feedView也避免添加dataTag
			int actualPosition = 0;
			if (size > (position - 1)) {// 超出datas则不是真实的数据
				actualPosition = position - 1;
			}

			PersonalResult boardResult = mineHistoryResults.get(actualPosition);
			Intent intent;
			// A sign containing "89" opens the answer detail screen; any other row opens the card
			// detail screen.
			if (TextUtils.contains(boardResult.getSign(),"89")) {
				intent = ActivitySkipUtils
						.getAnswerDetailIntent(act, boardResult.getTid());
				intent.putExtra("fid", boardResult.getFid());
			} else {
				intent = ActivitySkipUtils
						.getCardDetailIntent(act, boardResult.getTid());
				intent.putExtra("fid", boardResult.getFid());
				// Rows whose sync_type is "2" also get card_type 11 on the card detail intent.
				if ("2".equals(boardResult.getSync_type())) {
					intent.putExtra("card_type", 11);
				}
			}
			// These extras are added for both screens.
			intent.putExtra("card_tid", boardResult.getTid());
			intent.putExtra("board_name", boardResult.getBoardName());
			intent.putExtra("class_name", boardResult.getTclassName());
			act.startActivity(intent);
			HwaManager.get().performEvent(2047475793,
					2047149370, boardResult.getTid(), new String[0]);
		}

	}

	@SuppressLint("InflateParams")
	@Override
	protected View initContentView(Bundle savedInstanceState) {

		View view = LayoutInflater.from(getActivityZ()).inflate(
				R.layout.mine_collection_fragment_layout, null);

		listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_lv);
		(listView.getRefreshableView()).setDivider(getResources().getDrawable(2046952462));

		noDataimg = (LinearLayout) view.findViewById(R.id.no_data_img);
		(listView.getRefreshableView()).setCacheColorHint(0);
		(listView.getRefreshableView()).setHeaderDividersEnabled(false);
		(listView.getRefreshableView()).setFooterDividersEnabled(false);
		(listView.getRefreshableView()).setScrollingCacheEnabled(false);
		return view;
	}

	@Override
	protected void initViewListener() {
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);

	}

	@Override
	protected void initViewData() {
		// Puts the list into its refreshing state when the fragment's data is first set up.
		listView.setRefreshing(false);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initDayOrNight(boolean isDay, boolean isBroadcast) {
		// Both modes use the same divider height; only the divider drawable and background change.
		dis_mode = isDay ? "0" : "1";
		if (listView != null) {
			if ("1".equals(dis_mode)) {
				(listView.getRefreshableView()).setDivider(getResources().getDrawable(2046951648));
				(listView.getRefreshableView()).setDividerHeight((int) getResources().getDimension(2047213644));
				listView.setBackgroundResource(1057488907);
			} else {
				(listView.getRefreshableView()).setDividerHeight((int) getResources().getDimension(2047213644));
				(listView.getRefreshableView()).setDivider(ContextManager.getAppContext().getResources().getDrawable(2046951643));
				listView.setBackgroundResource(1057488918);
			}
		}

		// The adapter exists only after the first successful load; before that its constructor
		// takes dis_mode.
		if (adapter != null) {
			adapter.setMode(dis_mode);
		}
	}

	/**
	 * 用于下拉刷新
	 */
	public void setReFresh() {
		if (listView != null) {
			listView.setRefreshing();
		}
	}

	/**
	 * @Function: 动态显示暂无内容的图标
	 */
	private void noDataimgVisibleOrNot() {
		// Runs on success and on error, so the placeholder matches the rows still held.
		if (mineHistoryResults != null) {
			if (mineHistoryResults.size() > 0) {
				noDataimg.setVisibility(View.GONE);
			} else {
				noDataimg.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * @Function: 给adapter设置数据
	 */
	private void adapterSetData() {
		// The adapter is created and set on the list once; every later call uses changeData.
		if (adapter == null) {
			// Built once with the current list and mode; later loads pass the list through
			// changeData, needed because a pull down replaces the list reference.
			adapter = new MineHistoryAdapter(context, mineHistoryResults,
					dis_mode);
			listView.setAdapter(adapter);
		} else {
			adapter.changeData(mineHistoryResults);
		}
	}
}
