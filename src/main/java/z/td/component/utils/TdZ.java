/*
 * Short static forms for a string resource by id and for the network state of the application
 * context.
 */
package z.td.component.utils;

import z.td.component.manager.ContextManager;

/**
 * Short forms used across the framework.
 */
public final class TdZ {

    private TdZ() {
    }

    public static String _Str(int resId) {
        return ResourceUtil.getString(resId);
    }

    public static boolean isNetworkConnected() {
        return AppUtil.isNetworkConnected(ContextManager.getAppContext());
    }
}
