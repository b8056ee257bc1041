/*
 * Shows data rows in a plain list from BoxListViewHolder, with the row mechanics in
 * BaseAdapterViewHolder; no state frame, since setIsZShow is never called here.
 */
package z.td.component.holder;

import android.content.Context;

import z.td.component.holder.base.BaseAdapterViewHolder;

/**
 * List holder over a plain ListView (BoxListViewHolder).
 */
public abstract class ZListViewHolder<Data> extends BaseAdapterViewHolder<Data, BoxListViewHolder> {

    public ZListViewHolder(Context context) {
        super(context);
    }

    @Override
    protected BoxListViewHolder getViewHolder() {
        return new BoxListViewHolder(mContext);
    }
}
