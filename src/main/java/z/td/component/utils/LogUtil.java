package z.td.component.utils;

import android.util.Log;

/**
 * Logging front for the framework and the modules.
 */
public final class LogUtil {

    private static final String DEFAULT_TAG = "xinsheng";
    private static final String DEVELOPER_TAG = "xs_developer";

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    /** Diagnostics that matter to developers: warnings normally, errors in developer mode. */
    public static void developerLog(String tag, String msg) {
        if (AppConfigPlugTmp.Companion.getDeveloper()) {
            Log.e(DEVELOPER_TAG, tag(tag) + ": " + msg);
        } else {
            Log.w(tag(tag), String.valueOf(msg));
        }
    }

    /** System-level trace without a tag. */
    public static void $_sys(String msg) {
        Log.i(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void $_sys(String tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    /** Debug trace used while testing screens. */
    public static void $_test(String msg) {
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    private static String tag(String tag) {
        return tag == null || tag.length() == 0 ? DEFAULT_TAG : tag;
    }
}
