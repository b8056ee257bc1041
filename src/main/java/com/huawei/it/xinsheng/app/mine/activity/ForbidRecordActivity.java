/*
 * Shows one user's forbid history and lets the viewer forbid that user. The ForbidUserBean from
 * the "forbidUserBean" extra is read before super.onCreate, and it drives the title, the
 * right-hand button, the history fragment and the forbid request. When the bean says the user is
 * already forbidden, the button reads forbided and has no listener. Otherwise a tap opens
 * ForbidSettingDialog, and submitting it calls forBidUser. That method sends the Estop/doSetEstop
 * request and, on success, switches the button to the forbidden state.
 */
package com.huawei.it.xinsheng.app.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.bean.ForbidUserBean;
import com.huawei.it.xinsheng.app.mine.fragment.ForbidedRecordListFragment;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;
import com.huawei.it.xinsheng.lib.publics.widget.dialog.ForbidSettingDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.ProtocolEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.protocol.publics.protocol.IProtNetAble;
import z.td.component.utils.ResourceUtil;

public class ForbidRecordActivity extends AppBaseActivity {

    private ForbidUserBean mForbidUserBean;

    private View mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent;
        intent = getIntent();
        // The bean is used by initActionBarView, forBidUser and initViewData.
        mForbidUserBean = (ForbidUserBean) intent.getSerializableExtra("forbidUserBean");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_forbid_manage_content;
    }

    @Override
    protected void initActionBarView(boolean isNight) {
        super.initActionBarView(isNight);
        // 设置标题
        if (mForbidUserBean != null && mForbidUserBean.getName() != null) {
            super.setTitle(mForbidUserBean.getName());
        }

        super.showRightTv(true);
        // 判断当前用户是否被封禁
        if (mForbidUserBean.getIsEstop().equals("1")) {// 当前用户被封禁
            super.setRightTextColor(2047344654);
            super.setRightText(R.string.forbided);
            // Passing null removes the click handler, so the forbided label cannot be tapped.
            super.listenRightTv(null);
        } else {// 当前用户没有被封禁
            super.setRightTextColor(2047344828);
            super.setRightText(R.string.forbid);
            super.listenRightTv(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    // The dialog hands back the entered reason and duration, and those feed
                    // straight into forBidUser.
                    ForbidSettingDialog.SubmitListener l = new ForbidSettingDialog.SubmitListener() {

                        @Override
                        public void onSubmit(String reason, String days) {
                            forBidUser(reason, days);
                        }
                    };
                    // The dialog shows the user's name and face url so the viewer can see whom
                    // they are forbidding.
                    ForbidSettingDialog dg = new ForbidSettingDialog(ForbidRecordActivity.this, l,
                            mForbidUserBean.getName(), mForbidUserBean.getFaceurl());

                    dg.show();
                }
            });
        }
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

    /**
     * 封禁用户
     */
    private void forBidUser(String reason, String days) {

        // The network protocol instance comes from ProtocolEngine and is bound to this activity.
        IProtNetAble protocol = ProtocolEngine.get().getNetProtocol(this);
        ZBaseCallImpl<String> zBaseCall = new ZBaseCallImpl<String>() {
            @Override
            public void onResponseClass(@NonNull String baseResult) {
                super.onResponseClass(baseResult);
                ToastEngine.$(ResourceUtil.getString(R.string.forbid_success));
                // On success the button switches to the forbided label with its listener cleared,
                // so the same user cannot be submitted again from this screen.
                setRightTextColor(2047344762);
                setRightText(R.string.forbided);
                listenRightTv(null);
            }

            @Override
            public void onErrorResponse(int code, @NonNull String msg) {
                super.onErrorResponse(code, msg);
                // Any failure shows the same fixed toast, whatever the code and message are.
                ToastEngine.$("---数据解析失败");
            }
        };
        // Arguments go in as name/value pairs. A reason "spam" with days "7" becomes endTime=7 and
        // estopRes=spam, followed by the bean's uid as userid and its name as uname.
        String reqUrl = UrlManager.phpUrlMobile("Estop", "doSetEstop", "endTime", days, "estopRes", reason,
                "userid", mForbidUserBean.getUid(), "uname", mForbidUserBean.getName());
        protocol.setReqUrl(reqUrl);
        protocol.setListener(zBaseCall).loadData();
    }

    /**
     * Only the background is set here; this override does not call the base initDayOrNight.
     */
    @Override
    protected void initDayOrNight(boolean isDay) {
        // 背景
        mRootView.setBackgroundResource(1191575562);
    }

    @Override
    protected void initContentView(Bundle bundle) {
        mRootView = findViewById(R.id.root_view);
    }

    @Override
    protected void initViewData() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The history fragment gets the same bean that was passed to this activity.
        Fragment fragment = ForbidedRecordListFragment.newInstance(mForbidUserBean);
        ft.replace(R.id.full_container, fragment).show(fragment).commitAllowingStateLoss();
    }

    @Override
    protected void initViewListener() {
    }

    @Override
    protected void gestureFinishActivity() {
        super.gestureFinishActivity();
    }

    @Override
    protected void performPv() {
        super.performPv();
    }
}
