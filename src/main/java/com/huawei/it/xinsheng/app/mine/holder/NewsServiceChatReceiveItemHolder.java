/*
 * Supplies the service chat base holder with the received-message layout, reusing the plain chat's
 * day and night layouts.
 */
package com.huawei.it.xinsheng.app.mine.holder;

import android.content.Context;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;

/**
 * 类描述：收到的消息列表
 *
 */
public class NewsServiceChatReceiveItemHolder extends NewsServiceChatItemBaseHolder {
    private Context context;

    public NewsServiceChatReceiveItemHolder(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        // Checks the global mode on each call instead of storing a flag at construction.
        return ModeInfo.isDay() ? R.layout.my_news_chat_msg_receive_item : R.layout.my_news_chat_msg_receive_item_night;
    }
}
