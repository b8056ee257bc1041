package com.huawei.it.xinsheng.lib.publics.publics.config;

/**
 * Fixed pages and composed URLs of the forum server.
 */
public class UrlSet {

    /** The app's download page, {server}/h5/download (also the prefix of the app's QR codes). */
    public static final String HTTP_XINSHENG_DOWNLOAD_URL = UrlManager.getMAPPUrl("download");

    /** Join (present state isAttention "0") or quit ("1") a circle with the given nick: Group/joinGroup. */
    public static String getCircleJoinGroupUrl(String gid, String isAttention, String maskId) {
        return UrlManager.phpUrlMobile("Group", "joinGroup", "gid", gid, "isAttention", isAttention,
                "maskId", maskId);
    }
}
