/*
 * Shows the user's replies in three tabs: a forum reply list and a circle reply list from
 * ProviderFragmentUtil, with a PaperReplyFragment between them. The adapter builds all three
 * fragments once, in its constructor, and stores them in mFragments; getItem hands back those
 * stored instances by position. The tab strip is bound to the pager after the adapter is set, and
 * every page is kept alive offscreen.
 */
package com.huawei.it.xinsheng.app.mine.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.fragment.PaperReplyFragment;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.widget.carddetail.ProviderFragmentUtil;
import com.huawei.it.xinsheng.lib.publics.widget.viewpager.CustomPagerSlidingTabScrip;

import java.util.ArrayList;

import z.td.component.utils.ResourceUtil;

public class MineReplyActivity extends AppBaseActivity {
    private CustomPagerSlidingTabScrip customPagerSlidingTabScrip;
    private ViewPager mViewPager;
    private ArrayList<Fragment> mFragments;
    /**
     * Titles for the three tabs, indexed by the same positions as mFragments. getCount is its
     * length, so both must keep three entries.
     */
    private static final String[] indicatorDatas = {ResourceUtil.getString(2047148610), ResourceUtil.getString(2047148954), ResourceUtil.getString(2047148945)};

    /**
     * 添加 actionbar
     */
    @Override
    protected void initActionBarView(boolean isDay) {
        super.initActionBarView(isDay);
        showRightBtn2(false);
        super.setTitle(2047148608);
        super.listenBackBtn(null);
    }

    @Override
    protected void initViewData() {
        MinePagerAdapter adapter = new MinePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        customPagerSlidingTabScrip.setViewPager(mViewPager);
    }


    class MinePagerAdapter extends FragmentStatePagerAdapter {

        public MinePagerAdapter(FragmentManager fm) {
            super(fm);
            // mFragments is replaced each time an adapter is built, so the list always matches the
            // adapter in use.
            mFragments = new ArrayList<Fragment>();
            initFragmentData();
        }

        @Override
        public int getCount() {
            return indicatorDatas.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return indicatorDatas[position];
        }

        private void initFragmentData() {
            mFragments.add(ProviderFragmentUtil.providerForumReplyFragment(mContext, "", "1"));
            mFragments.add(new PaperReplyFragment());
            mFragments.add(ProviderFragmentUtil.providerCircleReplyFragment(mContext, "", "1"));
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than a new one. A position outside 0 to 2 throws
            // IndexOutOfBoundsException from the list.
            return mFragments.get(position);
        }
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        inflate(R.layout.mine_collection_main_layout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 2 with three pages keeps every page in memory, so none is destroyed when the
        // user switches tabs.
        mViewPager.setOffscreenPageLimit(2);
        customPagerSlidingTabScrip = (CustomPagerSlidingTabScrip) findViewById(R.id.pagertab);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.mine_collection_main_layout;
    }

    @Override
    protected void initDayOrNight(boolean isDay) {
        super.initDayOrNight(isDay);
        // Same tab strip styling as the collection screen; the selected tab text colour is fixed
        // rather than taken from a resource.
        customPagerSlidingTabScrip.setBackgroundResource(1191575562);
        customPagerSlidingTabScrip.setTextColorResource(2047344706);
        customPagerSlidingTabScrip.setUnderlineColorResource(1057488911);
        customPagerSlidingTabScrip.setIndicatorColorResource(2047344919);
        customPagerSlidingTabScrip.setTabTextColorSelect(Color.parseColor("#333333"));
    }

}
