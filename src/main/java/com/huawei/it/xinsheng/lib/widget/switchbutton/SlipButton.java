/*
 * Draws a two-state switch by hand and keeps its state in one boolean that onDraw reads on each
 * pass. Taps go through a click listener installed by every constructor, which calls
 * setChangeState with the opposite value. setChangeState is the only writer of the state; it
 * requests a redraw and then notifies the one registered listener. The size defaults to 48 by 28
 * dp unless the layout fixes it.
 */
package com.huawei.it.xinsheng.lib.widget.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.it.xinsheng.lib.widget.interfaces.OnChangedListener;

/**
 * On/off switch drawn as a rounded track with a round knob. A tap toggles it; every change of
 * state, by tap or by setChangeState, is reported to the OnChangedListener.
 */
public class SlipButton extends View {

    private boolean mChecked;
    private OnChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SlipButton(Context context) {
        super(context);
        init();
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlipButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChangeState(!mChecked);
            }
        });
    }

    public void setOnChangedListener(OnChangedListener listener) {
        mListener = listener;
    }

    public boolean getChangeState() {
        return mChecked;
    }

    public void setChangeState(boolean checked) {
        // Setting the current value again neither redraws nor notifies, so a listener that calls
        // back with the same value cannot loop.
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        invalidate();
        if (mListener != null) {
            mListener.OnChanged(checked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the default unless the parent's spec forces a size or caps it below
        // the default; at density 2 the default is 96 by 56 px.
        int w = resolveSize((int) (48 * density), widthMeasureSpec);
        int h = resolveSize((int) (28 * density), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Padding larger than the view leaves nothing to draw.
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // Half the inner height as the corner radius gives fully round track ends.
        float radius = h / 2f;
        mRect.set(left, top, left + w, top + h);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mChecked ? Color.parseColor("#4CD964") : Color.parseColor("#DDDDDD"));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // The knob is inset by at least 2 px, or by a fourteenth of the height when that is
        // larger: for h = 56 the track radius is 28, the inset 4 and the knob radius 24.
        float knobRadius = radius - Math.max(2f, h / 14f);
        // The knob centre sits one track radius in from the right end when checked and from the
        // left end when not, so it is centred in the track's round cap.
        float cx = mChecked ? left + w - radius : left + radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, knobRadius, mPaint);
    }
}
