package z.td.component.holder;

import android.content.Context;
import android.view.View;

import z.td.component.holder.base.BoxBaseHolder;
import z.td.component.view.MesureListView;

/**
 * Box whose view is a MesureListView (sized to its widest and tallest rows).
 */
public class BoxMesureListViewHolder extends BoxBaseHolder {

    public BoxMesureListViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        return new MesureListView(mContext);
    }

    public MesureListView getListview() {
        return (MesureListView) getRootView();
    }
}
