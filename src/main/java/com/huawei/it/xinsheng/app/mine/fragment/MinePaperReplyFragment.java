/*
 * Shows the signed-in user's paper replies in a pull-to-refresh list and pages through them from
 * the server. Both pull callbacks check the network and then call requestForumCollectionData,
 * which asks for page pageNum. On a response it replaces or appends rows according to the list's
 * current pull mode, moves pageNum on, and rebinds the adapter. onCreate must run before any
 * request, because it creates mCollections and reads userName. Day or night mode is kept in
 * dis_mode and handed to the adapter.
 */
package com.huawei.it.xinsheng.app.mine.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.activity.MineReplyActivity;
import com.huawei.it.xinsheng.app.mine.adapter.CommentaryAdapter;
import com.huawei.it.xinsheng.app.mine.bean.CommentaryResult;
import com.huawei.it.xinsheng.app.mine.bean.Parsers;
import com.huawei.it.xinsheng.app.mine.http.MineRequest;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.ParseUtils;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.hwa.HwaManager;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshBase;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshListView;
import com.huawei.it.xinsheng.stub.AppConfigs;

import java.util.ArrayList;

import org.json.JSONObject;

import z.td.component.manager.ContextManager;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.utils.AppUtil;
import z.td.component.utils.TimeUtils;

/**
 * 我的回复
 */

public class MinePaperReplyFragment extends AppBaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * 我的回复field
	 */
	private PullToRefreshListView listView;
	/**
	 * Backs the adapter: a pull-down replaces it, a pull-up appends to it, and it drives the
	 * empty-state view.
	 */
	private ArrayList<CommentaryResult> mCollections;// 用户回复列表
	private CommentaryAdapter adapter;
	/**
	 * "0" for day and "1" for night; set in onCreate and again in initDayOrNight.
	 */
	private String dis_mode = "0";
	private Context context;
	private LinearLayout noDataimg;
	/**
	 * Host activity, cast in onAttach; attaching to any other activity type throws
	 * ClassCastException there.
	 */
	private MineReplyActivity act;
	private String userName;
	/**
	 * Next page to request: reset to 1 on pull-down and increased after each successful response,
	 * so after page 1 loads a pull-up asks for page 2.
	 */
	private int pageNum = 1;
	/**
	 * pageNum after the last successful load; a failed request goes back to it.
	 */
	private int loadedPageNum = 1;

	/**
	 * 初始化我的回复view
	 */
	@Override
	protected View initContentView(Bundle savedInstanceState) {
		// The inflated layout holds both the list and the empty-state view that imgVisibleOrNot
		// toggles.
		View view = LayoutInflater.from(getActivityZ()).inflate(R.layout.mine_collection_fragment_layout, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_lv);
		listView.getRefreshableView().setDivider(getResources().getDrawable(2046952462));
		noDataimg = (LinearLayout) view.findViewById(R.id.no_data_imgid);
		listView.getRefreshableView().setHeaderDividersEnabled(false);
        listView.getRefreshableView().setScrollingCacheEnabled(false);
		listView.getRefreshableView().setCacheColorHint(0);
		listView.getRefreshableView().setFooterDividersEnabled(false);
		return view;
	}

	@Override
	protected void initViewData() {

		listView.setRefreshing(false);
	}

	@Override
	protected void initViewListener() {
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initDayOrNight(boolean isDay, boolean isBroadcast) {
		dis_mode = isDay ? "0" : "1";

		// listView is null until initContentView runs, so an early call only updates the mode
		// string and the adapter.
		if (listView != null) {
			if ("1".equals(dis_mode) ) {
				listView.setBackgroundResource(1057488907);
				listView.getRefreshableView().setDivider(getResources().getDrawable(2046951648));
				listView.getRefreshableView().setDividerHeight((int) getResources().getDimension(2047213644));
			} else {
				listView.setBackgroundResource(1057488918);
				listView.getRefreshableView().setDivider(getResources().getDrawable(2046951643));
				listView.getRefreshableView().setDividerHeight((int) getResources().getDimension(2047213644));
			}
		}

		// The adapter exists only after the first successful response.
		if (adapter != null) {
			adapter.setMode(dis_mode);
		}
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		act = (MineReplyActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context, userName and the mode are captured once here and used by every later request
		// and by the adapter.
		context = getActivity();
		mCollections = new ArrayList<CommentaryResult>();
		userName = UserInfo.getUserName();
		dis_mode = ModeInfo.isDay() ? "0" : "1";
	}

	private void requestForumCollectionData() {
		// Calls HwaManager.performPv on every request, whether it comes from a pull-down or a
		// pull-up.
		HwaManager.get().performPv(2047475900, new String[0]);

		// Sends the page, the user name, "4" when AppConfigs.isEnglish is set (otherwise an empty
		// string), and the mask id.
		MineRequest.reqPaperReply(context, pageNum, userName , AppConfigs.isEnglish ? "4" : "", NickInfo.getMaskId(),
				new ZBaseCallImpl<JSONObject>() {
					@Override
					public void onResponseClass(@NonNull JSONObject response) {
						super.onResponseClass(response);
						ArrayList<CommentaryResult> tempResults = Parsers.getCommentaryResult(response);
						// The list's current mode picks the merge: PULL_FROM_START replaces the
						// rows, PULL_FROM_END appends, and any other mode leaves the rows alone
						// while pageNum still advances.
						switch (listView.getCurrentMode()) {
							case PULL_FROM_START:
								mCollections.clear();
								// mCollections now refers to the parsed list itself, and
								// adaptetSetData hands that list to the adapter.
								mCollections = tempResults;
								break;
							case PULL_FROM_END:
								mCollections.addAll(tempResults);
								break;
							default:
								break;
						}
						// Both counters advance together, so a later failure rolls back only to
						// this page.
						pageNum++;
						loadedPageNum = pageNum;
						listView.onRefreshComplete();
						// A page with fewer than 20 rows counts as the last one, so only pull-down
						// stays enabled. For example, 12 rows switches to PULL_FROM_START, while
						// 20 rows or a null result keeps BOTH.
						if (tempResults != null && tempResults.size() < 20) {
							listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							listView.setMode(PullToRefreshBase.Mode.BOTH);
						}
						// The empty-state view is updated before the adapter is given the new
						// data.
						imgVisibleOrNot();
						adaptetSetData();
					}

					@Override
					public void onErrorResponse(int code, @NonNull String msg) {
						super.onErrorResponse(code, msg);
						// pageNum goes back to the page after the rows still shown.
						pageNum = loadedPageNum;
						imgVisibleOrNot();
						listView.onRefreshComplete();
					}
				});
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When offline, a toast is shown and the refresh ends so the indicator stops; no request
		// is sent and pageNum is unchanged.
		if (!AppUtil.isNetworkConnected(ContextManager.getAppContext())) {
			ToastEngine.$(2047148636);
			listView.onRefreshComplete();
		} else {
			// Resetting to 1 before the request means a pull-down always starts again from the
			// first page.
			pageNum = 1;
			setUpdateTime();
			requestForumCollectionData();
			HwaManager.get().performEvent(2047475900, 2047149616, "1",
					new String[0]);
		}
	}

	/**
	 * 设置下拉刷新更新时间
	 */
	private void setUpdateTime() {
		String label = TimeUtils.getUpdateTime();
		// Label text is a string resource followed by the time from TimeUtils.getUpdateTime.
		listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(getResources().getString(2047148537) + label);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!AppUtil.isNetworkConnected(ContextManager.getAppContext())) {
			ToastEngine.$(2047148636);
			listView.onRefreshComplete();
		} else {
			// A pull-up sends the current pageNum without resetting it, which gives the next page.
			requestForumCollectionData();
			HwaManager.get().performEvent(2047475900, 2047149616, "1",
					new String[0]);
		}
	}

	/**
	 * 我的回复 更换数据
	 */
	public void setReFresh() {
		// Lets the host activity request fresh data; the null check covers calls made before
		// initContentView.
		if (listView != null) {
			listView.setRefreshing();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		int tempSize = mCollections.size();
		// Only positions 1 to size are handled, mapped to index position - 1. With 5 rows,
		// position 1 opens index 0 and position 5 opens index 4, while positions 0 and 6 do
		// nothing.
		if (position <= tempSize && position > 0) {
			if (tempSize > position - 1) {
				position = position - 1;
			} else {
				position = 0;
			}
			CommentaryResult result = mCollections.get(position);
			Intent intent = ActivitySkipUtils.getPaperCardDetailIntent(act);
			// cateId and infoId are parsed to int with -1 as the fallback; sortId is passed as it
			// is.
			intent.putExtra("cateId", ParseUtils.parseInt(result.getCateId(), -1));
			intent.putExtra("sortId", result.getSortId());
			intent.putExtra("infoId", ParseUtils.parseInt(result.getInfoId(), -1));

			// An empty userName is replaced by "0" in the field itself, so later requests also
			// send "0".
			if (TextUtils.isEmpty(userName)) {
				userName = "0";
			}
			intent.putExtra("userId",userName);
			intent.putExtra("isOffline", false);
			act.startActivity(intent);

			HwaManager.get().performEvent(2047475900, 2047149370, result.getInfoId(), new String[0]);
		}
	}

	/**
	 * 数据为空图像
	 */
	private void imgVisibleOrNot() {
		// When mCollections is null, the empty-state view keeps its current visibility.
		if (mCollections != null) {
			if (mCollections.size() > 0) {
				noDataimg.setVisibility(View.GONE);
			} else {
				noDataimg.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 加载数据和数据更新
	 */
	private void adaptetSetData() {
		// The first successful load creates the adapter with the current mode; later loads give
		// the existing adapter the current list.
		if (adapter == null) {
			adapter = new CommentaryAdapter(context, mCollections, dis_mode);
			listView.setAdapter(adapter);
		} else {
			adapter.changeData(mCollections);
		}
	}
}
