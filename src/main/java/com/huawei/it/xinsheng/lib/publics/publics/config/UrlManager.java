/*
 * Builds request URLs by joining the server base from SettingInfo with path segments, then passing
 * them to build, which adds key/value pairs and, when asked, the session parameters sid and maskId
 * from UserInfo and NickInfo. Pairs arrive as an alternating key, value array; the Map overload is
 * flattened into the same form by toArray. Path segments and keys are never encoded, only values.
 * getMAPPUrl and getFileUrl skip build and return full http or https URLs unchanged.
 */
package com.huawei.it.xinsheng.lib.publics.publics.config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the forum server's URLs from the server setting ({@link SettingInfo#getServerUrl()}):
 * {server}/mobile/{controller}/{action}?k1=v1&...&sid={sid}&maskId={maskId}; paper and video
 * URLs under {server}/paper/ and {server}/video/; web pages under {server}/h5/.
 */
public class UrlManager {

    public static String phpUrlMobile(String controller, String action, String... keyValues) {
        return phpUrl("mobile", controller, action, keyValues);
    }

    /**
     * The map's iteration order decides the order of the parameters in the URL.
     */
    public static String phpUrlMobile(String controller, String action, Map<String, String> params) {
        return phpUrl("mobile", controller, action, toArray(params));
    }

    /** {server}/{module}/{controller}/{action}? pairs, then sid and maskId. */
    public static String phpUrl(String module, String controller, String action, String... keyValues) {
        // encode true: each value is URL-encoded; session true: sid and, unless given, maskId are
        // appended.
        return build(SettingInfo.getServerUrl() + "/" + module + "/" + controller + "/" + action,
                keyValues, true, true);
    }

    /** Like phpUrl without the session parameters. */
    public static String phpUrlNoUser(String module, String controller, String action, String... keyValues) {
        // session is false, so neither sid nor maskId is appended.
        return build(SettingInfo.getServerUrl() + "/" + module + "/" + controller + "/" + action,
                keyValues, true, false);
    }

    /** {server}/paper/{action}? pairs, then sid and maskId. */
    public static String paperUrl(String action, String... keyValues) {
        return build(SettingInfo.getServerUrl() + "/paper/" + action, keyValues, true, true);
    }

    /** {server}/video/{action}? pairs, then sid and maskId. */
    public static String videoUrl2(String action, String... keyValues) {
        return build(SettingInfo.getServerUrl() + "/video/" + action, keyValues, true, true);
    }

    /** Web page of the mobile site: {server}/h5/{path}. Full URLs are returned unchanged. */
    public static String getMAPPUrl(String path) {
        // A null path is treated as empty, giving "{server}/h5/".
        if (path == null) {
            path = "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // Leading slashes are dropped so the join has exactly one: "/a/b" gives "{server}/h5/a/b".
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return SettingInfo.getServerUrl() + "/h5/" + path;
    }

    /** A downloadable or uploaded file: {server}/files/{path}. */
    public static String getFileUrl(String path) {
        if (path == null) {
            path = "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return SettingInfo.getServerUrl() + "/files/" + path;
    }

    /**
     * A null map gives an empty array and so no pairs; null values pass through and become "" in
     * build.
     */
    static String[] toArray(Map<String, String> params) {
        List<String> list = new ArrayList<>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                list.add(e.getKey());
                list.add(e.getValue());
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * Appends the pairs to base. With session, sid is added, and maskId unless a pair gives one
     * (any case).
     */
    static String build(String base, String[] keyValues, boolean encode, boolean session) {
        StringBuilder sb = new StringBuilder(base);
        // A base that already has a query continues it with '&' instead of starting a second '?'.
        boolean first = base.indexOf('?') < 0;
        boolean hasMask = false;
        if (keyValues != null) {
            // An odd-length array drops its last key: {"a","1","b"} adds only "a=1".
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                String key = keyValues[i];
                // A null key is skipped together with its value.
                if (key == null) {
                    continue;
                }
                // A caller-given maskId, in any case such as "MaskId", suppresses the automatic
                // one, though sid is still added: {"maskId","7"} on base "b" gives
                // "b?maskId=7&sid=...".
                if ("maskid".equalsIgnoreCase(key)) {
                    hasMask = true;
                }
                sb.append(first ? '?' : '&').append(key).append('=')
                        .append(encode ? encode(keyValues[i + 1]) : nullToEmpty(keyValues[i + 1]));
                first = false;
            }
        }
        if (session) {
            // Session values are always encoded, even when encode is false; without a session sid
            // is "", giving "sid=".
            sb.append(first ? '?' : '&').append("sid=").append(encode(UserInfo.getSid()));
            if (!hasMask) {
                sb.append("&maskId=").append(encode(NickInfo.getMaskId()));
            }
        }
        return sb.toString();
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * URLEncoder uses form encoding, so a space becomes "+" and not "%20"; null becomes "".
     */
    static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
