/*
 * Shows a paged, pull-to-refresh list of services fetched from the search URL, and keeps each
 * entry's subscription flag in step with the search popup and the detail screen. initContentView
 * must create pullListViewHolder before requestData and initViewListener use it. Each response
 * page is merged into results, which backs the list and the tap lookups. The same list is also
 * copied to a local service store on a background thread. Subscription changes come back as
 * "nodeID_____state" strings from the popup's dismiss callback or from the detail screen's result,
 * and checkInfoChange applies them to results.
 */
package com.huawei.it.xinsheng.app.mine.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.holder.NewsServiceSerachItemHolder;
import com.huawei.it.xinsheng.app.mine.popup.SerachServicePopu;
import com.huawei.it.xinsheng.lib.mjet2.MjetUtil;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServiceInfo_DBBean;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServiceNumBean;
import com.huawei.it.xinsheng.lib.publics.news.im.engine.ServiceInfoEngineAble;
import com.huawei.it.xinsheng.lib.publics.news.im.engine.impl.ServiceInfoEngineImpl;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.config.Constants;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.hwa.HwaManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import z.td.component.holder.BoxPListViewHolder;
import z.td.component.holder.PullListViewHolder;
import z.td.component.holder.base.BaseHolder;
import z.td.component.protocol.ProtocolEngine;
import z.td.component.protocol.publics.callback.impl.ZPageCallImpl;
import z.td.component.protocol.publics.protocol.IProtNetAble;
import z.td.component.protocol.publics.protocol.IProtPageAble;
import z.td.component.protocol.publics.widget.MediaType;
import z.td.component.protocol.publics.widget.RequestBody;

public class AddServiceActivity extends AppBaseActivity implements View.OnClickListener{

	/**
	 * Stays null until the search row is tapped, which is why onActivityResult and onDisModeChange
	 * check it before use.
	 */
	private SerachServicePopu popu ;
	private View mServiceSerach;
	private PullListViewHolder<ServiceNumBean.ServiceNumResult> pullListViewHolder;
	/**
	 * Holds every page loaded so far; the adapter, position lookups in onItemClick and in-place
	 * flag updates in checkInfoChange all share this one list.
	 */
	private List<ServiceNumBean.ServiceNumResult> results=new ArrayList<>();
	
	@Override
	protected int getContentLayoutId() {
		return (ModeInfo.isDay()) ? R.layout.my_news_addservice : R.layout.my_news_addservice_night;
	}
	
	@Override
	protected void initActionBarView(boolean isDay) {
		super.initActionBarView(isDay);
		openActivityBackAction(null);
		setActivityTitle(getString(R.string.news_addservice));
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ll_news_service_serach){
			// A fresh popup is built on each tap; when it closes, it hands back the subscription
			// changes made inside it so the list rows can be updated.
			popu = new SerachServicePopu(this) ;
			popu.setOnZDisMissListener(new SerachServicePopu.OnZDisMissListener() {
				
				@Override
				public void onDisMiss(ArrayList<String> infos) {
					checkInfoChange(infos);
				}
			});
			popu.showWindowTop(v) ;
		}
	}
	
	@Override
	protected void initViewData() {
		requestData();
	}
	
	private void requestData(){
		IProtNetAble<ServiceNumBean> unionPageNetProtocol =  ProtocolEngine.get().getNetProtocol(this) ;
		// The request carries the SSO cookie as a Cookie header and a JSON body serialized from
		// the user's requisite parameter map.
		unionPageNetProtocol.setReqMethod(1).addReqHeader("Cookie",MjetUtil.getSSOCookie(this)).setReqPostParams(RequestBody.create(MediaType.type_json, new JSONObject(UserInfo.getW3RunableRequisiteParams()).toString()));
		IProtPageAble<ServiceNumBean> mProtocolPage = ProtocolEngine.get().getPageProtocol(this, unionPageNetProtocol) ;
		// The paging protocol sends its page size as "pageSize" and its page number as "pageCurr",
		// and the callback feeds pullListViewHolder in normal pull mode.
		mProtocolPage.setReqUrl(Constants.getSearchUrl()).setPageLimitName("pageSize").setPagePName("pageCurr").setListener(new ZPageCallImpl<ServiceNumBean>(this, mProtocolPage,
				ServiceNumBean.class,pullListViewHolder, ZPageCallImpl.PULL_MODE_NORMAL) {
			@Override
			public void onResponse(ServiceNumBean response, int startP, int p, int limit) {
				super.onResponse(response, startP, p, limit);
				if(response.result!=null){
					if(response.result.result!=null){
						// The first page replaces the list and later pages append to it; for
						// example, two pages of 10 give 20 rows, and a refresh back to page one
						// resets to 10.
						if(isFirstPage()){
							results.clear();
							results.addAll(response.result.result);
						}else{
							results.addAll(response.result.result);
						}
						pullListViewHolder.setData(results);
						// The copy lets the background thread iterate while the UI thread clears
						// or extends results for later pages.
						final List<ServiceNumBean.ServiceNumResult> snapshot=new ArrayList<>(results);
						// Every entry in the snapshot is passed to addServiceInfo, including
						// entries from earlier pages.
						new Thread(){
							public void run() {
								ServiceInfoEngineAble infoEngine=new ServiceInfoEngineImpl(AddServiceActivity.this);
								for(ServiceNumBean.ServiceNumResult result :snapshot){
									ServiceInfo_DBBean infoBean=new ServiceInfo_DBBean();
									infoBean.items_node=result.nodeID;
									infoBean.nodedes=result.description;
									infoBean.nodeicon=result.nodeIcon;
									infoBean.nodename=result.nodeName;
									infoEngine.addServiceInfo(infoBean);
								}
							};
						}.start();
					}
				}
			}
			@Override
			protected int curDataSize(ServiceNumBean response, int startP, int p, int limit) {
				if(response.result!=null){
					if(response.result.result!=null){
						return response.result.result.size();
					}
				}
				return -1;
			}
			
			/*
			 * 加载失败时的回调
			 */
			@Override
			public void onErrorResponse(@NonNull String msg) {
				super.onErrorResponse(msg);
				pullListViewHolder.setStateError(msg);
			}
		});
		mProtocolPage.loadData();
	}

	@Override
	protected void initViewListener() { 
		mServiceSerach.setOnClickListener(this);
		pullListViewHolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position indexes directly into results.
				ServiceNumBean.ServiceNumResult result=results.get(position);
				Intent intent=new Intent(AddServiceActivity.this,ServiceDetailActivity.class);
				intent.putExtra("serviceInfos", result);
				// Request code 333 is the one onActivityResult checks for the detail screen's
				// subscription changes.
				startActivityForResult(intent, 333);
				HwaManager.get().performEvent(2047475730, 2047149370,result.nodeID);
			}
		});

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Changes are sent to the popup too when it is open, so the popup and this list show the
		// same subscription state.
		if(requestCode==333 && resultCode==RESULT_OK && data!=null){
			ArrayList<String> infos=data.getStringArrayListExtra("infos");
			if(popu!=null&& popu.isShowing()){
				popu.checkInfoChange(infos);
			}
			checkInfoChange(infos);
		}
		super.onActivityResult(requestCode, resultCode, data); 
	}
	
	/**
	 * @param infos  entries of nodeID + SPLITLETTER + subscribe state
	 */
	private void checkInfoChange(ArrayList<String> infos) {
		// Each change string is compared with every row, and every row with a matching nodeID
		// takes the new state; for example, "42_____1" sets isSubscribe to "1" on node "42".
		for(String info: infos){
			for(ServiceNumBean.ServiceNumResult result :results){
				String flag=info.split(SPLITLETTER)[0];
				String state=info.split(SPLITLETTER)[1];
				if(result.nodeID.equals(flag)){
					result.isSubscribe=state;
				}
			}
		}
		pullListViewHolder.notifyDataSetChanged();
	}
	/**
	 * Used as a split pattern; underscores have no special meaning in a regular expression, so it
	 * matches literally.
	 */
	public static final String SPLITLETTER="_____";

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		mServiceSerach = findViewById(R.id.ll_news_service_serach);
		FrameLayout mContain = (FrameLayout) findViewById(R.id.middle);
		pullListViewHolder= new PullListViewHolder<ServiceNumBean.ServiceNumResult>(this) {
			
			@Override
			protected BaseHolder<ServiceNumBean.ServiceNumResult> getHolder(int position) {
				return new NewsServiceSerachItemHolder(AddServiceActivity.this);
			}
		};
		BoxPListViewHolder holder=(BoxPListViewHolder) pullListViewHolder.getViewHolderIntance();
		((ListView)holder.getPullTorefreshListView().getRefreshableView()).setSelector(new ColorDrawable(0));
		mContain.addView(pullListViewHolder.getRootView());
	}
	
	public void onDisModeChange(boolean isDay) {
		super.onDisModeChange(isDay);
		// The activity is recreated for the new mode, and the popup, if one was created, has its
		// dim mode reapplied.
		recreateActivity() ;
		if(popu!=null){
			popu.setDimMode();
		}
	}
	
	@Override
	protected void changeHwaData() {
		super.changeHwaData() ;
		HwaManager.get().performPv(2047475730);
	}
}
