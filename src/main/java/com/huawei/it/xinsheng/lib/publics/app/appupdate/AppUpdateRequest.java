package com.huawei.it.xinsheng.lib.publics.app.appupdate;

import android.content.Context;

import com.huawei.it.xinsheng.lib.publics.app.appupdate.bean.VersionInfoBean;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;
import com.huawei.it.xinsheng.lib.publics.request.Requester;

import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.utils.AppUtil;

/**
 * Asks the server whether a newer version of the app exists (Public/checkVersion).
 */
public class AppUpdateRequest {

    public static void reqAppVersionInfo(Context context, ZBaseCallImpl<VersionInfoBean.VersionInfoWapper> listener) {
        String url = UrlManager.phpUrlMobile("Public", "checkVersion",
                "versionCode", String.valueOf(AppUtil.getVersionCode()), "client", "android");
        Requester.req(context, url, VersionInfoBean.VersionInfoWapper.class, listener);
    }
}
