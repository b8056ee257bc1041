package com.huawei.it.xinsheng.lib.publics.bbs.util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import z.td.component.utils.AppUtil;

/**
 * Request bodies of the forum.
 */
public class RequestParameter {

    /**
     * The JSON body of a forum reply: the text, the topic replied to and the mask that replies.
     */
    public static String getParamJson(String content, String tid, String maskId, String maskName, Context context) {
        JSONObject json = new JSONObject(true);
        json.put("tid", tid);
        json.put("content", content);
        json.put("maskId", maskId);
        json.put("maskName", maskName);
        json.put("client", "android");
        json.put("versionCode", String.valueOf(AppUtil.getVersionCode()));
        return json.toJSONString();
    }
}
