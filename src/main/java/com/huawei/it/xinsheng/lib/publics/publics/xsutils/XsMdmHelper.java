package com.huawei.it.xinsheng.lib.publics.publics.xsutils;

import android.content.Context;

/**
 * Stand-in for the enterprise device's secure container (MDM), which cannot be had here: files
 * live in plain storage, so the container holds no path and documents open with their viewer.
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
