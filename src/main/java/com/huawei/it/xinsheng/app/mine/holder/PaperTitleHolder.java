/*
 * Shows only the title of a reply bean as a section row. initView picks the day or night title
 * layout from the mode at inflation and applies the list font size. refreshView copies the current
 * bean's title into the cached text view.
 */
package com.huawei.it.xinsheng.app.mine.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.bean.PaperReplyDispBean;
import com.huawei.it.xinsheng.lib.publics.publics.config.FontMode;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;

import z.td.component.holder.base.BaseHolder;

public class PaperTitleHolder extends BaseHolder<PaperReplyDispBean> {

    private PaperReplyDispBean data;
    private TextView tv_title;

    public PaperTitleHolder(Context context) {
        super(context);
    }

    @Override
    protected void refreshView() {
        data = getData();
        tv_title.setText(data.getTitle());
    }

    @Override
    protected View initView() {
        int layoutId;
        if (ModeInfo.isDay()) {
            layoutId = R.layout.paper_reply_title_layout;
        } else {
            layoutId = R.layout.paper_reply_title_layout_night;
        }
        View view = inflate(layoutId);
        tv_title = view.findViewById(R.id.tv_title);
        tv_title.setTextSize(FontMode.getFontMode().getListFontSize());
        return view;
    }
}
