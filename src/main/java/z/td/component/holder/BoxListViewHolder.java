/*
 * Builds a new ListView as the box's view in initView; getListview casts getRootView() back to
 * ListView, which holds only while the root is the view initView built.
 */
package z.td.component.holder;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import z.td.component.holder.base.BoxBaseHolder;

/**
 * Box whose view is a plain ListView.
 */
public class BoxListViewHolder extends BoxBaseHolder {

    public BoxListViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        return new ListView(mContext);
    }

    public ListView getListview() {
        return (ListView) getRootView();
    }
}
