/*
 * Supplies the service chat base holder with the sent-message layout, the same one the plain chat
 * holders use.
 */
package com.huawei.it.xinsheng.app.mine.holder;

import android.content.Context;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;

/**
 * 类描述：发送的消息列表
 *
 */
public class NewsServiceChatSendItemHolder extends NewsServiceChatItemBaseHolder {

    public NewsServiceChatSendItemHolder(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        // Day or night is decided from the global mode at call time, not at construction.
        return ModeInfo.isDay() ? R.layout.my_news_chat_msg_send_item : R.layout.my_news_chat_msg_send_item_night;
    }
}
