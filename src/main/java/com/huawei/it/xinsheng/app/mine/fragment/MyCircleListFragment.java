/*
 * Shows the user's circles in a pull-to-refresh list and opens the one tapped. initViewData builds
 * a paging protocol and a callback that request page 1 with a limit of 999 and hand the circle
 * list to the holder. A join/quit-group broadcast, registered for as long as the view exists, runs
 * initViewData again. Loading is stopped when the fragment detaches.
 */
package com.huawei.it.xinsheng.app.mine.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.holder.MyCircleListItemHolder;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;
import com.huawei.it.xinsheng.lib.publics.publics.bean.AppInfoBean;
import com.huawei.it.xinsheng.lib.publics.publics.bean.MoreMainResultObject;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import z.td.component.constant.Broadcast;
import z.td.component.holder.BoxPListViewHolder;
import z.td.component.holder.PullListViewHolder;
import z.td.component.holder.base.BaseHolder;
import z.td.component.protocol.ProtocolEngine;
import z.td.component.protocol.publics.callback.impl.ZPageCallImpl;
import z.td.component.protocol.publics.protocol.IProtPageAble;

public class MyCircleListFragment extends AppBaseFragment implements AdapterView.OnItemClickListener {
	
	/**
	 * Owns the list view and its data; each row is built by a MyCircleListItemHolder.
	 */
	private PullListViewHolder<AppInfoBean> holder;
	
	private IProtPageAble<MoreMainResultObject> protocol;
	
	public static MyCircleListFragment newInstance() {
		MyCircleListFragment fragment = new MyCircleListFragment();
		return fragment;
	}
	
	@Override
	protected View initContentView(Bundle savedInstanceState) {
		View mainView = inflate(R.layout.my_circle_list_fragment_layout);
		
		FrameLayout contain = (FrameLayout) mainView.findViewById(R.id.user_list_contain);
		holder = new PullListViewHolder<AppInfoBean>(getActivityZ()) {
			@Override
			protected BaseHolder<AppInfoBean> getHolder(int poition) {
				return new MyCircleListItemHolder(mContext);
			}
		};
		BoxPListViewHolder bPLViewHolder = (BoxPListViewHolder) holder.getViewHolderIntance();
		// A fully transparent selector drawable, so pressed rows get no highlight.
		bPLViewHolder.getPullTorefreshListView().getRefreshableView().setSelector(new ColorDrawable(0));
		
		contain.addView(holder.getRootView());
		
		return mainView;
	}
	
	@Override
	protected void initViewData() {
		// 拉取数据
		protocol = ProtocolEngine.get().getUnionPageNetProtocol(mContext);
		// Each call creates a new protocol and callback, and the field keeps the latest one for
		// onDetach to stop.
		ZPageCallImpl<MoreMainResultObject> dataCall = new ZPageCallImpl<MoreMainResultObject>(mContext, protocol, MoreMainResultObject.class, holder, ZPageCallImpl.PULL_MODE_NORMAL_NO_EMPTY) {
			@Override
			public void onResponse(MoreMainResultObject response, int rspType, int curPage, int pageSize) {
				super.onResponse(response, rspType, curPage, pageSize);
				// The holder's data is replaced only when the response carries a circle list;
				// otherwise the holder keeps what it showed.
				if (response.result != null && response.result.getMyCircle() != null) {
					holder.setData(response.result.getMyCircle());
				}
			}
			
			@Override
			protected int curDataSize(MoreMainResultObject response, int rspType, int curPage, int pageSize) {
				// The size reported to the paging callback is the number of circles, or 0 when the
				// result or its list is missing.
				return response.result != null && response.result.getMyCircle() != null ? response.result.getMyCircle().size() : 0;
			}
		};
		// With a page limit of 999 starting from page 1, a single request covers up to 999
		// circles.
		protocol
				.setReqUrl(UrlManager.phpUrlMobile("AppCommend", "apps"))
				.setPageLimitNum(999)
				.setPageStartPage(1)
				.setListener(dataCall)
				.loadData();
	}
	
	private BroadcastReceiver mCircleChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			initViewData();
		}
	};
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Registered here and unregistered in onDestroyView, so broadcast reloads only happen
		// while the view exists.
		Broadcast.JOIN_QUIT_GROUP.registerReceiver(mCircleChangeReceiver);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		Broadcast.unregisterReceiver(mCircleChangeReceiver);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		// protocol is still null if initViewData never ran.
		if (protocol != null) {
			protocol.stopLoad();
		}
	}
	
	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SensorsDataAutoTrackHelper.trackListView(parent, view,  position);
		AppInfoBean bean = holder.getData().get(position);
		// An item flagged as empty data opens the circle recommendation screen. Any other item
		// opens that circle's home page with its param data and title.
		if(bean.isEmptyData() ){
			ActivitySkipUtils.CircleRecommendFragmentSkip(mContext);
		}else{
			ActivitySkipUtils.circleHomeSkip(mContext, bean.getParam().data, bean.getTitle(), "");
		}
	}
}
