// Stand-in for the SSO library's MjetUtil (lib.mjet2), which cannot be had here: the single-sign-on cookie is
// the signed-in session of the lib's UserInfo, which the server stand-in reads as "xs_sid".
package com.huawei.it.xinsheng.lib.mjet2;

import android.content.Context;

import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;

public class MjetUtil {

    private MjetUtil() {
    }

    /** The cookie header value for the current session; empty for a visitor. */
    public static String getSSOCookie(Context context) {
        String sid = UserInfo.getSid();
        return sid == null || sid.isEmpty() ? "" : "xs_sid=" + sid;
    }
}
