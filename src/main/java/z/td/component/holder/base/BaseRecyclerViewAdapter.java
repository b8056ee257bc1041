/*
 * Holds the item list for a RecyclerView adapter; the item count comes straight from that list,
 * and setData swaps the list and redraws every item.
 */
package z.td.component.holder.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list, with the item layout the subclass inflates in
 * onCreateViewHolder.
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    /**
     * Stored so subclasses can inflate rows from it.
     */
    protected int mLayoutResId;
    protected List<T> mData;

    public BaseRecyclerViewAdapter(Context context, int layoutResId, List<T> data) {
        this.mContext = context;
        this.mLayoutResId = layoutResId;
        // Null becomes an empty list, so getItemCount never meets null; a non-null list is kept as
        // given, not copied.
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    public List<T> getData() {
        return mData;
    }

    public void setData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
