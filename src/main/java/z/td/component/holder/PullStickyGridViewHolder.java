/*
 * Turns a flat data list into grid cells so that each run of equal header ids opens with a full
 * row. That row holds a header cell plus invisible header fillers up to the row end, followed by
 * the items, and invisible item fillers close a short row before the next header. HeadersAdapter
 * holds this cell list, rebuilds it only when notifyDataSetChanged runs, and also serves as the
 * PositionMapper that the grid's click wrapper uses to turn grid positions into data positions.
 * HeaderCell measures its header at the grid's inner width, so the visible header stretches over
 * the fillers beside it.
 */
package z.td.component.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import z.td.component.holder.base.BaseAdapterViewHolder;

/**
 * Grid holder over a pull-to-refresh sticky-headers grid: consecutive items with the same
 * getHeaderId share one header (getHeaderView), which starts a new row and spans the grid's
 * width. Item clicks report the item's position in the data.
 */
public abstract class PullStickyGridViewHolder<Data> extends BaseAdapterViewHolder<Data, BoxPStickyHeadersGridViewHolder> {

    /**
     * Columns per row used when building cells. It is kept at least 1 so the modulo in buildCells
     * never divides by zero.
     */
    private int numColumns = 1;

    public PullStickyGridViewHolder(Context context) {
        super(context);
        setIsZShow(true);
    }

    @Override
    protected BoxPStickyHeadersGridViewHolder getViewHolder() {
        return new BoxPStickyHeadersGridViewHolder(mContext);
    }

    protected abstract long getHeaderId(int position);

    public abstract View getHeaderView(int position, View convertView, ViewGroup parent);

    public void setNumColumns(int numColumns) {
        // For example, 0 or -2 becomes 1.
        this.numColumns = Math.max(1, numColumns);
        BoxPStickyHeadersGridViewHolder box = getViewHolderIntance();
        box.getPullTorefreshListView().getRefreshableView().setNumColumns(this.numColumns);
        // This must follow the grid change, because the cell list holds fillers per row and every
        // cell laid out for the old column count is stale.
        notifyDataSetChanged();
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new HeadersAdapter();
    }

    /**
     * The cell kinds double as view types 0 to 3, which matches getViewTypeCount returning 4.
     */
    private static final int CELL_ITEM = 0;
    private static final int CELL_HEADER = 1;
    private static final int CELL_HEADER_FILLER = 2;
    private static final int CELL_ITEM_FILLER = 3;

    /**
     * Cells of the grid: headers with their fillers up to the row end, items, and fillers that
     * close the last row of a section.
     */
    private class HeadersAdapter extends BaseAdapter implements BoxPStickyHeadersGridViewHolder.PositionMapper {
        /**
         * Each entry is {cell kind, data position}; a filler stores the position of the header or
         * item it stands in for.
         */
        private final List<int[]> cells = new ArrayList<>();

        private void buildCells() {
            cells.clear();
            int count = getDataCount();
            int column = 0;
            for (int i = 0; i < count; i++) {
                // Trace with 3 columns and header ids A,A,A,A,B: header A plus two header fillers,
                // items 0 to 2 fill one row, and item 3 leaves column at 1. Item 3's row then gets
                // two item fillers for data 3, followed by header B with its two fillers and then
                // item 4, thirteen cells in all.
                if (i == 0 || getHeaderId(i) != getHeaderId(i - 1)) {
                    // A column of 0 means the previous row is already full, so no item fillers are
                    // added.
                    if (column != 0) {
                        for (; column < numColumns; column++) {
                            cells.add(new int[]{CELL_ITEM_FILLER, i - 1});
                        }
                    }
                    cells.add(new int[]{CELL_HEADER, i});
                    for (int c = 1; c < numColumns; c++) {
                        cells.add(new int[]{CELL_HEADER_FILLER, i});
                    }
                    column = 0;
                }
                cells.add(new int[]{CELL_ITEM, i});
                // column counts the filled cells in the current row and wraps to 0 when a row
                // completes.
                column = (column + 1) % numColumns;
            }
        }

        @Override
        public void notifyDataSetChanged() {
            // The cells must be rebuilt before the base notify, because the grid reads getCount
            // and the views right after it.
            buildCells();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            // Header and filler cells return the data item they stand for, not null.
            return getData().get(cells.get(position)[1]);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only real items report as enabled, so header and filler cells are disabled for the
            // grid.
            return cells.get(position)[0] == CELL_ITEM;
        }

        @Override
        public int getDataPosition(int gridPosition) {
            // Out-of-range positions map to -1, so the click wrapper drops them.
            if (gridPosition < 0 || gridPosition >= cells.size()) {
                return -1;
            }
            int[] cell = cells.get(gridPosition);
            return cell[0] == CELL_ITEM ? cell[1] : -1;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            return cells.get(position)[0];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int[] cell = cells.get(position);
            switch (cell[0]) {
                case CELL_HEADER:
                case CELL_HEADER_FILLER: {
                    // Header cells are built anew on each call and convertView is not passed on,
                    // so header views are never recycled between sections.
                    HeaderCell headerCell = new HeaderCell(mContext, (GridView) parent);
                    View header = getHeaderView(cell[1], null, headerCell);
                    if (header != null) {
                        // Detaching the header first keeps addView from failing when getHeaderView
                        // returns a view that already has a parent.
                        if (header.getParent() instanceof ViewGroup) {
                            ((ViewGroup) header.getParent()).removeView(header);
                        }
                        headerCell.addView(header);
                        // Fillers keep the header's height so the row stays as tall as the header.
                        header.setVisibility(cell[0] == CELL_HEADER ? View.VISIBLE : View.INVISIBLE);
                    }
                    return headerCell;
                }
                case CELL_ITEM_FILLER: {
                    // The filler is the section's last item view built without convertView and
                    // hidden, so the row keeps that item's height.
                    View filler = getItemView(cell[1], null, parent);
                    filler.setVisibility(View.INVISIBLE);
                    return filler;
                }
                default:
                    // All items share view type 0 whatever their holder class, and getItemView
                    // reuses convertView only when the holder class matches.
                    return getItemView(cell[1], convertView, parent);
            }
        }
    }

    /**
     * Grid cell that lays its header out over the full width of the grid, drawing across the
     * empty cells that follow it in the row.
     */
    private static class HeaderCell extends FrameLayout {
        /**
         * The grid whose inner width the header is measured against.
         */
        private final GridView grid;

        HeaderCell(Context context, GridView grid) {
            super(context);
            this.grid = grid;
            setClipChildren(false);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int cellWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Before the grid has a width this value is zero or negative, so the cell width is
            // used instead. Once the grid is laid out, the header is measured at the grid width
            // minus its padding while the cell reports only its column width.
            int fullWidth = grid == null ? 0 : grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            if (fullWidth < cellWidth) {
                fullWidth = cellWidth;
            }
            int height = 0;
            if (getChildCount() > 0) {
                View child = getChildAt(0);
                // Height is unconstrained so the header decides it. The cell takes that height,
                // and header fillers measured the same way keep the row even.
                child.measure(MeasureSpec.makeMeasureSpec(fullWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = child.getMeasuredHeight();
            }
            // Reporting only the cell width keeps the grid's column layout intact while the child
            // draws past it.
            setMeasuredDimension(cellWidth, height);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            if (getChildCount() > 0) {
                View child = getChildAt(0);
                // The child is laid out at its full measured width and overflows the cell to the
                // right; clipping is off on this cell and on the grid.
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }
}
