package z.td.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView sized to its content: as wide as its widest row (at least the width set by
 * setMaxListViewWidth) and as tall as all rows, e.g. for pop-up menus.
 */
public class MesureListView extends ListView {

    private int maxListViewWidth;
    private int maxWidth;
    private int maxHeight;

    public MesureListView(Context context) {
        super(context);
    }

    public MesureListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MesureListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The least width of the list, e.g. the width of the view it drops down from. */
    public void setMaxListViewWidth(int width) {
        this.maxListViewWidth = width;
        requestLayout();
    }

    /** The width found by the last measure. */
    public int getMaxWidth() {
        return maxWidth;
    }

    /** The height of all rows found by the last measure. */
    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widest = 0;
        int total = 0;
        ListAdapter adapter = getAdapter();
        if (adapter != null) {
            int count = adapter.getCount();
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            for (int i = 0; i < count; i++) {
                View row = adapter.getView(i, null, this);
                if (row.getLayoutParams() == null) {
                    row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                row.measure(unspecified, unspecified);
                widest = Math.max(widest, row.getMeasuredWidth());
                total += row.getMeasuredHeight();
            }
            if (count > 1) {
                total += getDividerHeight() * (count - 1);
            }
        }
        int width = Math.max(widest + getPaddingLeft() + getPaddingRight(), maxListViewWidth);
        int height = total + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
        }
        maxWidth = width;
        maxHeight = height;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
