package com.huawei.it.xinsheng.lib.publics.news.im.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The content of a service account message. MsgType: text / image (received), text_send /
 * image_send (sent by me), news (Articles), audio / video (MediaUrl), unknown.
 */
public class ServiceMSGPayload implements Serializable {

    public String _id;
    public String MsgType;
    public String CreateTime;
    public String Content;
    public String PicUrl;
    public String Title;
    public String Description;
    public String MediaUrl;
    public String nodeIcon;
    public ArrayList<Article> Articles;

    public static class Article implements Serializable {
        public Item item;
    }

    public static class Item implements Serializable {
        public String Title;
        public String Description;
        public String PicUrl;
        /** a link to open; when empty Url is used */
        public String PicLink;
        public String Url;
    }

    /**
     * Whether the payload has what its type needs to be shown.
     */
    public static boolean contentEfficiencyCheck(ServiceMSGPayload payload) {
        if (payload == null || TextUtils.isEmpty(payload.MsgType)) {
            return false;
        }
        String type = payload.MsgType;
        if ("text".equals(type) || "text_send".equals(type)) {
            return payload.Content != null;
        }
        if ("image".equals(type) || "image_send".equals(type)) {
            return !TextUtils.isEmpty(payload.PicUrl);
        }
        if ("news".equals(type)) {
            if (payload.Articles == null || payload.Articles.isEmpty()) {
                return false;
            }
            for (Article article : payload.Articles) {
                if (article == null || article.item == null) {
                    return false;
                }
            }
            return true;
        }
        if ("audio".equals(type) || "video".equals(type)) {
            return !TextUtils.isEmpty(payload.MediaUrl);
        }
        return false;
    }
}
