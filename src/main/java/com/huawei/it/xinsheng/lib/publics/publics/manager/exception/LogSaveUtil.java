package com.huawei.it.xinsheng.lib.publics.publics.manager.exception;

import android.content.Context;

import com.huawei.it.xinsheng.lib.publics.publics.config.FilePath;

import java.io.File;

/**
 * Where crash logs and their upload zip are kept.
 */
public class LogSaveUtil {

    /** Folder of the crash logs and of CrashLog.zip; created when missing. */
    public static String getCrashLogZipSavePath(Context context) {
        File dir = new File(FilePath.ROOT_PATH, "crash");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
