/*
 * Colours every case-insensitive occurrence of a search key inside a piece of text with one fixed
 * highlight colour.
 */
package com.huawei.it.xinsheng.lib.publics.publics.xsutils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class CommonUtil {

    public static final int HIGHLIGHT_COLOR = Color.parseColor("#f26f22");

    /** text with every occurrence of key (ignoring case) coloured. */
    public static SpannableString getHeightLightSpannable(String key, String text) {
        SpannableString sps = new SpannableString(text == null ? "" : text);
        if (key == null || key.length() == 0 || text == null) {
            return sps;
        }
        String lower = text.toLowerCase();
        String k = key.toLowerCase();
        int from = 0;
        int index;
        while ((index = lower.indexOf(k, from)) >= 0) {
            // Each match needs its own span object, because setting one span instance again only
            // moves it.
            sps.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), index, index + k.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the match, so matches never overlap: "aa" in "aaaa" marks
            // 0–2 and 2–4, not 1–3.
            from = index + k.length();
        }
        return sps;
    }
}
