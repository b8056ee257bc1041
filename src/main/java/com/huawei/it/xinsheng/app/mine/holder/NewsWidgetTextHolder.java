/*
 * Base for holders whose view is a single line of text. initView inflates the shared text layout
 * and exposes its TextView as des, and subclasses fill it in their refreshView.
 */
package com.huawei.it.xinsheng.app.mine.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;

import z.td.component.holder.base.BaseHolder;

public abstract class NewsWidgetTextHolder<Data> extends BaseHolder<Data> {


    protected TextView des;

    public NewsWidgetTextHolder(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        View view = inflate(R.layout.my_news_z_widget_textview);
        des = (TextView) view.findViewById(R.id.des);
        return view;
    }

}
