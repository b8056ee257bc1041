/*
 * Small file helpers: deleting a file or whole folder tree, reporting free space on a path's
 * storage, and building a view intent typed by file extension.
 */
package com.huawei.it.xinsheng.lib.publics.publics.xsutils;

import android.content.Intent;
import android.net.Uri;
import android.os.StatFs;
import android.webkit.MimeTypeMap;

import java.io.File;

public class FileUtils {

    /** Deletes a file or a folder with its contents. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            // listFiles can return null, for example on an I/O error, and then only the folder
            // itself is tried.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        // A folder whose children were not all deleted is not empty, so its delete returns false.
        return file.delete();
    }

    /** Free bytes on the storage holding path. */
    public static long getFreeBytes(String path) {
        try {
            // StatFs throws IllegalArgumentException for a path it cannot stat;
            // File.getUsableSpace is then used instead.
            StatFs stat = new StatFs(path);
            return stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return new File(path).getUsableSpace();
        }
    }

    /** A view intent for the file, typed by its extension. */
    public static Intent openFile(String path) {
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot + 1).toLowerCase() : "";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        return intent;
    }
}
