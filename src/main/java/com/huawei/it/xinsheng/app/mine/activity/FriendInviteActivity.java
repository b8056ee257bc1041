/*
 * Hosts a topic's friend-invite list and reports how many invites succeeded. The topic id,
 * allow_invite and type extras are passed to a FriendInviteListFragment placed in full_container.
 * While the activity lives, a receiver counts INVITE_FRIEND_SUCCESS broadcasts; it is registered
 * in onCreate and unregistered in onDestroy. Both the system back key and the toolbar back button
 * go through onBackPressed, which sets RESULT_OK with "invited_count" when at least one invite
 * succeeded.
 */
package com.huawei.it.xinsheng.app.mine.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.fragment.FriendInviteListFragment;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import z.td.component.constant.Broadcast;

public class FriendInviteActivity extends AppBaseActivity {

    private View mRootView;

    // 主题id
    private String tid;
    private String allow_invite;
    // 主题类型
    private String type;
    // 邀请成功个数
    private int invitedCount = 0;

    /**
     * Each broadcast adds one to the count, whatever the intent holds.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invitedCount++;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        tid = intent.getStringExtra("TID");
        allow_invite = intent.getStringExtra("allow_invite");
        type = intent.getStringExtra("type");
        // Registered before super.onCreate, and paired with the unregister call in onDestroy.
        Broadcast.INVITE_FRIEND_SUCCESS.registerReceiver(mReceiver);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // With zero invites no result is set, so the caller gets the activity's default result
        // instead of a count.
        if (invitedCount > 0) {
            Intent intent = new Intent().putExtra("invited_count", invitedCount);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Broadcast.unregisterReceiver(mReceiver);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_forbid_manage_content;
    }

    @Override
    protected void initActionBarView(boolean isNight) {
        super.initActionBarView(isNight);
        // 设置标题
        super.setTitle(R.string.friend_invite_list);
        // Uses a fixed color value rather than the isNight flag that the sibling screens use.
        setTitleTextColor(2047344705);
        listenBackBtn(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Going through onBackPressed instead of finish means the toolbar back also
                // returns the invite count.
                onBackPressed();
            }
        });
    }

    @Override
    protected void performPv() {
        // 不用pv统计
    }

    @Override
    protected void initContentView(Bundle bundle) {
        mRootView = findViewById(R.id.root_view);
    }

    @Override
    protected void initViewData() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The three extras read in onCreate are passed unchanged to the fragment.
        Fragment fragment = FriendInviteListFragment.newInstance(tid, allow_invite, type);
        ft.replace(R.id.full_container, fragment).show(fragment).commitAllowingStateLoss();
    }

    @Override
    protected void initViewListener() {
    }

    @Override
    protected void initDayOrNight(boolean isDay) {
        // Base styling is applied first, then the root view gets the fixed background.
        super.initDayOrNight(isDay);
        // 背景
        mRootView.setBackgroundResource(1191575562);
    }

    @Override
    protected void gestureFinishActivity() {
        super.gestureFinishActivity();
    }
}
