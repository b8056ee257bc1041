package com.huawei.it.xinsheng.lib.publics.publics.xsutils;

import android.content.Context;

import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;
import com.huawei.it.xinsheng.lib.publics.widget.web.ShowWebActivity;

public class LinkUtils {

    /** Shows url in the app's web screen; a path is taken as a page of the mobile site. */
    public static void openWebView(Context context, String url) {
        if (context == null || url == null || url.length() == 0) {
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = UrlManager.getMAPPUrl(url);
        }
        ShowWebActivity.start(context, url);
    }
}
