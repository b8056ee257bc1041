/*
 * Base row holder for chat messages. initView inflates the subclass layout from getLayoutId and
 * finds every sub-view. refreshView then uses MsgType to show exactly one block (text, picture,
 * audio, share or unknown) and uses direction to set the avatar and the audio animation drawable.
 * Clicks go through the final onClick and onLongClick methods, which dispatch to protected hooks
 * that do nothing here, so behaviour comes from subclasses overriding them. The data field is set
 * by refreshView and read by the click handlers and by startAnimation and stopAnimation, so those
 * need a bound row.
 */
package com.huawei.it.xinsheng.app.mine.holder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.bean.ChatUploadPicInfoBean;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ChatMsgBean;
import com.huawei.it.xinsheng.lib.publics.publics.base.ScreenManager;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlSet;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.LinkUtils;
import com.huawei.it.xinsheng.lib.publics.widget.cardview.SelectableTextView;

import z.td.component.holder.base.BaseHolder;
import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.utils.JsonUtil;
import z.td.component.utils.LogUtil;
import z.td.component.utils.ResourceUtil;
import z.td.component.utils.TimeUtils;

/***
 *
 * 聊天列表公用holder
 *
 */
public abstract class NewsChatItemBaseHolder extends BaseHolder<ChatMsgBean> implements View.OnLongClickListener, View.OnClickListener {

    private View view;
    private TextView sendtime;
    private ImageView picContain;
    private ImageView icon;
    private SelectableTextView chatcontent;
    private FrameLayout contain;
    private View audioContain;
    private View audioStatus;
    /**
     *  音频动画
     */
    private ImageView audioImg;
    private TextView audioTime;
    private View shareContain;
    private ImageView shareImg;
    private TextView shareTitle;
    private TextView shareContent;
    private View unknowndownContain;

    /**
     * Bean bound by the last refreshView call; click handling and the animation methods read and
     * change it.
     */
    private ChatMsgBean data;

    public NewsChatItemBaseHolder(Context context) {
        super(context);
    }

    /**
     * The layout must contain every id looked up in initView, because the fields are used without
     * null checks.
     */
    protected abstract int getLayoutId();

    @Override
    protected void refreshView() {
        data = getData();
        sendtime.setText(TimeUtils.formatTime(data.CreateTime));
        String msgtype = data.MsgType;
        if ("text".equals(msgtype)) {
            changMsgTypeShow(true, false, false, false, false);
        } else if ("image".equals(msgtype)) {
            changMsgTypeShow(false, true, false, false, false);

            ImageEngine.get().displayImage(mContext, picContain, "file://" + data.PicLink);
        } else if ("image_url".equals(msgtype)) {
            changMsgTypeShow(false, true, false, false, false);
            ChatUploadPicInfoBean bean = JsonUtil.parseObject(data.PicLink, ChatUploadPicInfoBean.class);
            ImageEngine.get().displayImage(mContext, picContain, bean.getUrl());
        } else if ("voiceChat".equals(msgtype)) {
            changMsgTypeShow(false, false, true, false, false);
            // Stays 0 when voiceLength is null or not a number; the int cast drops fractions, so
            // "7.8" becomes 7.
            Integer time = 0;
            //当data是音频时  设置宽度
            try {
                time = (int) Float.parseFloat(data.voiceLength);
            } catch (NumberFormatException | NullPointerException e) {
                LogUtil.$_sys("---Exception---" + e.getMessage());
            }
            //设置时间
            audioTime.setText(time + "''");
            // Bubble width grows linearly and reaches the maximum, screen width minus 180dp, at 15
            // seconds. With a maximum of 540px, 7 seconds gives 7 * 540 / 15 = 252px. The result
            // is capped at the maximum and then raised to at least news_chat_audio_minwidth.
            float wM = ScreenManager.getWidth(mContext) - ResourceUtil.dip2px(180.0F);
            float w = time * wM / 15.0F;
            w = Math.min(w, wM);
            float minW = mContext.getResources().getDimension(R.dimen.news_chat_audio_minwidth);
            w = Math.max(w, minW);
            audioContain.getLayoutParams().width = (int) w;
            audioContain.invalidate();

            // The audioStatus indicator shows only for direction 1 with audioStatus 0; every other
            // case hides it.
            if (data.direction ==1 ) {
                audioStatus.setVisibility(data.audioStatus == 0 ? View.VISIBLE : View.GONE);
            } else {
                audioStatus.setVisibility(View.GONE);
            }

            // Redraws the playing state stored in the bean, so a reused row matches its message.
            if (data.isPlayAudio) {
                startAnimation();
            } else {
                stopAnimation();
            }
        } else if ("shareChat".equals(msgtype)) {
            // Parses Content into xsShareBean first; the fields below are read from that parsed
            // bean.
            data.StringTransformXsShareBean(data.Content);
            ChatMsgBean.XsShare bean = data.xsShareBean;
            changMsgTypeShow(false, false, false, true, false);
            ImageEngine.get().displayImage(mContext, shareImg, bean.getImageUrl());
            shareTitle.setText(bean.getTitle());
            shareContent.setText(bean.getContent());
        } else if ("unknown".equals(msgtype)) {
            changMsgTypeShow(false, false, false, false, true);
        }

        // Content is set on chatcontent for every type, but it is visible only for text. A
        // direction other than 1 or 2 leaves the avatar, text and drawable from the previous bind.
        if (data.direction == 1) {
            ImageEngine.get().displayImage(mContext, icon, data.faceurl, 10L);
            chatcontent.setTextFaceUrl(data.Content);
            audioImg.setBackgroundResource(R.drawable.my_news_chat_audio_receive_anim);
        } else if (data.direction == 2) {
            ImageEngine.get().displayImage(mContext, icon, NickInfo.getMaskIcon(), 10L);
            chatcontent.setTextFaceUrl(data.Content);
            audioImg.setBackgroundResource(R.drawable.my_news_chat_audio_send_anim);
        }
    }

    @Override
    protected View initView() {
        view = View.inflate(mContext, getLayoutId(), null);
        contain = (FrameLayout) view.findViewById(R.id.frame_news_contain);
        sendtime = (TextView) view.findViewById(R.id.tv_news_sendtime);
        picContain = (ImageView) view.findViewById(R.id.tv_news_pic);
        icon = (ImageView) view.findViewById(R.id.iv_news_icon);
        chatcontent = (SelectableTextView) view.findViewById(R.id.tv_news_chatcontent);
        audioContain = view.findViewById(R.id.ll_news_audio_contain);
        audioStatus = view.findViewById(R.id.iv_news_audio_status);
        audioImg = (ImageView) view.findViewById(R.id.iv_news_audio_img);
        audioTime = (TextView) view.findViewById(R.id.tv_news_chat_audiotime);
        shareContain = view.findViewById(R.id.rl_news_xsshare);
        shareImg = (ImageView) view.findViewById(R.id.iv_news_share_img);
        shareTitle = (TextView) view.findViewById(R.id.tv_news_share_title);
        shareContent = (TextView) view.findViewById(R.id.tv_news_share_content);
        unknowndownContain = view.findViewById(R.id.iv_news_unknowndata);
        return view;
    }

    @Override
    protected void initListener() {
        super.initListener();
        icon.setOnClickListener(this);
        // The frame gets both click and long-click listeners, and the avatar has its own click
        // listener; the ids in onClick tell them apart.
        contain.setOnLongClickListener(this);
        contain.setOnClickListener(this);

    }

    @Override
    public final void onClick(View view) {
        // Frame clicks are routed by MsgType to the hooks; "unknown" opens
        // UrlSet.HTTP_XINSHENG_DOWNLOAD_URL in a web view through LinkUtils.
        switch (view.getId()) {
            case R.id.frame_news_contain:
                String msgtype = data.MsgType;
                if ("voiceChat".equals(msgtype)) {
                    _onAudioClick(this,data);
                } else if ("image".equals(msgtype) || "image_url".equals(msgtype)) {
                    _onImageClick(data);
                } else if ("shareChat".equals(msgtype)) {
                    _onShareClick(data);
                } else if ("unknown".equals(msgtype)) {
                    LinkUtils.openWebView(mContext, UrlSet.HTTP_XINSHENG_DOWNLOAD_URL);
                }
                break;
            case R.id.iv_news_icon:
                _onIconClick();
                break;
            default:
                break;
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        _onLongClick(view,data);
        // Returning true consumes the long press, so Android does not also deliver a click for it.
        return true;
    }

    /**
     * Hook with an empty body; subclasses override it to act on a long press.
     */
    protected void  _onLongClick(View view, ChatMsgBean bean){

    }


    @Override
    public void onRecycle() {
        super.onRecycle();
        // Clears the picture's background and image so a recycled row drops its bitmap, then calls
        // System.gc.
        if (picContain != null) {
            picContain.setBackgroundDrawable(null);
            picContain.setBackgroundResource(0);
            picContain.setImageDrawable(null);
            picContain.setImageResource(0);
            System.gc();
        }
    }

    /**
     * Flags are read in order as text, picture, audio, share and unknown, and the audio flag also
     * drives the duration label. Every caller passes all five, and passing fewer throws
     * ArrayIndexOutOfBoundsException.
     */
    private void changMsgTypeShow(Boolean... state) {
        chatcontent.setVisibility(state[0] ? View.VISIBLE : View.GONE);
        picContain.setVisibility(state[1] ? View.VISIBLE : View.GONE);
        audioContain.setVisibility(state[2] ? View.VISIBLE : View.GONE);
        audioTime.setVisibility(state[2] ? View.VISIBLE : View.GONE);
        shareContain.setVisibility(state[3] ? View.VISIBLE : View.GONE);
        unknowndownContain.setVisibility(state[4] ? View.VISIBLE : View.GONE);
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        // The background is finally set to the drawable for the direction, and then cast to
        // AnimationDrawable, so those drawables must be animation lists. The flag is saved in the
        // bean so a rebind restarts the animation.
        audioImg.setBackgroundResource(2046952707);
        if (data.direction == 1) {
            audioImg.setBackgroundResource(R.drawable.my_news_chat_audio_receive_anim);
        } else {
            audioImg.setBackgroundResource(R.drawable.my_news_chat_audio_send_anim);
        }
        AnimationDrawable ad = (AnimationDrawable) audioImg.getBackground();
        ad.start();
        data.isPlayAudio = true;
    }


    /**
     * 停止动画
     */
    public void stopAnimation() {
        // Stops any running animation, then sets the drawable again so the row shows a stopped
        // animation, and clears the bean flag.
        AnimationDrawable ad = (AnimationDrawable) audioImg.getBackground();
        if (ad != null) {
            ad.stop();
        }
        audioImg.setBackgroundResource(2046952707);
        if(data.direction==1){
            audioImg.setBackgroundResource(R.drawable.my_news_chat_audio_receive_anim);
        }else {
            audioImg.setBackgroundResource(R.drawable.my_news_chat_audio_send_anim);
        }
        data.isPlayAudio = false;
    }

    /**
     * Hooks with empty bodies, called from onClick; subclasses override them to handle avatar,
     * picture, audio and share clicks.
     */
    protected void _onIconClick() {
    }

    protected void _onImageClick(ChatMsgBean data) {
    }

    protected void _onAudioClick(NewsChatItemBaseHolder holder,ChatMsgBean data) {
    }

    protected void _onShareClick(ChatMsgBean data) {
    }

}
