/*
 * Keeps a row of title tabs in step with a ViewPager by taking the pager's page-change callback
 * and passing each event on to an optional outer listener. setViewPager must run first, since
 * notifyDataSetChanged, tab clicks and scroll handling all use the pager. notifyDataSetChanged
 * builds one tab per adapter page, and updateTabStyles colours them by the current position. While
 * the pager is dragged, the current position and offset are updated, the strip is scrolled, and
 * onDraw slides the indicator between two tabs. Style setters redraw or restyle; setShouldExpand
 * rebuilds the tabs.
 */
package com.huawei.it.xinsheng.lib.publics.widget.viewpager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tab titles bound to a ViewPager: one TextView per page (child 0 is the tab row), an
 * indicator under the current tab, an underline under the whole strip and optional dividers.
 */
public class CustomPagerSlidingTabScrip extends HorizontalScrollView {

    /**
     * Tab i is child i of this row, which the drawing, scrolling and styling code all depend on.
     */
    private final LinearLayout mTabsContainer;
    private final PageListener mPageListener = new PageListener();
    /**
     * Outside listeners get pager events through this, because setViewPager puts mPageListener in
     * the pager's listener slot.
     */
    private ViewPager.OnPageChangeListener mDelegatePageListener;
    private ViewPager mPager;
    private int mTabCount;
    /**
     * Index of the left page during a drag and the fraction moved toward the next page; the
     * fraction is 0 once a page is selected.
     */
    private int mCurrentPosition;
    private float mCurrentPositionOffset;

    private final Paint mRectPaint;
    private final Paint mDividerPaint;

    private int mIndicatorColor = 0xFF666666;
    private int mUnderlineColor = 0x1A000000;
    private int mDividerColor = 0x1A000000;
    /**
     * Read only when tabs are built: true gives equal weighted tabs filling the row, false sizes
     * each tab to its text.
     */
    private boolean mShouldExpand = true;
    private int mIndicatorHeight;
    private int mUnderlineHeight;
    private int mDividerPadding;
    private int mTabPadding;
    private int mDividerWidth;
    private int mTabTextSize;
    private ColorStateList mTabTextColor = ColorStateList.valueOf(0xFF666666);
    private int mTabTextColorSelect = 0;
    /**
     * Needed because the select colour is only used after setTabTextColorSelect is called; before
     * that every tab uses mTabTextColor.
     */
    private boolean mHasSelectColor;

    public CustomPagerSlidingTabScrip(Context context) {
        this(context, null);
    }

    public CustomPagerSlidingTabScrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPagerSlidingTabScrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Lets the tab row stretch to the full width when the tabs fit, so weighted tabs can
        // spread out.
        setFillViewport(true);
        // Makes sure onDraw runs, since the underline, indicator and dividers are painted there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are set in dp and converted to px; at density 3.0 the indicator is 6 px and the
        // padding 36 px.
        mIndicatorHeight = (int) (2 * density);
        mUnderlineHeight = (int) (1 * density);
        mDividerPadding = (int) (12 * density);
        mTabPadding = (int) (12 * density);
        mDividerWidth = (int) (1 * density);
        mTabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mTabsContainer);

        mRectPaint = new Paint();
        mRectPaint.setAntiAlias(true);
        mRectPaint.setStyle(Paint.Style.FILL);
        mDividerPaint = new Paint();
        mDividerPaint.setAntiAlias(true);
        mDividerPaint.setStrokeWidth(mDividerWidth);
    }

    /**
     * The pager must already have an adapter, since the tabs are built from it right away.
     */
    public void setViewPager(ViewPager pager) {
        mPager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Uses the pager's single-listener setter, which replaces a listener set this way before;
        // outside code should register through setOnPageChangeListener here instead.
        pager.setOnPageChangeListener(mPageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegatePageListener = listener;
    }

    /**
     * Rebuilds all tabs from the adapter; call it again after the page count or titles change. A
     * null title gives an empty tab.
     */
    public void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        mTabCount = adapter.getCount();
        for (int i = 0; i < mTabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTextTab(i, title == null ? "" : title.toString());
        }
        mCurrentPosition = mPager.getCurrentItem();
        updateTabStyles();
    }

    /**
     * A click moves the pager; the tab styles update later when the pager reports the selection
     * through onPageSelected.
     */
    private void addTextTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(position);
            }
        });
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        // Weight 1 with zero width splits the row evenly; otherwise the tab takes its text width.
        LinearLayout.LayoutParams lp = mShouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mTabsContainer.addView(tab, position, lp);
    }

    /**
     * Sets size and colour on each tab; setSelected also lets a colour-state list from
     * setTextColorResource colour the current tab through its selected state.
     */
    private void updateTabStyles() {
        for (int i = 0; i < mTabCount; i++) {
            View v = mTabsContainer.getChildAt(i);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
                if (mHasSelectColor && i == mCurrentPosition) {
                    tab.setTextColor(mTabTextColorSelect);
                } else {
                    tab.setTextColor(mTabTextColor);
                }
                tab.setSelected(i == mCurrentPosition);
            }
        }
    }

    /**
     * Scrolls so the tab's left edge plus offset sits at the strip's left edge: tab left 300 and
     * offset 50 give scrollX 350.
     */
    private void scrollToChild(int position, int offset) {
        if (mTabCount == 0 || mTabsContainer.getChildAt(position) == null) {
            return;
        }
        int newScrollX = mTabsContainer.getChildAt(position).getLeft() + offset;
        scrollTo(newScrollX, 0);
    }

    /**
     * Draws the underline first, then the indicator over it, then the dividers.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || mTabCount == 0) {
            return;
        }
        final int height = getHeight();
        View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        if (currentTab == null) {
            return;
        }
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Blends toward the next tab during a drag: offset 0.25, current tab 0..100 and next tab
        // 100..250 give an indicator from 25 to 137.5.
        if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabCount - 1) {
            View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
            lineLeft = mCurrentPositionOffset * nextTab.getLeft() + (1f - mCurrentPositionOffset) * lineLeft;
            lineRight = mCurrentPositionOffset * nextTab.getRight() + (1f - mCurrentPositionOffset) * lineRight;
        }
        mRectPaint.setColor(mUnderlineColor);
        // Spans the tab row's width rather than this view's, so it also covers tabs scrolled out
        // of sight.
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mRectPaint);
        mRectPaint.setColor(mIndicatorColor);
        canvas.drawRect(lineLeft, height - mIndicatorHeight, lineRight, height, mRectPaint);
        mDividerPaint.setColor(mDividerColor);
        // One divider at the right edge of each tab but the last, inset from top and bottom by
        // mDividerPadding.
        for (int i = 0; i < mTabCount - 1; i++) {
            View tab = mTabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), mDividerPadding, tab.getRight(), height - mDividerPadding, mDividerPaint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the left page of the drag; together with the offset it drives both the
            // scroll and the indicator.
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            View child = mTabsContainer.getChildAt(position);
            if (child != null) {
                // Scrolls in proportion to the drag, e.g. offset 0.5 on a 200 px tab scrolls 100
                // px past its left edge.
                scrollToChild(position, (int) (positionOffset * child.getWidth()));
            }
            invalidate();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When the pager settles, snaps the strip to the current tab's left edge with no
            // offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(mPager.getCurrentItem(), 0);
            }
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            mCurrentPosition = position;
            // Clears the drag fraction so the indicator sits fully on the new tab and the new tab
            // is restyled.
            mCurrentPositionOffset = 0f;
            updateTabStyles();
            invalidate();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(position);
            }
        }
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        setIndicatorColor(getResources().getColor(resId));
    }

    public void setIndicatorHeight(int px) {
        mIndicatorHeight = px;
        invalidate();
    }

    public void setUnderlineColor(int color) {
        mUnderlineColor = color;
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        setUnderlineColor(getResources().getColor(resId));
    }

    public void setUnderlineHeight(int px) {
        mUnderlineHeight = px;
        invalidate();
    }

    public void setDividerColor(int color) {
        mDividerColor = color;
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        setDividerColor(getResources().getColor(resId));
    }

    public void setDividerPadding(int px) {
        mDividerPadding = px;
        invalidate();
    }

    /**
     * Tab layout params are fixed when tabs are built, so the tabs are rebuilt if a pager is
     * already set.
     */
    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
        if (mPager != null) {
            notifyDataSetChanged();
        }
    }

    /**
     * Size is in px and applies to all tabs at once.
     */
    public void setTextSize(int px) {
        mTabTextSize = px;
        updateTabStyles();
    }

    public void setTextColor(int color) {
        mTabTextColor = ColorStateList.valueOf(color);
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        ColorStateList csl = getResources().getColorStateList(resId);
        // Falls back to dark gray when the resource lookup gives null.
        mTabTextColor = csl != null ? csl : ColorStateList.valueOf(Color.DKGRAY);
        updateTabStyles();
    }

    /**
     * From now on the current tab uses this colour instead of mTabTextColor.
     */
    public void setTabTextColorSelect(int color) {
        mTabTextColorSelect = color;
        mHasSelectColor = true;
        updateTabStyles();
    }
}
