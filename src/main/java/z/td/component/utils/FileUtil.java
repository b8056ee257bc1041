/*
 * Deletes, sizes, lists and Base64-encodes files with java.io.File, turning null paths and missing
 * files into a plain return value. deleteDir and deleteFile share one recursive delete that
 * removes children before their parent, because a directory deletes only once it is empty.
 */
package z.td.component.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * File helpers.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /** Deletes everything inside the directory; the directory itself stays. */
    public static boolean deleteDir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            // A missing path counts as already cleared.
            return true;
        }
        if (!dir.isDirectory()) {
            // A plain file at the path is deleted itself, unlike a directory, whose own entry
            // stays.
            return dir.delete();
        }
        boolean ok = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // &= keeps going after a failure so the rest is still removed; the result is false
                // if any child remains.
                ok &= deleteRecursively(child);
            }
        }
        return ok;
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // A missing file counts as success; a directory goes with all its contents.
        return !file.exists() || deleteRecursively(file);
    }

    private static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Child results are dropped: a child that stays makes the parent's delete
                    // fail, and that failure is what gets reported.
                    deleteRecursively(child);
                }
            }
        }
        return file.delete();
    }

    /** Size in bytes of the file, or of everything under the directory; 0 when missing. */
    public static long getDirFileLength(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null for an unreadable directory, which then adds 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Sums recursively, e.g. a directory holding a 100-byte file and a subdirectory
                // with a 50-byte file gives 150.
                size += getDirFileLength(child);
            }
        }
        return size;
    }

    /** Paths of the files directly in dir whose names end with nameSuffix (all files when empty). */
    public static ArrayList<String> getFileList(String dir, String nameSuffix) {
        ArrayList<String> list = new ArrayList<String>();
        if (dir == null) {
            return list;
        }
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return list;
        }
        for (File f : files) {
            // Only direct files are listed and subdirectories are skipped; a null suffix matches
            // every file, and so does "", since every name ends with it.
            if (f.isFile() && (nameSuffix == null || f.getName().endsWith(nameSuffix))) {
                list.add(f.getAbsolutePath());
            }
        }
        return list;
    }

    /** The file's bytes as Base64 text (no line breaks). */
    public static String encodeBase64File(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // The whole file is held in memory before encoding, and the Base64 text is about a
            // third larger again.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } finally {
            // The stream closes even when reading or encoding throws.
            in.close();
        }
    }
}
