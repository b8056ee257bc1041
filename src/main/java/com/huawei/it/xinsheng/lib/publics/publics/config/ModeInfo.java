/*
 * Three integer display settings stored in the settings preferences through SettingInfo.prefs().
 * Each getter returns its default when there is no Context or no stored value: 0 for the display
 * mode, 1 for picture loading and paper skin. Setters commit synchronously, do nothing without a
 * Context, and store the value as given with no range check.
 */
package com.huawei.it.xinsheng.lib.publics.publics.config;

import android.content.SharedPreferences;

/**
 * Display modes kept with the settings: day or night, picture loading, paper skin.
 */
public class ModeInfo {

    private static final String KEY_DIS_MODE = "dis_mode";
    private static final String KEY_PIC_MODE = "pic_mode";
    private static final String KEY_PAPER_SKIN = "paper_skin_mode";

    /** 0 day, 1 night. */
    public static int getDisMode() {
        SharedPreferences sp = SettingInfo.prefs();
        return sp == null ? 0 : sp.getInt(KEY_DIS_MODE, 0);
    }

    public static void setDisMode(int mode) {
        SharedPreferences sp = SettingInfo.prefs();
        if (sp != null) {
            sp.edit().putInt(KEY_DIS_MODE, mode).commit();
        }
    }

    /**
     * Any stored value other than 0, not only 1, counts as not day.
     */
    public static boolean isDay() {
        return getDisMode() == 0;
    }

    /** 0 never load pictures, 1 always, 2 only on Wi-Fi. */
    public static int getPicMode() {
        SharedPreferences sp = SettingInfo.prefs();
        return sp == null ? 1 : sp.getInt(KEY_PIC_MODE, 1);
    }

    public static void setPicMode(int mode) {
        SharedPreferences sp = SettingInfo.prefs();
        if (sp != null) {
            sp.edit().putInt(KEY_PIC_MODE, mode).commit();
        }
    }

    /** 1 white paper, 2 dark paper. */
    public static int getPaperSkinMode() {
        SharedPreferences sp = SettingInfo.prefs();
        return sp == null ? 1 : sp.getInt(KEY_PAPER_SKIN, 1);
    }

    public static void setPaperSkinMode(int mode) {
        SharedPreferences sp = SettingInfo.prefs();
        if (sp != null) {
            sp.edit().putInt(KEY_PAPER_SKIN, mode).commit();
        }
    }
}
