/*
 * Reads and writes app-wide settings in the "xs_setting" preferences. prefs() is package-visible
 * and also used by FontMode and ModeInfo; it is null without a Context, so every reader falls back
 * to a default and every writer does nothing. getServerUrl gives the base that the URL builders
 * add paths to.
 */
package com.huawei.it.xinsheng.lib.publics.publics.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.it.xinsheng.lib.publics.publics.base.AppPublicsManager;

/**
 * App settings kept in SharedPreferences "xs_setting": the server address, developer switches.
 */
public class SettingInfo {

    public static final String PREFS = "xs_setting";
    public static final String KEY_SERVER_URL = "server_url";
    private static final String KEY_DEVELOPER = "developer";
    private static final String KEY_DEV_MODE = "dev_mode";

    /**
     * Null until AppPublicsManager has a Context; each caller checks for it.
     */
    static SharedPreferences prefs() {
        Context context = AppPublicsManager.getContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Base address of the forum server, without a trailing slash: the "server_url" setting, else
     * the system property xs.server.url, else "".
     */
    public static String getServerUrl() {
        SharedPreferences sp = prefs();
        // An empty stored address is treated like a missing one, so the system property is
        // consulted.
        String url = sp == null ? null : sp.getString(KEY_SERVER_URL, null);
        if (url == null || url.length() == 0) {
            url = System.getProperty("xs.server.url", "");
        }
        // Strips every trailing slash, for example "host//" becomes "host", so builders can add
        // "/" + path without doubling it. When both sources are empty the result is "" and built
        // URLs start with "/".
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    public static void setServerUrl(String url) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(KEY_SERVER_URL, url).commit();
        }
    }

    /**
     * The caller's default is returned both without a Context and when the key is unset.
     */
    public static boolean getDeveloper(boolean defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getBoolean(KEY_DEVELOPER, defValue);
    }

    public static void setDeveloper(boolean developer) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putBoolean(KEY_DEVELOPER, developer).commit();
        }
    }

    public static boolean isDevMode() {
        SharedPreferences sp = prefs();
        // False when there is no Context or the key is unset.
        return sp != null && sp.getBoolean(KEY_DEV_MODE, false);
    }

    public static void setIsDevMode(boolean devMode) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putBoolean(KEY_DEV_MODE, devMode).commit();
        }
    }
}
