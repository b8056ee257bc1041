/*
 * Base view holder for one chat bubble in a service message thread, bound to a ServiceMSGPayload.
 * Subclasses choose the layout through getLayoutId. initView finds the shared views, initListener
 * wires them, and refreshView fills them from getData() and keeps the payload in data for the
 * long-press hook. Clicks and long presses pass through final handlers into overridable no-op
 * hooks, so subclasses can react without rewiring listeners.
 */
package com.huawei.it.xinsheng.app.mine.holder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServiceMSGPayload;
import com.huawei.it.xinsheng.lib.publics.publics.manager.text.EmotionUtil;

import z.td.component.holder.base.BaseHolder;
import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.utils.LogUtil;
import z.td.component.utils.ResourceUtil;
import z.td.component.utils.TimeUtils;

public abstract class NewsServiceChatItemBaseHolder extends BaseHolder<ServiceMSGPayload> implements View.OnLongClickListener,View.OnClickListener {

    private FrameLayout contain;
    private TextView sendtime;
    private ImageView icon;
    private TextView chatcontent;
    private ImageView img;
    /**
     * Set on each refreshView and passed to _onLongClick; it stays null until the first bind.
     */
    private ServiceMSGPayload data;

    public NewsServiceChatItemBaseHolder(Context context) {
        super(context);
    }

    @Override
    protected void refreshView() {
        data=getData();

        // CreateTime is parsed as a long for TimeUtils.formatAgol; a non-numeric value such as
        // "abc" lands in the catch and is shown verbatim instead.
        try {
            sendtime.setText(TimeUtils.formatAgol(Long.parseLong(data.CreateTime)));
        } catch (NumberFormatException e) {
            LogUtil.$_sys("---Exception---"+e.getMessage());
            sendtime.setText(data.CreateTime);
        }
        ImageEngine.get().displayImage(mContext, icon, data.nodeIcon,10);

        // Only the four types below change visibility. Any other MsgType leaves the text and image
        // views as the previous bind left them, which matters when the holder is reused.
        String msgtype= data.MsgType;
        if("text".equals(msgtype)||"text_send".equals(msgtype)){
            chatcontent.setText(EmotionUtil.handleFaceSpanable(mContext,data.Content));
            chatcontent.setVisibility(View.VISIBLE);
            img.setVisibility(View.GONE);
        }else if("image".equals(msgtype)||"image_send".equals(msgtype)){
            ImageEngine.get().displayImage(mContext,img, data.PicUrl);
            img.setVisibility(View.VISIBLE);
            chatcontent.setVisibility(View.GONE);
        }

    }

    private View view;
    @Override
    protected View initView() {
        view= View.inflate(mContext,getLayoutId(),null);
        contain = (FrameLayout) view.findViewById(R.id.fl_news_service_chat_contain);
        sendtime = (TextView) view.findViewById(R.id.tv_news_sendtime);
        icon = (ImageView) view.findViewById(R.id.iv_news_chat_icon);
        chatcontent = (TextView) view.findViewById(R.id.tv_news_chatcontent);
        img = (ImageView) view.findViewById(R.id.tv_news_pic);
        return view;
    }

    @Override
    protected void initListener() {
        super.initListener();
        contain.setOnLongClickListener(this);
        contain.setOnClickListener(this);
        icon.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        int i = v.getId();
        if (i == R.id.fl_news_service_chat_contain) {
            _onContentClick();
        } else if (i == R.id.iv_news_chat_icon) {
            _onIconClick();
        }
    }

    protected void _onIconClick(){}

    protected void _onContentClick(){}

    protected abstract int getLayoutId ();

    @Override
    public final boolean onLongClick(View v) {
        ToastEngine.$(ResourceUtil.getString(R.string.news_long_click_four));
        _onLongClick(v, data);
        return true;
    }

    protected void _onLongClick(View v, ServiceMSGPayload data) {}
}
