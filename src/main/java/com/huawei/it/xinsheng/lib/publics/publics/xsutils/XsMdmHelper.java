package com.huawei.it.xinsheng.lib.publics.publics.xsutils;

import android.content.Context;

/**
 * Secure-container (MDM) storage of the enterprise build. This build has no secure container:
 * files live in plain storage, so no path is held by it.
 */
public class XsMdmHelper {

    /** Whether path exists inside the secure container. */
    public static boolean isFileExists(String path) {
        return false;
    }

    /** Opens a document held in the secure container with its viewer. */
    public static void openDocWithSDK(Context context, String path) {
        ActivitySkipUtils.start(context, FileUtils.openFile(path));
    }
}
