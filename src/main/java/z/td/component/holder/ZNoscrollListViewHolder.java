/*
 * Shows data rows in the view of a BoxNoscrollListViewHolder, with rows and adapter handled by
 * BaseAdapterViewHolder; no state frame, since setIsZShow is never called here.
 */
package z.td.component.holder;

import android.content.Context;

import z.td.component.holder.base.BaseAdapterViewHolder;

/**
 * List holder over a non-scrolling ListView (BoxNoscrollListViewHolder).
 */
public abstract class ZNoscrollListViewHolder<Data> extends BaseAdapterViewHolder<Data, BoxNoscrollListViewHolder> {

    public ZNoscrollListViewHolder(Context context) {
        super(context);
    }

    @Override
    protected BoxNoscrollListViewHolder getViewHolder() {
        return new BoxNoscrollListViewHolder(mContext);
    }
}
