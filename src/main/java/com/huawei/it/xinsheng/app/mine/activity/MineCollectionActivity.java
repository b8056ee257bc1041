/*
 * Shows the user's collections either as three swipeable tabs or, when the launching intent's
 * current_type extra is "video", as a single video list. currentType is read from the intent first
 * and then decides the page count, the page titles, which fragment each page holds and whether the
 * tab strip is shown. The action-bar right text works as an edit toggle. A click, a page change or
 * a refresh broadcast each fetches the live fragment for the current page through the adapter and
 * calls its mode or refresh method. A receiver registered in onCreate and removed in onDestroy
 * carries the refresh requests.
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
import com.huawei.it.xinsheng.app.mine.fragment.MineCircleFragment;
import com.huawei.it.xinsheng.app.mine.fragment.MineForumFragment;
import com.huawei.it.xinsheng.app.mine.fragment.MinePaperFragment;
import com.huawei.it.xinsheng.app.mine.fragment.MineVideoFragment;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;
import com.huawei.it.xinsheng.lib.publics.widget.viewpager.CustomPagerSlidingTabScrip;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import z.td.component.constant.Broadcast;
import z.td.component.utils.ResourceUtil;
import z.td.component.view.NoScrollViewPager;

public class MineCollectionActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Tab titles, one per non-video page. Index i titles the page built at position i in getItem,
     * so its three entries must stay in step with the three cases there.
     */
    private static final String[] indicatorDatas = {ResourceUtil.getString(2047148610),
            ResourceUtil.getString(2047148954), ResourceUtil.getString(2047148945)};
    private CustomPagerSlidingTabScrip mPagerSlidingTabStrip;
    private NoScrollViewPager mViewPager;
    private MinePagerAdapter adapter;
    /**
     * Value of the current_type extra. Only "video" is tested for; any other value, including
     * null, gives the three-tab layout.
     */
    private String currentType;
    /**
     * Starts at 0 and is read and written only through getMode and setMode.
     */
    private int mode = 0;
    private SendCollectionRefreshBroadcast broadcast;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra is read and the receiver registered before super.onCreate, so currentType is
        // already set before any later setup code reads it.
        getPostedDatas();
        rigsterBroadCastReceiver();
        super.onCreate(savedInstanceState);
    }
    private void rigsterBroadCastReceiver() {
        broadcast = new SendCollectionRefreshBroadcast();
        Broadcast.SEND_COLLECTION_REFRESH.registerReceiver(broadcast);
    }

    private class SendCollectionRefreshBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered before the adapter and pager exist, so a broadcast that
            // arrives before initViewData has run is dropped instead of failing.
            if(adapter == null || mViewPager == null){
                return;
            }
            // In video mode the single page at position 0 is refreshed. Otherwise only the tab now
            // shown is refreshed, and the other tabs are left as they are.
            if("video".equals(currentType)){
                ((MineVideoFragment)adapter.instantiateItem(mViewPager,0)).setReFresh();
            }else {
                setChildFragmentRefresh(mViewPager.getCurrentItem());
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        Broadcast.unregisterReceiver(broadcast);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.mine_collection_main_layout;
    }

    private void getPostedDatas() {
        if (getIntent() != null) {
            currentType = getIntent().getStringExtra("current_type");
        }
    }

    @Override
    protected void initActionBarView(boolean isDay) {
        super.initActionBarView(isDay);
        setRightText(R.string.edit);
        setRightTvBgTransparent();
        setRightTvWidth();
        setTitle(getString(R.string.mine_collection));
        listenBackBtn(null);
        listenRightTv(this);
    }

    /**
     * Switches the right-hand label between two states. Mode 1 sets one text and colour, and any
     * other value restores the edit label. It is public so code outside this class can call it
     * when the mode changes.
     */
    public void changeTextForMode(int mode) {
        if (mode == 1) {
            setRightTextColor(2047344701);
            setRightText(2047148113);
        } else {
            setRightText(R.string.edit);
            setRightTextColor(2047344673);
        }
    }

    @Override
    protected void initViewData() {
        adapter = new MinePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
    }

    @Override
    protected void initViewListener() {
        mPagerSlidingTabStrip.setOnPageChangeListener(new PagerChangedListener());
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // In video mode there is only one page, so the tab strip is hidden. Otherwise an offscreen
        // limit of 2 keeps all three pages alive, so later lookups through instantiateItem find
        // the fragment already built.
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        mPagerSlidingTabStrip = (CustomPagerSlidingTabScrip) findViewById(R.id.pagertab);
        if ("video".equals(currentType)) {
            mPagerSlidingTabStrip.setVisibility(View.GONE);
        } else {
            mViewPager.setOffscreenPageLimit(2);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Only the right text view acts here; it toggles the mode of the fragment on the visible
        // page. instantiateItem returns the fragment the adapter already holds for that position
        // and only creates one through getItem if there is none, so the cast to the class built at
        // that position holds.
        if (v.getId() == R.id.rightTv) {
            if ("video".equals(currentType)) {
                ((MineVideoFragment) adapter.instantiateItem(mViewPager, 0)).toggleMode();
            } else {
                switch (mViewPager.getCurrentItem()) {
                    case 0:
                        ((MineForumFragment) adapter.instantiateItem(mViewPager, 0)).toggleMode();
                        break;
                    case 1:
                        ((MinePaperFragment) adapter.instantiateItem(mViewPager, 1)).toggleMode();
                        break;
                    case 2:
                        ((MineCircleFragment) adapter.instantiateItem(mViewPager, 2)).toggleMode();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void initDayOrNight(boolean isDay) {
        super.initDayOrNight(isDay);
        // Restyles the tab strip on each day or night change; the selected tab text colour is a
        // fixed value rather than a resource.
        mPagerSlidingTabStrip.setBackgroundResource(1191575562);
        mPagerSlidingTabStrip.setUnderlineColorResource(1057488911);
        mPagerSlidingTabStrip.setTextColorResource(2047344706);
        mPagerSlidingTabStrip.setIndicatorColorResource(2047344919);
        mPagerSlidingTabStrip.setTabTextColorSelect(Color.parseColor("#333333"));
    }

    /**
     * FragmentStatePagerAdapter may destroy and recreate pages, so getItem builds a new fragment
     * on every call instead of keeping a list.
     */
    class MinePagerAdapter extends FragmentStatePagerAdapter {

        public MinePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            AppBaseFragment tab = null;
            // In video mode every position gives a video fragment, and getCount is then 1.
            // Otherwise positions 0, 1 and 2 give forum, paper and circle fragments, and any other
            // position gives null.
            if ("video".equals(currentType)) {
                tab = new MineVideoFragment();
            } else {
                switch (position) {
                    case 0:
                        tab = new MineForumFragment();
                        break;
                    case 1:
                        tab = new MinePaperFragment();
                        break;
                    case 2:
                        tab = new MineCircleFragment();
                        break;
                    default:
                        break;
                }
            }
            return tab;
        }

        @Override
        public int getCount() {
            // For example, current_type "video" gives 1 page, and any other value gives 3, the
            // length of indicatorDatas.
            return "video".equals(currentType) ? 1 : indicatorDatas.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "video".equals(currentType) ? getString(R.string.mine_collection_video) : indicatorDatas[position];
        }

    }

    class PagerChangedListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        /**
         * The position argument is not used; the current item is read from the pager instead. The
         * newly shown fragment is put back into its initial mode, and the right text is shown only
         * when that fragment has data, so the edit toggle is hidden on an empty list.
         */
        @Override
        public void onPageSelected(int position) {
           int currentPosition = mViewPager.getCurrentItem();
           if("video".equals(currentType)){
               ((MineVideoFragment)adapter.instantiateItem(mViewPager,0)).initMode();
               boolean isEmpty  = ((MineVideoFragment)adapter.instantiateItem(mViewPager,0)).isDataEmpty();
               showRightTv(!isEmpty);
           }else{
               switch (currentPosition) {
                   case 0:
                       ((MineForumFragment) adapter.instantiateItem(mViewPager, 0)).initMode();
                       showRightTv(!isFragmentDataEmpty(0));
                       break;
                   case 1:
                       ((MinePaperFragment) adapter.instantiateItem(mViewPager, 1)).initMode();
                       showRightTv(!isFragmentDataEmpty(1));
                       break;
                   case 2:
                       ((MineCircleFragment) adapter.instantiateItem(mViewPager, 2)).initMode();
                       showRightTv(!isFragmentDataEmpty(2));
                       break;
                   default:
                       break;
               }
            }
        }

    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
    /**
     * Asks the fragment at the given position to refresh; positions outside 0 to 2 do nothing.
     */
    private void setChildFragmentRefresh(int position) {
        switch (position) {
            case 0:
                ((MineForumFragment) adapter.instantiateItem(mViewPager, 0)).setReFresh();
                break;
            case 1:
                ((MinePaperFragment) adapter.instantiateItem(mViewPager, 1)).setReFresh();
                break;
            case 2:
                ((MineCircleFragment) adapter.instantiateItem(mViewPager, 2)).setReFresh();
                break;
            default:
                break;
        }
    }

    /**
     * Reports whether the fragment at the given position has no data. It gives false for positions
     * outside 0 to 2, so the caller then shows the right text.
     */
    private boolean isFragmentDataEmpty(int position) {
        boolean isEmpty = false;
        switch (position) {
            case 0:
                isEmpty = ((MineForumFragment) adapter.instantiateItem(mViewPager, 0)).isDataEmpty();
                break;
            case 1:
                isEmpty = ((MinePaperFragment) adapter.instantiateItem(mViewPager, 1)).isDataEmpty();
                break;
            case 2:
                isEmpty = ((MineCircleFragment) adapter.instantiateItem(mViewPager, 2)).isDataEmpty();
                break;
            default:
                break;
        }
        return isEmpty;
    }


}
