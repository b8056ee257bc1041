package z.td.component.utils;

import android.os.Environment;

import java.io.File;

/**
 * External storage ("SD card") checks.
 */
public final class SDcardManager {

    /** Free space needed to take a picture or save a file. */
    public static final long MIN_AVAILABLE_SIZE = 10L * 1024 * 1024;

    private SDcardManager() {
    }

    public static boolean checkSDCardMount() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Mounted, with a usable storage directory. */
    public static boolean checkSDCardAvailable() {
        if (!checkSDCardMount()) {
            return false;
        }
        File dir = Environment.getExternalStorageDirectory();
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    /** At least MIN_AVAILABLE_SIZE bytes free on the external storage. */
    public static boolean checkSDCardAvailableSize() {
        return getAvailableSize() >= MIN_AVAILABLE_SIZE;
    }

    public static long getAvailableSize() {
        File dir = Environment.getExternalStorageDirectory();
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return dir == null ? 0 : dir.getUsableSpace();
    }
}
