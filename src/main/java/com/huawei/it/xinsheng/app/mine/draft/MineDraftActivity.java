/*
 * Shows the user's drafts in three tabbed pages (forum, paper and circle) and routes the single
 * action-bar button to whichever page is current. MinePagerAdapter builds the three fragments
 * once, in that fixed order, and every other method reaches a page by casting
 * adapter.instantiateItem(mViewPager, index) to the class at that index. The right text toggles
 * the current page's selection mode, and pages call ChangeTextForMode back to relabel it. Changing
 * pages reads the new page's menu visibility and emptiness to relabel and show or hide the button.
 * onRestart reloads the drafts of every page.
 */
package com.huawei.it.xinsheng.app.mine.draft;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.widget.viewpager.CustomPagerSlidingTabScrip;

import java.util.ArrayList;

import z.td.component.utils.ResourceUtil;

/**
 * 草稿箱
 */
public class MineDraftActivity extends  AppBaseActivity implements View.OnClickListener  {
    private ViewPager mViewPager ;
    private CustomPagerSlidingTabScrip mSlidingTabStrip;
    private MinePagerAdapter adapter ;
    private ArrayList<Fragment> mFragments ;
    /**
     * Day/night flag kept as a string: "1" means night and any other value means day;
     * initDisDayNightmode reads it.
     */
    private String dis_mode ;
    private View rootView;
    // tab titles: forum, paper, circle
    private static final String[] indicatorDatas =  {ResourceUtil.getString(2047148610), ResourceUtil.getString(2047148954), ResourceUtil.getString(2047148945)};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // dis_mode gets its day default before the base onCreate runs; initDayOrNight later
        // overwrites it from the isDay flag.
        getPostedDatas() ;
        super.onCreate(savedInstanceState);
    }

    protected int getContentLayoutId() {
        return R.layout.mine_collection_main_layout;
    }

    private void getPostedDatas() {
        dis_mode="0";
    };


    @Override
    protected void initActionBarView(boolean isDay) {
        super.initActionBarView(isDay);

        setRightTvWidth();
        setRightText(R.string.edit);
        setRightTvBgTransparent();
        String titleName = getString(R.string.personal_draft);
        setTitle(titleName);
        listenBackBtn(null);
        listenRightTv(this);
    }



    //fragment调用更改TextView
    public void ChangeTextForMode(int m) {
        if (m==1) {
            setRightText(2047148113);
            setRightTextColor(2047344701);
        }else {
            setRightText(R.string.edit);
            setRightTextColor(2047344673);
        }
    }


    @Override
    protected void initViewData() {

        // The adapter constructor also fills mFragments, so the fragment list exists only once
        // this line has run.
        adapter = new MinePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mSlidingTabStrip.setViewPager(mViewPager);
    }

    @Override
    protected void initViewListener() {
        mSlidingTabStrip.setOnPageChangeListener(new PagerChangedListener());
    }

    protected void initDisDayNightmode() {
        if ("1".equals(dis_mode)) {
            updateNightUI() ;
        }else {
            updateDayUI() ;
        }
    }

    private void updateNightUI() {
        rootView.setBackgroundResource(1057488907);
        mViewPager.setBackgroundResource(1057488907);
    }

    private void updateDayUI() {
        rootView.setBackgroundResource(1191575562);
        mViewPager.setBackgroundResource(1191575562);
    }

    /**
     * Assumes the tab strip's first child is the LinearLayout of tab TextViews, one per page in
     * page order; a non-TextView child would make the cast fail.
     */
    private void updateSelectedTabTextColor(){
        LinearLayout mTabsContainer = (LinearLayout) mSlidingTabStrip.getChildAt(0);
        int currentPosition = mViewPager.getCurrentItem();
        TextView currentPositionTab = (TextView) mTabsContainer.getChildAt(currentPosition);
        currentPositionTab.setTextColor(getResources().getColorStateList(1057488912));
    }


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        rootView = getContentView();
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // With three pages, a limit of 2 keeps every page alive from any position, so the
        // instantiateItem lookups below find fragments that are already created.
        mViewPager.setOffscreenPageLimit(2);
        mSlidingTabStrip = (CustomPagerSlidingTabScrip) findViewById(R.id.pagertab);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_main_righttv_click) {
                // The cast for each index must match the order in initFragmentData; reordering the
                // fragments would throw ClassCastException here and in the helpers below.
                switch (mViewPager.getCurrentItem()) {
                    case 0:
                        ((MineForumDraftFragment) adapter.instantiateItem(mViewPager,
                                0)).toggleMode();
                        break;
                    case 1:
                        ((MinePaperDraftFragment) adapter.instantiateItem(mViewPager,
                                1)).toggleMode();
                        break;
                    case 2:
                        ((MineCircleDraftFragment) adapter.instantiateItem(mViewPager,
                                2)).toggleMode();
                        break;
                }
        }
    }

    @Override
    protected void initDayOrNight(boolean isDay) {
        super.initDayOrNight(isDay);
        dis_mode = isDay ? "0" : "1";
        initDisDayNightmode() ;
        // The tab strip colors are the same whether isDay is true or false; only the root and
        // pager backgrounds follow dis_mode.
        mSlidingTabStrip.setBackgroundResource(1191575562);
        mSlidingTabStrip.setTextColorResource(2047344706);// tab文字颜色
        mSlidingTabStrip.setUnderlineColorResource(1057488911);// 分割线
        mSlidingTabStrip.setIndicatorColorResource(2047344919);// 下划线颜色
        mSlidingTabStrip.setTabTextColorSelect(Color.parseColor("#333333"));//tab标题文字颜色
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // getCount is 3, so each page re-queries its drafts through InitListData whenever the
        // activity comes back to the foreground.
        for(int i=0;i<adapter.getCount();i++){
            InitChildFragmentMode(i);
        }
    }

    /**
     * Holds fixed fragment instances rather than creating them on demand, so getItem returns the
     * same object for a position each time it is asked.
     */
    class MinePagerAdapter extends FragmentStatePagerAdapter {
        public MinePagerAdapter(FragmentManager fm) {
            super(fm);
            // Writes the outer class's mFragments field, so building a new adapter replaces the
            // list the old one used.
            mFragments = new ArrayList<>() ;
            initFragmentData() ;
        }

        private void initFragmentData() {

            Fragment mineLetterIndexFragment = new MineForumDraftFragment() ;
            mFragments.add(mineLetterIndexFragment) ;

            Fragment mineFragment = new MinePaperDraftFragment() ;
            mFragments.add(mineFragment) ;

            Fragment mineColumnFragment = new MineCircleDraftFragment() ;
            mFragments.add(mineColumnFragment) ;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position) ;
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

    class PagerChangedListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // A page's menu is VISIBLE only while it is in selection mode, so its visibility
            // decides whether the button shows the selection-mode label.
            int state = 0;
            switch (position) {
                case 0:
                    state = ((MineForumDraftFragment) adapter.instantiateItem(mViewPager,
                            0)).getMenuState();
                    // The button is shown only when the newly selected page has drafts.
                    showRightTv(!isFragmentDataEmpty(0));
                    break;
                case 1:
                    state = ((MinePaperDraftFragment) adapter.instantiateItem(mViewPager,
                            1)).getMenuState();
                    showRightTv(!isFragmentDataEmpty(1));
                    break;
                case 2:
                    state = ((MineCircleDraftFragment) adapter.instantiateItem(mViewPager,
                            2)).getMenuState();
                    showRightTv(!isFragmentDataEmpty(2));
                    break;
            }
            if (state == View.VISIBLE) {
                ChangeTextForMode(1);
            }
            else {
                ChangeTextForMode(0);
            }
        }
    }
    private boolean isFragmentDataEmpty(int position) {
        // Positions outside 0–2 report not empty.
        boolean isEmpty = false;
        switch (position) {
            case 0:
                isEmpty = ((MineForumDraftFragment) adapter.instantiateItem(mViewPager,
                        0)).isDataEmpty();
                break;
            case 1:
                isEmpty = ((MinePaperDraftFragment) adapter.instantiateItem(mViewPager,
                        1)).isDataEmpty();
                break;
            case 2:
                isEmpty = ((MineCircleDraftFragment) adapter.instantiateItem(mViewPager,
                        2)).isDataEmpty();
                break;
        }
        return isEmpty;
    }
    /**
     * Used by onRestart; each case reloads that page's list and rebuilds its list adapter.
     */
    private void InitChildFragmentMode (int position) {
        switch (position) {
            case 0:
                ((MineForumDraftFragment) adapter.instantiateItem(mViewPager,
                        0)).InitListData();
                break;
            case 1:
                ((MinePaperDraftFragment) adapter.instantiateItem(mViewPager,
                        1)).InitListData();
                break;
            case 2:
                ((MineCircleDraftFragment) adapter.instantiateItem(mViewPager,
                        2)).InitListData();
                break;
        }
    }

}
