/*
 * Builds a zip archive from a list of file and directory paths. zipFiles opens one ZipOutputStream
 * and calls add for each path that exists. add walks directories recursively and writes each
 * regular file as one entry, named by its path below the listed item. One set of entry names,
 * shared across the whole run, keeps every name unique, and the archive file itself is passed down
 * so it is never read into itself.
 */
package z.td.component.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zip archives of files.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Writes the given files (directories with their contents) into a new zip at zipPath; missing
     * paths are skipped. The zip's parent directory is created when needed.
     */
    public static void zipFiles(Collection<String> filePaths, String zipPath) throws IOException {
        File zipFile = new File(zipPath);
        File parent = zipFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Creating the stream creates or truncates the zip before any source file is read.
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            Set<String> names = new HashSet<String>();
            if (filePaths != null) {
                for (String path : filePaths) {
                    if (path == null) {
                        continue;
                    }
                    File file = new File(path);
                    // Comparing absolute files keeps the output zip out of its own contents when
                    // it is itself in the list.
                    if (file.exists() && !file.getAbsoluteFile().equals(zipFile.getAbsoluteFile())) {
                        add(zos, file, file.getName(), names, zipFile.getAbsoluteFile());
                    }
                }
            }
        } finally {
            zos.close();
        }
    }

    private static void add(ZipOutputStream zos, File file, String name, Set<String> names, File skip)
            throws IOException {
        // A directory gets no entry of its own, so an empty directory leaves nothing in the zip.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!child.getAbsoluteFile().equals(skip)) {
                        add(zos, child, name + "/" + child.getName(), names, skip);
                    }
                }
            }
            return;
        }
        String entryName = name;
        // When a name is already taken, a counter prefix is tried: a second 'a.txt' becomes
        // '1_a.txt', and a third gets '2_a.txt' after '1_a.txt' fails.
        for (int i = 1; !names.add(entryName); i++) {
            entryName = i + "_" + name;
        }
        zos.putNextEntry(new ZipEntry(entryName));
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                zos.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        zos.closeEntry();
    }
}
