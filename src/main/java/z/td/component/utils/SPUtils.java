/*
 * Reads and writes strings in a named private preferences file, looked up on each call through the
 * application context, which ContextManager must already hold.
 */
package z.td.component.utils;

import android.content.Context;
import android.content.SharedPreferences;

import z.td.component.manager.ContextManager;

/**
 * SharedPreferences access by file name.
 */
public final class SPUtils {

    private SPUtils() {
    }

    private static SharedPreferences sp(String spName) {
        return ContextManager.getAppContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static String getString(String spName, String key, String defValue) {
        return sp(spName).getString(key, defValue);
    }

    public static void putString(String spName, String key, String value) {
        // apply saves in the background; the new value is readable at once.
        sp(spName).edit().putString(key, value).apply();
    }
}
