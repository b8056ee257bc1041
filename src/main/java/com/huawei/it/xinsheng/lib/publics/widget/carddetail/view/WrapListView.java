package com.huawei.it.xinsheng.lib.publics.widget.carddetail.view;

import android.content.Context;
import android.util.AttributeSet;

import z.td.component.view.MeasureListView;

/**
 * ListView as tall as all its rows, for use inside a ScrollView.
 */
public class WrapListView extends MeasureListView {

    public WrapListView(Context context) {
        super(context);
    }

    public WrapListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
