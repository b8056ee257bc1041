/*
 * Hosts the forbidden-user management list. It loads the shared forbid-manage layout, puts a new
 * ForbidedUserListFragment into full_container and sets the title from the forbid_speech_manage
 * string. The back button finishes the activity. The root view found in initContentView is later
 * used by initDayOrNight to set its background.
 */
package com.huawei.it.xinsheng.app.mine.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.fragment.ForbidedUserListFragment;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import z.td.component.utils.ResourceUtil;

/**
 * 封禁管理
 */
public class ForbidManageActivity extends AppBaseActivity {

    private View mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adds nothing beyond the base onCreate; no intent extras are read, because the list
        // fragment takes no arguments.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_forbid_manage_content;
    }

    @Override
    protected void initContentView(Bundle bundle) {
        // initDayOrNight uses this view, so it has to be found first.
        mRootView = findViewById(R.id.root_view);
    }

    @Override
    protected void initDayOrNight(boolean isDay) {
        // Base styling is applied before the fixed background replaces the root view's background.
        super.initDayOrNight(isDay);
        // 背景
        mRootView.setBackgroundResource(1191575562);
    }

    @Override
    protected void initActionBarView(boolean isNight) {
        super.initActionBarView(isNight);

        // 设置标题
        super.setTitle(ResourceUtil.getString(R.string.forbid_speech_manage));
        // The title color follows the night flag given to initActionBarView.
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
    protected void initViewData() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fragment = ForbidedUserListFragment.newInstance();
        // The fragment is replaced and shown in one transaction; commitAllowingStateLoss commits
        // even after the activity state has been saved.
        ft.replace(R.id.full_container, fragment).show(fragment).commitAllowingStateLoss();
    }

    @Override
    protected void initViewListener() {
    }

    /**
     * Gesture finishing is left entirely to the base class.
     */
    @Override
    protected void gestureFinishActivity() {
        super.gestureFinishActivity();
    }
}
