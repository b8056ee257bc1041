/*
 * Reserves the same gap to the right of and below every item and paints the divider into those
 * gaps. Offsets don't depend on position, so the last column and last row get gaps too.
 */
package com.huawei.it.xinsheng.lib.publics.widget.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid spacing for a RecyclerView: each item gets horizontalSpace on its right and verticalSpace
 * below it, and the divider drawable fills those gaps.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mVerticalSpace;
    private final int mHorizontalSpace;

    public DividerGridItemDecoration(Drawable divider, int verticalSpace, int horizontalSpace) {
        mDivider = divider;
        mVerticalSpace = verticalSpace;
        mHorizontalSpace = horizontalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The same offsets go to every item, with none on the left or top.
        outRect.set(0, 0, mHorizontalSpace, mVerticalSpace);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // With no drawable the gaps are still reserved by getItemOffsets but stay unpainted.
        if (mDivider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - lp.leftMargin;
            // The strip below the child is widened by the horizontal gap so it also fills the
            // corner where the two gaps meet; for example left 0, right 100, bottom 100, gaps 4
            // and 6 give bounds (0, 100, 104, 106).
            int right = child.getRight() + lp.rightMargin + mHorizontalSpace;
            int top = child.getBottom() + lp.bottomMargin;
            mDivider.setBounds(left, top, right, top + mVerticalSpace);
            mDivider.draw(c);
            // The right-hand strip spans only the child's height plus margins, since the strip
            // below already covers the corner.
            top = child.getTop() - lp.topMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            left = child.getRight() + lp.rightMargin;
            mDivider.setBounds(left, top, left + mHorizontalSpace, bottom);
            mDivider.draw(c);
        }
    }
}
