/*
 * Administrator menu screen: a switch stored through UserInfo plus five entries that open
 * management pages. The switch starts from the stored value, and every change broadcasts
 * TOGGLE_ADMIN_SWITCH and then stores the new state. onClick routes each entry by view id: three
 * open activities in this package and two open web pages whose URLs come from UrlManager.
 */
package com.huawei.it.xinsheng.app.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.LinkUtils;
import com.huawei.it.xinsheng.lib.publics.widget.web.ShowWebActivity;
import com.huawei.it.xinsheng.lib.widget.interfaces.OnChangedListener;
import com.huawei.it.xinsheng.lib.widget.switchbutton.SlipButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import z.td.component.constant.Broadcast;

/**
 * @class describe 管理员
 */
public class AdministratorActivity extends AppBaseActivity implements View.OnClickListener {
    private SlipButton mSlipButton;
    private LinearLayout mStor;
    private LinearLayout mKeyMonitor;
    private LinearLayout mForbidManage;
    private LinearLayout mFrontManage;
    private LinearLayout mPostCard;

    @Override
    protected int getContentLayoutId() {
        return R.layout.administrator_layout;
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        setTitle(R.string.mine_administrator);
        listenBackBtn(null);
    }


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState);

        mSlipButton = findViewById(R.id.admin_slide);
        mStor = findViewById(R.id.ll_stor);
        mKeyMonitor = findViewById(R.id.ll_keyword);
        mForbidManage = findViewById(R.id.ll_forbid_manage);
        mFrontManage = findViewById(R.id.ll_front_manage);
        mPostCard = findViewById(R.id.ll_post_card);
        // The switch reflects the state saved from an earlier toggle.
        mSlipButton.setChangeState(UserInfo.getOpenAdminSwitch());

    }

    @Override
    protected void initViewListener() {
        super.initViewListener();
        mStor.setOnClickListener(this);
        mKeyMonitor.setOnClickListener(this);
        mForbidManage.setOnClickListener(this);
        mFrontManage.setOnClickListener(this);
        mPostCard.setOnClickListener(this);

        mSlipButton.setOnChangedListener(new OnChangedListener() {
            @Override
            public void OnChanged(boolean checkState) {
                // The broadcast goes out before the new state is written, and both happen on every
                // change.
                Broadcast.TOGGLE_ADMIN_SWITCH.send();
                UserInfo.putOpenAdminSwitch(checkState);
            }
        });

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            // Opens the recommendation ordering screen, AdminHeadlinesSort.
            case R.id.ll_stor:
                startActivity(new Intent(this,AdminHeadlinesSort.class));
                break;
            case R.id.ll_keyword:
                startActivity(new Intent(this, KeyWordMonitorActivity.class));
                break;
            case R.id.ll_forbid_manage:
                startActivity(new Intent(this,ForbidManageActivity.class));
                break;
            case R.id.ll_front_manage:
                // The two web entries open in different ways: this one through
                // ShowWebActivity.start with false as its last argument, the post-card one through
                // LinkUtils.openWebView.
                String front_url2 = UrlManager.phpUrl("newmanage","system","attendTo");
                ShowWebActivity.start(this,front_url2,false);
                break;
            case R.id.ll_post_card:
                String url = UrlManager.phpUrlMobile("AdminH5", "searchData");
                LinkUtils.openWebView(this, url);
                break;
        }
    }
}
