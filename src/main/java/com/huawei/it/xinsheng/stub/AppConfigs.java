package com.huawei.it.xinsheng.stub;

/**
 * Build and runtime switches of the host app.
 */
public class AppConfigs {
    public static boolean isSysLog = false;
    public static boolean isEnglish = false;
    public static boolean isOpenAdminMudule = true;
    public static boolean isUat = false;
    public static boolean Systeminfo_Switch = false;
}
