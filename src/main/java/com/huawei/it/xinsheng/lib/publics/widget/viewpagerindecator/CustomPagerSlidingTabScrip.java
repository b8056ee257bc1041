package com.huawei.it.xinsheng.lib.publics.widget.viewpagerindecator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip under its older package name; it is the viewpager package's strip.
 */
public class CustomPagerSlidingTabScrip extends com.huawei.it.xinsheng.lib.publics.widget.viewpager.CustomPagerSlidingTabScrip {

    public CustomPagerSlidingTabScrip(Context context) {
        super(context);
    }

    public CustomPagerSlidingTabScrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPagerSlidingTabScrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
