package com.huawei.it.xinsheng.lib.publics.news.im.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * One chat message, as stored locally (ChatDAO), shown in the chat list and sent through IMManager
 * as JSON. direction 1: received (or the copy sent to the other side), 2: sent by me.
 */
public class ChatMsgBean implements Serializable {

    public String _id;
    /** sender mask */
    public String maskId;
    public String maskName;
    public String faceurl;
    /** the mask on my side of the conversation (for a copy being sent: the receiver) */
    public String myMaskId;
    public String isTrueName;
    public String myIsTrueName;
    /** text, image, image_url, voiceChat, shareChat */
    public String MsgType;
    public String Content;
    public String CreateTime;
    public String PicLink;
    public String voiceLength;
    public String streamPic;
    public String streamVoiceChat;
    public int direction;
    /** 1 read, 0 unread */
    public int status;
    public int contentType;
    /** 0 voice not played yet, 1 played */
    public int audioStatus;
    public transient boolean isPlayAudio;
    /** parsed from Content by StringTransformXsShareBean for shareChat messages */
    public transient XsShare xsShareBean;

    /**
     * Reads a shareChat Content (the JSON of an XsShare) into xsShareBean; an unreadable one
     * gives an empty XsShare.
     */
    public void StringTransformXsShareBean(String content) {
        XsShare share = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                share = JSON.parseObject(content, XsShare.class);
            } catch (Exception e) {
                share = null;
            }
        }
        xsShareBean = share == null ? new XsShare() : share;
    }

    /**
     * A shared card (topic, article, picture ...) sent in a chat.
     */
    public static class XsShare implements Serializable {
        /** "image" for a picture, else the kind of page shared */
        private String xsShareType;
        private String title;
        private String content;
        private String imageUrl;
        private String url;

        public String getXsShareType() {
            return xsShareType;
        }

        public void setXsShareType(String xsShareType) {
            this.xsShareType = xsShareType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /** the JSON form, which is what a shareChat message carries as Content */
        @Override
        public String toString() {
            return JSON.toJSONString(this);
        }
    }
}
