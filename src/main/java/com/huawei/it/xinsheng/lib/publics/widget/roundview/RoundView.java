package com.huawei.it.xinsheng.lib.publics.widget.roundview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round face picture. Type 0 (default) clips the picture to the largest centred circle; type 1 is
 * for pictures that already carry their own round frame (face merged into an avatar box) and
 * draws them unclipped.
 */
public class RoundView extends ImageView {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_FRAMED = 1;

    private final Path mPath = new Path();
    private int mType = TYPE_CIRCLE;

    public RoundView(Context context) {
        super(context);
    }

    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setType(int type) {
        if (mType != type) {
            mType = type;
            invalidate();
        }
    }

    public int getType() {
        return mType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mType == TYPE_FRAMED) {
            super.onDraw(canvas);
            return;
        }
        float w = getWidth();
        float h = getHeight();
        mPath.reset();
        mPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
