/*
 * Wraps Integer.parseInt and Long.parseLong, trimming whitespace first and returning the default
 * (0 when none is given) for null, empty, non-numeric or out-of-range input.
 */
package com.huawei.it.xinsheng.lib.publics.publics.config;

/**
 * Number parsing that never throws.
 */
public class ParseUtils {

    public static int parseInt(String s) {
        return parseInt(s, 0);
    }

    public static int parseInt(String s, int defValue) {
        if (s == null) {
            return defValue;
        }
        try {
            // " 42 " gives 42; "4.2" or "2147483648" give defValue.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static long parseLong(String s) {
        return parseLong(s, 0L);
    }

    public static long parseLong(String s, long defValue) {
        if (s == null) {
            return defValue;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
