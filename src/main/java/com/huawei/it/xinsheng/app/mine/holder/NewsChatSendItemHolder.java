/*
 * Supplies the base holder with the layout for a sent chat message, in its day or night variant.
 */
package com.huawei.it.xinsheng.app.mine.holder;

import android.content.Context;

import com.huawei.it.xinsheng.app.mine.R;

/**
 * 类描述：发送的消息列表
 *
 */
public class NewsChatSendItemHolder extends NewsChatItemBaseHolder {

    private boolean isDay = true;

    /**
     * isDay is fixed here, so the chosen layout does not follow a later theme switch.
     */
    public NewsChatSendItemHolder(Context context,boolean isDay) {
        super(context);
        this.isDay = isDay;
    }

    @Override
    protected int getLayoutId() {
        return isDay ? R.layout.my_news_chat_msg_send_item : R.layout.my_news_chat_msg_send_item_night;
    }
}
