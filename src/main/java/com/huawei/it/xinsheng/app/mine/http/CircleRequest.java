package com.huawei.it.xinsheng.app.mine.http;

import android.content.Context;

import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlSet;
import com.huawei.it.xinsheng.lib.publics.request.Requester;

import java.util.Map;

import org.json.JSONObject;

import z.td.component.protocol.publics.callback.IBaseCall;

/**
 * @Description：圈子相关请求
 */
public class CircleRequest {

    /**
     * 获取圈子权限菜单
     * @param gid 圈子id
     */
    public static void reqCirclePdoms(Context context, String gid, IBaseCall<JSONObject> listener) {
        // Asks for the permission menu of circle gid. The JSON result is passed to listener.
        Requester.reqJson(context, getCirclePdomsListResult(gid), listener);
    }

    private static String getCirclePdomsListResult(String gid) {
        return UrlManager.phpUrlMobile("Group","getPopedoms", new String[]{"gid", gid});
    }

    /**
     * 新建目录
     * @param gid 圈子id
     * @param name 相册名称
     * @param hide 是否隐藏
     * @param params params
     * @param listener listener
     */
    public static void reqCircleaddAlbum(Context context, String gid, String name, String hide, Map<String, String> params, IBaseCall<JSONObject> listener) {
        Requester.reqJson(context, getMakeDirectoryUrl(gid, name, hide), params, listener);
    }

    private static String getMakeDirectoryUrl(String gid, String name, String hide) {
        // The URL builder encodes every value, the album name too.
        return UrlManager.phpUrlMobile("Group","addAlbum", new String[]{"gid", gid, "name", name,
                "hide", hide});
    }

    /**
     * <p>
     *     圈子——申请加圈
     * </p>
     * @param context context
     * @param gid 圈子id
     * @param isAttention isAttention
     * @param maskId 昵称id
     * @param listener listener
     */
    public static void reqCircleJoin(Context context, String gid, String isAttention, String maskId, IBaseCall<JSONObject> listener) {
        Requester.reqJson(context, UrlSet.getCircleJoinGroupUrl(gid, isAttention, maskId), listener);
    }
}
