package z.td.component.holder;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import z.td.component.holder.base.BoxBaseHolder;
import z.td.component.view.MeasureListView;

/**
 * Box whose view is a ListView that does not scroll: it is as tall as all its rows, for lists
 * inside scrolling pages and dialogs.
 */
public class BoxNoscrollListViewHolder extends BoxBaseHolder {

    public BoxNoscrollListViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        return new MeasureListView(mContext);
    }

    public ListView getListview() {
        return (ListView) getRootView();
    }
}
