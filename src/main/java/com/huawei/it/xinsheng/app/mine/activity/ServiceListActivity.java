/*
 * Lists the service accounts the user follows and opens search, detail and add screens from that
 * list. initViewData sends the user's required parameters as a JSON body to the search URL through
 * a paged protocol. Each page is merged into numResults, entries with isSubscribe "0" are dropped,
 * and the rest are shown in an IndexSlipView and written to the local service-info store on a
 * background thread. A row tap opens ServiceDetailActivity, and the "infos" list it returns
 * removes unsubscribed services from the search popup and from this list. initContentView must run
 * before initViewData and initViewListener, which use the pull list holder it obtains.
 */
package com.huawei.it.xinsheng.app.mine.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.holder.NewsServiceSerachItemHolder;
import com.huawei.it.xinsheng.app.mine.popup.SerachServiceLocalPopu;
import com.huawei.it.xinsheng.app.mine.ui.IndexSlipView;
import com.huawei.it.xinsheng.lib.mjet2.MjetUtil;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServiceInfo_DBBean;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServiceNumBean;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServiceNumBean.ServiceNumResult;
import com.huawei.it.xinsheng.lib.publics.news.im.engine.ServiceInfoEngineAble;
import com.huawei.it.xinsheng.lib.publics.news.im.engine.impl.ServiceInfoEngineImpl;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.config.Constants;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.ViewUtils;
import com.huawei.it.xinsheng.lib.publics.publics.manager.hwa.HwaManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import z.td.component.holder.PullListViewHolder;
import z.td.component.holder.base.BaseHolder;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.ProtocolEngine;
import z.td.component.protocol.publics.callback.impl.ZPageCallImpl;
import z.td.component.protocol.publics.protocol.IProtNetAble;
import z.td.component.protocol.publics.protocol.IProtPageAble;
import z.td.component.protocol.publics.widget.MediaType;
import z.td.component.protocol.publics.widget.RequestBody;

/**
 * 关注服务号列表
 *
 */
public class ServiceListActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * 服务号搜索
     *
     */
    private View mServiceSerach;//输入框
    /**
     * Indexed list view that wraps pullListViewHolder; data is set through the view, while item
     * clicks and refreshes go through the holder.
     */
    private IndexSlipView<ServiceNumResult> contactView;
    private PullListViewHolder<ServiceNumResult> pullListViewHolder;

    /**
     * 服务号集合
     */
    private List<ServiceNumResult> numResults = new ArrayList<>();
    /**
     * 服务号搜索弹框
     */
    private SerachServiceLocalPopu popu;

    /**
     * Separator inside each "infos" entry returned by the detail screen: the node ID comes before
     * it and the subscribe flag after it, so "n42_____0" means node n42 is no longer followed.
     */
    public static final String SPLITLETTER = "_____";

    @Override
    protected void initActionBarView(boolean showDis) {
        super.initActionBarView(showDis);
        // showDis picks the day or night background for the second right-hand action bar button.
        if (showDis) {
            activityRightTwoBtn.setBackgroundResource(R.drawable.cmui_publics_activity_right_two_bg);
        } else {
            activityRightTwoBtn.setBackgroundResource(R.drawable.cmui_publics_activity_right_two_bg_night);
        }
        setActivityTitle(R.string.news_ifollowservice);
    }

    protected int getContentLayoutId() {
        return ModeInfo.isDay() ? R.layout.my_news_addservice : R.layout.my_news_addservice_night;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        mServiceSerach = findViewById(R.id.ll_news_service_serach);
        FrameLayout mContain = (FrameLayout) findViewById(R.id.news_service_contain);
        // The view is built for the current day or night mode; every row is a
        // NewsServiceSerachItemHolder, and the empty state shows the "no followed service" text.
        contactView = new IndexSlipView<ServiceNumResult>(this, ModeInfo.isDay()) {
            @Override
            protected BaseHolder<ServiceNumResult> getHolder(int pos) {
                return new NewsServiceSerachItemHolder(ServiceListActivity.this) {
                    @Override
                    protected boolean isShowAssistZ() {
                        // Returning false turns that holder option off for every row in this list.
                        return false;
                    }
                };
            }

            @Override
            protected String getEmptyDesString() {
                return ServiceListActivity.this.getString(R.string.news_no_follow_service);
            }
        };
        pullListViewHolder = contactView.getPullListViewHolder();
        mContain.addView(contactView);
    }

    /**
     * 日夜间切换
     *
     * @param isDay
     */
    @Override
    public void onDisModeChange(boolean isDay) {
        // This screen rebuilds through recreateActivity rather than rerunning its init methods as
        // the history screen does.
        recreateActivity();
    }

    @Override
    protected void initViewData() {
        IProtNetAble<ServiceNumBean> proNet = ProtocolEngine.get().getNetProtocol(this);
        proNet.setReqMethod(1).addReqHeader("Cookie", MjetUtil.getSSOCookie(this));

        // The required user parameters map is serialized with org.json into a single JSON object
        // string and sent as the request body with the JSON media type.
        Map<String,String> requisiteParams = UserInfo.getW3RunableRequisiteParams();
        JSONObject jsonObject = new JSONObject(requisiteParams);
        String jsonStr = jsonObject.toString();
        proNet.setReqPostParams(RequestBody.create(MediaType.type_json, jsonStr));
        // The page protocol wraps proNet, so the cookie, method and body set above belong to the
        // request it sends; page fields are named "pageSize" and "pageCurr".
        IProtPageAble<ServiceNumBean> mProtocolPage = ProtocolEngine.get().getPageProtocol(this, proNet);
        mProtocolPage.setReqUrl(Constants.getSearchUrl()).setPageLimitName("pageSize").setPagePName("pageCurr")
                .setListener(new ZPageCallImpl<ServiceNumBean>(this, mProtocolPage, ServiceNumBean.class, pullListViewHolder, ZPageCallImpl.PULL_MODE_NORMAL) {
                    @Override
                    public void onResponse(ServiceNumBean response, int inputP, int currP, int limit) {
                        super.onResponse(response, inputP, currP, limit);
                        if (response.result != null && response.result.result != null) {
                            // The first page replaces the accumulated list and later pages are
                            // appended before the unsubscribed entries are filtered out.
                            if (isFirstPage()) {
                                numResults.clear();
                                numResults.addAll(response.result.result);
                            } else {
                                numResults.addAll(response.result.result);
                            }
                            // Unfollowed entries are collected first and removed afterwards,
                            // because removing them inside the for-each loop would throw
                            // ConcurrentModificationException.
                            List<ServiceNumResult> delResults = new ArrayList<>();
                            for (ServiceNumResult result : numResults) {
                                if (result.isSubscribe.equals("0")) {
                                    delResults.add(result);
                                }
                            }
                            numResults.removeAll(delResults);
                            contactView.setData(numResults, 0);

                            // The thread gets its own copy, so later pages or removals on the UI
                            // thread cannot change the list while it is being stored.
                            final List<ServiceNumResult> toStore = new ArrayList<>(numResults);
                            new Thread() {
                                @Override
                                public void run() {
                                    // Each followed service is stored as a ServiceInfo_DBBean
                                    // holding its node id, description, icon and name.
                                    ServiceInfoEngineAble engine = new ServiceInfoEngineImpl(ServiceListActivity.this);
                                    for (ServiceNumResult result : toStore) {
                                        ServiceInfo_DBBean serviceInfo_dbBean = new ServiceInfo_DBBean();

                                        serviceInfo_dbBean.items_node = result.nodeID;
                                        serviceInfo_dbBean.nodedes = result.description;
                                        serviceInfo_dbBean.nodeicon = result.nodeIcon;
                                        serviceInfo_dbBean.nodename = result.nodeName;
                                        engine.addServiceInfo(serviceInfo_dbBean);
                                    }
                                }
                            }.start();
                        }
                    }

                    @Override
                    protected int curDataSize(ServiceNumBean response, int inputP, int currP, int limit) {
                        // Returns the accumulated count after filtering, not this page's size, or
                        // -1 when the response has no result list.
                        return response.result == null || response.result.result == null ? -1 : numResults.size();
                    }

                    @Override
                    public void onErrorResponse(int errorCode, @NonNull String errorMsg) {
                        super.onErrorResponse(errorCode, errorMsg);
                    }
                });
        mProtocolPage.loadData();
    }

    @Override
    protected void initViewListener() {
        openActivityBackAction(this);
        openActivityRightTwoAction(this);
        mServiceSerach.setOnClickListener(this);
        pullListViewHolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The clicked position is used directly as an index into numResults.
                ServiceNumResult result = numResults.get(position);
                Intent intent = new Intent(ServiceListActivity.this, ServiceDetailActivity.class);
                intent.putExtra("serviceInfos", result);
                // Request code 334 is matched in onActivityResult to apply changes made on the
                // detail screen.
                startActivityForResult(intent, 334);

                // The click event is reported with the node id of the opened service.
                HwaManager.get().performEvent(2047475841, 2047149370, result.nodeID);
            }
        });
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        // Three ids are handled: the second right-hand button closes the screen, the change-link
        // button opens AddServiceActivity, and the search field opens the local search popup.
        int id = v.getId();
        if (id == R.id.activity_right_two_btn) {
            finish();
        } else if (id == R.id.activity_change_link_btn) {//添加
            ToastEngine.$(getString(R.string.news_add));
            Intent intent = new Intent(ServiceListActivity.this, AddServiceActivity.class);
            startActivity(intent);
        } else if (id == R.id.ll_news_service_serach) {
            ToastEngine.$(getString(R.string.news_find_service));
            // The popup is built only when at least one followed service has loaded, and it is
            // given numResults to search.
            if (numResults == null || numResults.size() == 0) {
                ToastEngine.$(getString(R.string.news_no_follow_service_num));
            } else {

                View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
                int yOffset = getActionBarView().getHeight() + ViewUtils.getDecorViewHeight(this);
                if (numResults == null) {
                    ToastEngine.$(getString(R.string.news_refresh_interface));
                } else {
                    popu = new SerachServiceLocalPopu(this, numResults);
                    popu.showWindowTop(v);
                    popu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the detail screen that carries data is handled; an open
        // search popup gets the same change list before this list does.
        if (requestCode == 334 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> infoList = data.getStringArrayListExtra("infos");
            if (popu != null && popu.isShowing()) {
                popu.checkInfoChange(infoList);
            }
            checkInfoChange(infoList);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void checkInfoChange(ArrayList<String> infoList) {
        List<ServiceNumResult> result = new ArrayList<>();
        // Each "infos" entry is split at SPLITLETTER, and a loaded service whose nodeID matches
        // the first part is removed when the second part is "0"; for example "a_____0" and
        // "b_____1" remove only a.
        for (String info : infoList) {
            for (ServiceNumResult numResult : numResults) {
                String serviceId = info.split(SPLITLETTER)[0];
                String subscribe = info.split(SPLITLETTER)[1];
                if (numResult.nodeID.equals(serviceId) && subscribe.equals("0")) {
                    result.add(numResult);
                }
            }
        }
        numResults.removeAll(result);
        // After the removal the holder is asked to redraw so the unfollowed rows disappear.
        pullListViewHolder.notifyDataSetChanged();
    }

    @Override
    protected void changeHwaData() {
        super.changeHwaData();
        // The page view is reported after the base class's own handling.
        HwaManager.get().performPv(2047475841);
    }

}
