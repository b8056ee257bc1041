/*
 * Abstract adapter view holder whose row comes from a new BoxMesureListViewHolder, keeping that
 * holder's root view as a MesureListView.
 */
package com.huawei.it.xinsheng.app.mine.holder;

import android.content.Context;

import z.td.component.holder.BoxMesureListViewHolder;
import z.td.component.holder.base.BaseAdapterViewHolder;
import z.td.component.view.MesureListView;

public abstract class MesureListViewHolder<Data> extends BaseAdapterViewHolder<Data, BoxMesureListViewHolder> {


    /**
     * Null until getViewHolder runs, then replaced on each call.
     */
    private MesureListView noScrollListView;

    public MesureListViewHolder(Context context) {
        super(context);

    }


    @Override
    protected BoxMesureListViewHolder getViewHolder() {
        BoxMesureListViewHolder mMesureHolder = new BoxMesureListViewHolder(mContext);
        // The cast throws ClassCastException if the root view is not a MesureListView.
        noScrollListView = (MesureListView) mMesureHolder.getRootView();
        return mMesureHolder;
    }
}
