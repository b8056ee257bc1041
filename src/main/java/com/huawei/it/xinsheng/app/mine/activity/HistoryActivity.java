/*
 * Shows two history lists, a forum list and a video list, as pages of a pager under a sliding tab
 * strip, with a right action-bar text that switches the visible list between modes. startActivity
 * stores the requested type in the intent, and onCreate reads it back before calling super, so
 * initViewData can choose the starting tab. The pager adapter creates both fragments once and
 * stores them in the activity's mFragments. The click handler, the page listener and the empty
 * check all reach the live fragment through the adapter's instantiateItem. Tab titles come from a
 * static array whose length sets the page count.
 */
package com.huawei.it.xinsheng.app.mine.activity;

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
import com.huawei.it.xinsheng.app.mine.fragment.CircleHistoryFragment;
import com.huawei.it.xinsheng.app.mine.fragment.ForumHistoryFragment;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.publics.widget.viewpager.CustomPagerSlidingTabScrip;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import z.td.component.utils.ResourceUtil;

public class HistoryActivity extends AppBaseActivity implements View.OnClickListener {

    private CustomPagerSlidingTabScrip mSlidingTabStrip;
    private ViewPager mViewPager;
    /**
     * Filled by MinePagerAdapter's constructor, not by the activity: index 0 holds the forum
     * fragment and index 1 the video fragment, the same order as the tab titles.
     */
    private ArrayList<Fragment> mFragments;
    /**
     * Stored only for outside callers through getMode and setMode; nothing in this class reads it.
     */
    private int mode = 0;
    private MinePagerAdapter adapter;
    /**
     * Requested type from the intent; "video" is the only value that changes the starting tab and
     * the right control.
     */
    private String currentType;

    /**
     * Stores the type under "current_type", the key onCreate reads back; a null type opens the
     * forum tab.
     */
    public static void startActivity(Context context, String currentType) {
        Intent intent = new Intent(context, HistoryActivity.class);
        intent.putExtra("current_type", currentType);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.mine_collection_main_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the field is already set when any setup started by the
        // base class runs.
        currentType = getIntent().getStringExtra("current_type");
        super.onCreate(savedInstanceState);
    }

    public void changeTextForMode(int mode) {
        // Mode 1 switches the right text and its colour to an alternate pair; every other value
        // restores the edit label with its own colour.
        if (mode == 1) {
            setRightText(2047148113);
            setRightTextColor(2047344701);
        } else {
            setRightTextColor(2047344673);
            setRightText(R.string.edit);
        }
    }

    @Override
    protected void initViewData() {
        // Creating the adapter also creates both fragments and replaces mFragments.
        adapter = new MinePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mSlidingTabStrip.setViewPager(mViewPager);
        // Null opens page 0. "video" opens page 1 and puts the search button on the right. Any
        // other value leaves the pager on its current item.
        if (currentType == null) {
            mViewPager.setCurrentItem(0);
        } else {
            if (currentType.equals("video")) {
                mViewPager.setCurrentItem(1);
                setSearchButton(ModeInfo.isDay());
            }
        }
    }

    private void setSearchButton(boolean isDay) {
        listenRightBtn(new SearchClickLister());
        int drawableId = 2046952086;
        setRightBtnBg(drawableId);
    }

    @Override
    protected void initActionBarView(boolean isDay) {
        super.initActionBarView(isDay);
        // Starts with the edit label; clicks on this text go to onClick in this activity.
        setRightText(R.string.edit);
        setRightTvBgTransparent();
        setRightTvWidth();
        setTitle(2047148841);
        listenBackBtn(null);
        listenRightTv(this);
    }

    @Override
    protected void initViewListener() {
        mSlidingTabStrip.setOnPageChangeListener(new PagerChangedListener());
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // 保证左右的fragment不会在刷新的时候被destroy
        mViewPager.setOffscreenPageLimit(2);

        mSlidingTabStrip = findViewById(R.id.pagertab);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Only the right action-bar text is handled; it toggles the mode of the fragment on the
        // visible page.
        if (v.getId() == R.id.txv_action_bar_right) {
            switch (mViewPager.getCurrentItem()) {
                case 0:
                    // instantiateItem returns the fragment the pager already holds for that
                    // position, when there is one, so the toggle reaches the displayed instance.
                    // The cast depends on position 0 being the forum fragment.
                    ForumHistoryFragment fragment = (ForumHistoryFragment) adapter.instantiateItem(mViewPager, 0);
                    fragment.toggleMode();
                    break;

                case 1:
                    // 视频
                    CircleHistoryFragment historyFragment = (CircleHistoryFragment) adapter.instantiateItem(mViewPager, 1);
                    historyFragment.toggleMode();
                    break;
            }
        }
    }

    @Override
    protected void initDayOrNight(boolean isDay) {
        mSlidingTabStrip.setBackgroundResource(1191575562);
        mSlidingTabStrip.setTextColorResource(2047344706);
        mSlidingTabStrip.setUnderlineColorResource(1057488911);
        mSlidingTabStrip.setIndicatorColorResource(2047344919);
        mSlidingTabStrip.setTabTextColorSelect(Color.parseColor("#333333"));
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Shows or hides the right text that carries the edit action.
     */
    public void showActivityRightTwoBtn(boolean isShow) {
        showRightTv(isShow);
    }

    class PagerChangedListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // On every page change, the newly selected fragment's mode is reset with initMode. The
            // right text is shown only when that list has data, so the edit action never appears
            // over an empty list.
            switch (i) {
                case 0:
                    ForumHistoryFragment forumHistoryFragment = (ForumHistoryFragment) adapter.instantiateItem(mViewPager, 0);
                    forumHistoryFragment.initMode();
                    showActivityRightTwoBtn(!isFragmentDataEmpty(0));//有数据才显示
                    break;

                case 1:
                    // 视频
                    CircleHistoryFragment historyFragment = (CircleHistoryFragment) adapter.instantiateItem(mViewPager, 1);
                    historyFragment.initMode();
                    showActivityRightTwoBtn(!isFragmentDataEmpty(1));//有数据才显示
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * Any index other than 0 or 1 falls through the switch and returns false, which means "not
     * empty".
     */
    private boolean isFragmentDataEmpty(int index) {
        boolean isEmpty = false;
        switch (index) {
            case 0:
                ForumHistoryFragment forumHistoryFragment = (ForumHistoryFragment) adapter.instantiateItem(mViewPager, 0);
                isEmpty = forumHistoryFragment.isDataEmpty();
                break;
            case 1:
                // 视频
                CircleHistoryFragment historyFragment = (CircleHistoryFragment) adapter.instantiateItem(mViewPager, 1);
                isEmpty = historyFragment.isDataEmpty();
                break;
        }
        return isEmpty;
    }

    /**
     * Static, so both titles are resolved once, when the class is initialised. The length of two
     * sets getCount, and the order must match the fragments added in initFragmentData.
     */
    private static final String[] indicatorDatas = new String[]{
            ResourceUtil.getString(2047148610),
            ResourceUtil.getString(2047148945)};

    /**
     * Inner class that writes into the activity's mFragments; each new adapter replaces that list
     * with fresh fragment instances.
     */
    class MinePagerAdapter extends FragmentStatePagerAdapter {

        public MinePagerAdapter(FragmentManager fm) {
            super(fm);
            mFragments = new ArrayList<>();
            initFragmentData();
        }

        private void initFragmentData() {
            Fragment fragment0 = new ForumHistoryFragment();
            mFragments.add(fragment0);
            // 视频
            Fragment historyFragment = new CircleHistoryFragment();
            mFragments.add(historyFragment);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager only asks for positions below getCount, so the fragment list and the title
            // array must stay the same size, or this would go out of range.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return indicatorDatas.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return indicatorDatas[position];
        }
    }

    /**
     * Launches the video search only when the activity was opened with type "video", the one case
     * in which initViewData installs this listener.
     */
    private class SearchClickLister implements View.OnClickListener {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if ("video".equals(currentType)) {
                    ActivitySkipUtils.searchSkip(HistoryActivity.this, "video");
                }
            }
    }
}
