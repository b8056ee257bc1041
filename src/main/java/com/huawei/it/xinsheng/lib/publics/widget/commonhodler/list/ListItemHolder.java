/*
 * Uses the base holder's title-only view and refresh unchanged, for any IAttachListable item.
 */
package com.huawei.it.xinsheng.lib.publics.widget.commonhodler.list;

import android.content.Context;

import com.huawei.it.xinsheng.lib.publics.widget.commonhodler.IAttachListable;

/**
 * Text-only list row: the item's title.
 */
public class ListItemHolder extends BaseListItemHolder<IAttachListable> {

    public ListItemHolder(Context context) {
        super(context);
    }
}
