/*
 * Base for holders whose content is a list drawn inside a BoxMeasureListViewHolder. getViewHolder
 * creates that box holder and keeps its root view as a MeasureListView, so the root must be of
 * that type or the cast fails.
 */
package com.huawei.it.xinsheng.app.mine.holder;

import android.content.Context;

import z.td.component.holder.BoxMeasureListViewHolder;
import z.td.component.holder.base.BaseAdapterViewHolder;
import z.td.component.view.MeasureListView;

public abstract class MeasureListViewHolder<Data> extends BaseAdapterViewHolder<Data, BoxMeasureListViewHolder> {

    private MeasureListView noScrollListView;

    public MeasureListViewHolder(Context context) {
        super(context);
    }

    @Override
    protected BoxMeasureListViewHolder getViewHolder() {
        BoxMeasureListViewHolder holder = new BoxMeasureListViewHolder(mContext);
        noScrollListView = (MeasureListView) holder.getRootView();
        return holder;
    }
}
