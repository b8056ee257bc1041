/*
 * Supplies the base holder with the layout for a received chat message, in its day or night
 * variant.
 */
package com.huawei.it.xinsheng.app.mine.holder;

import android.content.Context;

import com.huawei.it.xinsheng.app.mine.R;

/**
 * 类描述：收到的消息列表
 *
 */
public class NewsChatReceiveItemHolder extends NewsChatItemBaseHolder {
    private boolean isDay = true;
    /**
     * isDay is fixed here, so a later theme switch needs a new holder.
     */
    public NewsChatReceiveItemHolder(Context context,boolean isDay) {
        super(context);
        this.isDay = isDay;
    }

    @Override
    protected int getLayoutId() {
        return isDay ? R.layout.my_news_chat_msg_receive_item : R.layout.my_news_chat_msg_receive_item_night;
    }
}
