/*
 * Shows a minimal message card with the sender's node icon, an optional send time and a view that
 * opens a page in a web view. refreshView reads only CreateTime and nodeIcon from the payload. A
 * click on the icon goes to the overridable _onIconClick hook. A click on the iv_news_unknowndata
 * view calls LinkUtils.openWebView with UrlSet.HTTP_XINSHENG_DOWNLOAD_URL.
 */
package com.huawei.it.xinsheng.app.mine.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServiceMSGPayload;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlSet;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.LinkUtils;

import z.td.component.holder.base.BaseHolder;
import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.utils.LogUtil;
import z.td.component.utils.TimeUtils;

/**
 *      未知卡片
 */
public class NewsServiceUnknownHolder extends BaseHolder<ServiceMSGPayload> implements View.OnClickListener {

    private TextView time;
    private ImageView icon;
    private View downClick;

    public NewsServiceUnknownHolder(Context context) {
        super(context);
    }

    @Override
    protected void initListener() {
        super.initListener();
        icon.setOnClickListener(this);
        downClick.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {
        ServiceMSGPayload data = getData();
        // An empty or null CreateTime hides the time view; a non-numeric one, such as "abc", is
        // shown as is.
        if(!TextUtils.isEmpty(data.CreateTime)){
            time.setVisibility(View.VISIBLE);
            try {
                time.setText(TimeUtils.formatAgol(Long.parseLong(data.CreateTime)));
            } catch (NumberFormatException e) {
                LogUtil.$_sys("---Exception---"+e.getMessage());
                time.setText(data.CreateTime);
            }
        }else{
            time.setVisibility(View.GONE);
        }
        ImageEngine.get().displayImage(mContext,icon,data.nodeIcon,10);
    }

    @Override
    protected View initView() {
        View view = View.inflate(mContext, ModeInfo.isDay() ? R.layout.my_news_z_widget_unknown : R.layout.my_news_z_widget_unknown_night, null);
        time = (TextView) view.findViewById(R.id.tv_news_sendtime);
        icon = (ImageView) view.findViewById(R.id.iv_news_chat_icon);
        downClick = view.findViewById(R.id.iv_news_unknowndata);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Both views share this listener, so the target is chosen by view id.
        int i = v.getId();
        if (i == R.id.iv_news_chat_icon) {
            _onIconClick();
        } else if (i == R.id.iv_news_unknowndata) {

            LinkUtils.openWebView(mContext, UrlSet.HTTP_XINSHENG_DOWNLOAD_URL);
        }
    }

    protected void _onIconClick() {}
}
