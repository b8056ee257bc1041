/*
 * Null-safe pass-throughs: every overload returns its argument unchanged except the String form,
 * which turns null into an empty string.
 */
package com.huawei.it.xinsheng.lib.publics.publics.xsutils;

/**
 * Null-safe getters for value objects: a null String reads as "".
 */
public class VOUtil {

    public static String get(String s) {
        return s == null ? "" : s;
    }

    public static int get(int i) {
        return i;
    }

    public static long get(long l) {
        return l;
    }

    public static boolean get(boolean b) {
        return b;
    }

    public static float get(float f) {
        return f;
    }

    public static double get(double d) {
        return d;
    }

    /**
     * Reference types other than String come back as given, so null stays null.
     */
    public static <T> T get(T t) {
        return t;
    }
}
