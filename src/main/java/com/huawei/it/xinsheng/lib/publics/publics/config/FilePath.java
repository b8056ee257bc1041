package com.huawei.it.xinsheng.lib.publics.publics.config;

import android.content.Context;

import com.huawei.it.xinsheng.lib.publics.publics.base.AppPublicsManager;

import java.io.File;

/**
 * Folders of the app's files: everything lives under the app's own storage.
 */
public class FilePath {

    /** Base folder of the app's files. */
    public static final String ROOT_PATH = rootDir().getAbsolutePath();
    /** Downloads and caches ("Cache" below it). */
    public static final String XS_PATH = ROOT_PATH + File.separator + "xinsheng";
    /** Disk logs. */
    public static final String LOG_PATH = ROOT_PATH + File.separator + "log";
    /** Photos taken with the camera and cropped pictures. */
    public static final File PHOTO_DIR = new File(ROOT_PATH, "photo");

    private static File rootDir() {
        Context context = AppPublicsManager.getContext();
        File dir = null;
        if (context != null) {
            dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
        }
        if (dir == null) {
            dir = new File(System.getProperty("java.io.tmpdir"), "xinsheng");
        }
        dir.mkdirs();
        return dir;
    }
}
