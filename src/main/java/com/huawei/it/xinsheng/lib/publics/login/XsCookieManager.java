package com.huawei.it.xinsheng.lib.publics.login;

import com.huawei.it.xinsheng.lib.mjet2.MjetUtil;

import z.td.component.manager.ContextManager;

/**
 * The Cookie header of the signed-in session, for requests made outside the protocol engine.
 */
public class XsCookieManager {

    /** "" for a visitor */
    public static String getCookie() {
        String cookie = MjetUtil.getSSOCookie(ContextManager.getAppContext());
        return cookie == null ? "" : cookie;
    }
}
