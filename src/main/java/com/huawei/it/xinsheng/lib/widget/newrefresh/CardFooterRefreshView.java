package com.huawei.it.xinsheng.lib.widget.newrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Footer shown by XSRefreshLayout while more items are pulled or loading.
 */
public class CardFooterRefreshView extends LinearLayout {

    private final TextView mLabel;
    private final ProgressBar mProgress;

    public CardFooterRefreshView(Context context) {
        this(context, null);
    }

    public CardFooterRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setVisibility(GONE);
        mLabel = new TextView(context);
        mLabel.setTextColor(Color.GRAY);
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mLabel.setPadding(pad / 2, 0, 0, 0);
        addView(mProgress);
        addView(mLabel);
        onPull();
    }

    public void onPull() {
        mProgress.setVisibility(GONE);
        mLabel.setText("Pull up to load more");
    }

    public void onRelease() {
        mProgress.setVisibility(GONE);
        mLabel.setText("Release to load more");
    }

    public void onLoading() {
        mProgress.setVisibility(VISIBLE);
        mLabel.setText("Loading...");
    }
}
