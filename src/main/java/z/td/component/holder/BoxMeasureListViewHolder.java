/*
 * Builds a new MeasureListView as the box's view in initView; getListview casts getRootView() back
 * to MeasureListView, which holds only while the root is that view.
 */
package z.td.component.holder;

import android.content.Context;
import android.view.View;

import z.td.component.holder.base.BoxBaseHolder;
import z.td.component.view.MeasureListView;

/**
 * Box whose view is a MeasureListView.
 */
public class BoxMeasureListViewHolder extends BoxBaseHolder {

    public BoxMeasureListViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        return new MeasureListView(mContext);
    }

    public MeasureListView getListview() {
        return (MeasureListView) getRootView();
    }
}
