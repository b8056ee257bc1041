package com.huawei.it.xinsheng.lib.publics.publics.config;

import android.content.Context;
import android.content.pm.PackageInfo;

public class VersionInfo {

    /** Version code of the installed package (the plug-in version). */
    public static int getXsPlugVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Temporary plug-in build number; 0 when none was set. */
    public static int getXsPlugVersionTmp(Context context) {
        return context.getSharedPreferences(SettingInfo.PREFS, Context.MODE_PRIVATE).getInt("plug_version_tmp", 0);
    }
}
