package com.huawei.it.xinsheng.lib.publics.bbs.request;

import android.content.Context;

import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;
import com.huawei.it.xinsheng.lib.publics.request.Requester;

import org.json.JSONObject;

import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;

/**
 * Requests of the forum administrators' tools.
 */
public class ManagerRequest {

    /**
     * Removes a pinned recommendation from the home page (AppCommend/cancel).
     */
    public static void requestCancel(Context context, String id, ZBaseCallImpl<JSONObject> listener) {
        Requester.reqJson(context, UrlManager.phpUrlMobile("AppCommend", "cancel", "id", id), listener);
    }
}
