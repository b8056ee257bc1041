package com.huawei.it.xinsheng.lib.widget.newrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.huawei.it.xinsheng.lib.widget.newrefresh.interfaces.OnRefreshListener;

/**
 * Wraps one scrolling child (e.g. a RecyclerView). Dragging down at its top calls onRefresh (when
 * enabled); dragging up at its bottom shows the footer and calls onLoadMore. setRefreshing(false)
 * ends either.
 */
public class XSRefreshLayout extends LinearLayout {

    public static class LayoutParams extends LinearLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }
    }

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mRefreshing;
    private View mFooterView;
    private View mContentView;
    private OnRefreshListener mListener;
    private float mDownY;
    private int mTouchSlop;
    private boolean mDragging;
    private boolean mPullUp;

    public XSRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public XSRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mContentView = getChildAt(0);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
            mContentView.setLayoutParams(lp);
        }
    }

    public void setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
    }

    public void setEnableLoadMore(boolean enable) {
        mEnableLoadMore = enable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshFooterView(View footer, LayoutParams params) {
        if (mFooterView != null) {
            removeView(mFooterView);
        }
        mFooterView = footer;
        footer.setVisibility(GONE);
        addView(footer, params);
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (!refreshing && mFooterView != null) {
            mFooterView.setVisibility(GONE);
            if (mFooterView instanceof CardFooterRefreshView) {
                ((CardFooterRefreshView) mFooterView).onPull();
            }
        }
    }

    private boolean canPullDown() {
        return mEnableRefresh && mContentView != null && !mContentView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return mEnableLoadMore && mContentView != null && !mContentView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && canPullDown()) {
                    mDragging = true;
                    mPullUp = false;
                } else if (dy < -mTouchSlop && canPullUp()) {
                    mDragging = true;
                    mPullUp = true;
                    showFooter(false);
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mPullUp && mFooterView instanceof CardFooterRefreshView) {
                    ((CardFooterRefreshView) mFooterView).onRelease();
                }
                return true;
            case MotionEvent.ACTION_UP:
                mDragging = false;
                mRefreshing = true;
                if (mPullUp) {
                    showFooter(true);
                    if (mListener != null) {
                        mListener.onLoadMore();
                    }
                } else if (mListener != null) {
                    mListener.onRefresh();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                setRefreshing(false);
                return true;
            default:
                return true;
        }
    }

    private void showFooter(boolean loading) {
        if (mFooterView != null) {
            mFooterView.setVisibility(VISIBLE);
            if (loading && mFooterView instanceof CardFooterRefreshView) {
                ((CardFooterRefreshView) mFooterView).onLoading();
            }
        }
    }
}
