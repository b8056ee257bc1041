/*
 * Stacks the shared title above an attachment holder's root view. On each refresh it sets the
 * title, then passes the same item to the attachment holder. With a null attachment holder the row
 * is just the title inside a vertical layout.
 */
package com.huawei.it.xinsheng.lib.publics.widget.commonhodler.list;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.it.xinsheng.lib.publics.widget.commonhodler.IAttachListable;

import z.td.component.holder.base.BaseHolder;

/**
 * List row with the title and, under it, the given attachment holder (e.g. the item's pictures).
 */
public class ListItemHolder2<T extends IAttachListable> extends BaseListItemHolder<T> {

    /**
     * Bounded by ? super T, so a holder written for any supertype of the item type can be handed
     * the item.
     */
    private final BaseHolder<? super T> mAttachHolder;

    public ListItemHolder2(Context context, BaseHolder<? super T> attachHolder) {
        super(context);
        mAttachHolder = attachHolder;
    }

    @Override
    protected View initView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(createTitle());
        if (mAttachHolder != null) {
            View attach = mAttachHolder.getRootView();
            int pad = (int) (14 * mContext.getResources().getDisplayMetrics().density);
            // The 14dp bottom padding and side margins are applied only when there is an
            // attachment to frame.
            root.setPadding(0, 0, 0, pad);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = pad;
            lp.rightMargin = pad;
            root.addView(attach, lp);
        }
        return root;
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        if (mAttachHolder != null) {
            // Runs after super.refreshView, so the title is already set; the item is passed on as
            // returned by getData, null included.
            mAttachHolder.setData(getData());
        }
    }
}
