package com.huawei.it.xinsheng.lib.publics.publics.config;

/**
 * Older URL builder: {server}/{module}/{controller}/{action}?pairs&sid=..&maskId=.. . Values are
 * put in as given (callers encode what needs it).
 */
public class UrlController {

    public static String getPHPUrlByFormat(String module, String controller, String action, String... keyValues) {
        return UrlManager.build(SettingInfo.getServerUrl() + "/" + module + "/" + controller + "/" + action,
                keyValues, false, true);
    }
}
