package com.huawei.it.xinsheng.lib.publics.publics.xsutils;

import android.content.Context;

/**
 * Opens an app page by its URL: a module page when a module answers it, else the web screen.
 */
public class XsPage {

    public static final Companion Companion = new Companion();

    public static class Companion {
        public void skip(Context context, String url) {
            ActivitySkipUtils.moduleSkipByUrl(context, url);
        }
    }
}
