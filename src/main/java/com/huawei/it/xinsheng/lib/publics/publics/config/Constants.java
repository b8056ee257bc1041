package com.huawei.it.xinsheng.lib.publics.publics.config;

/**
 * Addresses of the service-account server: {server}/svc/... .
 */
public class Constants {

    private static String svc(String path) {
        return SettingInfo.getServerUrl() + "/svc/" + path;
    }

    /** Lists and searches service accounts (POST with the user's requisite params). */
    public static String getSearchUrl() {
        return svc("search");
    }

    /**
     * Changes the follow state of a service account: isSubscribe tells that it is followed now
     * (both callers pass true to unfollow), so true unfollows and false follows.
     */
    public static String getSubscribesUrl(boolean isSubscribe) {
        return svc("subscribes") + "?subscribe=" + (isSubscribe ? "0" : "1");
    }

    /** Message history of a service account for the given chat id. */
    public static String getHistoryMsg(String nodeId, String jid) {
        return svc("history") + "?nodeId=" + UrlManager.encode(nodeId) + "&jid=" + UrlManager.encode(jid);
    }
}
