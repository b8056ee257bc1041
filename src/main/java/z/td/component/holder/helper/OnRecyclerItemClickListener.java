/*
 * Feeds touch events that the RecyclerView passes to this item-touch listener into one
 * GestureDetector. The detector's single-tap and long-press callbacks find the row under the touch
 * point and pass its view holder to onItemClick or onItemLongClick. Interception never claims the
 * gesture, so the events keep flowing to the list and its children.
 */
package z.td.component.holder.helper;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns taps and long presses on the rows of a RecyclerView into onItemClick / onItemLongClick
 * with the row's view holder.
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final RecyclerView recyclerView;
    private final GestureDetector gestureDetector;

    public OnRecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                RecyclerView.ViewHolder vh = findViewHolder(e);
                // Returns false when the tap lands where no child is, such as padding or below the
                // last row, so the detector treats the tap as unhandled; otherwise the subclass's
                // return value decides.
                return vh != null && onItemClick(vh);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                RecyclerView.ViewHolder vh = findViewHolder(e);
                if (vh != null) {
                    onItemLongClick(vh);
                }
            }
        });
    }

    private RecyclerView.ViewHolder findViewHolder(MotionEvent e) {
        // The event coordinates are relative to the RecyclerView, which matches what
        // findChildViewUnder expects; it returns null when no child covers the point.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        return child == null ? null : recyclerView.getChildViewHolder(child);
    }

    /**
     * @return true when the tap was handled
     */
    public abstract boolean onItemClick(RecyclerView.ViewHolder vh);

    /**
     * Empty by default, so subclasses that only handle taps need not override it.
     */
    public void onItemLongClick(RecyclerView.ViewHolder vh) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false leaves the gesture to the list and its rows; the detector still sees
        // each event because it is fed here, before the result is given.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
