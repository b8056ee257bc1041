/*
 * Shows the user's own topics in two tabs, one from the bbs module and one from the circle module.
 * Each fragment is loaded by module and class name through SmallHelper. The adapter fills
 * mFragments once in its constructor by calling getFragmentSmallByTag for each tag in tab order,
 * and getItem returns those stored instances. A receiver for Broadcast.SEND_TIE_REFRESH is
 * registered before super.onCreate and removed in onDestroy.
 */
package com.huawei.it.xinsheng.app.mine.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.SmallHelper;
import com.huawei.it.xinsheng.lib.publics.widget.viewpager.CustomPagerSlidingTabScrip;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import z.td.component.constant.Broadcast;
import z.td.component.utils.ResourceUtil;

public class MineThemeActivity extends AppBaseActivity implements View.OnClickListener {
    private CustomPagerSlidingTabScrip mPagerSlidingTabScrip;
    private ViewPager viewPager;
    private ArrayList<Fragment> mFragments;
    /**
     * Two titles, one per tab. Their order must match the order in which initFragmentData adds
     * fragments, and getCount is their number.
     */
    private static final String[] indicatorDatas = {ResourceUtil.getString(2047148610), ResourceUtil.getString(2047148945)};
    private SendThemeRefreshBroadcast broadcast;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate; onDestroy removes it again after super.onDestroy.
        rigsterBroadCastReceiver();
        super.onCreate(savedInstanceState);
    }

    private void rigsterBroadCastReceiver() {
        broadcast = new SendThemeRefreshBroadcast();
        Broadcast.SEND_TIE_REFRESH.registerReceiver(broadcast);
    }

    private class SendThemeRefreshBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Broadcast.unregisterReceiver(broadcast);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.mine_collection_main_layout;
    }

    /**
     * 添加 actionbar
     */
    @Override
    protected void initActionBarView(boolean isDay) {
        super.initActionBarView(isDay);
        showRightBtn2(false);
        String titleName = getString(2047148668);
        super.setTitle(titleName);
        super.listenBackBtn(null);
    }

    @Override
    protected void initViewData() {
        MinePagerAdapter adapter = new MinePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        mPagerSlidingTabScrip.setViewPager(viewPager);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        getContentView();

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // With two pages, a limit of 2 already keeps both alive, so neither is recreated on a tab
        // switch.
        viewPager.setOffscreenPageLimit(2);
        mPagerSlidingTabScrip = (CustomPagerSlidingTabScrip) findViewById(R.id.pagertab);
    }

    @Override
    protected void initDayOrNight(boolean isDay) {
        super.initDayOrNight(isDay);
        mPagerSlidingTabScrip.setBackgroundResource(1191575562);
        mPagerSlidingTabScrip.setTextColorResource(2047344706);
        mPagerSlidingTabScrip.setUnderlineColorResource(1057488911);
        mPagerSlidingTabScrip.setIndicatorColorResource(2047344919);
        mPagerSlidingTabScrip.setTabTextColorSelect(Color.parseColor("#333333"));
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only reports the click to the analytics SDK; nothing else happens.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    class MinePagerAdapter extends FragmentStatePagerAdapter {

        public MinePagerAdapter(FragmentManager fm) {
            super(fm);
            mFragments = new ArrayList<Fragment>();
            initFragmentData();
        }

        private void initFragmentData() {
            // The order here fixes the tab positions: 0 is the bbs topic list and 1 is the circle
            // topic list, matching indicatorDatas.
            mFragments.add(getFragmentSmallByTag(BBS_FRAGMENT));
            mFragments.add(getFragmentSmallByTag(CIRCLE_FRAGMENT));
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored fragment; positions other than 0 and 1 throw from the list.
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return indicatorDatas[position];
        }

        @Override
        public int getCount() {
            return indicatorDatas.length;
        }

    }


    private static final String BBS_FRAGMENT = "bbs_fragment";
    private static final String CIRCLE_FRAGMENT = "circle_fragment";

    /**
     * Maps a tag to a fragment loaded through SmallHelper by module name and fragment class name.
     * The bbs fragment gets a Bundle whose fidStrs array holds the single id "461", the circle
     * fragment gets no arguments, and an unknown tag returns null.
     */
    private AppBaseFragment getFragmentSmallByTag(String smallTag) {
        AppBaseFragment fragment = null;
        // A switch on a String compares with equals, so a null tag would throw
        // NullPointerException.
        switch (smallTag) {
            case BBS_FRAGMENT:
                Bundle bundle = new Bundle();
                bundle.putStringArray("fidStrs", new String[]{"461"});
                fragment = SmallHelper.getFragment(this, "bbs", "MyTopicFragment", "", bundle);
                break;
            case CIRCLE_FRAGMENT:
                fragment = SmallHelper.getFragment(this, "circle", "CircleMyTopicFragment", "", null);
                break;
            default:
                break;

        }
        return fragment;
    }

}
