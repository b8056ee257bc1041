/*
 * Shows the details of one forbid record, passed in the "ForbidRecordBean" extra. The record is
 * read before super.onCreate runs, so the field is set before any base-class setup starts.
 * initViewData puts a ForbidedDetailFragment built from the record into full_container, and the
 * action bar shows the record's user name with a back button that finishes the activity.
 */
package com.huawei.it.xinsheng.app.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.bean.ForbidRecordBean;
import com.huawei.it.xinsheng.app.mine.fragment.ForbidedDetailFragment;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 点击查看封禁详情的入口
 */

public class ForbidDetailActivity extends AppBaseActivity {

    private ForbidRecordBean mForbidUserBean;

    private View mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent;
        intent = getIntent();
        // The record is used by both initViewData and initActionBarView; the title line calls
        // getUname on it with no null check.
        mForbidUserBean = (ForbidRecordBean) intent.getSerializableExtra("ForbidRecordBean");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_forbid_manage_content;
    }

    @Override
    protected void initContentView(Bundle bundle) {
        // Looked up here because initDayOrNight sets its background, so initContentView has to run
        // first.
        mRootView = findViewById(R.id.root_view);
    }

    @Override
    protected void initViewData() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fragment = ForbidedDetailFragment.newInstance(mForbidUserBean);
        // commitAllowingStateLoss lets the transaction commit even after the activity state has
        // been saved, at the risk of losing it on restore.
        ft.replace(R.id.full_container, fragment).show(fragment).commitAllowingStateLoss();
    }

    @Override
    protected void initViewListener() {
    }

    @Override
    protected void initActionBarView(boolean isNight) {
        super.initActionBarView(isNight);

        // 设置标题
        super.setTitle(mForbidUserBean.getUname());
        // The title text color follows the isNight flag that the base class passes in.
        setTitleTextColor(isNight);
        listenBackBtn(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                finish();
            }
        });
    }

    @Override
    protected void initDayOrNight(boolean isDay) {
        // The base day/night styling is applied first, then the root view background is replaced
        // with a fixed resource.
        super.initDayOrNight(isDay);
        // 背景
        mRootView.setBackgroundResource(1191575562);
    }
}
