/*
 * Serves a fixed list of views as ViewPager pages, where each page's key object is the view
 * itself, so isViewFromObject is an identity check. getCount treats a null list as empty, but
 * instantiateItem needs a non-null list.
 */
package com.huawei.it.xinsheng.lib.publics.widget.face;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over a fixed list of page views.
 */
public class MyPagerAdapter extends PagerAdapter {

    private final List<? extends View> mViews;

    public MyPagerAdapter(List<? extends View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = mViews.get(position);
        // Adding a view that still has a parent throws IllegalStateException, so a view left
        // attached elsewhere is detached before it is added here.
        if (v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached; it stays in the list, so instantiateItem can add it again
        // later.
        container.removeView((View) object);
    }
}
