/*
 * Reads the TID, allow_invite and type extras from the launching intent and builds a
 * FriendSearchFragment from them. It places that fragment in fragment_container, under a title bar
 * whose back button closes the screen. The fragment does the work; this activity only passes its
 * arguments on and sets up the frame.
 */
package com.huawei.it.xinsheng.app.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.fragment.FriendSearchFragment;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import z.td.component.utils.ResourceUtil;

public class FriendSearchActivity extends AppBaseActivity {
    private String tid;
    private String allow_invite;
    private String type;
    private View mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so the fields already hold them when any code
        // the base class runs during its own onCreate reaches them.
        Intent intent = this.getIntent();
        tid = intent.getStringExtra("TID");
        allow_invite = intent.getStringExtra("allow_invite");
        type = intent.getStringExtra("type");
        super.onCreate(savedInstanceState);
    }

    protected int getContentLayoutId() {
        return R.layout.activity_forbid_manage_content;
    }

    @Override
    protected boolean isShowActionBar() {
        return false;
    }

    @Override
    protected void initActionBarView(boolean isDay) {
        super.initActionBarView(isDay);
        super.setTitle(ResourceUtil.getString(R.string.friend_invite_list));
        setTitleTextColor(0x7a070071);
        listenBackBtn(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                FriendSearchActivity.this.finish();
            }
        });
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        mRootView = findViewById(R.id.root_view);
    }

    @Override
    protected void initViewData() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        FriendSearchFragment fragment = FriendSearchFragment.newInstance(tid, allow_invite,type);
        // replace drops any fragment already in fragment_container. commitAllowingStateLoss lets
        // the commit go through even after the state has been saved, but then the change can be
        // lost if the activity is later restored from that state.
        ft.replace(R.id.fragment_container, fragment).show(fragment).commitAllowingStateLoss();
    }

    @Override
    protected void initViewListener() {
    }

    @Override
    protected void performPv() {
    }

    @Override
    protected void gestureFinishActivity() {
        super.gestureFinishActivity();
    }

    @Override
    protected void initDayOrNight(boolean isDay) {
        super.initDayOrNight(isDay);
        // mRootView is only assigned in initContentView, so that method must have run before this
        // one, or this call fails on null.
        mRootView.setBackgroundResource(R.drawable.publics_shape_circle_ffffff_589bf7);
    }
}
