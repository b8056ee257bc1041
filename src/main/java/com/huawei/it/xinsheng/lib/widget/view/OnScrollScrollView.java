/*
 * Forwards each scroll change of a plain ScrollView to one optional listener, after the ScrollView
 * has handled the change itself.
 */
package com.huawei.it.xinsheng.lib.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll changes to a listener.
 */
public class OnScrollScrollView extends ScrollView {

    public interface IScrollViewListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Holds at most one listener; each set replaces the previous one, and null stops the
     * forwarding.
     */
    private IScrollViewListener mScrollViewListener;

    public OnScrollScrollView(Context context) {
        super(context);
    }

    public OnScrollScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnScrollScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(IScrollViewListener listener) {
        mScrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
