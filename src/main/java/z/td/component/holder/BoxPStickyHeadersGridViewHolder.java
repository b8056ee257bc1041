/*
 * Wraps a StickyGridHeadersGridView in a pull-to-refresh container that starts in pull-from-start
 * mode and asks the grid whether it sits at its top or bottom edge before a pull may start. Item
 * click listeners set on the grid are wrapped. The grid position goes through the adapter's
 * PositionMapper when the adapter implements it, and a click that maps below zero never reaches
 * the listener. setOnItemClickListener and setAdapter on the container forward to the inner grid.
 */
package z.td.component.holder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshBase;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.StickyGridHeadersGridView;

import z.td.component.holder.base.BoxBaseHolder;

/**
 * Box whose view is a pull-to-refresh StickyGridHeadersGridView. When the grid's adapter puts
 * section headers between the items (PositionMapper), item clicks report the position of the item
 * in the data and clicks on headers are dropped.
 */
public class BoxPStickyHeadersGridViewHolder extends BoxBaseHolder {

    /**
     * Adapter side: the data position of a grid cell, or -1 for header and filler cells.
     */
    public interface PositionMapper {
        /**
         * Implementations return -1 for any cell that is not a data item, and the click wrapper
         * treats every negative value as a click to drop.
         */
        int getDataPosition(int gridPosition);
    }

    public BoxPStickyHeadersGridViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        return new PullToRefreshStickyGridView(mContext);
    }

    public PullToRefreshStickyGridView getPullTorefreshListView() {
        return (PullToRefreshStickyGridView) getRootView();
    }

    public static class PullToRefreshStickyGridView extends PullToRefreshBase<StickyGridHeadersGridView> {

        public PullToRefreshStickyGridView(Context context) {
            super(context, Mode.PULL_FROM_START);
        }

        @Override
        protected StickyGridHeadersGridView createRefreshableView(Context context, AttributeSet attrs) {
            // The anonymous subclass intercepts every setOnItemClickListener call on the grid,
            // including those forwarded by the container, so the mapping applies whoever sets the
            // listener.
            StickyGridHeadersGridView grid = new StickyGridHeadersGridView(context, attrs) {
                @Override
                public void setOnItemClickListener(final OnItemClickListener listener) {
                    // Null clears the listener directly, because wrapping null would throw on the
                    // first click.
                    if (listener == null) {
                        super.setOnItemClickListener(null);
                        return;
                    }
                    super.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The adapter is read at click time, so an adapter set after the
                            // listener is still mapped. For example, a cell at grid position 4
                            // that maps to data 1 reaches the listener as position 1.
                            ListAdapter adapter = getAdapter();
                            int dataPosition = adapter instanceof PositionMapper
                                    ? ((PositionMapper) adapter).getDataPosition(position) : position;
                            if (dataPosition >= 0) {
                                listener.onItemClick(parent, view, dataPosition, id);
                            }
                        }
                    });
                }
            };
            // With clipChildren off, a header cell can draw past its own bounds across the rest of
            // its row.
            grid.setClipChildren(false);
            return grid;
        }

        @Override
        protected boolean isReadyForPullStart() {
            return getRefreshableView().isReadyForPullStart();
        }

        @Override
        protected boolean isReadyForPullEnd() {
            return getRefreshableView().isReadyForPullEnd();
        }

        public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            getRefreshableView().setOnItemClickListener(listener);
        }

        public void setAdapter(ListAdapter adapter) {
            getRefreshableView().setAdapter(adapter);
        }
    }
}
