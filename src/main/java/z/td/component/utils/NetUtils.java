/*
 * Forwards to AppUtil, so a null context falls back to the application context.
 */
package z.td.component.utils;

import android.content.Context;

/**
 * Network state check.
 */
public final class NetUtils {

    private NetUtils() {
    }

    public static boolean isNetworkConnected(Context context) {
        return AppUtil.isNetworkConnected(context);
    }
}
