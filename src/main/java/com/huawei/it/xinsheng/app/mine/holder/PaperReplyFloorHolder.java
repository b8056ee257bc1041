/*
 * Shows the main floor a reply belongs to as one line: the author name coloured with font_g, then
 * ": " and the title. The text size is set once from the current font mode when the view is built.
 */
package com.huawei.it.xinsheng.app.mine.holder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.bean.PaperReplyDispBean;
import com.huawei.it.xinsheng.lib.publics.publics.config.FontMode;

import z.td.component.holder.base.BaseHolder;
import z.td.component.utils.ResourceUtil;

/**
 * 回复的主楼Holder
 */
public class PaperReplyFloorHolder extends BaseHolder<PaperReplyDispBean> {

    private PaperReplyDispBean data;
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_name;

    public PaperReplyFloorHolder(Context context) {
        super(context);
    }

    @Override
    protected void refreshView() {
        data = getData();

        // The name is spanned over its full length, then inserted at index 0 of the ": title"
        // builder. For example, name "ab" and title "cd" give "ab: cd" with only "ab" coloured.
        // The exclusive flags keep text added at the span's edges uncoloured.
        SpannableString spanString = new SpannableString(data.getName());
        ForegroundColorSpan span = new ForegroundColorSpan(ResourceUtil.getColor(R.color.font_g));
        spanString.setSpan(span, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder ssb = new SpannableStringBuilder(": "+data.getTitle());
        ssb.insert(0, spanString);

        tv_title.setText(ssb);
    }

    @Override
    protected View initView() {
        int layoutId=R.layout.paper_reply_floor_holder_layout;
        View view = inflate(layoutId);
        tv_title = (TextView) view.findViewById(R.id.tv_topic_title);
        // The font size is read only here, so an existing row keeps its size until a new view is
        // inflated.
        tv_title.setTextSize(FontMode.getFontMode().getListFontSize());
        return view;
    }
}
