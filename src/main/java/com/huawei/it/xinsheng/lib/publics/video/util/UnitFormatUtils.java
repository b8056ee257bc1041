/*
 * Turns byte counts into short readable strings with 1024-based units.
 */
package com.huawei.it.xinsheng.lib.publics.video.util;

import java.text.DecimalFormat;

/**
 * Formats sizes for display.
 */
public class UnitFormatUtils {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * 0 -> "0B", 1536 -> "1.5KB", 1048576 -> "1MB".
     */
    public static String readableFileSize(long size) {
        if (size <= 0) {
            return "0B";
        }
        // group is the power of 1024. For 1536 the ratio of logs is about 1.06, giving group 1 and
        // "1.5KB"; the format keeps at most one decimal.
        int group = (int) (Math.log10(size) / Math.log10(1024));
        group = Math.min(group, UNITS.length - 1);
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + UNITS[group];
    }
}
