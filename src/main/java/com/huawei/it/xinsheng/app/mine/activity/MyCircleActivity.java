/*
 * Hosts the user's circle list. initViewData places a MyCircleListFragment into the fl_container
 * view, and the action bar gets a back button that finishes the activity and a right add button.
 * The add button opens the circle square either as a web page or as a native screen, chosen by a
 * configuration flag that is checked on each click.
 */
package com.huawei.it.xinsheng.app.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.fragment.MyCircleListFragment;
import com.huawei.it.xinsheng.lib.publics.app.publics.ConfigInfoManager;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.XsIntent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import z.td.component.utils.ResourceUtil;

public class MyCircleActivity extends AppBaseActivity {
    /**
     * Root view found in initContentView and restyled in initDayOrNight.
     */
    private View mRootView;


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_forbid_manage_content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initActionBarView(boolean isDay) {
        super.initActionBarView(isDay);
        super.setTitle(ResourceUtil.getString(2047149081));
        setTitleTextColor(isDay);
        listenBackBtn(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                finish();
            }
        });
        setRightBtnBg(R.drawable.other_add);
        setRightBtnSize(70, 70);
        listenRightBtn(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The flag is read on every click, so a configuration change takes effect without
                // reopening the screen. When it is set, UrlManager turns the /m/circleSquare path
                // into a full URL, which is passed to the web view screen under the url extra.
                if (ConfigInfoManager.Companion.isOpenCircleSquareH5()) {
                    String url = UrlManager.getMAPPUrl("/m/circleSquare");
                    Intent intent = ActivitySkipUtils.getIntent(mContext, XsIntent.Public.SHOW_WEB);
                    intent.putExtra("url", url);
                    mContext.startActivity(intent);
                } else {
                    ActivitySkipUtils.CircleRecommendFragmentSkip(mContext);
                }
            }
        });
    }

    @Override
    protected void initContentView(Bundle bundle) {
        mRootView = findViewById(R.id.root_view);
    }

    @Override
    protected void initViewData() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        MyCircleListFragment myCircleListFragment = MyCircleListFragment.newInstance();
        // replace removes whatever is already in the container, so repeated calls leave a single
        // list fragment. commitAllowingStateLoss commits even after the state is saved, where
        // commit would throw, at the cost of the change not being kept if that state is later
        // restored.
        ft.replace(R.id.fl_container, myCircleListFragment).show(myCircleListFragment).commitAllowingStateLoss();
    }

    @Override
    protected void initDayOrNight(boolean isDay) {
        // Only the root background changes with day or night mode.
        mRootView.setBackgroundResource(1191575562);
    }

    @Override
    protected void initViewListener() {

    }

    @Override
    protected void gestureFinishActivity() {
        super.gestureFinishActivity();
    }
}
