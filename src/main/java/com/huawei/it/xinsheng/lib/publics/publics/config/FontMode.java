/*
 * Three text-size presets, each pairing an article size with a list size one sp smaller. The
 * chosen constant is stored by name in the settings preferences and looked up by name again.
 */
package com.huawei.it.xinsheng.lib.publics.publics.config;

import android.content.SharedPreferences;

/**
 * Text size choice of the reader, kept with the settings.
 */
public enum FontMode {
    STANDARD(16f, 15f),
    BIG(18f, 17f),
    HUGE(20f, 19f);

    private static final String KEY_FONT_MODE = "font_mode";

    private final float textFontSize;
    private final float listFontSize;

    FontMode(float textFontSize, float listFontSize) {
        this.textFontSize = textFontSize;
        this.listFontSize = listFontSize;
    }

    /** Size in sp of article text. */
    public float getTextFontSize() {
        return textFontSize;
    }

    /** Size in sp of list titles. */
    public float getListFontSize() {
        return listFontSize;
    }

    /**
     * Stores name(), not ordinal(), so reordering the constants keeps saved choices; does nothing
     * while SettingInfo.prefs() is null.
     */
    public void save() {
        SharedPreferences sp = SettingInfo.prefs();
        if (sp != null) {
            sp.edit().putString(KEY_FONT_MODE, name()).commit();
        }
    }

    /**
     * A missing value, a name matching no constant (for example a removed one) and missing
     * preferences all fall back to STANDARD.
     */
    public static FontMode getFontMode() {
        SharedPreferences sp = SettingInfo.prefs();
        String name = sp == null ? null : sp.getString(KEY_FONT_MODE, null);
        if (name != null) {
            for (FontMode mode : values()) {
                if (mode.name().equals(name)) {
                    return mode;
                }
            }
        }
        return STANDARD;
    }
}
