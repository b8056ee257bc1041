/*
 * Shows the user's collected items in a paged, tabbed screen. Normally there are four pages
 * (forum, paper, circle and video fragments); when the launching intent's "current_type" extra is
 * "video", there is a single video page and the tab strip is hidden. The action-bar edit button
 * toggles the current fragment's mode. Each page change re-initialises that fragment's mode and
 * hides the button if the fragment reports no data. A receiver registered in onCreate and
 * unregistered in onDestroy asks the visible fragment to refresh, and day or night styling follows
 * the mDis_mode flag.
 */
package com.huawei.it.xinsheng.app.mine.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.widget.dialog.UploadProgressDialog;
import com.huawei.it.xinsheng.lib.publics.widget.viewpagerindecator.CustomPagerSlidingTabScrip;

import z.td.component.utils.ResourceUtil;
import z.td.component.view.NoScrollViewPager;

public class MineCollectionActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Null until initViewData runs. The click handler, the page listener and the receiver all
     * reach fragments through instantiateItem on this adapter.
     */
    private MinePagerAdapter adapter;
    private NoScrollViewPager mViewPager;
    /**
     * Tab titles, resolved once when the class loads. In normal mode the length, four, is the page
     * count; in video mode index 3 is reused as the title of the single page.
     */
    private static final String[] indicatorDatas = new String[] { ResourceUtil.getString(2047148493),
            ResourceUtil.getString(2047148779),
            ResourceUtil.getString(2047148773),
            ResourceUtil.getString(2047148780) };
    private CustomPagerSlidingTabScrip mPagerSlidingTabStrip;
    /**
     * Only read and written through getMode and setMode in the code shown here.
     */
    private int mode = 0;
    /**
     * Created in initContentView and created again on each day or night restyle, so callers of
     * getUpd should fetch it again after a theme change rather than keep an old reference.
     */
    private UploadProgressDialog upd;
    private View rootView;
    private SendCollectionRefreshBroadcast broadcast;
    /**
     * The value "video" switches the adapter, click handler, page listener and receiver into
     * single-page mode; any other value, including null, gives four pages.
     */
    private String currentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that mDis_mode and currentType already hold values when
        // the content-setup callbacks read them; initContentView calls mDis_mode.equals directly.
        getPostedDatas();
        rigsterBroadCastReceiver();
        super.onCreate(savedInstanceState);
    }

    /**
     * 注册收藏刷新广播接收者
     */
    private void rigsterBroadCastReceiver() {
        broadcast = new SendCollectionRefreshBroadcast();

        IntentFilter mFilter = new IntentFilter();
        // A broadcast sent with this exact action makes the visible collection page refresh.
        mFilter.addAction("com.huawei.it.xinsheng.main.mine.MineCollectionActivity");
        registerReceiver(broadcast, mFilter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it the receiver would stay registered
        // after the activity is gone.
        super.onDestroy();
        // 解注册收藏刷新广播接收者
        unregisterReceiver(broadcast);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.mine_collection_main_layout;
    }

    /**
     * Holds the last value passed to ChangeTextForMode; 1 means the button shows the alternate
     * label instead of "edit".
     */
    private int RMODE = 1;

    /**
     * "0" for day and "1" for night. It is set from ModeInfo at creation and again from the isDay
     * flag in initDayOrNight.
     */
    private String mDis_mode;

    private void getPostedDatas() {
        mDis_mode = ModeInfo.isDay() ? "0" : "1";
        if (getIntent() != null) {
            currentType = getIntent().getStringExtra("current_type");
        }
    }

    @Override
    protected void initActionBarView(boolean isDay) {
        super.initActionBarView(isDay);
        // Turns the right button into a text-only button: a transparent background and a width
        // that wraps the label.
        activityRightTwoBtn.setText(getString(R.string.edit));
        activityRightTwoBtn.setBackgroundColor(0);
        activityRightTwoBtn.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        setActivityTitle(getString(R.string.mine_collection));
        // 设置返回点击事件
        openActivityBackAction(null);

        activityRightTwoBtn.setOnClickListener(this);
    }

    public void setRightBtnColor() {
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden button gives up its space in the action bar.
     */
    public void showActivityRightTwoBtn(boolean isShow) {
        if (isShow) {
            activityRightTwoBtn.setVisibility(View.VISIBLE);
        } else {
            activityRightTwoBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Mode 1 shows the label from the alternate string resource; any other value restores the
     * "edit" label.
     */
    public void ChangeTextForMode(int mode) {
        RMODE = mode;
        if (mode == 1) {
            activityRightTwoBtn.setText(getResources().getString(2047148096));
            setRightBtnColor();
        } else {
            activityRightTwoBtn.setText(getResources().getString(R.string.edit));
            setRightBtnColor();
        }

    }

    @Override
    protected void initViewData() {
        // The adapter must be set before setViewPager so the strip can build one tab per page from
        // getCount and getPageTitle.
        adapter = new MinePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
    }

    @Override
    protected void initViewListener() {
        // Page-selection events arrive through the tab strip's listener rather than one set on the
        // pager directly.
        mPagerSlidingTabStrip.setOnPageChangeListener(new PagerChangedListener());
    }

    @SuppressWarnings("deprecation")
    protected void initDisDayNightmode() {
        // Only "1" selects night styling; any other value falls through to day.
        if ("1".equals(mDis_mode)) {
            updateNightUI();
        } else {
            updateDayUI();
        }
    }

    @SuppressWarnings("deprecation")
    private void updateNightUI() {
        // background
        rootView.setBackgroundResource(2047344779);
        mViewPager.setBackgroundResource(2047344779);
        mPagerSlidingTabStrip.setBackgroundResource(2047344779);
        mPagerSlidingTabStrip.setUnderlineColorResource(2047344791);
        mPagerSlidingTabStrip.setDividerColorResource(2047344791);
        mPagerSlidingTabStrip.setTextColorResource(2047344783);
        // setTextColorResource above recolours every tab, so the selected tab's highlight has to
        // be applied again afterwards.
        updateSelectedTabTextColor();
        /**
         * update upload process dialog
         */
        upd = UploadProgressDialog.createNightDialog(this);

    }

    @SuppressWarnings("deprecation")
    private void updateDayUI() {
        rootView.setBackgroundResource(2047344870);
        mViewPager.setBackgroundResource(2047344870);
        mPagerSlidingTabStrip.setBackgroundResource(2047344870);
        mPagerSlidingTabStrip.setUnderlineColorResource(2047344755);
        mPagerSlidingTabStrip.setDividerColorResource(2047344749);
        mPagerSlidingTabStrip.setTextColorResource(2047344839);
        updateSelectedTabTextColor();
        /**
         * update upload process dialog
         */
        upd = UploadProgressDialog.createDialog(this);

    }

    @SuppressWarnings("deprecation")
    private void updateSelectedTabTextColor() {
        // Tab text views are the children of the strip's first child, in page order, so child
        // index n is the tab for pager position n.
        LinearLayout tabContainer = (LinearLayout) mPagerSlidingTabStrip.getChildAt(0);
        int currentPosition = mViewPager.getCurrentItem();
        ((TextView) tabContainer.getChildAt(currentPosition)).setTextColor(getResources().getColorStateList(1057488912));
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        rootView = getContentView();

        mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        mPagerSlidingTabStrip = (CustomPagerSlidingTabScrip) findViewById(R.id.pagertab);
        mPagerSlidingTabStrip.setShouldExpand(true);
        // Sizes are given in dp and scaled by density; for example, at density 2.0 the 7.5 dp
        // padding becomes 15 px, the 12 text size becomes 24 and the 2 dp indicator becomes 4 px.
        float density = getResources().getDisplayMetrics().density;
        mPagerSlidingTabStrip.setDividerPadding((int) (7.5 * density));
        LinearLayout ll = (LinearLayout) mPagerSlidingTabStrip.getChildAt(0);
        ll.setPadding(0, (int) (7.5 * density), 0, (int) (7.5 * density));

        mPagerSlidingTabStrip.setTextColorResource(2047344839);
        mPagerSlidingTabStrip.setTextSize((int) (12 * density));

        mPagerSlidingTabStrip.setIndicatorHeight((int) (2 * density));
        mPagerSlidingTabStrip.setIndicatorColorResource(2047344836);

        // mDis_mode is already set here because getPostedDatas ran before super.onCreate.
        if (mDis_mode.equals("1")) {
            upd = UploadProgressDialog.createNightDialog(this);
        } else {
            upd = UploadProgressDialog.createDialog(this);
        }

        upd.setCanceledOnTouchOutside(false);
        upd.setMessage(getString(R.string.news_deleteing));
        // With one video page, a tab strip has nothing to switch between. With four pages, an
        // offscreen limit of 2 keeps pages within two positions of the current one alive; at
        // position 1 that is all four pages.
        if("video".equals(currentType)){
            mPagerSlidingTabStrip.setVisibility(View.GONE);
        }else{
            mViewPager.setOffscreenPageLimit(2);
        }
    }

    @Override
    public void onClick(View v) {
        // Reacts only to a view whose id is activityRightBtn; clicks from any other view are
        // ignored.
        if (v.getId() == R.id.activityRightBtn) {
            // instantiateItem returns the fragment the adapter already holds for that position, or
            // creates it. In video mode, position 0 is the video fragment.
            if("video".equals(currentType)){
                ((MineVideoFragment) adapter.instantiateItem(mViewPager, 0)).toggleMode();
            }else{
                // The case-to-class mapping must match the order in getItem; otherwise the cast
                // throws a ClassCastException.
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
                    case 3:
                        ((MineVideoFragment) adapter.instantiateItem(mViewPager, 3)).toggleMode();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 设置上传进度对话框
     * 
     * @param upd
     *            上传进度对话框
     */
    public void setUpd(UploadProgressDialog upd) {
        this.upd = upd;
    }

    /**
     * 获取上传进度对话框
     * 
     * @return UploadProgressDialog
     */
    public UploadProgressDialog getUpd() {
        return upd;
    }

    @Override
    protected void initDayOrNight(boolean isDay) {
        super.initDayOrNight(isDay);
        // mDis_mode is updated first because initDisDayNightmode reads it to choose night or day.
        mDis_mode = isDay ? "0" : "1";
        initDisDayNightmode();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Description: adapter <br>
     * 
     */
    class MinePagerAdapter extends FragmentStatePagerAdapter {

        public MinePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Return the Fragment associated with a specified position.
         * @param position
         *            position.
         * @return Fragment.
         */
        @Override
        public Fragment getItem(int position) {
            // Stays null for a position outside 0 to 3.
            AppBaseFragment fragment = null;
            if("video".equals(currentType)){
                fragment = new MineVideoFragment();
            }else{
    
                switch (position) {
                case 0:
                    fragment = new MineForumFragment();
                    break;
                case 1:
                    fragment = new MinePaperFragment();
                    break;
                case 2:
                    fragment = new MineCircleFragment();
                    break;
                case 3:
                    fragment = new MineVideoFragment();
                    break;
                default:
                    break;
                }
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Gives 1 in video mode and 4 otherwise.
            return "video".equals(currentType)?1:indicatorDatas.length;
        }

        /**
         * Return the title of the item at position.
         * @param position
         *            title's position.
         * @return CharSequence.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // In video mode the only page, position 0, takes the video title at index 3; otherwise
            // the position indexes the titles directly.
            return "video".equals(currentType)?indicatorDatas[3]:indicatorDatas[position];
        }
    }

    class PagerChangedListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @SuppressWarnings("deprecation")
        @Override
        public void onPageSelected(int position) {
            // Never changes, so the button is hidden only when the selected fragment reports empty
            // data.
            boolean visible = true;
            LinearLayout tabContainer = (LinearLayout) mPagerSlidingTabStrip.getChildAt(0);
            // The highlight and the case choice use the pager's current item rather than the
            // position argument.
            int currentPosition = mViewPager.getCurrentItem();
            // Resets every tab to the theme's normal colour and then highlights the current tab,
            // matching updateSelectedTabTextColor.
            if ("1".equals(mDis_mode)) {
                mPagerSlidingTabStrip.setTextColorResource(2047344783);
            } else {
                mPagerSlidingTabStrip.setTextColorResource(2047344839);
            }
            ((TextView) tabContainer.getChildAt(currentPosition)).setTextColor(getResources().getColorStateList(
                    1057488912));

            // In video mode, page 0 is always the video fragment, so its mode is reset and its
            // emptiness checked directly.
            if("video".equals(currentType)){
                ((MineVideoFragment) adapter.instantiateItem(mViewPager, 0)).initMode();
                boolean isEmpty = ((MineVideoFragment) adapter.instantiateItem(mViewPager, 0)).isDataEmpty();
                showActivityRightTwoBtn(isEmpty ? false : visible);
            }else{
                // fragment对应的index 从0开始 和PagerSlidingTabStrip上的position 一致
                switch (currentPosition) {
                    // Each case first resets the fragment's mode so the previous page's editing
                    // state does not carry over, then shows the button only if the fragment has
                    // data.
                    case 0:
                        // 切换fragment时初始化一下mode
                        ((MineForumFragment) adapter.instantiateItem(mViewPager, 0)).initMode();
                        boolean isDataEmptyForum = isFragmentDataEmpty(0);
                        // For example, an empty forum list gives isDataEmptyForum true, so the
                        // edit button is set to GONE.
                        showActivityRightTwoBtn(isDataEmptyForum ? false : visible);
                        break;
                    case 1:
                        ((MinePaperFragment) adapter.instantiateItem(mViewPager, 1)).initMode();
                        boolean isDataEmptyPaper = isFragmentDataEmpty(1);
                        showActivityRightTwoBtn(isDataEmptyPaper ? false : visible);
                        break;
                    case 2:
                        ((MineCircleFragment) adapter.instantiateItem(mViewPager, 2)).initMode();
                        boolean isDataEmptyCircle = isFragmentDataEmpty(2);
                        showActivityRightTwoBtn(isDataEmptyCircle ? false : visible);
                        break;
                    case 3:
                        ((MineVideoFragment) adapter.instantiateItem(mViewPager, 3)).initMode();
                        boolean isDataEmptyVideo = isFragmentDataEmpty(3);
                        showActivityRightTwoBtn(isDataEmptyVideo ? false : visible);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private class SendCollectionRefreshBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast can arrive before initViewData creates the adapter or before the pager
            // is found; in that case it is ignored.
            if (adapter != null && mViewPager != null) {
                // In video mode the single page at position 0 is refreshed; otherwise only the
                // currently shown page is refreshed.
                if("video".equals(currentType)){
                    ((MineVideoFragment) adapter.instantiateItem(mViewPager, 0)).setReFresh();
                }else{
                    // fragment对应的index从0开始 ,和PagerSlidingTabStrip上的position一致
                    setChildFragmentRefresh(mViewPager.getCurrentItem());
                }
            }
        }

    }

    /**
     * 通知当前子fragment刷新
     * @param index
     *            当前pagerView展示的position
     */
    private void setChildFragmentRefresh(int index) {
        // Index order matches getItem; an index outside 0 to 3 refreshes nothing.
        switch (index) {
        case 0:
            ((MineForumFragment) adapter.instantiateItem(mViewPager, 0)).setReFresh();
            break;

        case 1:
            ((MinePaperFragment) adapter.instantiateItem(mViewPager, 1)).setReFresh();
            break;

        case 2:
            ((MineCircleFragment) adapter.instantiateItem(mViewPager, 2)).setReFresh();
            break;

        case 3:
            ((MineVideoFragment) adapter.instantiateItem(mViewPager, 3)).setReFresh();
            break;

        default:
            break;
        }
    }

    /**
     * 返回子fragment中的数据状态
     * @param index
     *            当前pagerView的position
     */
    private boolean isFragmentDataEmpty(int index) {
        // Stays false for an index outside 0 to 3, so callers keep the edit button visible in that
        // case.
        boolean isEmpty = false;
        switch (index) {
        case 0:
            isEmpty = ((MineForumFragment) adapter.instantiateItem(mViewPager, 0)).isDataEmpty();
            break;

        case 1:
            isEmpty = ((MinePaperFragment) adapter.instantiateItem(mViewPager, 1)).isDataEmpty();
            break;

        case 2:
            isEmpty = ((MineCircleFragment) adapter.instantiateItem(mViewPager, 2)).isDataEmpty();
            break;

        case 3:
            isEmpty = ((MineVideoFragment) adapter.instantiateItem(mViewPager, 3)).isDataEmpty();
            break;
        default:
            break;
        }

        return isEmpty;
    }

}
