/*
 * Draws a rotating 270-degree ring near the right padding edge on top of the normal text drawing
 * while the flag is on. Each onDraw advances the angle and posts another redraw 30 ms later, so
 * the ring keeps animating for as long as the flag stays set. Calling showProgress(false) makes
 * the next onDraw return early, which stops the loop.
 */
package com.huawei.it.xinsheng.lib.publics.widget.progressedittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that can show a small spinning ring at its right edge while something it started
 * (such as a lookup of the typed text) is running.
 */
public class ProgressEdittext extends EditText {

    /**
     * Read by onDraw; when false no ring is drawn and no further redraw is posted.
     */
    private boolean mShowProgress;
    /**
     * Start angle of the arc in degrees, kept in 0..359.
     */
    private float mAngle;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public ProgressEdittext(Context context) {
        super(context);
        init();
    }

    public ProgressEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressEdittext(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        // 2 dp stroke, e.g. 4 px at density 2.0.
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mPaint.setColor(0xFF999999);
    }

    public void showProgress(boolean show) {
        mShowProgress = show;
        // Redraws at once so the ring appears or stops without waiting for other changes.
        invalidate();
    }

    public boolean isProgressShowing() {
        return mShowProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mShowProgress) {
            return;
        }
        // Ring side is half the view height, capped at 20 dp: height 48 px at density 2.0 gives
        // min(24, 40) = 24 px.
        float size = Math.min(getHeight() / 2f, 20 * getResources().getDisplayMetrics().density);
        // Adds the scroll offset because the canvas is in scrolled coordinates; this keeps the
        // ring at the visible right edge when long text scrolls.
        float right = getScrollX() + getWidth() - getPaddingRight();
        float top = (getHeight() - size) / 2f;
        mRect.set(right - size, top, right, top + size);
        // A 270-degree sweep leaves a 90-degree gap, which is what makes the turning visible.
        canvas.drawArc(mRect, mAngle, 270, false, mPaint);
        // 12 degrees per frame makes one full turn every 30 frames, about 0.9 s at the 30 ms frame
        // delay.
        mAngle = (mAngle + 12) % 360;
        postInvalidateDelayed(30);
    }
}
