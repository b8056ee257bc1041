/*
 * Builds the title row that the list holders share: initView makes a two-line, 16sp TextView
 * padded 14dp on every side, and refreshView fills it from the bound item's title and recolours it
 * for day or night mode. Subclasses that build a larger view must call createTitle so that mTitle
 * is set before refreshView uses it.
 */
package com.huawei.it.xinsheng.lib.publics.widget.commonhodler.list;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.widget.commonhodler.IAttachListable;

/**
 * Shared row layout: padded title, optional content view under it.
 */
abstract class BaseListItemHolder<T extends IAttachListable> extends z.td.component.holder.base.BaseHolder<T> {

    protected TextView mTitle;

    BaseListItemHolder(Context context) {
        super(context);
    }

    protected View createTitle() {
        mTitle = new TextView(mContext);
        // Converts 14dp to pixels; at density 3.0 this is 42px.
        int pad = (int) (14 * mContext.getResources().getDisplayMetrics().density);
        mTitle.setPadding(pad, pad, pad, pad);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitle.setMaxLines(2);
        return mTitle;
    }

    @Override
    protected View initView() {
        return createTitle();
    }

    @Override
    protected void refreshView() {
        T data = getData();
        // A null item shows an empty title, so a reused row never keeps the previous item's text.
        mTitle.setText(data == null ? "" : data.getTitle());
        mTitle.setTextColor(ModeInfo.isDay() ? 0xFF333333 : 0xFF999999);
    }
}
