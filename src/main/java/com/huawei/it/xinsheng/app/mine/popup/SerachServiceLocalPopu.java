/*
 * Search popup that filters a given list of service accounts as the user types and shows the
 * matches in an index list view. Non-empty text makes the list visible and reruns the search over
 * the whole list, and empty text hides it. checkInfoChange drops entries reported with status "0"
 * and then repeats the current search. Tapping a match opens ServiceDetailActivity for it. The
 * list passed to the constructor is held by reference, so removals here also change the caller's
 * list.
 */
package com.huawei.it.xinsheng.app.mine.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.activity.ServiceDetailActivity;
import com.huawei.it.xinsheng.app.mine.holder.NewsServiceSerachItemHolder;
import com.huawei.it.xinsheng.app.mine.listener.ContactItemClickInterface;
import com.huawei.it.xinsheng.app.mine.ui.IndexSlipView;
import com.huawei.it.xinsheng.app.mine.utils.Z_CNUtils;
import com.huawei.it.xinsheng.lib.publics.mine.listener.ZSerachable;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServiceNumBean.ServiceNumResult;
import com.huawei.it.xinsheng.lib.publics.publics.manager.share.popupwindow.SerachPopu;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import z.td.component.holder.BoxPListViewHolder;
import z.td.component.holder.PullListViewHolder;
import z.td.component.holder.base.BaseHolder;
import z.td.component.utils.ResourceUtil;

@SuppressLint("ViewConstructor")
public class SerachServiceLocalPopu extends SerachPopu  implements ContactItemClickInterface<ServiceNumResult>{
	private IndexSlipView<ServiceNumResult> serviceIndexView;
	private List<ServiceNumResult> serviceNumResults;
	/**
	 * Separates node ID from status in the strings given to checkInfoChange, e.g. "42_____0".
	 */
	public static final String SPLITLETTER = "_____";

	private PullListViewHolder<ServiceNumResult> pullListViewHolder;

	public SerachServiceLocalPopu(Context mContext, List<ServiceNumResult> serviceNumResults) {
		super(mContext);
		this.serviceNumResults = serviceNumResults;
	}

	@Override
	protected void childInitView() {
		// The empty-state text quotes the current search text, and each row holder returns false
		// from isShowAssistZ.
		serviceIndexView = new IndexSlipView<ServiceNumResult>(mContext, isDayMode()) {
			@Override
			protected String getEmptyDesString() {
				return ResourceUtil.getString(R.string.news_no_follow, "\" " + text + " \"");
			}

			@Override
			protected BaseHolder<ServiceNumResult> getHolder(int position) {
				return new NewsServiceSerachItemHolder(mContext){
					@Override
					protected boolean isShowAssistZ() {
						return false;
					}
				};
			}
		};
		pullListViewHolder = serviceIndexView.getPullListViewHolder();
		// Pull-to-refresh is disabled, so the list changes only through the in-memory search.
		pullListViewHolder.<BoxPListViewHolder>getViewHolderIntance().getPullTorefreshListView().setMode(PullToRefreshBase.Mode.DISABLED);
	}
	
	@Override
	public int getEtHintText() {
		return R.string.news_serach_service_prompt;
	}

	@Override
	protected void childInitListener() {
		serviceIndexView.setContactItemClick(this);
	}
 

	/**
	 * Each info must contain SPLITLETTER, or indexing [1] throws. Matches are collected first and
	 * removed after both loops, because removing inside the for-each over serviceNumResults would
	 * throw ConcurrentModificationException. Example: "42_____0" removes every entry whose nodeID
	 * is "42", while "42_____1" removes nothing.
	 */
	public void checkInfoChange(ArrayList<String> infos) {
		List<ServiceNumResult> delList = new ArrayList<ServiceNumResult>();
		for (String info : infos) {
			for (ServiceNumResult fData : serviceNumResults) {
				String nodeID = info.split(SPLITLETTER)[0];
				String status = info.split(SPLITLETTER)[1];
				if(fData.nodeID.equals(nodeID) && status.equals("0")){
					delList.add(fData);
				}
			}
		}
		serviceNumResults.removeAll(delList);
		// After the refresh, the search reruns with the current text, so removed entries also
		// leave the shown matches.
		pullListViewHolder.notifyDataSetChanged();
		serachData(text);
	}

	
	@Override
	protected void onFirstTextChanged(FrameLayout contain) {
		contain.addView(serviceIndexView);
	}
	
	@Override
	protected void onTextChangedNoEmpty(FrameLayout contain, CharSequence s,
			int start, int before, int count) {
		serviceIndexView.setVisibility(View.VISIBLE);
		serachData(s);
	}

	/**
	 * Copies the entries into a List of ZSerachable because Z_CNUtils.search takes that type.
	 * Every search runs over the full list, not over the previous matches.
	 */
	private void serachData(CharSequence s) {
		List<ZSerachable> zList = new ArrayList<ZSerachable>();
		for (ServiceNumResult zSerachable : serviceNumResults) zList.add(zSerachable);
		List<ServiceNumResult> serachData = Z_CNUtils.search(s, zList);
		serviceIndexView.setData(serachData, 0);
	}
	
	@Override
	protected void onTextChangedEmpty(FrameLayout contain) {
		serviceIndexView.setVisibility(View.GONE);
	}
	
	@Override
	protected void onSerach() {
	}

	@Override
	public void contactItemClick(ServiceNumResult contact, int position) {
		// mContext must be an Activity for the cast below. The detail screen's result returns to
		// that activity's onActivityResult with request code 334.
		Intent intentDetail = new Intent(mContext, ServiceDetailActivity.class);
		intentDetail.putExtra("serviceInfos", contact);
		((Activity)mContext).startActivityForResult(intentDetail, 334);
	}

	@Override
	public void setDimMode() {
		// After the base dim mode, the index view switches its own mode and redraws its rows.
		super.setDimMode();
		serviceIndexView.setDisMode();
		serviceIndexView.getPullListViewHolder().notifyDataSetChanged();
	}
}
