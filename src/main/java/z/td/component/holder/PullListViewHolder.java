package z.td.component.holder;

import android.content.Context;

import z.td.component.holder.base.BaseAdapterViewHolder;

/**
 * List holder over a pull-to-refresh ListView (BoxPListViewHolder), framed by the state views
 * unless setIsZShow(false). Paging comes from a ZPageCallImpl bound to it.
 */
public abstract class PullListViewHolder<Data> extends BaseAdapterViewHolder<Data, BoxPListViewHolder> {

    public PullListViewHolder(Context context) {
        super(context);
        setIsZShow(true);
    }

    @Override
    protected BoxPListViewHolder getViewHolder() {
        return new BoxPListViewHolder(mContext);
    }
}
