/*
 * Binds one reply entry into a list row. initView inflates the day or night layout according to
 * the mode at inflation time, caches the row's child views and sets the title size from the list
 * font setting. refreshView then takes the holder's current bean, writes the title, author, time
 * and the two counters, and draws the avatar. Because the layout and font size are chosen only in
 * initView, a mode or font change reaches rows built afterwards, not rows already built.
 */
package com.huawei.it.xinsheng.app.mine.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.bean.PaperReplyDispBean;
import com.huawei.it.xinsheng.lib.publics.publics.config.FontMode;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.XsViewUtil;
import com.huawei.it.xinsheng.lib.publics.widget.roundview.RoundView;

import z.td.component.holder.base.BaseHolder;
import z.td.component.manager.image.engine.ImageEngine;

public class PaperReplyHolder extends BaseHolder<PaperReplyDispBean> {

    private PaperReplyDispBean data;

    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_title;
    private RoundView head_img;
    private TextView praise_num;
    private TextView comment_num;


    public PaperReplyHolder(Context context) {
        super(context);
    }

    @Override
    protected void refreshView() {
        data = getData();

        tv_title.setText(data.getTitle());
        tv_name.setText(data.getName());
        tv_time.setText(data.getTime());
        praise_num.setText(data.getPraiseNum());
        comment_num.setText(data.getCommentNum());

        // A non-empty frame URL switches the round view to type 1 and draws the face merged with
        // that frame. Otherwise type 0 shows the plain face, with the visitor face used as both
        // the loading and the error image.
        if (!TextUtils.isEmpty(data.getAppSmallAvatarBoxUrl())) {
            head_img.setType(1);
            XsViewUtil.displayMergeBitmap2(mContext, data.getAppSmallAvatarBoxUrl(), data.getFaceurl(), head_img);
        } else {
            head_img.setType(0);
            ImageEngine.get().displayImage(mContext, head_img, data.getFaceurl(), R.drawable.face_visitor, R.drawable.face_visitor);
        }

    }

    @Override
    protected View initView() {
        int layoutId;
        if (ModeInfo.isDay()) {
            layoutId = R.layout.paper_reply_holder_layout;
        } else {
            layoutId = R.layout.paper_reply_holder_layout_night;
        }
        View view = inflate(layoutId);
        tv_name = view.findViewById(R.id.tv_name);
        tv_title = view.findViewById(R.id.tv_title);
        tv_time = view.findViewById(R.id.tv_time);
        head_img = view.findViewById(R.id.head_img);
        praise_num = view.findViewById(R.id.praise_num);
        comment_num = view.findViewById(R.id.comment_num);
        tv_title.setTextSize(FontMode.getFontMode().getListFontSize());
        return view;
    }
}
