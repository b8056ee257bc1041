/*
 * Connects a data list to an adapter-backed list view. getViewHolderIntance creates the box holder
 * lazily, finds the AbsListView inside it, either directly or inside a pull-to-refresh wrapper,
 * and attaches the adapter and a recycler listener. The default adapter asks getItemView for each
 * row; that method takes a fresh holder from getHolder, swaps in the holder tagged on convertView
 * when its class matches, binds the row's data and tags the view. refreshView and
 * notifyDataSetChanged make sure the box exists first, so the adapter is attached before they
 * notify.
 */
package z.td.component.holder.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshBase;

/**
 * List holder: the list view comes from a box holder (getViewHolder) and every row is an item
 * holder from getHolder. A row view is reused only for an item holder of the same class.
 */
public abstract class BaseAdapterViewHolder<Data, VH extends BoxBaseHolder> extends BaseViewHolder<Data> {

    /**
     * Created once on first access and then kept; getContentView, getAbsListView and
     * getPullRefreshView all go through it.
     */
    private VH mViewHolder;
    /**
     * Created by createAdapter on first use; subclasses can override createAdapter to supply their
     * own adapter, as the sticky grid holder does.
     */
    private BaseAdapter mAdapter;

    public BaseAdapterViewHolder(Context context) {
        super(context);
    }

    /**
     * Creates the box holder whose view holds the list; called once.
     */
    protected abstract VH getViewHolder();

    protected abstract BaseHolder<Data> getHolder(int position);

    /**
     * Must match the number of distinct values getHolderType returns; the adapter raises values
     * below 1 to 1.
     */
    protected int getHolderTypeCount() {
        return 1;
    }

    /**
     * Returned types must lie between 0 and getHolderTypeCount minus 1, as the list's view
     * recycling requires.
     */
    protected int getHolderType(int position) {
        return 0;
    }

    @SuppressWarnings("unchecked")
    public <T extends VH> T getViewHolderIntance() {
        if (mViewHolder == null) {
            mViewHolder = getViewHolder();
            // A root that is neither an AbsListView nor a pull-to-refresh view over one gets no
            // adapter and no recycler listener.
            AbsListView list = findAbsListView(mViewHolder.getRootView());
            if (list != null) {
                list.setAdapter(getAdapter());
                // When a row moves to the scrap heap, the holder that getItemView tagged on it
                // receives onRecycle.
                list.setRecyclerListener(new AbsListView.RecyclerListener() {
                    @Override
                    public void onMovedToScrapHeap(View view) {
                        if (view.getTag() instanceof BaseHolder) {
                            ((BaseHolder<?>) view.getTag()).onRecycle();
                        }
                    }
                });
            }
        }
        // This is an unchecked cast: the caller picks T, and a wrong subtype fails only where the
        // result is used.
        return (T) mViewHolder;
    }

    @Override
    protected View getContentView() {
        return getViewHolderIntance().getRootView();
    }

    private static AbsListView findAbsListView(View root) {
        if (root instanceof AbsListView) {
            return (AbsListView) root;
        }
        if (root instanceof PullToRefreshBase && ((PullToRefreshBase<?>) root).getRefreshableView() instanceof AbsListView) {
            return (AbsListView) ((PullToRefreshBase<?>) root).getRefreshableView();
        }
        return null;
    }

    /**
     * The list (or grid) showing the rows.
     */
    public AbsListView getAbsListView() {
        return findAbsListView(getViewHolderIntance().getRootView());
    }

    @Override
    public PullToRefreshBase<?> getPullRefreshView() {
        View root = getViewHolderIntance().getRootView();
        return root instanceof PullToRefreshBase ? (PullToRefreshBase<?>) root : null;
    }

    protected BaseAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = createAdapter();
        }
        return mAdapter;
    }

    protected BaseAdapter createAdapter() {
        return new HolderAdapter();
    }

    public int getDataCount() {
        List<Data> data = getData();
        return data == null ? 0 : data.size();
    }

    /**
     * The row view of the data at position, reusing convertView when it belongs to an item
     * holder of the same class.
     */
    @SuppressWarnings("unchecked")
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // A new holder is requested even when convertView is reused, and in that case it is
        // discarded.
        BaseHolder<Data> holder = getHolder(position);
        // Reuse needs an exact class match, so two holder classes that share one view type never
        // bind data into each other's layout.
        if (convertView != null && convertView.getTag() instanceof BaseHolder
                && holder != null && convertView.getTag().getClass() == holder.getClass()) {
            holder = (BaseHolder<Data>) convertView.getTag();
        }
        if (holder == null) {
            // A null holder yields an empty placeholder View, so the adapter still returns a row.
            return new View(mContext);
        }
        holder.setData(getData().get(position));
        View view = holder.getRootView();
        // The tag lets later calls reuse this holder and lets the recycler listener reach it.
        view.setTag(holder);
        return view;
    }

    /** Shows the rows; a list that has rows leaves its loading, empty or error state. */
    @Override
    protected void refreshView() {
        // Creating the box first attaches the adapter, so the notify reaches the list. Empty data
        // leaves the state frame as it is, for the loader to set.
        getViewHolderIntance();
        getAdapter().notifyDataSetChanged();
        if (!isDataEmpty()) {
            setStateSuccess();
        }
    }

    public void notifyDataSetChanged() {
        getViewHolderIntance();
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Row clicks with the position counted in the data (header rows of a ListView left out).
     */
    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        final AbsListView list = getAbsListView();
        if (list == null) {
            return;
        }
        if (listener == null) {
            list.setOnItemClickListener(null);
            return;
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, a ListView with 2 header views reports position 5 for data row 3,
                // and positions past the data, such as footers, are dropped. On the sticky grid,
                // the grid's own wrapper has already mapped cell positions before this check runs.
                int dataPosition = position;
                if (list instanceof ListView) {
                    dataPosition -= ((ListView) list).getHeaderViewsCount();
                }
                if (dataPosition >= 0 && dataPosition < getDataCount()) {
                    listener.onItemClick(parent, view, dataPosition, id);
                }
            }
        });
    }

    public void setSelection(int position) {
        AbsListView list = getAbsListView();
        if (list != null) {
            list.setSelection(position);
        }
    }

    public void gotoLastItem() {
        final AbsListView list = getAbsListView();
        if (list == null) {
            return;
        }
        ListAdapter adapter = list.getAdapter();
        // An empty adapter gives -1, and then nothing is selected.
        final int last = (adapter == null ? 0 : adapter.getCount()) - 1;
        if (last >= 0) {
            list.setSelection(last);
            // Selecting again after the pending layout catches rows that a notify added but that
            // are not laid out yet.
            list.post(new Runnable() {
                @Override
                public void run() {
                    list.setSelection(last);
                }
            });
        }
    }

    private class HolderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return getDataCount();
        }

        @Override
        public Object getItem(int position) {
            return getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // BaseAdapter needs at least one view type, so a holder type count below 1 is raised
            // to 1.
            return Math.max(1, getHolderTypeCount());
        }

        @Override
        public int getItemViewType(int position) {
            return getHolderType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getItemView(position, convertView, parent);
        }
    }
}
