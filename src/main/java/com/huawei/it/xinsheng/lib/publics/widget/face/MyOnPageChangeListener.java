package com.huawei.it.xinsheng.lib.publics.widget.face;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Moves the page-dot highlight. The dot at index 0 starts with the "current" background and the
 * others with the plain one; selecting a page swaps the backgrounds of the old and new dots.
 */
public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

    private final LinearLayout mDots;
    private int mCurrent = 0;

    public MyOnPageChangeListener(LinearLayout dots) {
        mDots = dots;
    }

    @Override
    public void onPageSelected(int position) {
        if (mDots == null || position == mCurrent || position < 0 || position >= mDots.getChildCount()
                || mCurrent >= mDots.getChildCount()) {
            return;
        }
        View old = mDots.getChildAt(mCurrent);
        View now = mDots.getChildAt(position);
        Drawable selected = old.getBackground();
        Drawable plain = now.getBackground();
        old.setBackground(null);
        now.setBackground(null);
        old.setBackground(plain);
        now.setBackground(selected);
        mCurrent = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
