/*
 * Subclass of RoundView with no fields or logic of its own; each of its three constructors passes
 * its arguments straight to the matching RoundView constructor.
 */
package com.huawei.it.xinsheng.lib.widget.roundview;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.it.xinsheng.lib.publics.widget.roundview.RoundView;

/**
 * ImageView whose content is clipped to the largest centred circle.
 */
public class CircleImageView extends RoundView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
